package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network SDK entry point: initialize does nothing.
 */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
