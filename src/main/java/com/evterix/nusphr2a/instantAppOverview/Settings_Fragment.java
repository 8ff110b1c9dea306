/*
 * Runs the settings screen: it marks the settings tab as selected in the bottom navigation bar,
 * sets the toolbar title, and binds the switches, a spinner and the buttons to the shared static
 * UserProfile state. Each change the user makes is written to UserProfile first. updateSettings
 * then builds a UserSettings body from UserProfile and sends it asynchronously with the stored
 * JWT. Flipping the role switch, which only dual-role users see, also fetches notifications for
 * the new role to refresh the unread icon in the bottom bar, and calls updateFragment to redraw
 * the role-dependent controls. A 401 from either request logs the user out.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.IdAndName;
import com.evterix.nusphr2a.instantAppOverview.Objects.ListsObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.Role;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateResponse;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserSettings;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are built fresh in each onCreateView and none are kept in fields, so updateFragment has to
 * look them up again in the root view it is given.
 */
public class Settings_Fragment extends Fragment {

    private SharedPreferencesManager SharedPreferencesManager;
    /**
     * All three are replaced with new instances on every onCreateView, so each visit to this
     * screen navigates to fresh Profile and About fragments.
     */
    private Fragment profileSettings, aboutPage, settingsFragment;


