/*
 * Worker thread that keeps an Activity reference for subclasses to use.
 */
package com.dorteza;

import android.app.Activity;

public class ActivityWorker extends Thread {

    protected Activity activity;

    public ActivityWorker(Activity activity) {
        this.activity = activity;
    }
}
