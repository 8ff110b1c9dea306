/*
 * Keeps one process-wide wrapper around a private preferences file named PreferenceFile, created
 * by the first getInstance call. Reads go straight to the stored file. The put methods only stage
 * values on one shared editor, so nothing is stored until save, removeKey or clear applies that
 * editor. Each of those three applies every change staged so far, including changes staged by
 * other callers.
 */
package com.evterix.nusphr2a.instantAppOverview.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CustomSharedPreferences {

    /**
     * Reads come from this object, so a staged put is not seen here until it is applied.
     */
    private SharedPreferences mPref;
    /**
     * One editor is created at init and reused for every write, so staged changes build up across
     * calls until the next apply.
     */
    private SharedPreferences.Editor editor;
    /**
     * Set by the first getInstance call and kept in a static field for the life of the process.
     */
    private static CustomSharedPreferences customPref;

    private CustomSharedPreferences(Context context)
    {
        this.initSharePreferences(context);
    }

    public static CustomSharedPreferences getInstance(Context context)
    {
        // After the first call, the context argument is ignored and the existing instance is
        // returned.
        if(customPref == null)
        {
            customPref = new CustomSharedPreferences(context);
        }
        return customPref;
    }

    // Must be cal the save method below if there is an update
    public void save()
    {
        getEditor().apply();
    }

    // To clear the last update
    public void clear()
    {
        // Android runs a clear before any staged puts, so those staged values survive while every
        // other stored key is removed.
        getEditor().clear().apply();
    }

    // Return string based on key inputted
    public String getString(String key, String defValue)
    {
        Log.d("CustomSharedPreferences", "getString");
        return mPref.getString(key,defValue);
    }

    // Make the following update setters:
    public void putString(String key, String value)
    {
        // The value is not logged as it may hold a token
        Log.d("CustomSharedPreferences", "putString key => "+ key );
        getEditor().putString(key,value);
    }

    public int getInt(String key, int defValue)
    {
        Log.d("CustomSharedPreferences", "getInt");
        return mPref.getInt(key,defValue);
    }

    public void putInt(String key, int value)
    {
        // Unlike putString, the value is written to the log here.
        Log.d("CustomSharedPreferences", "putInt key => "+ key + ", value => "+ value );
        getEditor().putInt(key,value);
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        Log.d("CustomSharedPreferences", "getBoolean");
        return mPref.getBoolean(key,defValue);
    }

    public void putBoolean(String key, boolean value)
    {
        Log.d("CustomSharedPreferences", "putString key => "+ key + ", value => "+ value );
        getEditor().putBoolean(key,value);
    }

    public void removeKey(String key)
    {
        // The apply also writes any puts that were staged but not yet saved.
        getEditor().remove(key).apply();
    }

    private void initSharePreferences(Context context)
    {
        // MODE_PRIVATE limits the file to this app.
        mPref = context.getSharedPreferences("PreferenceFile", Context.MODE_PRIVATE);
        editor = mPref.edit();
    }

    private SharedPreferences.Editor getEditor()
    {
        return editor;
    }

}
