/*
 * Builds the home screen and, for a dual-role user, first asks which role to act in. onCreateView
 * hides every content area and calls initialiseFragment, which shows either the role chooser or
 * the home layout through initialiseHomeFragment. That method starts the profile photo download,
 * wires the two home buttons by role and calls getPastRequests. getPastRequests turns the server's
 * requests into display rows in obj, drops rows past the user's history period and binds them to a
 * RecyclerView. Typing in the toolbar search filters obj into searchResult, and tapping a result
 * maps it back to its full request by id to open the summary screen. The static newPhotoURL is the
 * only link between the photo callback and the background download task.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.AllRequests;
import com.evterix.nusphr2a.instantAppOverview.Objects.ListsObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.PastRequestObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.Role;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateResponse;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the row-click listener that getPastRequests registers on the adapter, and as the query
 * listener that onPrepareOptionsMenu attaches to the toolbar search view.
 */
public class Home_Fragment extends Fragment implements PastRequestViewAdapter.ItemClickListener, SearchView.OnQueryTextListener {

    /**
     * Log tag used by every method here, including the static photo download task.
     */
    private static final String TAG = "Home_Fragment";

    View rootView;
    private TextView greetingUserName;
    private TextView displayName;
    /**
     * Raw requests from the last successful getSubmittedRequests response; onItemClick looks
     * requests up here by id so the summary screen gets the full object rather than the display
     * row.
     */
    List<AllRequests> allRequests;
    private LinearLayoutCompat homeView;
    private LinearLayoutCompat searchLayout;
    private RelativeLayout dualView;
    private PI_Approve_Fragment pi_approve_fragment;
    private Past_Request_Fragment pastRequest;
    private ProfileSettings profileSettings;
    /**
     * Body of the last successful request list response, kept after its requests and reaction
     * types are read out.
     */
    ListsObject listsObject;
    /**
     * Scratch reference that points at each new row while getPastRequests builds obj.
     */
    PastRequestObject pastRequestObject;
    /**
     * Display rows built from allRequests in the same order, then cut at the first row past the
     * history period; the adapter is created over this list and every search filters it.
     */
    List<PastRequestObject> obj = new ArrayList<>();
    /**
     * Rebuilt from obj on every query change, and the list that onItemClick positions index into.
     */
    List<PastRequestObject> searchResult;
    PastRequestViewAdapter adapter;
    private CircleImageView toolBarLeft;
    /**
     * Field named the same as its class; a new instance is made on each click of the new request
     * button.
     */
    private SharedPreferencesManager SharedPreferencesManager;
    ImageButton present;
    ImageButton past;
    private RelativeLayout bottomNavigationLayout;
    /**
     * Static so the static updateLocalProfilePhoto task can read it; the photo callback sets it to
     * the server's response value, or to "error" when the call fails.
     */
    static String newPhotoURL;
    private Toolbar toolbar;
    private TextView toolBarTitle;
    /**
     * One summary fragment made in initialiseHomeFragment and reused for every row tap, with its
     * arguments replaced each time.
     */
    private Fragment ReviewSummary;
    private ScrollView scrollforhome;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment takes part in the options menu and onPrepareOptionsMenu runs to
        // attach the search listener.
        setHasOptionsMenu(true);
    }


    /**
     * Reads the tapped row's request number text for the title, then finds the AllRequests entry
     * with the same id and sends both to the shared ReviewSummary fragment.
     */
    @Override
    public void onItemClick(View view, int position) {
        //Create a variable to retrieve the content from the view
        //Takes the content or description onto the other Fragment

        TextView RequestNumber = view.findViewById(R.id.RequestNumber);
        // A fresh bundle per tap, so setArguments replaces whatever the previous tap left on the
        // reused fragment.
        Bundle bundle = new Bundle();

        //Use a for loop to compare with the Request Id and request number
        //Intialise the argument
        //Send through bundles
        //Send through using setArgument
        //Fragment Settings

        for (int i = 0; i < allRequests.size(); i++) {
            // The position is an index into searchResult, which only onQueryTextChange fills. The
            // match against allRequests is by request id, and only the first match opens the
            // summary.
            if (allRequests.get(i).getRequestId() == searchResult.get(position).getRequestId()) {
                bundle.putSerializable("Summary", allRequests.get(i));
                bundle.putSerializable("Title", RequestNumber.getText().toString());
                ReviewSummary.setArguments(bundle);
                // The break stops after the first matching id, so only one summary is opened per
                // tap.
                FragmentSettings.setFragment(ReviewSummary, Objects.requireNonNull(getFragmentManager()), getContext());
                break;
            }
        }
    }

    /**
     * The search item is hidden while the role is "Dual", which is while the role chooser is
     * showing; once a role is picked, the role is no longer "Dual" and the item is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean hide = UserProfile.getCurrentRole().equals("Dual");
        if (hide) {
            menu.findItem(R.id.searchPastRequest).setVisible(false);
        } else {
            menu.findItem(R.id.searchPastRequest).setVisible(true);
        }

        // The listener is attached again each time the menu is prepared, so queries keep reaching
        // this fragment.
        SearchView searchView = (SearchView) menu.findItem(R.id.searchPastRequest).getActionView();
        searchView.setOnQueryTextListener(this);
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Every content area and the activity's bottom navigation bar start hidden, so only what
     * initialiseFragment picks for the role becomes visible.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Generate the toolbar");
        // The toolbar belongs to the activity; its left image starts from the profile image
        // already cached in UserProfile, and the right icon is hidden.
        toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()), getString(R.string.nus_pharmacy));
        toolBarLeft = toolbar.findViewById(R.id.toolbar_left);
        toolBarLeft.setImageBitmap(UserProfile.getProfileImage());
        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_home_, container, false);

        dualView = rootView.findViewById(R.id.dualLayout);
        dualView.setVisibility(View.GONE);

        homeView = rootView.findViewById(R.id.homeLayout);
        homeView.setVisibility(View.GONE);

        searchLayout = rootView.findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.GONE);

        // The bottom navigation bar is looked up on the activity, not on rootView, since it lives
        // outside this fragment's layout.
        bottomNavigationLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.relLayoutBottomNavigationBar);
        bottomNavigationLayout.setVisibility(View.GONE);

        scrollforhome = rootView.findViewById(R.id.scrollforhome);
        scrollforhome.setVisibility(View.GONE);

        // Must run after the views above are bound, because it changes their visibility and wires
        // listeners on them.
        initialiseFragment(rootView);

        ImageView homeImg = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavHomeImg);
        TextView homeTxt = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavHomeTxt);
        ImageView notifyImg = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyImg);
        TextView notifyTxt = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyTxt);
        ImageView settingsImg = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavSettingsImg);
        TextView settingsTxt = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavSettingsTxt);

        // Marks the home tab as selected and the other two tabs as default; the notification icon
        // uses its unread variant when UserProfile reports unread notifications.
        homeImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_home_orange));
        homeTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconSelected));
        if (UserProfile.hasUnreadNotifications()) {
            notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_grey_unread));
        } else {
            notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_grey));
        }
        notifyTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));
        settingsImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_settings_grey));
        settingsTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));

        return rootView;
    }

    /**
     * A "Dual" role shows the chooser and waits for the done button; any other role goes straight
     * to the home layout.
     */
    private void initialiseFragment(View rootView) {
        Log.d(TAG, "Succeeded, managed to get the user info. Now can set the user profile");
        toolbar.setVisibility(View.VISIBLE);
        Log.d(TAG, "The role of the user is " + UserProfile.getCurrentRole());
        if (UserProfile.getCurrentRole().equals("Dual")) {
            dualView.setVisibility(View.VISIBLE);
            // Both toolbar icons stay hidden while the chooser is up.
            toolbar.findViewById(R.id.toolbar_left).setVisibility(View.GONE);
            toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);
            Button dualRoleButton = rootView.findViewById(R.id.dualRoleDecisionButton);
            dualRoleButton.setText(R.string.done_button);
            dualRoleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById
                    // finds no view for that id.
                    int selectedId = ((RadioGroup) rootView.findViewById(R.id.DualOption)).getCheckedRadioButtonId();
                    RadioButton CurrentRoleButton = rootView.findViewById(selectedId);
                    // Until an option is checked, done stays on the chooser.
                    if (CurrentRoleButton == null) return;
                    RadioButton researcherButton = rootView.findViewById(R.id.researcherOption);
                    RadioButton piButton = rootView.findViewById(R.id.PIOption);
                    // The role is found by comparing the checked button's label with each option's
                    // label; if neither label matches, the role is left as it was.
                    boolean selectedResearcher = CurrentRoleButton.getText().toString().equals(researcherButton.getText().toString());
                    boolean selectedPI = CurrentRoleButton.getText().toString().equals(piButton.getText().toString());
                    if (selectedResearcher) {
                        UserProfile.setCurrentRole("Researcher");
                    } else if (selectedPI) {
                        UserProfile.setCurrentRole("PI");
                    }
                    // Asks for notifications under the role id of the role just picked,
                    // authenticated with the stored JWT.
                    final Call<ListsObject> getNotifications = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).getNotifications(new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole())));

                    //get all the notifications
                    //if it is empty, get notificationNotifier to false
                    //else true
                    getNotifications.enqueue(new Callback<ListsObject>() {
                        @Override
                        public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject> response) {
                            // The user may have left this screen before the answer came.
                            if (getActivity() == null) return;
                            Log.d(TAG, "The response code for get Notifications is " + response.code());
                            if (response.code() == 200) {
                                Log.d(TAG, "Get notifications request successful");
                                ListsObject notifications = Objects.requireNonNull(response.body());
                                // A missing list and an empty list both count as no unread
                                // notifications.
                                boolean noNotifications = (notifications.getRequests() == null) || notifications.getRequests().isEmpty();
                                if (noNotifications) {
                                    UserProfile.setUnreadNotifications(false);
                                } else {
                                    UserProfile.setUnreadNotifications(true);
                                }
                            } else if (response.code() == 401) {
                                Log.d(TAG, "JWT has expired, it will autologout and go back to login page");
                                Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                                Logout.logout(getContext(), Objects.requireNonNull(getActivity()));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {
                            Log.e(TAG, "Unable to get notifications request");

                        }
                    });

                    // Hides the chooser, shows the search item that the "Dual" role had hidden,
                    // then builds the home layout for the chosen role.
                    dualRoleButton.setVisibility(View.GONE);
                    dualView.setVisibility(View.GONE);
                    toolbar.getMenu().findItem(R.id.searchPastRequest).setVisible(true);
                    initialiseHomeFragment(rootView);
                }
            });
        } else {
            initialiseHomeFragment(rootView);
        }
    }

    /**
     * Starts the photo refresh, shows the home layout, makes the destination fragments, points the
     * avatar at profile settings, sets the two buttons by role and loads the request list.
     * "Researcher" gets new request and past request buttons, "PI" gets pending approval and past
     * request buttons, and any other role leaves both buttons without listeners.
     */
    private void initialiseHomeFragment(View rootView) {
        // Runs asynchronously; the downloaded image goes into UserProfile only, while the toolbar
        // keeps the image set in onCreateView.
        updatePhotoFromDatabase();
        scrollforhome.setVisibility(View.VISIBLE);
        homeView.setVisibility(View.VISIBLE);
        bottomNavigationLayout.setVisibility(View.VISIBLE);
        pi_approve_fragment = new PI_Approve_Fragment();
        pastRequest = new Past_Request_Fragment();
        profileSettings = new ProfileSettings();

        toolBarLeft = toolbar.findViewById(R.id.toolbar_left);
        greetingUserName = rootView.findViewById(R.id.greetings);
        displayName = rootView.findViewById(R.id.displayName);
        greetingUserName.setText(getString(R.string.welcomeBackGreetings));
        displayName.setText(String.format("%s.", UserProfile.getDisplayName()));
        toolBarLeft.setVisibility(View.VISIBLE);
        toolBarLeft.setClickable(true);
        toolBarLeft.setEnabled(true);
        // Keeps the CircleImageView cropping the avatar to a circle.
        toolBarLeft.setDisableCircularTransformation(false);
        toolBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentSettings.setFragment(profileSettings, Objects.requireNonNull(getFragmentManager()), getContext());
            }
        });
        present = rootView.findViewById(R.id.firstHomeOption);
        past = rootView.findViewById(R.id.secondHomeOption);

        if (UserProfile.getCurrentRole().equals("Researcher")) {
            present.setBackground(getResources().getDrawable(R.drawable.btn_newrequest));
            past.setBackground(getResources().getDrawable(R.drawable.btn_pastrequest));
            present.setOnClickListener(mOnclickPresentListener);
            past.setOnClickListener(mOnclickPastListener);
        } else if (UserProfile.getCurrentRole().equals("PI")) {
            present.setBackground(getResources().getDrawable(R.drawable.btn_pendingrequest));
            past.setBackground(getResources().getDrawable(R.drawable.btn_pastrequest));
            present.setOnClickListener(mOnclickApproveListener);
            past.setOnClickListener(mOnclickPastListener);
        }

        //Getting the requests from the DB
        ReviewSummary = new ReviewSummary();
        getPastRequests();
    }

    /**
     * Clears the stored approving PI position before opening the request submission screen as a
     * new activity.
     */
    private View.OnClickListener mOnclickPresentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferencesManager = new SharedPreferencesManager(getActivity());
            SharedPreferencesManager.clearApprovingPIPosition();
            Intent intent = new Intent(getActivity(), Researcher_Submit_Request.class);
            startActivity(intent);
        }
    };

    /**
     * Swaps in the past request fragment made in initialiseHomeFragment.
     */
    private View.OnClickListener mOnclickPastListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentSettings.setFragment(pastRequest, Objects.requireNonNull(getFragmentManager()), getContext());
        }
    };

    /**
     * Swaps in the PI approval fragment made in initialiseHomeFragment.
     */
    private View.OnClickListener mOnclickApproveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentSettings.setFragment(pi_approve_fragment, Objects.requireNonNull(getFragmentManager()), getContext());

        }
    };

    /**
     * Returning false leaves submit to the SearchView's default handling; filtering happens as the
     * text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * An empty query brings back the home layout if it was hidden, and a non-empty query swaps it
     * for the search layout. Rows are then matched by lower-cased substring on researcher name,
     * reaction type, formatted end date and status. For example, "march" matches any row whose end
     * date string contains "March". With an empty query every contains check is true, so
     * searchResult holds all of obj.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        //keyword entered search in the current list in the background
        //display result

        if(query.isEmpty()){
            if(homeView.getVisibility()==View.GONE){
                homeView.setVisibility(View.VISIBLE);
                scrollforhome.setVisibility(View.VISIBLE);
                bottomNavigationLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }
        }
        else if(searchLayout.getVisibility()==View.GONE){
            searchLayout.setVisibility(View.VISIBLE);
            homeView.setVisibility(View.GONE);
            scrollforhome.setVisibility(View.GONE);
            bottomNavigationLayout.setVisibility(View.GONE);
        }
        query = query.toLowerCase();

        searchResult = new ArrayList<>();
        for (PastRequestObject PastRequestObject : obj) {
            String RequestResearcher = PastRequestObject.getResearcher().toLowerCase();
            String Requesttype = PastRequestObject.getTypeOfReaction().toLowerCase();

            String Requestdate = PastRequestObject.getRequestEndDateAndTime().toLowerCase();
            String Requeststatus = PastRequestObject.getStatus().toLowerCase();
            // A row is kept if any of the four fields contains the query; the single bar evaluates
            // all four checks.
            if (RequestResearcher.contains(query) | Requesttype.contains(query) |
                    Requestdate.contains(query) | Requeststatus.contains(query)) {
                searchResult.add(PastRequestObject);
            }
        }

        // The adapter is only created when getPastRequests loads a non-empty list, so with no rows
        // the update is skipped.
        if (obj.size() > 0) {
            adapter.gatherSearchResult(searchResult);
        }

        return true;
    }

    /**
     * Loads the current role's submitted requests, turns each into a display row, drops rows past
     * the history period and binds what is left to the RecyclerView.
     */
    public void getPastRequests() {
        //Retrofit for getSubmittedRequestbyResearcher

        final Call<ListsObject> getSubmittedRequests = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).getSubmittedRequests(new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole())));
        getSubmittedRequests.enqueue(new Callback<ListsObject>() {
            @Override
            public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject> response) {
                // The user may have left this screen before the answer came.
                if (getActivity() == null) return;

                Log.d(TAG, "The response code for getPastRequest is " + response.code());


                if (response.code() == 200) {
                    listsObject = response.body();
                    // Stored before the loop, which passes each request's reaction type through
                    // UserProfile.getReactionType.
                    UserProfile.setReactionType(Objects.requireNonNull(listsObject).getTypeOfReaction());
                    allRequests = listsObject.getRequests();
                    // Cleared so that a reload replaces the rows instead of appending duplicates.
                    obj.clear();

                    Log.d(TAG, "Get Past Request Success from the server for SearchView");

                    for (int i = 0; i < allRequests.size(); i++) {
                        pastRequestObject = new PastRequestObject();
                        pastRequestObject.setRequestId(allRequests.get(i).getRequestId());
                        SimpleDateFormat format;
                        // Two-digit day, full English month name, four-digit year, then 12-hour
                        // time with an AM or PM marker; the trimming loop below parses the string
                        // with the same pattern, so the two must stay identical.
                        format = new SimpleDateFormat("dd MMMM yyyy, hh:mm aa", Locale.ENGLISH);
                        String newDateString = format.format(allRequests.get(i).getRequestEndDateAndTime());
                        pastRequestObject.setRequestEndDateAndTime(newDateString);
                        pastRequestObject.setStatus(UserProfile.getStatus(allRequests.get(i).getStatus()));
                        pastRequestObject.setTypeOfReaction(UserProfile.getReactionType(allRequests.get(i).getTypeOfReaction()));
                        pastRequestObject.setResearcher(allRequests.get(i).getDisplayName());
                        if (UserProfile.getCurrentRole().equals("Researcher")) {
                            // Researcher rows are numbered from the list size down; with 5
                            // requests the rows get 5, 4, 3, 2, 1. Other roles set no number.
                            pastRequestObject.setRequestNumber(allRequests.size() - i);
                        }
                        obj.add(pastRequestObject);
                    }

                    //filter the date out
                    for (int i = 0; i < obj.size(); i++) {
                        //get the current date

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy, hh:mm aa", Locale.ENGLISH);
                        // Stays -1 when parsing fails, which is never above any limit, so a row
                        // with an unreadable date is kept.
                        long timeInMilliseconds = -1;
                        try {
                            Date mDate = simpleDateFormat.parse(obj.get(i).getRequestEndDateAndTime());
                            timeInMilliseconds = mDate.getTime();
                            Date currentDate = Calendar.getInstance().getTime();
                            // Age of the request in milliseconds, measured from its end time to
                            // now, to the minute, since the string has no seconds.
                            timeInMilliseconds = (currentDate.getTime() - timeInMilliseconds);

                        } catch (ParseException e) {
                            Log.e(TAG, "Cannot parse the String format " + obj.get(i).getRequestEndDateAndTime() + " to date. It must be in this format : " + simpleDateFormat.toLocalizedPattern());
                        }

                        // Stays Long.MAX_VALUE for any period other than the three below, so no
                        // row is dropped.
                        long DateToDisplayUpTo = Long.MAX_VALUE;
                        //Display only if the end date is within the user's chosen history period
                        switch (UserProfile.getDisplayHistoryPeriod()) {
                            case "2 Weeks":
                                //Within 2 weeks
                                DateToDisplayUpTo = TimeUnit.DAYS.toMillis(14);
                                break;
                            case "1 Month":
                                //Within 1 Month
                                DateToDisplayUpTo = TimeUnit.DAYS.toMillis(30);
                                break;
                            case "3 Months":
                                //Within 3 months
                                DateToDisplayUpTo = TimeUnit.DAYS.toMillis(90);
                                break;
                        }

                        //if the time since the end date exceeds the user's set duration
                        if ((timeInMilliseconds > DateToDisplayUpTo)) {
                            //remove this and all following data
                            while (i < obj.size()) {
                                // Removing at the same index shifts the next row into place, so
                                // the loop empties the list from i to the end.
                                obj.remove(i);
                            }
                            //loop has to end here
                            break;
                        }
                    }

                    // The RecyclerView is only set up when rows remain; with none it is left as it
                    // was and no adapter is made.
                    if (obj != null && !obj.isEmpty()) {
                        // set up the RecyclerView
                        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewHomeRequest);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        // The adapter is built over obj itself; searches later pass it their
                        // filtered lists.
                        adapter = new PastRequestViewAdapter(getActivity(), obj);
                        // Sends row taps to onItemClick above.
                        adapter.setClickListener(Home_Fragment.this);
                        recyclerView.setAdapter(adapter);
                        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
                    }

                } else if (response.code() == 401) {
                    //JWT expired
                    Log.d(TAG, "JWT has expired, it will autologout and go back to login page");
                    Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));
                } else {
                    Log.d(TAG, "Error occurred" + response.code() + response.message());
                    Toast.makeText(getContext(), "Unknown Error Occurred. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {
                // On failure only a log line is written; obj and the list on screen keep their
                // previous contents.
                Log.e(TAG, "Get Requests for SearchView Failed");
            }
        });
    }

    /**
     * Fetches the profile photo location; a 200 or 201 counts as found, and the value is stored in
     * newPhotoURL before the download task starts.
     */
    public void updatePhotoFromDatabase() {
        final Call<UpdateResponse> getProfilePhotoCall = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).getProfilePhoto();
        getProfilePhotoCall.enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateResponse> call, @NonNull Response<UpdateResponse> response) {
                Log.d(TAG, "The response code for updatePhotoFromDatabase is " + response.code());
                boolean photoFound = (response.code() == 200) | (response.code() == 201);
                if (photoFound) {
                    UpdateResponse responseBody = response.body();
                    Log.d(TAG, "Got profile photo from server");
                    newPhotoURL = Objects.requireNonNull(responseBody).getResponse();
                    // The download runs in the background and stores the image in UserProfile.
                    new updateLocalProfilePhoto().execute();

                } else if (response.code() == 401) {
                    //JWT expired
                    Log.d(TAG, "JWT has expired, it will autologout and go back to login page");
                    // The user may have left this screen before the answer came.
                    if (getActivity() == null) return;
                    Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));
                } else {
                    Log.d(TAG, "Error occurred" + response.code() + response.message());
                    if (getActivity() == null) return;
                    Toast.makeText(getContext(), "Unknown Error Occurred. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateResponse> call, @NonNull Throwable t) {
                Log.e(TAG, "Unable to get profile image from database");
                // No download task is started in this case.
                newPhotoURL = "error";
            }
        });
    }

    /**
     * A static nested task keeps no reference to the fragment; it reads newPhotoURL and writes the
     * decoded image to UserProfile.
     */
    private static class updateLocalProfilePhoto extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... aVoid) {
            try {
                // A value starting with "http" is used as a full URL. Anything else is treated as a
                // path and appended to the base URL.
                if (newPhotoURL.startsWith("http")) {
                    URL url = new URL(newPhotoURL);
                    InputStream imageStream = url.openConnection().getInputStream();
                    UserProfile.setProfileImage(BitmapFactory.decodeStream(imageStream));
                    imageStream.close();
                } else {
                    URL url = new URL(UserProfile.getBaseUrl() + newPhotoURL);
                    InputStream imageStream = url.openConnection().getInputStream();
                    UserProfile.setProfileImage(BitmapFactory.decodeStream(imageStream));
                    imageStream.close();
                }
            } catch (IOException e) {
                // MalformedURLException is an IOException, so a bad URL and a failed connection
                // both end up here and leave the stored image unchanged.
                Log.e(TAG, "Unable to get profile image from the file " + UserProfile.getBaseUrl() + newPhotoURL);
            }
            // There is no onPostExecute, so nothing on screen changes here; the new image is used
            // the next time UserProfile.getProfileImage is read, as in onCreateView.
            return null;
        }
    }

}
