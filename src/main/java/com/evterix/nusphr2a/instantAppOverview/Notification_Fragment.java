/*
 * Shows the signed-in user's notifications as a list and marks one as read when it is tapped.
 * onCreateView styles the bottom navigation, builds the toolbar, starts getNotifications and
 * inflates a layout whose empty-state views stay visible unless rows arrive. getNotifications
 * turns the server's request list into NotificationObject rows for NotificationViewAdapter and
 * keeps allRequests in the same order, so a row position also indexes allRequests. A tap opens a
 * summary fragment chosen by role, then calls updateNotifications, which reports the read to the
 * server and refreshes the unread flag and tab icon.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.AllRequests;
import com.evterix.nusphr2a.instantAppOverview.Objects.ListsObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.NotificationObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.Role;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateNotificationObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateResponse;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.evterix.nusphr2a.instantAppOverview.Services.TimeMessage;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notification_Fragment extends Fragment implements NotificationViewAdapter.ItemClickListener{

    /**
     * Detail screens are created anew in each onCreateView and reused for every tap, with new
     * arguments set before each switch.
     */
    private Fragment ApproveSummary;
    private Fragment ReviewSummary;
    NotificationViewAdapter adapter;
    private SharedPreferencesManager SharedPreferencesManager;

    private View rootView;

    /**
     * notificationObjs and allRequests share index order: row i of the adapter was built from
     * allRequests.get(i).
     */
    List<NotificationObject> notificationObjs;
    /**
     * This holds the same list object as listsObject.getRequests() (assigned in the fetch
     * callback), so removing from one also shrinks the other.
     */
    List<AllRequests> allRequests;
    NotificationObject notificationObject;
    ListsObject listsObject;
    UpdateResponse updateResponse;


    @Override
    public void onItemClick(View view, int position) {

        // The adapter calls this before it removes the row from its own lists, so position still
        // points at the tapped entry in allRequests.
        Bundle bundle = new Bundle();

        // Researchers get the review summary under the "Summary" key; other roles get the approval
        // summary under "Approve". Both carry "notifications" so the summary screen knows where it
        // was opened from.
        if (UserProfile.getCurrentRole().equals("Researcher")){
            bundle.putSerializable("Summary", allRequests.get(position));
            bundle.putString("fragment", "notifications");

            ReviewSummary.setArguments(bundle);
            FragmentSettings.setFragment(ReviewSummary, Objects.requireNonNull(getFragmentManager()), getContext());

        }
        else{
            bundle.putSerializable("Approve", allRequests.get(position));
            bundle.putString("fragment", "notifications");
            ApproveSummary.setArguments(bundle);

            SharedPreferencesManager = new SharedPreferencesManager(getActivity());
            SharedPreferencesManager.saveIsAtPIApprovalFragment(false);

            FragmentSettings.setFragment(ApproveSummary, Objects.requireNonNull(getFragmentManager()), getContext());
        }

        // Runs after navigation has started; the server call finishes later, so this screen may
        // already be gone when it answers.
        updateNotifications(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.searchPastRequest);
        // The past-request search is hidden while notifications are shown.
        item.setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ImageView bottomNavHome = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavHomeImg);
        TextView bottomNavHomeTxt = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavHomeTxt);
        ImageView bottomNavNotification = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyImg);
        TextView bottomNavNotificationTxt = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyTxt);
        ImageView bottomNavSettings = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavSettingsImg);
        TextView bottomNavSettingsTxt = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavSettingsTxt);

        // Home and settings tabs are greyed and the notification tab is highlighted. Its icon
        // comes from the cached unread flag here and is corrected once the fetch finishes.
        bottomNavHome.setImageDrawable(getResources().getDrawable(R.drawable.icn_home_grey));
        bottomNavHomeTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));

        if (UserProfile.hasUnreadNotifications())
            bottomNavNotification.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_orange_unread));
        else
            bottomNavNotification.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_orange));

        bottomNavNotificationTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconSelected));

        bottomNavSettings.setImageDrawable(getResources().getDrawable(R.drawable.icn_settings_grey));
        bottomNavSettingsTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));



        // Fresh detail fragments for each view creation, so onItemClick has targets before any row
        // can be tapped.
        ReviewSummary = new ReviewSummary();
        ApproveSummary = new ApproveSummary();

        Log.d("Notification_Fragment", "Generate the toolbar");
        Toolbar toolbar = ToolbarGenerator.setToolbarTitle( Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()), getString(R.string.notification));
        // The back button is wired using this class's simple name.
        BackButtonImplementationFragment.implementgoBackToPreviousFragment(toolbar,R.id.toolbar_left, getActivity(), getFragmentManager(), this.getClass().getSimpleName(), getContext());

        // Started before rootView is inflated; Retrofit on Android delivers the callback on the
        // main thread, so it runs only after onCreateView has returned and rootView is set.
        getNotifications();

        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);

        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_notification_, container, false);

        TextView title = rootView.findViewById(R.id.action_drawable_title_notification);
        TextView message = rootView.findViewById(R.id.action_drawable_message_notification);
        ImageView emptyImg = rootView.findViewById(R.id.action_drawable_imageView_notification);

        // The empty-state texts and image are set up front and only hidden once at least one row
        // arrives, so a failed or empty fetch leaves them showing.
        title.setText(R.string.no_notifications_header);
        message.setText(R.string.no_notifications_message);
        emptyImg.setImageDrawable(getResources().getDrawable(R.drawable.img_emptynotify));


        return rootView;
    }


    public void getNotifications() {

        // The role sent to the server is built from the id of the current role name.
        Role currentRole = new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole()));

        // The call is made through a JWT-carrying Retrofit interface; a 401 below is treated as an
        // expired session.
        Call<ListsObject> call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).getNotifications(currentRole);
        call.enqueue(new Callback<ListsObject>() {
            @Override
            public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject> response) {
                // The user may have left this screen before the answer came.
                if (getActivity() == null) return;
                Log.d("Notification_Fragment", "The response code for get Notification is "+ response.code());
                if (response.code() == 200) {
                    listsObject = response.body();

                    // A 200 with a null body throws here. A null or empty request list clears the
                    // unread flag and shows the plain icon; any entries set it and show the unread
                    // icon.
                    if (Objects.requireNonNull(listsObject).getRequests() == null || listsObject.getRequests().isEmpty()) {

                        UserProfile.setUnreadNotifications(false);
                        ImageView bottomNavNotification = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyImg);
                        bottomNavNotification.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_orange));
                    }
                    else {
                        UserProfile.setUnreadNotifications(true);
                        ImageView bottomNavNotification = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyImg);
                        bottomNavNotification.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_orange_unread));
                    }

                    // The reaction type from the response is stored globally for other screens.
                    UserProfile.setReactionType(Objects.requireNonNull(listsObject).getTypeOfReaction());

                    allRequests = listsObject.getRequests();

                    Log.d("Notification_Fragment", "getNotifications Request Successful");



                    notificationObjs = new ArrayList<>();
                    Timestamp timestamp;

                    // A null request list skips the loop and leaves notificationObjs empty, which
                    // keeps the empty state.
                    for(int j = 0; allRequests!= null && j < allRequests.size(); j++){
                        //setup Objects for recycleview
                        notificationObject = new NotificationObject();
                        notificationObject.setProfilePhoto(allRequests.get(j).getProfilePhoto());
                        notificationObject.setStatus(UserProfile.getStatus(allRequests.get(j).getStatus()));
                        notificationObject.setResearcher(allRequests.get(j).getDisplayName());
                        notificationObject.setNotificationId(allRequests.get(j).getnotificationId());

                        // Researchers see each row aged from its approval end time, other roles
                        // from its request end time.
                        if (UserProfile.getCurrentRole().equals("Researcher"))
                            timestamp = allRequests.get(j).getApprovalEndDateAndTime();
                        else
                            timestamp = allRequests.get(j).getRequestEndDateAndTime();


                        notificationObject.setEndDateAndTime(timestamp);

                        notificationObjs.add(notificationObject);

                    }

                    // Rows exist, so the empty-state views are hidden before the list is shown.
                    if(notificationObjs != null && notificationObjs.size() > 0){

                        TextView title = rootView.findViewById(R.id.action_drawable_title_notification);
                        TextView message = rootView.findViewById(R.id.action_drawable_message_notification);
                        ImageView emptyImg = rootView.findViewById(R.id.action_drawable_imageView_notification);

                        title.setVisibility(View.GONE);
                        message.setVisibility(View.GONE);
                        emptyImg.setVisibility(View.GONE);



                        for(int x = 0; x < notificationObjs.size(); x++ ) {
                            timestamp = notificationObjs.get(x).getEndDateAndTime();
                            notificationObjs.get(x).setDateago(TimeMessage.getTimeAgo(timestamp));

                        }
                        // set up the RecyclerView
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Notification_Fragment.this.getActivity());

                        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerviewNotification);
                        recyclerView.setLayoutManager(mLayoutManager);
                        // A new adapter is built on each successful fetch; this fragment is its
                        // click listener, so taps reach onItemClick.
                        adapter = new NotificationViewAdapter(Notification_Fragment.this.getActivity(), notificationObjs);
                        adapter.setClickListener(Notification_Fragment.this);
                        recyclerView.setAdapter(adapter);
                        // The divider follows the layout manager's orientation. rootView is
                        // freshly inflated per onCreateView, so one decoration is added per list.
                        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                                mLayoutManager.getOrientation()));

                    }

                }
                else if(response.code() == 401){
                    // An expired session logs the user out and returns to login.
                    Log.d("Notification_Fragment","JWT has expired, it will autologout and go back to login page");
                    Toast.makeText(getContext(),"Session has expired, please login again",Toast.LENGTH_SHORT).show();
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));

                }
                else
                {
                    Log.d("Notification_Fragment","Error occurred" + response.code() + response.message());
                    Toast.makeText(getContext(),"Unknown Error Occurred. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {
                // Only logged; the screen keeps whatever it showed, normally the empty state.
                Log.e("Notification_Fragment", "getNotifications Request Failed " + Arrays.toString(t.getStackTrace()));
            }
        });


    }
    /**
     * position must be valid in allRequests; it is the tapped row's index, read before any
     * removal.
     */
    public void updateNotifications(final int position) {
        updateResponse = new UpdateResponse();
        Log.d("Notification_Fragment", "UserProfile.getUserID(): " + UserProfile.getUserID());
        Log.d("Notification_Fragment", "allRequests.get(position).getRequestId(): " + allRequests.get(position).getRequestId());
        Log.d("Notification_Fragment", "allRequests.get(position).getnotificationId(): " + allRequests.get(position).getnotificationId());
        // The read update names the notification, its request and the current user.
        UpdateNotificationObject updateNotificationObject = new UpdateNotificationObject(allRequests.get(position).getnotificationId(), allRequests.get(position).getRequestId(), UserProfile.getUserID());
        // The row itself, since the list may be fetched anew before the answer comes.
        final AllRequests readRequest = allRequests.get(position);
        Call<UpdateResponse> call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).updateReadStatus(updateNotificationObject);

        call.enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateResponse> call, @NonNull Response<UpdateResponse> response) {
                // The user may have left this screen before the answer came.
                if (getActivity() == null) return;
                Log.d("Notification_Fragment", "Update read status response code is " + response.code());
                // On success the read entry leaves the shared list, so allRequests and
                // listsObject's list both lose it.
                if (response.code() == 200) {

                    updateResponse = response.body();
                    Log.d("Notification_Fragment","Successful update");

                    listsObject.getRequests().remove(readRequest);

                    // When the last entry is read the unread flag clears and the plain icon
                    // returns; otherwise the unread icon stays.
                    if (listsObject.getRequests().isEmpty()) {
                        UserProfile.setUnreadNotifications(false);
                        ImageView bottomNavNotification = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyImg);
                        bottomNavNotification.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_orange));
                    }
                    else {
                        UserProfile.setUnreadNotifications(true);
                        ImageView bottomNavNotification = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyImg);
                        bottomNavNotification.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_orange_unread));
                    }


                }
                else if(response.code() == 401) {
                    Log.d("Notification_Fragment", "JWT has expired, it will autologout and go back to login page");
                    Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                    // Same expired-session handling as the fetch.
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));

                }
                else {
                    Log.d("Notification_Fragment", "Error occurred" + response.code() + response.message());
                    Toast.makeText(getContext(), "Unknown Error Occurred. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<UpdateResponse> call, @NonNull Throwable t) {
                // A failed update is only logged; the row has already left the adapter and the
                // unread flag is left unchanged.
                Log.e("Notification_Fragment", "Update failed");
            }
        });
    }


}
