/*
 * An interstitial that install() puts into MainApplication's interstitialAd field. It always
 * reports being loaded, and its show() calls the stored listener's onAdClosed at once, so code
 * waiting for the ad to close continues synchronously.
 */
package com.gardabex.mansuitphotonew;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.RuntimeEnvironment;

/** An interstitial that is loaded and that the user closes as soon as it is shown. */
class LoadedInterstitial extends InterstitialAd {
    /**
     * Holds the listener set by the code under test. show() needs setAdListener to have been
     * called first.
     */
    private AdListener adListener;

    private LoadedInterstitial() {
        // The ad constructor needs a Context, and the Robolectric application provides one.
        super(RuntimeEnvironment.getApplication());
    }

    static void install() {
        MainApplication.getInstance().interstitialAd = new LoadedInterstitial();
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void show() {
        adListener.onAdClosed();
    }
}
