/*
 * Hides the horizontal media list with GONE, so it takes no layout space, after a detail load
 * finds no media.
 */
package com.dorteza;

import android.view.View;

class HideMediaListTask implements Runnable {
    private final DetailLoadTask task;

    HideMediaListTask(DetailLoadTask task) {


        this.task = task;
    }

    @Override
    public void run() {
        task.rootView.findViewById(R.id.hListView1).setVisibility(View.GONE);
    }
}
