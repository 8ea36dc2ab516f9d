/*
 * Adds an ad banner at index 0 of a container when run. run hands the work to the activity's UI
 * thread, which checks the purchased flag at that moment, builds the AdView with MyApp's size and
 * listener, applies the optional layout params and starts loading the ad. The activity is held
 * through ActivityWorker.
 */
package com.dorteza;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner into its container as the first child, on the UI thread, unless the user has
 * purchased. MyApp starts it once billing has answered.
 */
public class BannerWorker extends ActivityWorker {

    private final MyApp app;
    private final ViewGroup container;
    private final String adUnitId;
    private final ViewGroup.MarginLayoutParams params;

    public BannerWorker(MyApp app, FragmentActivity activity, ViewGroup container, String adUnitId, ViewGroup.MarginLayoutParams params) {
        super(activity);
        this.app = app;
        this.container = container;
        this.adUnitId = adUnitId;
        this.params = params;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // purchased is read just before the banner would be added, not when the worker was
                // built, so a purchase confirmed in between still suppresses the ad.
                if (app.purchased || container == null) {
                    return;
                }
                AdView adView = new AdView(activity);
                adView.setAdSize(app.getAdSize((FragmentActivity) activity));
                adView.setAdUnitId(adUnitId);
                adView.setAdListener(app.adListener);
                if (params != null) {
                    adView.setLayoutParams(params);
                }
                container.addView(adView, 0);
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
