/*
 * Shows a read-only summary of the DetailOfReaction passed in the arguments under
 * "DetailsOfReaction" and turns the host activity's researcherButton into a submit button. A tap
 * on that button opens a non-cancelable confirmation dialog. Confirming passes the same object on
 * to Submit_request_submitted, hides the toolbar back button and switches fragments through
 * FragmentSettings. Cancelling only closes the dialog. The approval-status, PI-remark and approval
 * sections of the shared summary layout are hidden here.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Objects.DetailOfReaction;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public class Submit_request_confirm extends Fragment {

    LinearLayoutCompat reviewSummaryLayout;
    TextView reactionType;
    TextView reactionTime;
    TextView temperature;
    TextView totalSolvent;
    TextView fieldPressure;
    TextView fieldQuantity;
    TextView outsideOfficeHour;
    TextView firstTime;
    TextView SDS;
    TextView endorsedPI;
    TextView remark;
    TextView dateTime;
    TextView researcher;
    TextView approvePI;
    LinearLayoutCompat approvalStatus;
    LinearLayoutCompat piRemark;

    DetailOfReaction detailOfReaction;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("Submit Request Confirm", "Generate the toolbar");
        // requireNonNull on getContext and getActivity throws if the fragment is not attached when
        // its view is created.
        Toolbar toolbar =  ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()), getString(R.string.confirm));
        BackButtonImplementationFragment.implementgoBackToPreviousFragment(toolbar, R.id.toolbar_left, getActivity(), getFragmentManager(), getClass().getSimpleName(), getContext());

        // Only the left toolbar button stays usable; the right one is hidden for this screen.
        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);

        // The button belongs to the activity's layout, not to this fragment's view. The text and
        // listener set here therefore stay on the activity's view.
        final Button researcherButton = Objects.requireNonNull(getActivity()).findViewById(R.id.researcherButton);
        researcherButton.setText(R.string.submit_button);

        // The listener reads detailOfReaction, which is assigned further down in this method. A
        // click can only happen after onCreateView returns, so the field is set by then.
        researcherButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                final Dialog dialog;
                dialog = new Dialog(Objects.requireNonNull(getContext()), R.style.DialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A non-cancelable dialog ignores back presses and outside taps; only the confirm
                // and cancel handlers below close it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.confirm_dialog);

                TextView instructionsDialog = dialog.findViewById(R.id.instructionsDialog);
                instructionsDialog.setText(getString(R.string.submitInstructions));

                ImageButton dialogButton = dialog.findViewById(R.id.dialogButton);
                // Activity.getDrawable(int) exists from API 21 (Lollipop). Older devices fall back
                // to the deprecated Resources.getDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialogButton.setImageDrawable(getActivity().getDrawable(R.drawable.btn_confirm_green));
                } else {
                    dialogButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_confirm_green));
                }

                dialogButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        Bundle args = new Bundle();
                        // Uses the same key this fragment reads in onCreateView, so the next
                        // fragment receives the parcelable unchanged.
                        args.putParcelable("DetailsOfReaction", detailOfReaction);

                        Submit_request_submitted submittedFragment = new Submit_request_submitted();
                        submittedFragment.setArguments(args);

                        // The back button is hidden before the fragment switch, using the toolbar
                        // captured from the enclosing method.
                        toolbar.findViewById(R.id.toolbar_left).setVisibility(View.GONE);

                        FragmentSettings.setFragment(submittedFragment, Objects.requireNonNull(getFragmentManager()), getContext());
                        dialog.dismiss();
                    }
                });

                TextView instructionCancelDialog = dialog.findViewById(R.id.instructionCancelDialog);
                instructionCancelDialog.setText(getString(R.string.cancelInstructions));
                instructionCancelDialog.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        Bundle args = getArguments();
        // requireNonNull throws if the fragment was created without arguments. A missing key
        // yields null, and the first getter below then throws a NullPointerException.
        detailOfReaction = Objects.requireNonNull(args).getParcelable("DetailsOfReaction");

        View view = inflater.inflate(R.layout.request_details_review_summary, container, false);

        reviewSummaryLayout = view.findViewById(R.id.review_summaryLayout);

        reactionType = view.findViewById(R.id.summary_field_reactionType);
        reactionType.setText(detailOfReaction.getTypeOfReaction().getReactionType());

        reactionTime = view.findViewById(R.id.summary_field_reactionTime);
        reactionTime.setText(detailOfReaction.getReactionTime().getDescription());

        temperature = view.findViewById(R.id.summary_field_Temperature);
        temperature.setText(detailOfReaction.getTemperatureRange().getDescription());

        totalSolvent = view.findViewById(R.id.summary_field_totalSolvent);
        totalSolvent.setText(detailOfReaction.getTotalSolvent().getDescription());

        fieldPressure = view.findViewById(R.id.summary_field_pressure);
        fieldPressure.setText(detailOfReaction.getPressure().getDescription());

        fieldQuantity = view.findViewById(R.id.summary_field_quantity);
        fieldQuantity.setText(detailOfReaction.getQuantity().getDescription());

        outsideOfficeHour = view.findViewById(R.id.summary_field_outsideOfficeHour);
        outsideOfficeHour.setText(detailOfReaction.getOutsideOfficeHours().getDescription());

        firstTime = view.findViewById(R.id.summary_field_firstTime);
        // The three boolean flags are shown as fixed "Yes"/"No" text through setYesNoText.
        firstTime.setText(setYesNoText(detailOfReaction.isFirstTimeConductingFlag()));

        SDS = view.findViewById(R.id.summary_field_SDS);
        SDS.setText(setYesNoText(detailOfReaction.isReadSDSflag()));

        endorsedPI = view.findViewById(R.id.summary_field_endorsedPI);
        endorsedPI.setText(setYesNoText(detailOfReaction.isEndorsedByPIFlag()));

        remark = view.findViewById(R.id.summary_field_remark);
        remark.setText(detailOfReaction.getRemarksFromResearcher());

        dateTime = view.findViewById(R.id.summary_field_dateTime);
        // Locale.US fixes the month as an English three-letter abbreviation whatever the device
        // language. A time of 14:07 is shown as "2:07 PM".
        dateTime.setText(new SimpleDateFormat("dd MMM yyyy, h:mm a", Locale.US).format(detailOfReaction.getDateTime()));

        researcher = view.findViewById(R.id.summary_field_researcher);
        researcher.setText(detailOfReaction.getResearcher());

        approvePI = view.findViewById(R.id.summary_field_approvePI);
        approvePI.setText(detailOfReaction.getApprovingPI().getPIName());

        // These three sections of the shared review layout are hidden, so this screen shows only
        // the request fields filled in above.
        view.findViewById(R.id.summary_approvalStatusLayout).setVisibility(View.GONE);
        view.findViewById(R.id.summary_PIremarksLayout).setVisibility(View.GONE);
        view.findViewById(R.id.review_ApprovalLayout).setVisibility(View.GONE);

        return view;
    }

    /**
     * Returns "No" unless the flag is true. The strings are hard-coded English rather than string
     * resources.
     */
    private String setYesNoText(boolean boolValue) {
        String yesNoValue = "No";
        if (boolValue)
            yesNoValue = "Yes";
        return yesNoValue;
    }

}
