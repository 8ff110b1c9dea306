/*
 * Shows the request-details step of the submit-request flow: it stamps the request time, pre-fills
 * the researcher name and lets the user pick an approving PI from a spinner that shows that PI's
 * name, role and photo. Photos of all approving PIs are downloaded on a background task into the
 * static PIImage list, indexed by the same positions as the spinner. The chosen position is saved
 * in shared preferences and restored on the next visit, falling back to the user's main PI. On
 * Next, the date, researcher and chosen PI are added to the DetailOfReaction passed in as an
 * argument, which is then forwarded to Submit_request_confirm.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Objects.DetailOfReaction;
import com.evterix.nusphr2a.instantAppOverview.Objects.PI;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.CloseButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Submit_request_request_details extends Fragment {
    /**
     * Set once in onCreateView and read by the Next handler, so the request carries the time the
     * screen opened, not the time Next was pressed.
     */
    Date date;
    TextView dateTime, researcher, displayPIName, displayPIRole;
    CircleImageView displayPI;
    /**
     * Static, so it is shared between the background download and the UI thread; entry i belongs
     * to approving PI i, and failed downloads leave a null entry.
     */
    static List<Bitmap> PIImage;
    private Spinner piSpinner;
    private SharedPreferencesManager SharedPreferencesManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("Submit Request Details","Start Submit Request Details, generate the layout");
        // Inflate the layout for this fragment
        Log.d("Submit Request Details","Generate the view");
        View view =  inflater.inflate(R.layout.fragment_submit_request_request_details, container, false);

        //Generate the toolbar
        Log.d("Submit Request Details","Generate the toolbar");
        Toolbar myToolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()),getString(R.string.request_details));
        BackButtonImplementationFragment.implementgoBackToPreviousFragment(myToolbar, R.id.toolbar_left, getActivity(), getFragmentManager(), this.getClass().getSimpleName(),getContext());
        CloseButtonImplementationFragment.implementCloseFragment(myToolbar, R.id.toolbar_right, getActivity(), getContext());

        //set the next button
        Button nextButton = Objects.requireNonNull(getActivity()).findViewById(R.id.researcherButton);
        nextButton.setText(R.string.next_button);
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Log.d("Submit Request Details","Start bring the details of reaction to submit_request_confirm page");
                //get the content of researcher
                EditText researcherName = view.findViewById(R.id.textResearcherField);
                // Read at click time, so any edit the user made to the pre-filled name is what
                // gets sent.
                String researcher = researcherName.getText().toString();
                Log.d("Submit Request Details","Researcher is " + researcher);

                //get the approvePIName
                Log.d("Submit Request Details","Get Approving PI");
                Spinner approvePIName = view.findViewById(R.id.spinnerPI);
                PI approvePI = (PI) approvePIName.getSelectedItem();
                // With no approving PI there is nothing to send the request to.
                if (approvePI == null) return;
                Log.d("Submit Request Details","Approving PI is " + approvePI.getPIName());

                //get detailsofreaction from the previous page
                Log.d("Submit Request Details","Get details of reaction from Submit_request_details_of_reaction fragment");
                // The previous step must put a DetailOfReaction under the key "DetailsOfReaction";
                // requireNonNull throws if the arguments are missing.
                DetailOfReaction detailsOfReaction = Objects.requireNonNull(getArguments()).getParcelable("DetailsOfReaction");

                //add in the details of request
                Log.d("Submit Request Details","Add the current date, researcher and approvePI into details of reaction");
                Objects.requireNonNull(detailsOfReaction).setRequestDetails(date,researcher,approvePI);

                //Generate a bundle to put detailsOfReaction again
                Log.d("Submit Request Details","Generate bundle to put detailsOfReaction");
                Bundle bundle = new Bundle();
                // Same key as the incoming argument, so the next step reads it the same way.
                bundle.putParcelable("DetailsOfReaction",detailsOfReaction);

                //Goto the next page
                Submit_request_confirm fragment = new Submit_request_confirm();
                fragment.setArguments(bundle);
                FragmentSettings.setFragment(fragment,Objects.requireNonNull(getFragmentManager()),getContext());

            }
        });

        //generate the date time of the request
        date = new Date();
        dateTime = view.findViewById(R.id.textDateField);
        SimpleDateFormat ft = new SimpleDateFormat ("dd MMMM yyyy, h:mm a", Locale.ENGLISH);
        dateTime.setText(ft.format(date));

        //generate the details of the researcher
        researcher = view.findViewById(R.id.textResearcherField);
        researcher.setText(UserProfile.getDisplayName());

        //initialize the view for Approving PI
        displayPIName = view.findViewById(R.id.imagePIName);
        displayPI = view.findViewById(R.id.imagePI);
        displayPIRole = view.findViewById(R.id.imagePIRole);



        //initialize the approving PIs
        final List<PI> approvingPIs = new ArrayList<>(UserProfile.getApprovingPI());

        // The photos download in the background; the chosen PI's photo is shown once they are in.
        new getProfileImage() {
            // onPostExecute runs on the main thread, which is still inside onCreateView when
            // execute() is called, so piSpinner has been assigned by the time this runs.
            @Override
            protected void onPostExecute(Void aVoid) {
                // A negative position means nothing is selected, so there is no photo to show.
                if (piSpinner.getSelectedItemPosition() >= 0) {
                    displayPI.setImageBitmap(PIImage.get(piSpinner.getSelectedItemPosition()));
                }
            }
        }.execute();

        //initialize the adaptor for Approving PI
        piSpinner = view.findViewById(R.id.spinnerPI);
        // The spinner is built from approvingPIs, so a spinner position is an index into that
        // list.
        SpinnerAdaptor.initializeDBPISpinner(getContext(), piSpinner, approvingPIs );

        //Initialize the SharedPreferences
        SharedPreferencesManager = new SharedPreferencesManager(getActivity());

        piSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name below is read from UserProfile's list and the role from the copy; both
                // use the same index because the copy keeps the original order.
                PI selectedPI = approvingPIs.get(position);

                //save the position of approvePI into SharedPreferences
                SharedPreferencesManager.saveApprovingPIPosition(position);

                //set the name of the PI
                displayPIName.setText(UserProfile.getApprovingPI().get(position).getPIName());

                //set the image of the PI, when the photos are already in
                if (PIImage != null && position < PIImage.size()) {
                    // Before the download finishes, the photo is left alone; onPostExecute fills
                    // it in later.
                    displayPI.setImageBitmap(PIImage.get(position));
                }

                //set the role of the PI
                displayPIRole.setText(selectedPI.getPosition());

                Log.d("Submit Request Details", "Approving PI is selected, Approving PI is " + UserProfile.getApprovingPI().get(position).getPIName() + " and Role is ");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("Submit Request Details", "Nothing is selected");
            }
        });

        // A stored position of 0 cannot be told apart from "nothing stored", so a saved first
        // choice also falls through to the main-PI search.
        if (SharedPreferencesManager.getApprovingPIPosition() != 0) {
            piSpinner.setSelection(SharedPreferencesManager.getApprovingPIPosition());
        }else{
            // The loop does not stop at a match, so the last PI whose id equals the main PI id is
            // selected. Example: ids [7, 3, 9] with main PI 3 selects position 1.
            for (int i = 0; i < approvingPIs.size(); i++){
                if(UserProfile.getMainPI() == approvingPIs.get(i).getPIId()){
                    piSpinner.setSelection(i);
                }
            }
        }

        return view;
    }

    /**
     * Static, so it holds no reference to the fragment; it writes its results only into the static
     * PIImage field.
     */
    private static class getProfileImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            //initialize the approving PIs
            List<PI> approvingPIs = UserProfile.getApprovingPI();

            //generate the file
            PIImage = new ArrayList<>();

            // Each pass adds exactly one entry, either a bitmap or null, so once the task finishes
            // PIImage has one entry per approving PI.
            for(int i =0; i < approvingPIs.size(); i++){
                //Temp variable to store this image file
                Bitmap filetoShow;

                Log.d("Submit Request Details","Store the image file " + approvingPIs.get(i).getImageURL() + " and convert into Image file");
                String fileName;

                // Any URL starting with "http" (this includes "https") is used as is; any other
                // value is treated as relative and prefixed with the base URL. For example,
                // "/img/a.png" becomes the base URL followed by "/img/a.png".
                if(approvingPIs.get(i).getImageURL().startsWith("http")){
                    fileName = approvingPIs.get(i).getImageURL();
                }else {
                    fileName = UserProfile.getBaseUrl() + approvingPIs.get(i).getImageURL();
                }

                Log.d("Submit Request Details","The filename that want to generate is " + fileName);


                try {
                        Log.d("Submit Request Details","Convert from string to image files tream");
                        InputStream inputStream = new URL(fileName).openConnection().getInputStream();

                        Log.d("Submit Request Details","Convert from file stream to image file");
                        // BitmapFactory.decodeStream returns null when the data is not a decodable
                        // image, so a null bitmap can be stored here too.
                        filetoShow = BitmapFactory.decodeStream(inputStream);
                        PIImage.add(filetoShow);

                        Log.d("Submit Request Details","Close the Image Stream");
                        inputStream.close();
                } catch (IOException e) {
                    Log.e("Submit_request_details","Unable to generate a list of images for this file" + fileName);
                    //keep the images aligned with the positions of the approving PIs
                    if (PIImage.size() <= i) {
                        // The size check stops a second entry being added when the bitmap was
                        // stored and only the close() call failed.
                        PIImage.add(null);
                    }
                }

            }
            return null;

        }
    }
}
