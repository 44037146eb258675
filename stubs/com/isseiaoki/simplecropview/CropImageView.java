// Stand-in for the crop view library (not served). (Plainest compiling form; finished under the
// crop issue.)
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class CropImageView extends ImageView {

    public enum CropMode {FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, CIRCLE, CIRCLE_SQUARE, CUSTOM}

    public enum RotateDegrees {ROTATE_90D, ROTATE_M90D}

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
    }

    public void setCustomRatio(int ratioX, int ratioY) {
    }

    public void rotateImage(RotateDegrees degrees) {
    }

    public void startLoad(Uri sourceUri, LoadCallback callback) {
    }

    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
    }

    public Bitmap getImageBitmap() {
        return null;
    }
}
