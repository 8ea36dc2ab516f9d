package com.dorteza;

import android.widget.Toast;

/**
 * Shown when the getapp request fails. The loader stops right after posting it.
 */
class NetworkErrorToast implements Runnable {
    final SteamAppLoader steamAppLoader;

    @Override
    public void run() {
        Toast.makeText(this.steamAppLoader.activity, this.steamAppLoader.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
    }

    NetworkErrorToast(SteamAppLoader steamapploader) {
        this.steamAppLoader = steamapploader;
    }
}
