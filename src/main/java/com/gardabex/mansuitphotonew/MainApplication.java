/*
 * Keeps the running Application in a static field so any code can reach it, and owns the single
 * interstitial ad and request that screens load and check through it. getInstance returns null
 * until onCreate has run.
 */
package com.gardabex.mansuitphotonew;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad that the screens show between steps.
 */
public class MainApplication extends Application {
    private static MainApplication instance;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Each call replaces both the ad and the request with new objects and starts a fresh load, so
     * isAdLoaded is false again until that load completes.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConstants.adUnitId);
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }
}
