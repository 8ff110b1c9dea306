/*
 * Stores and reads a JWT, an integer position and two boolean flags, each under a fixed key. All
 * of them go through the shared CustomSharedPreferences instance. Each save method stages its
 * value and applies it at once. Each clear method removes its key, which is also applied at once.
 * When a key is absent, the getters fall back to null for the JWT, 0 for the position and false
 * for both flags.
 */
package com.evterix.nusphr2a.instantAppOverview.Preferences;

import android.content.Context;
import android.util.Log;

public class SharedPreferencesManager {
    private CustomSharedPreferences pref;
    private Context context;

    public SharedPreferencesManager(Context context)
    {
        this.context = context;
        // Every manager gets the same underlying instance, so a value saved through one manager is
        // visible through any other.
        initCustomSharedPreferences(context);
    }

    public void saveJWT(String jwtCode)
    {
        Log.d("SharedPreferenceManager","Save JWT in Shared Preferences");
        pref.putString("JWT", jwtCode);
        // Without this apply, the put would stay staged on the shared editor until some later save
        // or remove.
        pref.save();
    }

    public String getJWT()
    {
        // Null means no token is stored, for example after clearJWT.
        return pref.getString("JWT", null);
    }

    public void clearJWT()
    {
        Log.d("SharedPreferenceManager","Clear JWT in Shared Preferences");
        pref.removeKey("JWT");
    }


    public void saveApprovingPIPosition(int position)
    {
        Log.d("SharedPreferenceManager","Save Approving PI Position in Shared Preferences");
        pref.putInt("Position", position);
        pref.save();
    }

    public int getApprovingPIPosition()
    {
        // A missing key returns 0, which cannot be told apart from a saved position of 0.
        return pref.getInt("Position", 0);
    }

    public void clearApprovingPIPosition()
    {
        Log.d("SharedPreferenceManager","Clear Approving PI Position in Shared Preferences");
        pref.removeKey("Position");
    }


    public void saveIsAtPIApprovalReceipt(boolean ans)
    {
        Log.d("SharedPreferenceManager","Save PIApprovalReceipt Stack Count in Shared Preferences");
        pref.putBoolean("PIApprovalReceipt", ans);
        pref.save();
    }

    public boolean getIsAtPIApprovalReceipt()
    {
        // Returns false both when false was saved and when nothing was saved.
        return pref.getBoolean("PIApprovalReceipt", false);
    }

    public void clearIsAtPIApprovalReceipt()
    {
        Log.d("SharedPreferenceManager","Clear boolean for PIApprovalReceipt in Shared Preferences");
        pref.removeKey("PIApprovalReceipt");
    }


    public void saveIsAtPIApprovalFragment(boolean ans)
    {
        Log.d("SharedPreferenceManager","Save PIApprovalReceipt Stack Count in Shared Preferences");
        pref.putBoolean("PIApprovalFragment", ans);
        pref.save();
    }

    public boolean getIsAtPIApprovalFragment()
    {
        return pref.getBoolean("PIApprovalFragment", false);
    }

    public void clearIsAtPIApprovalFragment()
    {
        Log.d("SharedPreferenceManager","Clear boolean for PIApprovalReceipt in Shared Preferences");
        pref.removeKey("PIApprovalFragment");
    }

    private void initCustomSharedPreferences(Context context)
    {
        pref = CustomSharedPreferences.getInstance(context);
    }
}
