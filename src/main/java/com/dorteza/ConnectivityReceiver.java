/*
 * Tracks network connectivity from broadcasts and pushes the current state to registered
 * listeners. connected stays null until the first usable broadcast, and until then neither
 * addListener nor onReceive calls any listener. After that, every broadcast re-notifies all
 * listeners, even when the state did not change.
 */
package com.dorteza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityReceiver extends BroadcastReceiver {

    // Must notify an instance just on registering
    public interface ConnectivityListener {
        void onConnected();
        void onDisconnected();
    }

    protected List<ConnectivityListener> listeners= new ArrayList<>();
    /**
     * null means unknown, true connected, false disconnected.
     */
    protected Boolean connected= null;

    private void notifyListener(ConnectivityListener listener) {

        if (connected == null || listener == null)
            return;

        if (connected)
            listener.onConnected();
        else
            listener.onDisconnected();
    }

    private void notifyListeners(){
        for(ConnectivityListener l: listeners)
        {
            notifyListener(l);
        }

    }


    public void addListener(ConnectivityListener listener)
    {
        // A listener added twice is called twice per broadcast.
        listeners.add(listener);
        notifyListener(listener);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || intent.getExtras() == null)
            return;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        if(activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
            connected= true;


        } else {
            // Without an active connected network, the state turns false only when the broadcast
            // sets EXTRA_NO_CONNECTIVITY; otherwise the previous value is kept.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnectivity) {
                connected= false;

            }
        }

        notifyListeners();

    }

}
