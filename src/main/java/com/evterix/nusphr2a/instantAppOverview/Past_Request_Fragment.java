/*
 * Shows the signed-in user's past requests as a searchable list and opens a review summary when a
 * row is tapped. onCreateView builds the toolbar and the empty-state views, then getPastRequests
 * fetches the requests with the stored JWT for the current role. On a 200 response each server
 * request becomes a display row in obj, while allRequests keeps the matching server objects at the
 * same indices. The rows are then cut to the user's display history period and handed to
 * PastRequestViewAdapter, and the search item is shown only while obj has rows. Typing in the
 * SearchView filters obj into searchResult, which onItemClick uses to find the server object
 * passed to ReviewSummary.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.AllRequests;
import com.evterix.nusphr2a.instantAppOverview.Objects.ListsObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.PastRequestObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.Role;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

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
 * Acts as both the row click listener of the adapter and the query listener of the toolbar
 * SearchView, so each of these callbacks reads the lists that getPastRequests filled.
 */
public class Past_Request_Fragment extends Fragment implements PastRequestViewAdapter.ItemClickListener, SearchView.OnQueryTextListener {


    PastRequestViewAdapter adapter;
    /**
     * Server objects as received, minus Pending ones for non-Researcher roles. Index i here
     * matches row i of obj, because the rows are built in the same order and trimming only drops
     * entries from the end.
     */
    List<AllRequests> allRequests;
    ListsObject listsObject;
    PastRequestObject pastRequestObject;
    /**
     * Display rows shown by the adapter; created empty in onCreateView and filled only by a 200
     * response.
     */
    List<PastRequestObject> obj;
    private View rootView;
    private Toolbar toolbar;
    /**
     * Created once per view in onCreateView and reused for every tap, with its arguments replaced
     * before each navigation.
     */
    private Fragment ReviewSummary;
    /**
     * Stays null until the first query change, then holds the latest filtered rows.
     */
    ArrayList<PastRequestObject> searchResult;

