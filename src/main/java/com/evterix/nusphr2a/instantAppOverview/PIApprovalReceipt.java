/*
 * Shows the outcome screen after a request is approved or rejected, reading the required "action"
 * and "fragment" arguments. An "action" of exactly "Approve" picks the approved title, message,
 * image and toolbar text, and any other value picks the rejected set. While the view exists the
 * activity's bottom navigation bar is hidden, and onDestroyView shows it again. onCreate sets a
 * preference flag that the Done button clears before it pops three back-stack entries and opens
 * either PI_Approve_Fragment or Notification_Fragment. A missing argument bundle or argument ends
 * in a NullPointerException from Objects.requireNonNull.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.NetworkConnectivity;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import java.util.Objects;

public class PIApprovalReceipt extends Fragment {

    /**
     * Field named like its type; created in onCreate so the Done listener can later clear the flag
     * through it.
     */
    private SharedPreferencesManager SharedPreferencesManager;

    public PIApprovalReceipt(){
        //empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onPrepareOptionsMenu would not be called, and the search
        // item would stay visible here.
        setHasOptionsMenu(true);
        SharedPreferencesManager = new SharedPreferencesManager(getContext());
        // Set on creation and cleared only by the Done click at the bottom of onCreateView.
        SharedPreferencesManager.saveIsAtPIApprovalReceipt(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.searchPastRequest).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_submit_request_submitted,container,false);

        // Throws when no arguments were set; a present bundle without "action" yields null, which
        // the check before the branch turns into an exception.
        String action= Objects.requireNonNull(getArguments()).getString("action");
        Toolbar toolbar;


        TextView title;
        TextView message;
        ImageView imageView;

        title = rootView.findViewById(R.id.action_drawable_title);
        message = rootView.findViewById(R.id.action_drawable_message);
        imageView = rootView.findViewById(R.id.action_drawable_imageView);

        //Hide the bottom nav bar here.
        Objects.requireNonNull(getActivity()).findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.GONE);


        Log.d("PIApprovalReceipt","Generate the toolbar");
        // The match is exact and case-sensitive, so "approve" or "Reject" both take the rejected
        // branch.
        if(Objects.requireNonNull(action).equals("Approve")){
            //Generate this customised toolbar
            toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()),Objects.requireNonNull(getActivity()),getString(R.string.requestapproved));

            title.setText(R.string.approved);
            message.setText(R.string.approved_message);
            imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_approve));
        }
        else{
            //Generate this customised toolbar
            toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()),Objects.requireNonNull(getActivity()),getString(R.string.requestrejected));
            title.setText(R.string.rejected);
            message.setText(R.string.reject_message);
            imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_rejected));
        }


        toolbar.findViewById(R.id.toolbar_left).setVisibility(View.GONE); //we disable the back icon so that user is forced to press "Done"
        // With both toolbar icons gone, the only on-screen way out of this screen is the Done
        // button.
        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);

        Button doneButton = rootView.findViewById(R.id.doneButton);
        // Made visible here, so its starting visibility in the shared layout does not matter for
        // this screen.
        doneButton.setVisibility(View.VISIBLE);

        //Done button
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before navigating away, pairing with the flag set in onCreate.
                SharedPreferencesManager.clearIsAtPIApprovalReceipt();
                Log.d("PIApprovalReceipt","Preparing to replace the fragment Fragment : " + Objects.requireNonNull(getFragmentManager()).getClass().getSimpleName());

                //Check the network connectivity first.
                Log.d("PIApprovalReceipt","Check the network connectivity");
                NetworkConnectivity Connection = new NetworkConnectivity();
                Connection.networkConnectionInitialisation(getContext());

                //Start transact the fragment to fragment
                Log.d("PIApprovalReceipt","Start transact the fragment to go back to Approval PI Page");

                // popBackStack only queues each pop, so the three pops run later, in call order,
                // and each removes one back-stack entry.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();


                // Only an exact "approval" returns to the pending-approval list; any other value
                // opens the notification list, and a missing value throws.
                if(Objects.requireNonNull(getArguments().getString("fragment")).equals("approval")){
                    FragmentSettings.setFragment(new PI_Approve_Fragment(),Objects.requireNonNull(getFragmentManager()),getContext());
                }
                else {
                    FragmentSettings.setFragment(new Notification_Fragment(),Objects.requireNonNull(getFragmentManager()),getContext());
                }
                Log.d("PIApprovalReceipt","End transact the fragment");
            }
        });
        return rootView;

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs each time this view is torn down, so the navigation bar hidden in onCreateView
        // comes back however the user leaves.
        Objects.requireNonNull(getActivity()).findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.VISIBLE);
    }


}
