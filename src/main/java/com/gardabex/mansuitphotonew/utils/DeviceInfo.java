/*
 * Reads the screen width and density from the system-wide display metrics, which are not tied to
 * any activity's configuration.
 */
package com.gardabex.mansuitphotonew.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DeviceInfo {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The density bucket of the screen: "LDPI", "MDPI", "HDPI", "XHDPI", "XXHDPI" or "XXXHDPI".
     */
    public static String getDensityName() {
        // Each test is an upper bound, so a value between buckets rounds up. For example, 420 dpi
        // is above 320 and at most 480, giving XXHDPI; anything above 480 is XXXHDPI.
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "LDPI";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "MDPI";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "HDPI";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "XHDPI";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "XXHDPI";
        return "XXXHDPI";
    }
}
