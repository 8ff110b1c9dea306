package com.evterix.nusphr2a.instantAppOverview.Services;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.evterix.nusphr2a.instantAppOverview.R;

public class FragmentSettings {

    /****
     * Method to replace the fragment in the main frame, adding the transaction to the back stack
     */
    public static void setFragment(Fragment fragment, FragmentManager fragmentManager,Context context)
    {
        Log.d("FragmentSettings","Preparing to replace the fragment " + "Fragment : "+fragment.getClass().getSimpleName());
        Log.d("FragmentSettings","Check the network connectivity");
        // When offline this only shows a dialog. The transaction below still runs.
        new NetworkConnectivity().networkConnectionInitialisation(context);
        Log.d("FragmentSettings","Start transact the fragment : "+fragment.getClass().getSimpleName());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_frame, fragment);
        // The back stack name is the simple class name, so fragments of the same class share a
        // name.
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName()); // Adding to the back stack under the class name
        // commit() runs asynchronously. It throws if called after the activity's state has been
        // saved.
        fragmentTransaction.commit();
        Log.d("FragmentSettings","End transact the fragment : ");
    }

}
