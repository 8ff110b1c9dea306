/*
 * Shows one submitted request, received in the arguments under "Approve", so the signed-in PI can
 * add remarks and then approve or reject it. onCreateView reads the request and "startTime", fills
 * the summary fields, sets up two quick-remark shortcuts and builds an approve and a reject
 * confirmation dialog. Confirming calls updateStatus with 2 for approve or 3 for reject, then puts
 * the action on the shared receipt fragment's arguments. updateStatus sends the update and, on
 * success, reloads notifications to set the unread flag before showing the receipt; a 401 logs the
 * user out. The bottom navigation bar is hidden in onCreateView and shown again in onDestroyView.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.AllRequests;
import com.evterix.nusphr2a.instantAppOverview.Objects.ListsObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.Role;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateRequestDetails;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateResponse;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApproveSummary extends Fragment {

    /**
     * The request under review; onCreateView replaces the default instance with the Serializable
     * from the arguments, and updateStatus reads its request id, so updateStatus relies on
     * onCreateView having run first.
     */
    AllRequests approve = new AllRequests();
    /**
     * One receipt fragment per screen: the confirm handlers set its arguments and the updateStatus
     * callbacks navigate to this same instance.
     */
    PIApprovalReceipt receipt = new PIApprovalReceipt();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onPrepareOptionsMenu is never called for this fragment, and the search
        // item would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the activity's menu contains searchPastRequest; findItem would return null
        // otherwise and the next line would throw.
        MenuItem searchPastRequest = menu.findItem(R.id.searchPastRequest);
        searchPastRequest.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.request_details_review_summary, container, false);

        //get startTime from previous fragment
        final long startTime = Objects.requireNonNull(getArguments()).getLong("startTime");

        Log.d("ApproveSummary", "Generate the toolbar");
        // Both the context and the activity are required here; requireNonNull throws at once if
        // the fragment is not attached.
        final Toolbar toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()),getString(R.string.approval_request));
        // Back on the left toolbar button returns to the previous fragment; this class's simple
        // name is passed along with the fragment manager.
        BackButtonImplementationFragment.implementgoBackToPreviousFragment(toolbar,R.id.toolbar_left,getActivity(),getFragmentManager(),this.getClass().getSimpleName(), getContext());
        // The bottom bar stays hidden while this page is open and is made visible again in
        // onDestroyView.
        getActivity().findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.GONE);
        // The right toolbar action is hidden on this page.
        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);


        //Getting UI Elements
        TextView reactionType = rootView.findViewById(R.id.summary_field_reactionType);
        TextView reactionTime = rootView.findViewById(R.id.summary_field_reactionTime);
        TextView temperature = rootView.findViewById(R.id.summary_field_Temperature);
        TextView totalSolvent = rootView.findViewById(R.id.summary_field_totalSolvent);
        TextView pressure = rootView.findViewById(R.id.summary_field_pressure);
        TextView quantity = rootView.findViewById(R.id.summary_field_quantity);
        TextView outsideOfficeHour = rootView.findViewById(R.id.summary_field_outsideOfficeHour);
        TextView firstTime = rootView.findViewById(R.id.summary_field_firstTime);
        TextView sds = rootView.findViewById(R.id.summary_field_SDS);
        TextView endorsedPi = rootView.findViewById(R.id.summary_field_endorsedPI);
        TextView remark = rootView.findViewById(R.id.summary_field_remark);
        TextView dateTime = rootView.findViewById(R.id.summary_field_dateTime);
        TextView researcher = rootView.findViewById(R.id.summary_field_researcher);
        TextView approvePi = rootView.findViewById(R.id.summary_field_approvePI);

        // The approval status and PI remarks sections are hidden here, since this page collects a
        // new decision rather than showing a past one.
        LinearLayoutCompat approvalStatusLayout = rootView.findViewById(R.id.summary_approvalStatusLayout);
        approvalStatusLayout.setVisibility(View.GONE);

        LinearLayoutCompat PIremarksLayout = rootView.findViewById(R.id.summary_PIremarksLayout);
        PIremarksLayout.setVisibility(View.GONE);

        //get selected request
        approve = (AllRequests) Objects.requireNonNull(getArguments()).getSerializable("Approve");

        //set text for Approve Summary page
        reactionType.setText(UserProfile.getReactionType(Objects.requireNonNull(approve).getTypeOfReaction()));
        // Like reaction type above, the next fields turn the stored request values into display
        // text through UserProfile helpers.
        reactionTime.setText(UserProfile.getReactionTime(approve.getReactionTime()));
        temperature.setText(UserProfile.getTemperature(approve.getTemperatureRange()));
        totalSolvent.setText(UserProfile.getTotalSolventVolume(approve.getTotalSolvent()));
        pressure.setText(UserProfile.getPressure(approve.getPressure()));
        quantity.setText(UserProfile.getQuantity(approve.getQuantity()));
        outsideOfficeHour.setText(UserProfile.getOutsideOfficeHour(approve.getOutsideOfficeHours()));
        // The three boolean flags are shown as "Yes" or "No" through setYesNoText.
        firstTime.setText(setYesNoText(approve.isFirstTimeConductingFlag()));
        sds.setText(setYesNoText(approve.isReadSDSflag()));
        endorsedPi.setText(setYesNoText(approve.isEndorsedByPIflag()));
        remark.setText(approve.getRemarksFromResearcher());
        // The pattern gives a two-digit day, the full month name, the year and a 12-hour time with
        // an AM/PM marker; Locale.ENGLISH keeps month names and the marker in English whatever the
        // device language.
        dateTime.setText(new SimpleDateFormat("dd MMMM yyyy, hh:mm aa", Locale.ENGLISH).format(approve.getRequestEndDateAndTime()));
        // The researcher's name comes from the request, while the approving PI's name on the next
        // line comes from the signed-in user's profile.
        researcher.setText(approve.getDisplayName());
        approvePi.setText(UserProfile.getDisplayName());

        //Stop ScrollView from scrolling when Edittext is touched to enable user to scroll view in Edittext
        EditText approvalRemarks = rootView.findViewById(R.id.summary_field_approvalRemarks);
        // The remarks box sits inside a scroll view, so without this listener a vertical drag in
        // the box would scroll the whole page instead of the text.
        approvalRemarks.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (v.getId() == R.id.summary_field_approvalRemarks) {
                    // While the finger is down, the parent may not take over the gesture, so the
                    // EditText receives the moves.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // On ACTION_UP the parent gets interception back, so dragging outside the box
                    // scrolls the page again.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText still handle the event itself, for focus,
                // cursor placement and its own scrolling.
                return false;
            }
        });

        //See Me for Follow Up Textview
        final TextView SeeMeForFollowUp = rootView.findViewById(R.id.SeeMe);
        // Tapping the shortcut inserts its label into the remarks at the cursor or over the
        // selected text.
        SeeMeForFollowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Get EditText from rootView
                EditText ApprovalRemarks =  rootView.findViewById(R.id.summary_field_approvalRemarks);
                String existingText = ApprovalRemarks.getText().toString();
                // The limit counts the whole existing text plus the label, even text that the
                // insertion would replace; for example 190 characters plus a 15-character label
                // gives 205, so the toast shows and nothing is inserted.
                String combinedText = existingText + SeeMeForFollowUp.getText();
                if (combinedText.length() > 200){
                    Toast.makeText(getActivity(), "Max 200 Characters", Toast.LENGTH_SHORT).show();
                }else{
                    //Onclick of the listed text,it will be inserted in selected area of Edittext
                    int startSelection=ApprovalRemarks.getSelectionStart();
                    int endSelection=ApprovalRemarks.getSelectionEnd();
                    ApprovalRemarks.getText().replace(startSelection, endSelection, SeeMeForFollowUp.getText());
                }
            }
        });

        //Wrong PI Textview
        final TextView WrongPI = rootView.findViewById(R.id.WrongPI);
        // Same behaviour as the shortcut above, with the WrongPI label and the same 200-character
        // check.
        WrongPI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Get EditText from rootView
                EditText ApprovalRemarks =  rootView.findViewById(R.id.summary_field_approvalRemarks);
                String existingText = ApprovalRemarks.getText().toString();
                String combinedText = existingText + WrongPI.getText();
                if (combinedText.length() > 200){
                    Toast.makeText(getActivity(), "Max 200 Characters", Toast.LENGTH_SHORT).show();
                }else{
                    //Onclick of the listed text,it will be inserted in selected area of Edittext
                    int startSelection=ApprovalRemarks.getSelectionStart();
                    int endSelection=ApprovalRemarks.getSelectionEnd();
                    ApprovalRemarks.getText().replace(startSelection, endSelection, WrongPI.getText());
                }
            }
        });

        //Approve Button
        ImageButton approveButton = rootView.findViewById(R.id.summary_ApprovalSubmitApprove);
        // Approving asks for confirmation first; nothing is sent until the dialog's confirm button
        // is pressed.
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setCancelable(false) means back or a touch outside does not close the dialog, so
                // only the confirm or cancel control closes it.
                final Dialog approveDialog = new Dialog(Objects.requireNonNull(getContext()),R.style.DialogTheme);
                approveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removes title bar
                approveDialog.setCancelable(false);
                // The content view must be set before the findViewById calls below, or they find
                // nothing.
                approveDialog.setContentView(R.layout.confirm_dialog);

                TextView instructions =  approveDialog.findViewById(R.id.instructionsDialog);
                instructions.setText(getString(R.string.approveInstructions));

                ImageButton confirmButton = approveDialog.findViewById(R.id.dialogButton);
                // Context.getDrawable(int) exists from API 21; older versions fall back to the
                // Resources lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    confirmButton.setImageDrawable(getActivity().getDrawable(R.drawable.btn_confirm_green));
                }else{
                    confirmButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_confirm_green));
                }

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The remarks are read when confirm is pressed, so edits made while the
                        // dialog was open are included.
                        Log.d("ApproveSummary", "Start Approving the request");

                        //get User Remarks
                        EditText userRemarks = rootView.findViewById(R.id.summary_field_approvalRemarks);
                        String remarks = userRemarks.getText().toString();

                        //Approve the request
                        updateStatus(2L,remarks,startTime);

                        //create and send data to receipt page
                        // updateStatus only enqueues the call, and its callback runs later on the
                        // main thread. So these arguments are always set on the receipt before the
                        // callback can show it.
                        Bundle arguments = new Bundle();
                        // The receipt learns which action was taken and, under "fragment", the
                        // value this page received in its own arguments.
                        arguments.putString("action","Approve");
                        arguments.putString("fragment",getArguments().getString("fragment"));
                        receipt.setArguments(arguments);

                        // The dialog closes straight away, before the server answers; the outcome
                        // shows later as navigation or a toast.
                        approveDialog.dismiss();
                    }
                });

                // Cancel only closes the dialog; no request is sent and the remarks are kept.
                TextView instructionCancel = approveDialog.findViewById(R.id.instructionCancelDialog);
                instructionCancel.setText(getString(R.string.cancelInstructions));
                instructionCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        approveDialog.dismiss();
                    }
                });

                approveDialog.show();

            }
        });

        //Reject Button
        ImageButton rejectButton = rootView.findViewById(R.id.summary_ApprovalSubmitReject);
        // Mirrors the approve flow, with reject instructions and a status of 3 instead of 2.
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog rejectDialog = new Dialog(Objects.requireNonNull(getContext()),R.style.DialogTheme);
                rejectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removes title bar
                rejectDialog.setCancelable(false);
                rejectDialog.setContentView(R.layout.confirm_dialog);

                TextView instructions =  rejectDialog.findViewById(R.id.instructionsDialog);
                instructions.setText(getString(R.string.rejectInstructions));

                ImageButton confirmButton = rejectDialog.findViewById(R.id.dialogButton);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The reject dialog uses the same green confirm image as the approve dialog.
                    confirmButton.setImageDrawable(getActivity().getDrawable(R.drawable.btn_confirm_green));
                }else{
                    confirmButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_confirm_green));
                }

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("ApproveSummary", "Start Rejecting the request");

                        //get User Remarks
                        EditText userRemarks = rootView.findViewById(R.id.summary_field_approvalRemarks);
                        String remarks = userRemarks.getText().toString();

                        //Reject the request
                        updateStatus(3L,remarks,startTime);

                        //create and send data to receipt page
                        Bundle arguments = new Bundle();
                        // The receipt receives "Reject" here, where the approve path sends
                        // "Approve".
                        arguments.putString("action","Reject");
                        arguments.putString("fragment",getArguments().getString("fragment"));
                        receipt.setArguments(arguments);

                        // Closing happens at once, as in the approve dialog.
                        rejectDialog.dismiss();
                    }
                });

                // Cancel here also only closes the dialog and sends nothing.
                TextView instructionCancel = rejectDialog.findViewById(R.id.instructionCancelDialog);
                instructionCancel.setText(getString(R.string.cancelInstructions));
                instructionCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rejectDialog.dismiss();
                    }
                });

                rejectDialog.show();

            }
        });


        return rootView;
    }

    /**
     * Sends the decision for the current request and, on success, refreshes the notification flag
     * before opening the receipt; it returns at once because both network calls are enqueued.
     */
    void updateStatus(long status, String remarks, long startTime) {
        //create new UpdateRequestDetails object
        final String jwt = UserProfile.getJwt();
        long requestId = approve.getRequestId();

       // The payload holds the request id, the new status, the PI's remarks, the start time passed
       // to this page and the user's IP address from the profile.
       UpdateRequestDetails update = new UpdateRequestDetails(requestId,status,remarks,startTime,UserProfile.getIpAddress());

        Log.d("ApproveSummary", "Update the status now");
        // enqueue runs the call in the background, and Retrofit delivers onResponse or onFailure
        // on the Android main thread, so the views and toasts below can be touched directly.
        Call<UpdateResponse> call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(jwt).updateRequestStatus(update);
        call.enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateResponse> call, @NonNull Response<UpdateResponse> response) {
                // The user may have left this screen before the answer came.
                if (getActivity() == null) return;
                Log.d("ApproveSummary", "The response code of Approving / Rejected request is " + response.code());
                // A 200 only starts a second call; the receipt appears after the notifications
                // reload has answered.
                if (response.code() == 200) {
                    Log.d("ApproveSummary", "updated request detail");
                    // Notifications are fetched for the role id of the user's current role.
                    Call<ListsObject> notificationsCall = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).getNotifications(new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole())));
                    notificationsCall.enqueue(new Callback<ListsObject>() {
                        @Override
                        public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject >response) {
                            // The user may have left this screen before the answer came.
                            if (getActivity() == null) return;
                            Log.d("ApproveSummary", "The response code of get Notifications is " + response.code());
                            if (response.code() == 200) {
                                Log.d("ApproveSummary", "Get notifications request successful");

                                //check if todoList is empty to determine if notification should be disabled
                                ListsObject listsObject =  response.body();
                                // A null list and an empty list both clear the unread flag; any
                                // remaining request sets it.
                                if ((Objects.requireNonNull(listsObject).getRequests() == null) || listsObject.getRequests().isEmpty()){
                                    UserProfile.setUnreadNotifications(false);
                                }else{
                                    UserProfile.setUnreadNotifications(true);
                                }

                                //go to approval confirmation receipt page
                                FragmentSettings.setFragment(receipt,Objects.requireNonNull(getFragmentManager()),getContext());
                            }else if (response.code() == 401){
                                Log.d("ApproveSummary", "JWT has expired, it will autologout and go back to login page");
                                Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                                // Other response codes on this inner call log the code only; no
                                // toast appears and the page does not change.
                                Logout.logout(getContext(), Objects.requireNonNull(getActivity()));
                            }
                        }
                        @Override
                        public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {
                            // If the notification reload fails, the update has already gone
                            // through, so the receipt is still shown.
                            Log.e("ApproveSummary","Unable to get notifications request");
                            // The guard comes after the log so the failure is still recorded when
                            // the page is gone.
                            if (getActivity() == null) return;
                            FragmentSettings.setFragment(receipt,Objects.requireNonNull(getFragmentManager()),getContext());
                        }

                    });

                }else if (response.code() == 401){
                    Log.d("ApproveSummary", "JWT has expired, it will autologout and go back to login page");
                    Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));
                }else{
                    Log.d("ApproveSummary", "Error occurred" + response.code() + response.message());
                    Toast.makeText(getContext(),"Unknown Error Occurred. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<UpdateResponse> call, @NonNull Throwable t) {
                // The user stays on this page, told that the decision was not saved, and can
                // confirm again, which sends the update again.
                Log.e("ApproveSummary","Unable to update the approval status of the request");
                // The guard comes after the log, as in the inner failure handler.
                if (getActivity() == null) return;
                Toast.makeText(getContext(),"Failure to connect to Server",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the bottom bar hidden in onCreateView; requireNonNull throws if the fragment is
        // already detached at this point.
        Objects.requireNonNull(getActivity()).findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.VISIBLE);
    }

    /**
     * Maps a flag to the labels shown in the summary, "Yes" for true and "No" for false.
     */
    private String setYesNoText(boolean text) {
        if (text) {
            return "Yes";
        } else {
            return "No";
        }
    }

}
