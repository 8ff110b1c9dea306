/*
 * Makes a CircleImageView act as a visible, enabled, clickable square button showing the given
 * drawable.
 */
package com.evterix.nusphr2a.instantAppOverview.Services;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

class CircleImageButtonSettings {

    static void setVisibleSquare(CircleImageView circleImageView, Activity context, int drawable)
    {
        circleImageView.setVisibility(View.VISIBLE);
        circleImageView.setClickable(true);
        circleImageView.setEnabled(true);
        // Turns off the circular crop so the icon is shown as a plain square.
        circleImageView.setDisableCircularTransformation(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The context-based getDrawable applies the activity theme to the drawable.
            circleImageView.setImageDrawable(context.getDrawable(drawable));
        }
        else
        {
            // Activity.getDrawable(int) is only available from Lollipop
            circleImageView.setImageDrawable(context.getResources().getDrawable(drawable));
        }
    }
}
