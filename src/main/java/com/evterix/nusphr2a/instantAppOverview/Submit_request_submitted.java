/*
 * Submits the finished reaction request and shows the result. The request is sent as soon as the
 * view is created, built from the DetailOfReaction argument and UserProfile data, and the
 * activity's container stays hidden until the server answers. On success, the saved PI choice is
 * cleared, the approving PIs' name and ID fields from the response are decrypted into UserProfile,
 * and the screen changes to a Done state that closes the activity. A 401 logs the user out; a 403,
 * any other code or a network failure returns to the previous screen.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.DetailOfReaction;
import com.evterix.nusphr2a.instantAppOverview.Objects.NewRequestObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.PI;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserInformation;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;
import com.evterix.nusphr2a.instantAppOverview.Services.decryption;

import java.util.Objects;

import javax.crypto.BadPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Submit_request_submitted extends Fragment {
    /**
     * Starts as an empty object and is replaced by the response body on success.
     */
    UserInformation userInformation;

    private SharedPreferencesManager SharedPreferencesManager;

    private decryption decryption;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("SubmitRequestSubmitted","Start submit request, gather the submitted details of reaction");

        //initialize the user Information
        userInformation = new UserInformation();

        //get details of reaction from the previous page
        final DetailOfReaction detailsOfReaction = Objects.requireNonNull(getArguments()).getParcelable("DetailsOfReaction");

        //set the current page to not visible and run API
        View view = Objects.requireNonNull(getActivity()).findViewById(R.id.submit_request_activity);
        Log.d("SubmitRequestSubmitted","Set to blank fragment at the moment for the submitNewRequest request get the response");
        // The container is hidden while the call is pending; every branch except the 401 logout
        // makes it visible again.
        view.setVisibility(View.GONE);

        //run the API to submit the new request
        Log.d("SubmitRequestSubmitted","Start submit details of reaction request" );
        // Arguments are positional, so their order must match the NewRequestObject constructor;
        // the request time is sent as epoch milliseconds from Date.getTime().
        Call<UserInformation> call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).submitNewRequest(new NewRequestObject(
                Objects.requireNonNull(detailsOfReaction).getTypeOfReaction().getReactionid(),
                detailsOfReaction.getReactionTime().getId(),
                detailsOfReaction.getTemperatureRange().getId(),
                detailsOfReaction.getTotalSolvent().getId(),
                detailsOfReaction.getPressure().getId(),
                detailsOfReaction.getQuantity().getId(),
                detailsOfReaction.getOutsideOfficeHours().getId(),
                detailsOfReaction.isFirstTimeConductingFlag(),
                detailsOfReaction.isReadSDSflag(),
                detailsOfReaction.isEndorsedByPIFlag(),
                detailsOfReaction.getRemarksFromResearcher(),
                UserProfile.getUserID(),
                detailsOfReaction.getApprovingPI().getPIId(),
                detailsOfReaction.getDateTime().getTime(),
                UserProfile.getIpAddress()
        ));

        // enqueue runs the call asynchronously, and on Android Retrofit delivers these callbacks
        // on the main thread, so touching views here is allowed.
        call.enqueue(new Callback<UserInformation>() {
            /**
             * Invoked for a received HTTP response.
             * <p>
             * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
             * Call {@link Response#isSuccessful()} to determine if the response indicates success.
             */
            @Override
            public void onResponse(@NonNull Call<UserInformation> call, @NonNull Response<UserInformation> response) {
                // The user may have left this screen before the answer came.
                if (getActivity() == null) return;
                Log.d("SubmitRequestSubmitted","The response code for the " + response.code());
                // Both 200 and 201 are treated as a successful submission.
                if (response.code() == 201 | response.code() == 200){

                    userInformation = response.body();

                    Submit_request_submitted.this.SharedPreferencesManager = new SharedPreferencesManager(getActivity());

                    //clear the SharedPreference
                    SharedPreferencesManager.clearApprovingPIPosition();

                    Submit_request_submitted.this.decryption = new decryption(getActivity());

                    // The key is the first 20 characters of the third dot-separated part of the
                    // JWT. This throws if the token has fewer than three parts or that part is
                    // shorter than 20 characters.
                    String key = UserProfile.getJwt().split("\\.")[2].substring(0, 20);

                    // Index i is used on both UserProfile's list and the response's list, so the
                    // response must list the approving PIs in the same order and be at least as
                    // long.
                    for (int i = 0; i < UserProfile.getApprovingPI().size(); i++){
                        byte[] PIName = {};
                        byte[] NUSSID = {};
                        try {
                            PIName = decryption.decrypt(Objects.requireNonNull(userInformation).getApprovingPIs().get(i).getPIName(), key.toCharArray());
                            NUSSID = decryption.decrypt(Objects.requireNonNull(userInformation).getApprovingPIs().get(i).getNUSSID(), key.toCharArray());
                        } catch (BadPaddingException e) {
                            // On a padding error the arrays keep their empty starting value and
                            // the loop continues; any other exception from decrypt is not caught
                            // here.
                            e.printStackTrace();
                        }

                        // new String(byte[]) uses the platform default charset, which is UTF-8 on
                        // Android.
                        String PIName_plaintext = new String(PIName);
                        UserProfile.getApprovingPI().get(i).setPIName(PIName_plaintext);
                        Log.d("decrypt", "decryptPIName(SubmitRequestSubmitted): " + PIName_plaintext);

                        String NUSSID_plaintext = new String(NUSSID);
                        UserProfile.getApprovingPI().get(i).setNUSSID(NUSSID_plaintext);
                        Log.d("decrypt", "decryptNUSSID(SubmitRequestSubmitted): " + NUSSID_plaintext);


                    }

                    //Set the reaction type to the UserProfile object
                    UserProfile.setReactionType(userInformation.getTypeOfReactions());

                    //Generate the toolbar
                    Log.d("SubmitRequestSubmitted","Generate the toolbar");
                    Toolbar myToolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()),getString(R.string.submitted));
                    // Both toolbar buttons are hidden, so on screen only the Done button leads out
                    // of this step.
                    myToolbar.findViewById(R.id.toolbar_left).setVisibility(View.GONE);
                    myToolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);
                    BackButtonImplementationFragment.implementgoBackToPreviousFragment(myToolbar, R.id.toolbar_left, getActivity(), getFragmentManager(),"Submitted",getContext());

                    Button returntoOverview = Objects.requireNonNull(getActivity()).findViewById(R.id.researcherButton);
                    returntoOverview.setText(R.string.done_button);
                    returntoOverview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("SubmitRequestSubmitted","Submit details of reaction request is completed");
                            // Finishing the activity ends the whole submit-request flow, not just
                            // this fragment.
                            getActivity().finish();
                        }
                    });

                    //Set the current page to visibible
                    View view = Objects.requireNonNull(getActivity()).findViewById(R.id.submit_request_activity);
                    view.setVisibility(View.VISIBLE);
                } else if (response.code() == 401){
                    Log.d("SubmitRequestSubmitted", "JWT has expired, it will auto logout and go back to login page");
                    Toast.makeText(getContext(),"Session has expired, please login again",Toast.LENGTH_SHORT).show();
                    // No visibility reset on this branch, because logout takes the user away from
                    // this screen.
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));
                } else if(response.code() == 403){
                    Log.d("SubmitRequestSubmitted","Can't submit to yourself");
                    Toast.makeText(getContext(),"Can't submit request to yourself",Toast.LENGTH_SHORT).show();
                    // Popping the back stack returns to the previous step, so the user can choose
                    // a different approving PI.
                    Objects.requireNonNull(getFragmentManager()).popBackStack();

                    //Set the current page to visibible
                    View view = Objects.requireNonNull(getActivity()).findViewById(R.id.submit_request_activity);
                    view.setVisibility(View.VISIBLE);

                }else{
                    Log.d("SubmitRequestSubmitted","Error occurred" + response.code() + response.message());
                    Toast.makeText(getContext(),"Unknown Error Occurred. Please try again.",Toast.LENGTH_SHORT).show();
                    Objects.requireNonNull(getFragmentManager()).popBackStack();

                    //Set the current page to visibible
                    View view = Objects.requireNonNull(getActivity()).findViewById(R.id.submit_request_activity);
                    view.setVisibility(View.VISIBLE);
                }
            }

            /**
             * Invoked when a network exception occurred talking to the server or when an unexpected
             * exception occurred creating the request or processing the response.
             */
            @Override
            public void onFailure(@NonNull Call<UserInformation> call, @NonNull Throwable t) {
                Log.e("SubmitRequestSubmitted","Unable to submit request");

                // No message is shown for a network failure; the user is just returned to the
                // previous step.
                Objects.requireNonNull(getFragmentManager()).popBackStack();

                //Set the current page to visibible
                View view = Objects.requireNonNull(getActivity()).findViewById(R.id.submit_request_activity);
                view.setVisibility(View.VISIBLE);
            }
        });

        // A fresh layout is returned at once, before the response arrives; the response handlers
        // change the activity's views, not this one.
        return inflater.inflate(R.layout.fragment_submit_request_submitted, container, false);
    }
}
