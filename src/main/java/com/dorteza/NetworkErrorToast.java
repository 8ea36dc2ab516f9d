package com.dorteza;

import android.widget.Toast;

/**
 * Posted to the UI thread when the backend request fails. Shows the network error toast.
 */
class NetworkErrorToast implements Runnable {
    private final DetailLoadTask task;

    @Override
    public void run() {
        Toast.makeText(task.activity, task.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
    }

    NetworkErrorToast(DetailLoadTask task) {


        this.task = task;
    }
}
