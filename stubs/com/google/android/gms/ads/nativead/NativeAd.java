// Stand-in for the Mobile Ads SDK, which is not served here: ads are a service that is not rebuilt.
// A blank native ad.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
