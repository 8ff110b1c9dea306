/*
 * Hosts the request submission screen. It starts with a Submit_request_details_of_reaction
 * fragment, installs the toolbar as the action bar without a title, and routes the system back key
 * through the toolbar's left button.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;

import de.hdodenhof.circleimageview.CircleImageView;

public class Researcher_Submit_Request extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentSettings.setFragment(new Submit_request_details_of_reaction(), getSupportFragmentManager(), this);
        setContentView(R.layout.activity_researcher__submit__request);

        //Setting up of toolbar
        Toolbar toolbar = findViewById(R.id.app_bar_Main);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Clicking the left toolbar button lets one handler serve both that button and the back
        // key; the button must be a CircleImageView inside the toolbar.
        CircleImageView backButton = ((Toolbar) findViewById(R.id.app_bar_Main)).findViewById(R.id.toolbar_left);
        backButton.performClick();
    }
}