    @Override
    public void onItemClick(View view, int position) {

        // The title comes from the number text of the tapped row, not from the request object.
        TextView requestNumber = view.findViewById(R.id.RequestNumber);
        Bundle bundle = new Bundle();
        // After any search, row positions refer to the filtered searchResult list, so the request
        // is looked up in allRequests by its id instead of by position. An empty query matches
        // every entry, so the field stays usable once set.
        if (searchResult != null) {
            for (int i = 0; i < allRequests.size(); i++) {
                // The loop does not break, so if two requests shared an id, the last match would
                // fill the bundle.
                if (allRequests.get(i).getRequestId() == searchResult.get(position).getRequestId()) {
                    bundle.putSerializable("Summary", allRequests.get(i));
                    bundle.putSerializable("Title", requestNumber.getText().toString());
                }
            }
        } else {
            bundle.putSerializable("Summary", allRequests.get(position));
            bundle.putSerializable("Title", requestNumber.getText().toString());
        }
        // The bundle carries the full server request under "Summary" and the row's number text
        // under "Title".
        ReviewSummary.setArguments(bundle);
        FragmentSettings.setFragment(ReviewSummary, Objects.requireNonNull(getFragmentManager()), getContext());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Makes the framework call onPrepareOptionsMenu for this fragment; the method is also
        // called directly on the toolbar menu below.
        setHasOptionsMenu(true);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search item is shown and wired to this fragment only when rows exist. Before the
        // response arrives obj is empty, so the call made from onCreateView hides it.
        if (obj.size() > 0) {
            menu.findItem(R.id.searchPastRequest).setVisible(true);
            SearchView searchView = (SearchView) menu.findItem(R.id.searchPastRequest).getActionView();
            searchView.setOnQueryTextListener(this);
        } else {
            menu.findItem(R.id.searchPastRequest).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation, so rows from an earlier view are not duplicated when the
        // request runs again.
        obj = new ArrayList<>();

        // Set Toolbar
        Log.d("Past_Request_Fragment", "Generate the toolbar");
        toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()), getString(R.string.past_requests));
        // Hidden until the server answers with at least one row.
        toolbar.getMenu().findItem(R.id.searchPastRequest).setVisible(false);
        onPrepareOptionsMenu(toolbar.getMenu());
        BackButtonImplementationFragment.implementgoBackToPreviousFragment(toolbar, R.id.toolbar_left, getActivity(), getFragmentManager(), getClass().getSimpleName(), getContext());
        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);
        ReviewSummary = new ReviewSummary();

        // Get the Past requests
        rootView = inflater.inflate(R.layout.fragment_past__request_, container, false);
        TextView actionDrawableMessage = rootView.findViewById(R.id.action_drawable_message_past_fragment);
        Button submitNewRequest = rootView.findViewById(R.id.submitnewrequest_past_fragment);
        //Set the relevant text and button visibility
        if (UserProfile.getCurrentRole().equals("Researcher")) {
            actionDrawableMessage.setText(R.string.no_pastrequest_message_researcher);
            submitNewRequest.setVisibility(View.VISIBLE);
        } else {
            submitNewRequest.setVisibility(View.GONE);
            actionDrawableMessage.setText(R.string.no_pastrequest_message_pi);
        }
        // Asynchronous: the method returns at once, and the list is filled later in the callback
        // while the empty state shows.
        getPastRequests();

        return rootView;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // An empty query is contained in every string, so clearing the search box restores the
        // full list in searchResult.
        String userInput = query.toLowerCase();
        searchResult = new ArrayList<>();

        for (PastRequestObject requestObject : obj) {
            String endDate = String.valueOf(requestObject.getRequestEndDateAndTime()).toLowerCase();
            String reactionType = requestObject.getTypeOfReaction().toLowerCase();
            String status = requestObject.getStatus().toLowerCase();
            String researcher = requestObject.getResearcher().toLowerCase();
            // Matches a substring in any of the four displayed fields. For example, "pend" keeps
            // rows whose status text contains it, and "2023" keeps rows whose formatted end date
            // contains that year.
            if (endDate.contains(userInput) || reactionType.contains(userInput) || status.contains(userInput) || researcher.contains(userInput)) {
                searchResult.add(requestObject);
            }
        }
        // The adapter exists only after a response produced rows, so the filtered list is passed
        // on only when obj is non-empty.
        if (obj.size() > 0) {
            adapter.gatherSearchResult(searchResult);
        }

        return true;
    }

    // Defining the API Call to get the past requests
    public void getPastRequests() {
        // The role id of the current role selects which submitted requests the server returns.
        Call<ListsObject> call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt())
                .getSubmittedRequests(new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole())));

        call.enqueue(new Callback<ListsObject>() {
            @Override
            public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject> response) {
                // The user may have left this screen before the answer came.
                if (getActivity() == null) return;
                Log.d("Past_Request_Fragment", "The response code for the " + response.code());
                if (response.code() == 200) {

                    listsObject = response.body();
                    UserProfile.setReactionType(Objects.requireNonNull(listsObject).getTypeOfReaction());
                    allRequests = listsObject.getRequests();

                    Log.d("Past_Request_Fragment", "Get Past Request Success from the server is successful");

                    for (int i = 0; i < allRequests.size(); i++) {
                        pastRequestObject = new PastRequestObject();
                        pastRequestObject.setRequestId(allRequests.get(i).getRequestId());
                        String pattern = "dd MMMM yyyy, hh:mm aa";
                        // Stored as text to minute precision; the trimming loop below parses this
                        // same pattern back into a Date.
                        String dateCreated = new SimpleDateFormat(pattern, Locale.ENGLISH).format(allRequests.get(i).getRequestEndDateAndTime());
                        pastRequestObject.setRequestEndDateAndTime(dateCreated);
                        pastRequestObject.setStatus(UserProfile.getStatus(allRequests.get(i).getStatus()));
                        pastRequestObject.setTypeOfReaction(UserProfile.getReactionType(allRequests.get(i).getTypeOfReaction()));
                        pastRequestObject.setResearcher(allRequests.get(i).getDisplayName());
                        if (UserProfile.getCurrentRole().equals("Researcher")) {
                            // Numbers count down from the list size. With 5 requests, the first
                            // row is 5 and the last is 1. Other roles get no number set here.
                            pastRequestObject.setRequestNumber(allRequests.size() - i);
                            obj.add(pastRequestObject);
                        } else {
                            // Pending requests are not displayed for roles other than Researcher
                            if (!Objects.equals(pastRequestObject.getStatus(), "Pending")) {
                                obj.add(pastRequestObject);
                            } else {
                                // Removing the server object and stepping i back keeps allRequests
                                // aligned index by index with obj, which onItemClick relies on
                                // when no search has run.
                                allRequests.remove(i);
                                i--;
                            }
                        }
                    }
                    TextView actionDrawableTitle = rootView.findViewById(R.id.action_drawable_title_past_fragment);
                    TextView actionDrawableMessage = rootView.findViewById(R.id.action_drawable_message_past_fragment);
                    ImageView actionDrawableImage = rootView.findViewById(R.id.action_drawable_imageView_past_fragment);
                    Button submitNewRequest = rootView.findViewById(R.id.submitnewrequest_past_fragment);

                    // Set before the checks below, so the button also works when trimming to the
                    // period empties the list.
                    if (UserProfile.getCurrentRole().equals("Researcher")) {
                        submitNewRequest.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Researcher_Submit_Request.class);
                                startActivity(intent);
                            }
                        });
                    }
                    // With no rows, the empty state stays visible and the search item is hidden.
                    if (obj == null || obj.isEmpty()) {
                        toolbar.getMenu().findItem(R.id.searchPastRequest).setVisible(false);
                        onPrepareOptionsMenu(toolbar.getMenu());
                        return; //To prevent executing the lines below
                    }
                    // The search item is shown before trimming, so it stays visible even if the
                    // period removes every row.
                    toolbar.getMenu().findItem(R.id.searchPastRequest).setVisible(true);
                    onPrepareOptionsMenu(toolbar.getMenu());
                    //Remove Items that exceed the duration set
                    for (int count = 0; count < obj.size(); count++) {

                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, hh:mm aa", Locale.ENGLISH);
                        // If parsing fails the age stays -1, which never exceeds a limit, so that
                        // row is kept.
                        long convertedTime = -1;
                        try {
                            Date date = sdf.parse(obj.get(count).getRequestEndDateAndTime());
                            long milliseconds = date.getTime();
                            convertedTime = Calendar.getInstance().getTime().getTime() - milliseconds;
                        } catch (ParseException e) {
                            Log.e("Past_Request_Fragment", "Cannot parse the String format " + obj.get(count).getRequestEndDateAndTime() + " to date. It must be in this format : " + sdf.toLocalizedPattern());
                        }

                        // Any period other than the three listed keeps the all-time limit, and no
                        // age can exceed Long.MAX_VALUE.
                        long durationSetByUser = Long.MAX_VALUE; //All-time
                        switch (UserProfile.getDisplayHistoryPeriod()) {
                            case "2 Weeks":
                                durationSetByUser = TimeUnit.DAYS.toMillis(14);
                                break;
                            case "1 Month":
                                durationSetByUser = TimeUnit.DAYS.toMillis(30);
                                break;
                            case "3 Months":
                                durationSetByUser = TimeUnit.DAYS.toMillis(90);
                                break;
                        }
                        // The first row older than the limit is dropped together with every row
                        // after it, so the rows are taken to be ordered newest first. For example,
                        // with "1 Month" the limit is 2,592,000,000 ms; a row that ended 45 days
                        // ago (about 3,888,000,000 ms) is past it, and it and all later rows are
                        // removed.
                        if (convertedTime > durationSetByUser) {
                            while (count < obj.size()) {
                                obj.remove(count);
                            }
                            break;
                        }
                    }
                    // The empty-state views stay visible when trimming left nothing, but the
                    // button listener set above still works.
                    if (!obj.isEmpty()) {
                        actionDrawableTitle.setVisibility(View.GONE);
                        actionDrawableMessage.setVisibility(View.GONE);
                        actionDrawableImage.setVisibility(View.GONE);
                        submitNewRequest.setVisibility(View.GONE);

                        if (getActivity() != null) {

                            //Create a new instance of LinearLayoutManager
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerviewPastRequest);
                            recyclerView.setLayoutManager(linearLayoutManager);

                            // set up the RecyclerView
                            adapter = new PastRequestViewAdapter(getActivity(), obj);
                            // Taps on rows come back to onItemClick with the adapter position.
                            adapter.setClickListener(Past_Request_Fragment.this);
                            recyclerView.setAdapter(adapter);
                            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
                        }
                    }

                } else if (response.code() == 401) {
                    Log.d("Past_Request_Fragment", "JWT has expired, it will autologout and go back to login page");
                    // Logout.logout then ends the session; the list is left empty.
                    Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));

                } else {
                    // For any other code, the empty state stays and only a generic message is
                    // shown.
                    Log.d("Past_Request_Fragment", "Error occurred" + response.code() + response.message());
                    Toast.makeText(getContext(), "Unknown Error Occurred. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {
                // The empty-state view remains, so the user is told that the list could not be
                // loaded.
                Log.e("Past_Request_Fragment", "Failed to get Past request");
                if (getActivity() == null) return;
                Toast.makeText(getContext(), "Failure to connect to Server", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
