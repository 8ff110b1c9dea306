/*
 * Shows a read-only summary of one request passed in the fragment arguments, turning its coded
 * fields into display text through UserProfile lookups. onCreateView does all the work. It titles
 * the toolbar from the "Title" argument, wires its back button, and hides the right button, the
 * bottom bar and the approval section. It hides the PI remarks while the request is pending, then
 * fills each field and colours the status. onDestroyView shows the bottom bar again.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Objects.AllRequests;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public class ReviewSummary extends Fragment {

    /**
     * Replaced in onCreateView by the request passed under the "Summary" argument.
     */
    AllRequests summary = new AllRequests();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem search;
        search = menu.findItem(R.id.searchPastRequest);
        // Hides the search item, which must exist in the host menu because findItem returns null
        // otherwise.
        search.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Toolbar toolbar;
        View root = inflater.inflate(R.layout.request_details_review_summary, container, false);
        // Callers must pass an AllRequests under "Summary" and a title under "Title"; if the
        // arguments are missing, requireNonNull throws NullPointerException.
        summary = (AllRequests) Objects.requireNonNull(getArguments()).getSerializable("Summary");       //Get summary passed in the arguments

        Log.d("ReviewSummary", "Generate the toolbar");
        toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()),
                Objects.requireNonNull(getArguments()).getString("Title"));

        BackButtonImplementationFragment.implementgoBackToPreviousFragment(toolbar, R.id.toolbar_left, getActivity(), getFragmentManager(),
                this.getClass().getSimpleName(), getContext());
        getActivity().findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.GONE);
        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);

        // The approval controls are always hidden in this summary view.
        root.findViewById(R.id.review_ApprovalLayout).setVisibility(View.GONE);

        // The PI remarks row is hidden whenever the status code maps to "Pending".
        if (UserProfile.getStatus(Objects.requireNonNull(summary).getStatus()).equals("Pending")) {
            root.findViewById(R.id.summary_PIremarksLayout).setVisibility(View.GONE);
        }

        // All sixteen text views are read-only and are filled below. CutPasteId is suppressed
        // because these lookups look alike.
        @SuppressLint("CutPasteId") TextView reactionType = root.findViewById(R.id.summary_field_reactionType),
                reactionTime = root.findViewById(R.id.summary_field_reactionTime),
                tempRange = root.findViewById(R.id.summary_field_Temperature),
                solventVolume = root.findViewById(R.id.summary_field_totalSolvent),
                pressure = root.findViewById(R.id.summary_field_pressure),
                quantityOfReaction = root.findViewById(R.id.summary_field_quantity),
                outsideOfficeHour = root.findViewById(R.id.summary_field_outsideOfficeHour),
                firstTimeConductingFlag = root.findViewById(R.id.summary_field_firstTime),
                SDSflag = root.findViewById(R.id.summary_field_SDS),
                endorseFlag = root.findViewById(R.id.summary_field_endorsedPI),
                remark = root.findViewById(R.id.summary_field_remark),
                timeDate = root.findViewById(R.id.summary_field_dateTime),
                researcher = root.findViewById(R.id.summary_field_researcher),
                PI = root.findViewById(R.id.summary_field_approvePI),
                status = root.findViewById(R.id.summary_field_approvalStatus),
                PIremark = root.findViewById(R.id.summary_field_PIremarks);

        // Coded values become display text through UserProfile lookups; the three boolean flags go
        // through setYesNoText instead.
        reactionType.setText(UserProfile.getReactionType(Objects.requireNonNull(summary).getTypeOfReaction()));
        reactionTime.setText(UserProfile.getReactionTime(summary.getReactionTime()));
        tempRange.setText(UserProfile.getTemperature(summary.getTemperatureRange()));
        solventVolume.setText(UserProfile.getTotalSolventVolume(summary.getTotalSolvent()));
        pressure.setText(UserProfile.getPressure(summary.getPressure()));
        quantityOfReaction.setText(UserProfile.getQuantity(summary.getQuantity()));
        outsideOfficeHour.setText(UserProfile.getOutsideOfficeHour(summary.getOutsideOfficeHours()));
        firstTimeConductingFlag.setText(setYesNoText(summary.isFirstTimeConductingFlag()));
        SDSflag.setText(setYesNoText(summary.isReadSDSflag()));
        endorseFlag.setText(setYesNoText(summary.isEndorsedByPIflag()));
        remark.setText(summary.getRemarksFromResearcher());
        // Formats the end date as a two-digit day, the full month name, a four-digit year and a
        // 12-hour time with an AM/PM marker. The English locale fixes the month and marker text
        // whatever the device language.
        timeDate.setText(new SimpleDateFormat("dd MMMM yyyy, hh:mm aa", Locale.ENGLISH).format
                (summary.getRequestEndDateAndTime()));

        // The request's display name is the other party. For a researcher it is the PI, and for
        // any other role it is the researcher; the current user's own name fills the remaining
        // field.
        if (UserProfile.getCurrentRole().equals("Researcher")) {
            researcher.setText(UserProfile.getDisplayName());
            PI.setText(summary.getDisplayName());
        } else {
            researcher.setText(summary.getDisplayName());
            PI.setText(UserProfile.getDisplayName());
        }
        // The status is shown as the mapped status text in capitals, set in bold just below.
        status.setText(UserProfile.getStatus(summary.getStatus()).toUpperCase());
        PIremark.setText(summary.getCommentFromPI());
        status.setTypeface(null, Typeface.BOLD);

        // Pending, Approved and Rejected get orange, green and red; any other mapped status keeps
        // the layout's default text colour.
        if (UserProfile.getStatus(Objects.requireNonNull(summary).getStatus()).equals("Pending")) {
            status.setTextColor(getResources().getColor(R.color.pendingOrange));
        } else if (UserProfile.getStatus(Objects.requireNonNull(summary).getStatus()).equals("Approved")) {
            status.setTextColor(getResources().getColor(R.color.approvedGreen));
        } else if (UserProfile.getStatus(Objects.requireNonNull(summary).getStatus()).equals("Rejected")) {
            status.setTextColor(getResources().getColor(R.color.rejectedRed));
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Brings back the bottom bar that onCreateView hid.
        Objects.requireNonNull(getActivity()).findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.VISIBLE);
    }

    /**
     * Turns a boolean flag into "Yes" or "No" for display.
     */
    private String setYesNoText(boolean flag) {
        if (flag) {
            return "Yes";
        } else {
            return "No";
        }
    }
}
