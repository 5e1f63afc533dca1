/* Small working replacement for internetavailabilitychecker: it follows the device's connectivity
   broadcasts and tells its listeners whether a connection is up. */
package com.treebo.internetavailabilitychecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class InternetAvailabilityChecker extends BroadcastReceiver {
    private static InternetAvailabilityChecker instance;
    private final List<InternetConnectivityListener> listeners = new ArrayList<>();
    private Context context;

    /**
     * Registered once for each application.
     */
    public static InternetAvailabilityChecker init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new InternetAvailabilityChecker();
            instance.context = context.getApplicationContext();
            instance.context.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return instance;
    }

    public static InternetAvailabilityChecker getInstance() {
        return instance;
    }

    public void addInternetConnectivityListener(InternetConnectivityListener listener) {
        listeners.add(listener);
    }

    public void removeInternetConnectivityListener(InternetConnectivityListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Connected means only that the active network reports isConnected; no request is made to
        // check that the internet itself can be reached.
        boolean connected = info != null && info.isConnected();
        for (InternetConnectivityListener listener : new ArrayList<>(listeners)) {
            listener.onInternetConnectivityChanged(connected);
        }
    }
}
