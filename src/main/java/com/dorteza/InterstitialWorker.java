/*
 * Hands all its work to the activity's UI thread, since it touches views, and reads and writes the
 * shared MyApp fields purchased, lastInterstitialTime and waitForInterstitial there.
 */
package com.dorteza;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows the interstitial unless the user has purchased, then shows the app again and runs what
 * was waiting for it, on the UI thread.
 */
public class InterstitialWorker extends ActivityWorker {

    private final MyApp app;
    private final Runnable next;

    public InterstitialWorker(MyApp app, FragmentActivity activity, Runnable next, Boolean da) {
        super(activity);
        this.app = app;
        this.next = next;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!app.purchased) {
                    app.interstitialAd.showAd();
                    // Stamped only when an ad was actually shown.
                    app.lastInterstitialTime = System.currentTimeMillis();
                }
                // Cleared on both paths, before the app view is shown and next runs.
                app.waitForInterstitial = false;
                View fullApp = activity.findViewById(R.id.fullApp);
                // With no fullApp view in the activity, only the flag and next are handled.
                if (fullApp != null) {
                    fullApp.setVisibility(View.VISIBLE);
                }
                if (next != null) {
                    next.run();
                }
            }
        });
    }
}
