/*
 * Checks whether the device has an active Wi-Fi or cellular network. When it does not, shows a "No
 * Internet Connection" dialog whose Retry button runs the same check again. On Android M and later
 * it reads the capabilities of the active network; on earlier versions it reads the active
 * NetworkInfo. Each failed check, including one started by Retry, shows a new dialog, so the
 * prompts go on until a check succeeds or the user cancels the dialog. The last result is kept in
 * a static flag shared by all instances.
 */
package com.evterix.nusphr2a.instantAppOverview.Services;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public class NetworkConnectivity {

    /**
     * Overwritten by every check and read only right after being set.
     */
    private static boolean connected;

    /**
     * A new instance is created for each check; instances hold no state of their own.
     */
    public void networkConnectionInitialisation(final Context context)
    {
        Log.d("NetworkConnectivity", "Start checking for the network. We are at "+ context.getClass().getSimpleName()+"Context");
        connected = checkNetworkConnectivity(context);
        if(! connected)
        {
            Log.d("NetworkConnectivity", "Display the Dialog that user need to retry again");
            // The context must be able to host a dialog, such as an Activity.
            buildDialog(context).show();
        }
    }

    private static boolean checkNetworkConnectivity(Context context)
    {
        // If the service is unavailable the result is null, and the method falls through to false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        Network network = null;
        NetworkCapabilities networkCapabilities = null;

        if(connectivityManager != null) {
            // getActiveNetwork and NetworkCapabilities are only used from Android M on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // After the Android M
                Log.d("NetworkConnectivity", "After Android M");
                network = connectivityManager.getActiveNetwork();
                if(network != null) {
                    networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    Log.d("NetworkConnectivity", "WiFi is connected ? " + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                    Log.d("NetworkConnectivity", "Mobile Data is connected ? " + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
                    // Only the transport type is tested; for example, an Ethernet-only connection
                    // counts as offline, and whether the internet is actually reachable is not
                    // checked.
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            } else {                                                                                // Before the Android M
                Log.d("NetworkConnectivity", "Before Android M");
                // This is to get the network information - connectivity manager for the network
                networkInfo = connectivityManager.getActiveNetworkInfo(); // Present connection
                if(networkInfo != null) {
                    Log.d("NetworkConnectivity", "networkInfo is connected ? " + networkInfo.isConnected());
                    Log.d("NetworkConnectivity", "WiFi is connected ? " + (networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
                    Log.d("NetworkConnectivity", "Mobile Data is connected ? " + (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
                    // Connection to the wifi & connection to the data if it is not connected then there is a problem
                    return networkInfo.isConnected()  && ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                            || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
                }
            }
        }
        // Reached when there is no connectivity manager or no active network.
        Log.d("NetworkConnectivity", "No Network Connection");
        return false;
    }

    private static AlertDialog.Builder buildDialog(final Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("There is no Internet Connection, Press retry");
        // Pressing the button closes this dialog, then the check runs again; if the device is
        // still offline a new dialog appears.
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("NetworkConnectivity", "Try to reconnect again with context "+ context.getClass().getSimpleName());
                new NetworkConnectivity().networkConnectionInitialisation(context);
            }
        });
        return builder;
    }
}
