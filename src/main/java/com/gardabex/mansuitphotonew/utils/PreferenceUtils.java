/*
 * Wraps one private SharedPreferences file with typed getters and setters. Writes use apply, so
 * they reach memory at once and disk later; reads return 0 or the empty string for keys never
 * stored.
 */
package com.gardabex.mansuitphotonew.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardabex.mansuitphotonew.R;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String PREFS_NAME = "suit_photo_prefs";

    /**
     * The bundled backgrounds in the order BGImagesActivity lists them, so a stored position names
     * the same picture here.
     */
    private static final int[] BACKGROUND_IMAGES = {
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg11, R.drawable.bg12,
            R.drawable.bg13, R.drawable.bg14, R.drawable.bg15, R.drawable.bg16, R.drawable.bg18,
            R.drawable.bg19, R.drawable.bg20, R.drawable.bg21, R.drawable.bg22, R.drawable.bg23,
            R.drawable.bg25};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearString(Context context, String key) {
        // Removes the key whatever its type; afterwards contains returns false and getString
        // returns the empty string.
        prefs(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static int getInt(Context context, String key) {
        // A missing key gives 0, which getImageSource turns into the first background.
        return prefs(context).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * The drawable id of the bundled background whose position is stored under key.
     */
    public static int getImageSource(Context context, String key) {
        // The stored position must lie in 0..20, matching the array's 21 entries; any other value
        // throws ArrayIndexOutOfBoundsException. For example, a stored 2 returns bg3.
        return BACKGROUND_IMAGES[getInt(context, key)];
    }
}
