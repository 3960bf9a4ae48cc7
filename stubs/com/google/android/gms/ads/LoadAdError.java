// Stand-in for the Mobile Ads SDK, which is not served here: ads are a service that is not rebuilt.
// The stand-in's loads always succeed, so nothing makes one of these.
package com.google.android.gms.ads;

public class LoadAdError {
}
