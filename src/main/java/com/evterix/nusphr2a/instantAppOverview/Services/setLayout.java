/*
 * Two static helpers switch a layout's visibility; hiding uses GONE, not INVISIBLE, so the hidden
 * message also gives up its space.
 */
package com.evterix.nusphr2a.instantAppOverview.Services;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

/**
 * Shows or hides a form field's validation message.
 */
public class setLayout {

    public static void setAddLayout(LinearLayoutCompat layout)
    {
        layout.setVisibility(View.VISIBLE);
    }

    public static void setRemoveLayout(LinearLayoutCompat layout)
    {
        layout.setVisibility(View.GONE);
    }
}
