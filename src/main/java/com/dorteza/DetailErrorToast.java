/*
 * Shows the network error string as a long toast. SteamAppLoader posts it to the UI thread when
 * the Steam details request or its parsing fails.
 */
package com.dorteza;

import android.widget.Toast;

class DetailErrorToast implements Runnable {
    final SteamAppLoader steamAppLoader;

    @Override
    public void run() {
        Toast.makeText(this.steamAppLoader.activity, this.steamAppLoader.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
    }

    DetailErrorToast(SteamAppLoader steamAppLoader) {
        this.steamAppLoader = steamAppLoader;
    }
}
