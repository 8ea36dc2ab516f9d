/*
 * Hides the horizontal media list by making it GONE; SteamAppLoader posts it when neither
 * screenshots nor videos were found.
 */
package com.dorteza;

import android.view.View;

class HideListRunnable implements Runnable {
    final SteamAppLoader steamAppLoader;

    @Override
    public void run() {
        steamAppLoader.view.findViewById(R.id.hListView1).setVisibility(View.GONE);
    }

    HideListRunnable(SteamAppLoader steamAppLoader) {
        this.steamAppLoader = steamAppLoader;
    }
}
