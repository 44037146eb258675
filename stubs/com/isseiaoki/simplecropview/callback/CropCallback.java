// Stand-in for the crop view library's callback (not served): see CropImageView.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onError();

    void onSuccess(Bitmap cropped);
}
