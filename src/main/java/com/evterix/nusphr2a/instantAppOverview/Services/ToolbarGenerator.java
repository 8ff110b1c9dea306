package com.evterix.nusphr2a.instantAppOverview.Services;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.R;

public class ToolbarGenerator {

    /**
     * Puts the title on the activity's toolbar and returns the toolbar, so the caller can set up
     * its left and right buttons.
     */
    public static Toolbar setToolbarTitle(Context context, Activity activity, String title)
    {
        Toolbar toolbar = activity.findViewById(R.id.app_bar_Main);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        return toolbar;
    }
}