    /**
     * Holds the body of the last update-settings response that came back with code 200; other
     * codes leave it unchanged.
     */
    UpdateResponse updateResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onPrepareOptionsMenu for this fragment, and the
        // search action would stay visible.
        setHasOptionsMenu(true);
        SharedPreferencesManager = new SharedPreferencesManager(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The activity's menu must contain the search item; findItem returns null otherwise, and
        // the next line would throw.
        MenuItem itemSearch = menu.findItem(R.id.searchPastRequest);
        itemSearch.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }


    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These instances are the navigation targets used by the Profile and About click listeners
        // below.
        settingsFragment = new Settings_Fragment();
        aboutPage = new AboutPage();
        profileSettings = new ProfileSettings();
        //set bottombar settings image
        ImageView homeImg = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavHomeImg);
        TextView homeTxt = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavHomeTxt);
        ImageView notifyImg = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyImg);
        TextView notifyTxt = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavNotifyTxt);
        ImageView settingsImg = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavSettingsImg);
        TextView settingsTxt = Objects.requireNonNull(getActivity()).findViewById(R.id.BottomNavSettingsTxt);
        // Home and notifications get the default grey colour, while settings gets the orange icon
        // and the selected colour. The requireNonNull calls above throw if the fragment is not
        // attached to an activity.
        homeImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_home_grey));
        homeTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));
        // The notification icon keeps its unread variant whenever the shared flag is set, the same
        // flag that getNotifications updates.
        if (UserProfile.hasUnreadNotifications()) {
            notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_grey_unread));
        } else {
            notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_grey));
        }
        notifyTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));
        settingsImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_settings_orange));
        settingsTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconSelected));

        //Set name to the toolbar
        Log.d("Settings_Fragment", "Generate the toolbar");
        // setToolbarTitle returns the toolbar it configured, and both of its side controls are
        // hidden on this screen.
        Toolbar mToolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()), getString(R.string.title_activity_settings));
        //Remove leftarrow and rightSidebar
        mToolbar.findViewById(R.id.toolbar_left).setVisibility(View.GONE);
        mToolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        final View rootview = inflater.inflate(R.layout.fragment_settings, container, false);

        Button profile = rootview.findViewById(R.id.settings_Profile);
        Button signout = rootview.findViewById(R.id.settings_SignOut);
        Switch emailnotification = rootview.findViewById(R.id.settings_EmailNotifications);
        Switch roleswitch = rootview.findViewById(R.id.settings_RoleSwitch);
        Switch outofofficeswitch = rootview.findViewById(R.id.settings_OutofOffice);
        // Load the display history period values into spinner
        Spinner displayhistoryperiod = rootview.findViewById(R.id.settings_DisplayHistoryPeriod);

        // Create period list
        List<IdAndName> displayhistoryList = new ArrayList<>();
        // The insertion order fixes the spinner positions: 0 is 2 Weeks, 1 is 1 Month and 2 is 3
        // Months. The setSelection checks below and the list rebuilt in updateFragment rely on
        // this order. The ids 1 to 3 are not the positions.
        displayhistoryList.add(new IdAndName(1L, "2 Weeks"));
        displayhistoryList.add(new IdAndName(2L, "1 Month"));
        displayhistoryList.add(new IdAndName(3L, "3 Months"));

        SpinnerAdaptor.initializeSpinner(getActivity(), displayhistoryperiod, displayhistoryList);

        Button display_extend = rootview.findViewById(R.id.settings_DisplayHistoryPeriod_extend);


        LinearLayout DisplayHistoryPeriodGroup = rootview.findViewById(R.id.DisplayHistoryPeriodGroup);


        Button about = rootview.findViewById(R.id.settings_About);

        //Check if user role is dual and set the dual role icon to visible
        if (UserProfile.getUserRole().equals("Dual")) {
            rootview.findViewById(R.id.switchRoleGroup).setVisibility(View.VISIBLE);
            TextView piStr;
            piStr = rootview.findViewById(R.id.role_pi);
            final TextView researcherStr = rootview.findViewById(R.id.role_researcher);

            //Reflect the correct role that is selected currently.
            if (UserProfile.getCurrentRole().equals("PI")) {
                roleswitch.setChecked(true);
                piStr.setTypeface(Typeface.DEFAULT_BOLD);
                piStr.setTextColor(getResources().getColor(R.color.approvedGreen));
                researcherStr.setTypeface(Typeface.DEFAULT);
                researcherStr.setTextColor(getResources().getColor(android.R.color.darker_gray));
            } else {
                roleswitch.setChecked(false);
                researcherStr.setTypeface(Typeface.DEFAULT_BOLD);
                researcherStr.setTextColor(getResources().getColor(R.color.approvedGreen));
                piStr.setTypeface(Typeface.DEFAULT);
                piStr.setTextColor(getResources().getColor(android.R.color.darker_gray));
            }
        } else {
            rootview.findViewById(R.id.switchRoleGroup).setVisibility(View.GONE);
        }


        //set the layout elements depending on whether they are PI or researcher
        if (UserProfile.getCurrentRole().equals("PI")) {
            DisplayHistoryPeriodGroup.setVisibility(View.VISIBLE);
            outofofficeswitch.setVisibility(View.VISIBLE);
        }

        /*Set settings to reflect from global object*/
        if (UserProfile.isEmailNotification()) {
            emailnotification.setChecked(true);
        } else {
            emailnotification.setChecked(false);
        }

        if (UserProfile.isOutOfOffice()) {
            outofofficeswitch.setChecked(true);
        } else {
            outofofficeswitch.setChecked(false);
        }

        // If the stored period matches none of the three labels, no selection is made and the
        // spinner stays on its first item, 2 Weeks.
        if (UserProfile.getDisplayHistoryPeriod().equals("2 Weeks")) {
            displayhistoryperiod.setSelection(0);
        } else if (UserProfile.getDisplayHistoryPeriod().equals("1 Month")) {
            displayhistoryperiod.setSelection(1);
        } else if (UserProfile.getDisplayHistoryPeriod().equals("3 Months")) {
            displayhistoryperiod.setSelection(2);
        }


        //On click listeners
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull throws if the fragment has no fragment manager, for example when
                // it has already been detached.
                FragmentSettings.setFragment(profileSettings, Objects.requireNonNull(getFragmentManager()), getContext());
            }

        });


        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog window is made full-screen with a transparent background, and the
                // screen behind it is dimmed by 0.7. Its buttons are looked up only after show().
                final Dialog signOutDialog = new Dialog(getActivity());
                signOutDialog.setContentView(R.layout.sign_out_dialog);
                Objects.requireNonNull(signOutDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                signOutDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                signOutDialog.getWindow().setDimAmount(0.7f);
                signOutDialog.show();

                // This local signout is the dialog's confirm button and shadows the
                // settings-screen button of the same name.
                Button signout = signOutDialog.findViewById(R.id.signoutdialog_signout);
                Button cancel = signOutDialog.findViewById(R.id.signoutdialog_cancel);

                signout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signOutDialog.dismiss();
                        Logout.logout(getContext(), getActivity());
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signOutDialog.dismiss();
                    }
                });
            }

        });

        // The listeners write to UserProfile before calling updateSettings, because the request
        // body is built from UserProfile and not from the switches.
        emailnotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UserProfile.setEmailNotification(true);
                } else {
                    UserProfile.setEmailNotification(false);
                }
                updateSettings();

            }
        });

        // Order matters here. The role is stored first; updateSettings then sends the new role id,
        // getNotifications asks for that role's notifications, and updateFragment redraws the
        // labels and the PI-only controls. Example: switching on sets PI, which makes the history
        // group and the out-of-office switch visible.
        roleswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UserProfile.setCurrentRole("PI");
                } else {
                    UserProfile.setCurrentRole("Researcher");
                }
                //call update settings to backend
                updateSettings();

                //call get notifications to fill global object with selected role notifications
                getNotifications();

                //change the fragment layout depending on the selected role
                updateFragment(rootview);


            }
        });
        // Spinner also reports its initial selection once it is laid out, so this listener can
        // send an update as soon as the screen opens, even without user input.
        displayhistoryperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Get the display history period string and set into global object
                UserProfile.setDisplayHistoryPeriod(displayhistoryperiod.getSelectedItem().toString());
                //call update settings method
                updateSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        display_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // performClick on a Spinner opens its drop-down, so this button is a second way to
               // open the period list.
               displayhistoryperiod.performClick();
            }
        });

        outofofficeswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UserProfile.setOutOfOffice(true);
                } else {
                    UserProfile.setOutOfOffice(false);
                }
                updateSettings();

            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set from current frag to about page frag
                FragmentSettings.setFragment(aboutPage, Objects.requireNonNull(getFragmentManager()), getContext());
            }

        });


        return rootview;
    }

    /**
     * Converts the role and period strings in UserProfile to ids and queues the request. It
     * returns true as soon as the call is enqueued, so the return value says nothing about whether
     * the server accepted the settings.
     */
    public boolean updateSettings() {
        UserSettings user = new UserSettings();


        user.setRole(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole()));
        user.setEmailNotifications(UserProfile.isEmailNotification());
        user.setOutOfOfficestatus(UserProfile.isOutOfOffice());
        user.setDisplayHistoryPeriod(UserProfile.getDisplayHistoryPeriodId(UserProfile.getDisplayHistoryPeriod()));
        //call update settings api
        RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).updateSettings(user).enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateResponse> call, @NonNull Response<UpdateResponse> response) {
                // The user may have left this screen before the answer came.
                if (getActivity() == null) return;
                Log.d("Settings_Fragment", "The response code for update settings is " + response.code());

                // Only a 200 stores the body. A 401 means the JWT has expired, so the user is
                // warned and logged out; any other code is only logged, and the user sees no
                // message.
                if (response.code() == 200) {
                    updateResponse = response.body();

                    Log.d("Settings_Fragment", "Update settings succeed");


                    //does not have session token - exit to sign in page
                } else if (response.code() == 401) {
                    Log.d("Settings_Fragment", "JWT has expired, it will autologout and go back to login page");
                    Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));
                } else {
                    Log.d("Settings_Fragment", "Error occurred" + response.code() + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateResponse> call, @NonNull Throwable t) {

                // Network failures are only logged; the values already written to UserProfile stay
                // as the user set them.
                Log.e("Settings_Fragment", "Update settings failed");
            }
        });

        return true;


    }

    /**
     * Asks for the notifications of the role currently in UserProfile, and updates only the unread
     * flag and the bottom-bar icon, not anything else on this screen.
     */
    private void getNotifications(){
        //Send new request and wait for the response
        Role role = new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole()));
        // The answer goes to the activity's bottom bar, which stays when the user leaves Settings.
        final FragmentActivity activity = getActivity();
        // The callback uses the activity captured above instead of getActivity, because it may run
        // after this fragment is detached, when getActivity returns null.
        RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).getNotifications(role).enqueue(new Callback<ListsObject>() {
            @Override
            public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject> response) {

                Log.d("Settings_Fragment", "The response code for get Notifications is " + response.code());

                if (response.code() == 200) {


                    Log.d("Settings_Fragment", "Get notifications request successful");
                    ListsObject listsObject = response.body();

                    // A 200 without a body throws here. A null or empty request list means there
                    // are no unread notifications, so the grey icon is shown; any request in the
                    // list switches to the unread icon. Example: a list of two requests sets the
                    // flag to true and shows the dot.
                    Objects.requireNonNull(listsObject);
                    boolean isEmpty = listsObject.getRequests() == null || listsObject.getRequests().isEmpty();
                    if (isEmpty) {
                        //Notifications does not exist
                        UserProfile.setUnreadNotifications(false);
                        ((ImageView) activity.findViewById(R.id.BottomNavNotifyImg)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_notify_grey));

                    } else {
                        //Display the red dot on notifications navbar
                        UserProfile.setUnreadNotifications(true);

                        ((ImageView) activity.findViewById(R.id.BottomNavNotifyImg)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_notify_grey_unread));
                    }


                    //does not have session token - exit to sign in page
                } else if (response.code() == 401) {
                    Log.d("Settings_Fragment", "JWT has expired, it will autologout and go back to login page");
                    Toast.makeText(activity, "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                    // The captured activity serves as both the context and the activity for
                    // Logout, so this path does not depend on the fragment still being attached.
                    Logout.logout(activity, activity);
                } else {
                    // Unlike updateSettings, any other error code here also shows a toast to the
                    // user.
                    Log.d("Settings_Fragment", "Error occurred" + response.code() + response.message());
                    Toast.makeText(activity, "Unknown Error Occurred. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {

                //Log error here since request failed
                Log.e("Settings_Fragment", "Unable to get notifications request");
            }
        });

    }

    /**
     * v must be the root view built in onCreateView, since every control is looked up by id inside
     * it. Unlike onCreateView, this method also hides the PI-only controls when the role is
     * Researcher.
     */
    public void updateFragment(View v){
        //set elements to reflect global object profile stored in settings page
        Switch roleswitch = v.findViewById(R.id.settings_RoleSwitch);
        Switch outofofficeswitch = v.findViewById(R.id.settings_OutofOffice);
        Spinner displayhistoryperiod = v.findViewById(R.id.settings_DisplayHistoryPeriod);

        //Refill the display history period spinner
        List<IdAndName> displayhistoryList = new ArrayList<>();
        displayhistoryList.add(new IdAndName(1L, "2 Weeks"));
        displayhistoryList.add(new IdAndName(2L, "1 Month"));
        displayhistoryList.add(new IdAndName(3L, "3 Months"));

        // Setting a new adapter resets the spinner's selection, so the stored period is applied
        // again by setSelection at the end of this method.
        SpinnerAdaptor.initializeSpinner(getActivity(), displayhistoryperiod, displayhistoryList);

        LinearLayout DisplayHistoryPeriodGroup = v.findViewById(R.id.DisplayHistoryPeriodGroup);
        TextView piStr;
        piStr = v.findViewById(R.id.role_pi);
        final TextView researcherStr = v.findViewById(R.id.role_researcher);



        //Reflect the correct role that is selected currently.
        if (UserProfile.getCurrentRole().equals("PI")) {
            // setChecked with the value the switch already holds raises no change event, so the
            // role listener that calls this method does not trigger itself again.
            roleswitch.setChecked(true);
            piStr.setTypeface(Typeface.DEFAULT_BOLD);
            piStr.setTextColor(getResources().getColor(R.color.approvedGreen));
            researcherStr.setTypeface(Typeface.DEFAULT);
            researcherStr.setTextColor(getResources().getColor(android.R.color.darker_gray));
        } else {
            roleswitch.setChecked(false);
            researcherStr.setTypeface(Typeface.DEFAULT_BOLD);
            researcherStr.setTextColor(getResources().getColor(R.color.approvedGreen));
            piStr.setTypeface(Typeface.DEFAULT);
            piStr.setTextColor(getResources().getColor(android.R.color.darker_gray));
        }

        //set the availability of the button to display out of office and history period setting for different roles
        if (UserProfile.getCurrentRole().equals("PI")) {
            DisplayHistoryPeriodGroup.setVisibility(View.VISIBLE);
            outofofficeswitch.setVisibility(View.VISIBLE);
        } else {
            DisplayHistoryPeriodGroup.setVisibility(View.GONE);
            outofofficeswitch.setVisibility(View.GONE);
        }

        // The out-of-office listener is already attached when this runs, so if the switch's state
        // differs from UserProfile, that listener fires and sends another update.
        if(UserProfile.isOutOfOffice()){
            outofofficeswitch.setChecked(true);
        } else {
            outofofficeswitch.setChecked(false);
        }

        // As in onCreateView, a stored period outside the three labels leaves the spinner on
        // position 0 after the new adapter is set.
        if (UserProfile.getDisplayHistoryPeriod().equals("2 Weeks")) {
            displayhistoryperiod.setSelection(0);
        } else if (UserProfile.getDisplayHistoryPeriod().equals("1 Month")) {
            displayhistoryperiod.setSelection(1);
        } else if (UserProfile.getDisplayHistoryPeriod().equals("3 Months")) {
            displayhistoryperiod.setSelection(2);
        }
    }


}
