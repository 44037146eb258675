/*
 * Builds a standard banner AdView in code, appends it as the container's last child and starts one
 * load; each call adds another banner.
 */
package com.gardabex.mansuitphotonew.widget;

import android.view.View;
import android.widget.LinearLayout;

import com.gardabex.mansuitphotonew.AppConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Adds a banner to a layout that holds other views too, so only the banner itself hides when no
 * ad loads.
 */
public class BannerAdHelper {

    public static void attach(LinearLayout container) {
        final AdView adView = new AdView(container.getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConstants.adUnitId);
        container.addView(adView);
        // The listener is set before loadAd, so neither outcome is missed; a failure uses GONE,
        // which gives the space back to the container's other children.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
