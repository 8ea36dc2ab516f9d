/*
 * Shows the long network error toast for either a DetailLoadTask or a SteamAppLoader, depending on
 * the constructor used. Each constructor nulls the other reference so run can tell the two apart.
 */
package com.dorteza;

import android.widget.Toast;

class NetworkErrorToast implements Runnable {
    private final DetailLoadTask task;
    final SteamAppLoader steamAppLoader;

    @Override
    public void run() {
        if (task != null) {
        Toast.makeText(task.activity, task.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
        } else if (steamAppLoader != null) {
        Toast.makeText(this.steamAppLoader.activity, this.steamAppLoader.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
        }
    }

    NetworkErrorToast(DetailLoadTask task) {


        this.task = task;
        this.steamAppLoader = null;
    }

    NetworkErrorToast(SteamAppLoader steamAppLoader) {
        this.task = null;
        this.steamAppLoader = steamAppLoader;
    }
}
