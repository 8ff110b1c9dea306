/*
 * Turns a toolbar image into a back button whose action depends on the fragment name given. It
 * first shows the back icon through CircleImageButtonSettings. On each click it compares the name
 * with string resources. Notification and home names load a new Home_Fragment through
 * FragmentSettings. The details-of-reaction name and the literal "Submitted" finish the activity.
 * Any other name checks the network and pops the back stack.
 */
package com.evterix.nusphr2a.instantAppOverview.Services;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.evterix.nusphr2a.instantAppOverview.Home_Fragment;
import com.evterix.nusphr2a.instantAppOverview.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public class BackButtonImplementationFragment {

    public static void implementgoBackToPreviousFragment(Toolbar toolbar, int idOfImageButton, final Activity activity, final FragmentManager fragmentManager,
                                                         final String fragmentName, final Context context)
    {
        Log.d("BackButtonImpFrag","Start Implement Back Button Fragment");
        CircleImageView backButton = toolbar.findViewById(idOfImageButton);
        CircleImageButtonSettings.setVisibleSquare(backButton, activity, R.drawable.icn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BackButtonImpFrag","The back button is triggered from " + fragmentName + " (Fragment)");
                // The resource strings are looked up on each click; fragmentName must not be null,
                // or equals throws.
                if(fragmentName.equals(activity.getResources().getString(R.string.FragmentNameNotificationFragment)) )
                {
                    // requireNonNull throws before any transaction starts if no FragmentManager
                    // was given.
                    FragmentSettings.setFragment(new Home_Fragment(), Objects.requireNonNull(fragmentManager), context);
                }
                else if(fragmentName.equals(activity.getResources().getString(R.string.FragmentNameDetailsOfReaction)) )
                {
                    activity.finish();
                }
                else if(fragmentName.equals(activity.getResources().getString(R.string.FragmentNameHomeFragment)))
                {
                    FragmentSettings.setFragment(new Home_Fragment(), Objects.requireNonNull(fragmentManager), context);
                }
                else if(fragmentName.equals("Submitted"))
                {
                    activity.finish();
                }
                else
                {
                    // Any other fragment: go back to the previous one on the back stack
                    new NetworkConnectivity().networkConnectionInitialisation(context);
                    // This pop runs even when the network check above has shown its offline
                    // dialog; with an empty back stack it does nothing.
                    fragmentManager.popBackStack();
                }
            }
        });
    }
}
