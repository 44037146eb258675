/*
 * Holds the ad unit id that MainApplication gives to every interstitial ad it builds.
 */
package com.gardabex.mansuitphotonew;

public class AppConstants {
    public static final String adUnitId = "ca-app-pub-3940256099942544/6300978111";
}
