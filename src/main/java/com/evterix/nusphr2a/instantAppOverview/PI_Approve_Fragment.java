/*
 * Lists the signed-in user's pending requests so they can be opened for approval. onCreateView
 * resets the row list, builds the toolbar, creates one summary fragment and starts an asynchronous
 * server fetch. On a 200 answer the callback keeps status-1 requests, turns them into display rows
 * in obj, trims rows older than the user's display-history period, keeps rows whose status text is
 * "Pending", then builds the RecyclerView and re-runs onPrepareOptionsMenu so search appears.
 * Typing in search filters obj into searchResult and swaps the adapter's data, and a row click
 * maps its position back to obj before passing the matching server request to the summary
 * fragment. A 401 answer logs the user out, and other answers or failures show a toast.
 */
package com.evterix.nusphr2a.instantAppOverview;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.AllRequests;
import com.evterix.nusphr2a.instantAppOverview.Objects.ListsObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.PastRequestObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.Role;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PI_Approve_Fragment extends Fragment implements ApprovalRequestViewAdapter.ItemClickListener,SearchView.OnQueryTextListener {

    /**
     * Built only when a successful load leaves obj non-empty; until then it is null.
     */
    ApprovalRequestViewAdapter adapter;
    /**
     * After the first loop in onResponse it holds only status-1 requests, in the same order the
     * rows were first added to obj.
     */
    List<AllRequests> allRequests;
    List<PastRequestObject> obj; //The list of requests
    List<PastRequestObject> searchResult; //The rows shown since the last search, or null
    private Toolbar toolbar;
    /**
     * One instance, made in onCreateView and given fresh arguments on each row click.
     */
    private Fragment ApproveSummary;
    ListsObject listsObject;
    PastRequestObject pastRequestObject;
    /**
     * Field named like its type; created anew on each row click.
     */
    private SharedPreferencesManager SharedPreferencesManager;
    /**
     * Kept so the network callback, which runs after onCreateView returned, can find the list and
     * empty-state views.
     */
    private View rootView;

    public PI_Approve_Fragment(){
        // Required empty public constructor
    }

    @Override
    public void onItemClick(View view, int position) {
        //Pass the selected request to the summary fragment
        Bundle bundle = new Bundle();
        // Click time in milliseconds since the epoch, handed to the summary fragment.
        bundle.putLong("startTime",new Date().getTime());
        bundle.putString("fragment","approval");
        // After a search the position indexes searchResult, so it is turned back into obj's.
        if (searchResult != null) position = obj.indexOf(searchResult.get(position));
        // With obj = [A, B, C] and a search that left [C], a click at position 0 becomes
        // obj.indexOf(C) = 2, so allRequests.get(2) is passed.
        bundle.putSerializable("Approve",allRequests.get(position));
        // Replaces any arguments from an earlier click on the same fragment instance.
        ApproveSummary.setArguments(bundle);
        SharedPreferencesManager = new SharedPreferencesManager(getActivity());
        SharedPreferencesManager.saveIsAtPIApprovalFragment(true);
        FragmentSettings.setFragment(ApproveSummary,Objects.requireNonNull(getFragmentManager()),getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //this is so that the options menu callbacks are called
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // obj is empty until the load succeeds, so the call from onCreateView hides search and the
        // call at the end of onResponse shows it.
        if(obj.size() > 0) {
            //Get the menu item
            menu.findItem(R.id.searchPastRequest).setVisible(true);
            SearchView searchView = (SearchView) menu.findItem(R.id.searchPastRequest).getActionView();
            searchView.setOnQueryTextListener(this);
        }
        else {
            menu.findItem(R.id.searchPastRequest).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pi__approve_,container,false);

        // A new list on each view build, so a re-created view does not keep rows from an earlier
        // load; a null searchResult makes clicks index obj directly.
        obj = new ArrayList<>();
        searchResult = null;


        //Generate this customised toolbar
        Log.d("PI_Approve_Fragment","Generate the toolbar");

        toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()),Objects.requireNonNull(getActivity()),getString(R.string.report_approval));
        // Wires the toolbar's left icon to return to the previous fragment.
        BackButtonImplementationFragment.implementgoBackToPreviousFragment(toolbar,R.id.toolbar_left,getActivity(),getFragmentManager(),getClass().getSimpleName(),getContext());

        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);
        // Called directly on the toolbar menu; obj is still empty here, so search starts hidden.
        onPrepareOptionsMenu(toolbar.getMenu());

        ApproveSummary = new ApproveSummary();


        //Start getting all requests request
        getPastRequests();

        return rootView;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        //Nothing to do on submit
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Lowercased once and matched as a substring of four lowercased fields, so "pen" matches
        // status "Pending", and an empty query keeps every row since any string contains "".
        newText = newText.toLowerCase();
        ArrayList<PastRequestObject> recyclerArray = new ArrayList<>();
        String datename,typename, statusname,researchername;
        for (PastRequestObject pastRequestObject : obj){
            datename = pastRequestObject.getRequestEndDateAndTime().toLowerCase();
            typename = pastRequestObject.getTypeOfReaction().toLowerCase();
            statusname = pastRequestObject.getStatus().toLowerCase();
            researchername = pastRequestObject.getResearcher().toLowerCase();
            if(datename.contains(newText) || typename.contains(newText) || statusname.contains(newText) || researchername.contains(newText))
                recyclerArray.add(pastRequestObject);
        }
        // Set even when nothing matches, so later clicks are always mapped through this list;
        // clearing the query rebuilds it with every row of obj.
        searchResult = recyclerArray;
        // obj is non-empty only after onResponse built the adapter, so this keeps a null adapter
        // from being called.
        if(obj.size() >0)
            adapter.gatherSearchResult(recyclerArray);
        return true;
    }

    public void getPastRequests(){
        // The JWT and current role id come from UserProfile; the call is queued and its answer
        // arrives in the callback below.
        RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt())
                .getSubmittedRequests(new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole()))).enqueue(new Callback<ListsObject>() {
            @Override
            public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject> response) {
                // The user may have left this screen before the answer came.
                if (getActivity() == null) return;
                Log.d("PI_Approve_Fragment","The response code for get Submitted Request is "+response.code());
                // Only 200 is treated as success; other 2xx codes fall to the unknown-error
                // branch.
                if(response.code() == 200) {
                    //To get all the data from the response provided
                    listsObject = response.body();

                    // Stored before the rows below convert each request's reaction type through
                    // UserProfile.getReactionType.
                    UserProfile.setReactionType(Objects.requireNonNull(listsObject).getTypeOfReaction());
                    allRequests = listsObject.getRequests();

                    Log.d("PI_Approve_Fragment","Get Approval pending request Success from the server is successful");
                    //feed all the past request needed
                    for (int i = 0; i < allRequests.size(); i++){

                        // Status code 1 is kept; other codes are dropped from allRequests in
                        // place.
                        if(allRequests.get(i).getStatus() ==  1) { //Pending status
                            pastRequestObject = new PastRequestObject();
                            pastRequestObject.setRequestId(allRequests.get(i).getRequestId());
                            // Must match the pattern used to parse these strings back in the
                            // period check, or every parse there fails.
                            String pattern = "dd MMMM yyyy, hh:mm aa";
                            SimpleDateFormat sdfForFirst = new SimpleDateFormat(pattern, Locale.ENGLISH);
                            String dateFirst = sdfForFirst.format(allRequests.get(i).getRequestEndDateAndTime());
                            pastRequestObject.setRequestEndDateAndTime(dateFirst);
                            pastRequestObject.setStatus(UserProfile.getStatus(allRequests.get(i).getStatus()));
                            pastRequestObject.setTypeOfReaction(UserProfile.getReactionType(allRequests.get(i).getTypeOfReaction()));
                            pastRequestObject.setResearcher(allRequests.get(i).getDisplayName());
                            obj.add(pastRequestObject);
                        }
                        else {
                            // Stepping back makes the element that shifted into slot i be checked
                            // next: statuses [1, 2, 1] leave i at 1, remove, go back to 0, then
                            // check the former third entry at 1.
                            allRequests.remove(i);
                            i--;
                        }
                    }

                    //Display this according to the display history period
                    int i = 0;
                    // The first row found older than the period is removed with every row after
                    // it, unchecked, so rows must come newest first for each kept row to lie
                    // inside the period.
                    while (obj != null && !obj.isEmpty() && i < obj.size()) {
                        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy, hh:mm aa", Locale.ENGLISH);
                        Date pastDate = null;
                        // Stays -1 when parsing fails, and -1 never exceeds a non-negative limit,
                        // so an unparseable row is kept.
                        long difference = -1;
                        try {
                            pastDate = format.parse(obj.get(i).getRequestEndDateAndTime());
                            // Get msec from each, and subtract.
                            difference = new Date().getTime() - pastDate.getTime();
                        } catch (ParseException e) {
                            Log.e("PI_Approve_Fragment", "Cannot parse the String format " + obj.get(i).getRequestEndDateAndTime() + " to date. It must be in this format : " + format.toLocalizedPattern());
                        }

                        // An unrecognised period string leaves this at Long.MAX_VALUE, so no row
                        // is removed. For example, "2 Weeks" gives 14 × 86,400,000 = 1,209,600,000
                        // ms.
                        long maxDifference = Long.MAX_VALUE;
                        // Switching on a null string throws a NullPointerException, so the stored
                        // period must be set.
                        switch (UserProfile.getDisplayHistoryPeriod()){

                            case "2 Weeks":
                                maxDifference = TimeUnit.DAYS.toMillis(14); //2 weeks
                                break;

                            case "1 Month":
                                maxDifference = TimeUnit.DAYS.toMillis(30); //1 month
                                break;

                            case "3 Months":
                                maxDifference = TimeUnit.DAYS.toMillis(90); //3 months
                                break;

                        }

                        // With "1 Month" the limit is 30 × 86,400,000 = 2,592,000,000 ms; a row
                        // ended 40 days ago gives 3,456,000,000 ms, so it and all later rows are
                        // cut.
                        if(difference > maxDifference) { //-> refers to anything older than the display history period
                            //Remove all index from all request with i because we only want whatever is within the time period
                            while(i < obj.size()) {
                                obj.remove(i);
                            }
                            break;
                        }
                        else{
                            //i only increments when i is still in the correct display history period location.
                            i++;
                        }
                    }

                    //Remove all that is approved/rejected (not pending)
                    i = 0;
                    while (obj != null && !obj.isEmpty() && i < obj.size()) {
                        // Compares the converted status text exactly; i advances only on a kept
                        // row because a removal shifts the next row into slot i.
                        if(obj.get(i).getStatus().equals("Pending")){
                            i++;
                        }//Skipped here if i up because it is 'Pending'
                        else{
                            obj.remove(i);
                        }
                    }

                    // When no rows remain, the empty-state views stay visible and no adapter is
                    // made.
                    if (obj != null && !obj.isEmpty()) {
                        //Hide the empty-state views since there are requests to show
                        TextView title ;
                        TextView message;

                        ImageView imageView;

                        title = rootView.findViewById(R.id.action_drawable_title_pi_approve_fragment);
                        imageView = rootView.findViewById(R.id.action_drawable_imageView_pi_approve_fragment);
                        message = rootView.findViewById(R.id.action_drawable_message_pi_approve_fragment);
                        title.setVisibility(View.GONE);
                        message.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);

                        // set up the RecyclerView
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerviewPIApproval);
                        recyclerView.setLayoutManager(layoutManager);
                        // Rows come from obj, so positions reported by clicks index obj until a
                        // search swaps the data.
                        adapter = new ApprovalRequestViewAdapter(getActivity(), obj);
                        // Routes row clicks to onItemClick above.
                        adapter.setClickListener(PI_Approve_Fragment.this);
                        recyclerView.setAdapter(adapter);
                        // The divider takes the layout manager's orientation, so it runs between
                        // rows.
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),layoutManager.getOrientation());
                        recyclerView.addItemDecoration(dividerItemDecoration);

                    }
                    // Shows search once rows are loaded, and attaches its query listener.
                    onPrepareOptionsMenu(toolbar.getMenu());
                }
                else if(response.code() == 401) {
                    // A 401 is read as an expired session: the user is told and logged out.
                    Log.d("PI_Approve_Fragment","JWT has expired, it will autologout and go back to login page");

                    //Send information to user that the JWT has expired.
                    Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show();

                    //To logout the user
                    Logout.logout(getContext(),Objects.requireNonNull(getActivity()));
                }
                else {
                    // Any other code only logs and shows a generic toast; obj stays empty.
                    Log.d("PI_Approve_Fragment", "Error occurred" + response.code() + response.message());
                    Toast.makeText(getContext(), "Unknown Error Occurred. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {
                // The list stays empty and the empty-state views remain, so the user is told
                // that the list could not be loaded.
                Log.e("PI_Approve_Fragment","Failed to get Approval request");
                // Checked after logging, so the failure is logged even if the fragment has been
                // detached.
                if (getActivity() == null) return;
                Toast.makeText(getContext(), "Failure to connect to Server", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
