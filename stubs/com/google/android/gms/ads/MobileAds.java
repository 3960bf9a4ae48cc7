// Stand-in for the Mobile Ads SDK, which is not served here: ads are a service that is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: the stand-in's loads need no initialisation. */
    public static void initialize(Context context) {
    }
}
