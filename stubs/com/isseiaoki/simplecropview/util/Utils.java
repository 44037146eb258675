// Stand-in for the crop view library's helpers (not served): see CropImageView.
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    /**
     * The Uri of the picture that a pick intent returned.
     */
    public static Uri getPickedImageUri(Context context, Intent result) {
        return result == null ? null : result.getData();
    }
}
