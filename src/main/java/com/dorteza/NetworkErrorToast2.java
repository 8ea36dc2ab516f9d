/*
 * Shows the long network error toast for a DetailLoadTask when the store container step fails.
 */
package com.dorteza;

import android.widget.Toast;

class NetworkErrorToast2 implements Runnable {
    private final DetailLoadTask task;

    @Override
    public void run() {
        Toast.makeText(task.activity, task.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
    }

    NetworkErrorToast2(DetailLoadTask task) {


        this.task = task;
    }
}
