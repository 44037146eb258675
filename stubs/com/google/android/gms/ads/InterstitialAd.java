// Stand-in for the ad SDK's interstitial: play-services-ads is not served and no ad server can be
// reached here, so an interstitial never loads and isLoaded() stays false. Loading goes through
// the banner stand-in, which reports the same failure.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdView loader;

    public InterstitialAd(Context context) {
        loader = new AdView(context);
    }

    public void setAdUnitId(String adUnitId) {
        loader.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        loader.loadAd(request);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows a loaded interstitial; none loads here, so there is nothing to show. */
    public void show() {
    }
}
