package com.gardabex.mansuitphotonew.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * (Plainest compiling form; finished under the face editor issue.)
 */
public class PhotoEditView extends View {
    public static final int MODE_REPAIR = 1;
    public static final int MODE_MAGIC = 2;
    public static final int MODE_ZOOM = 3;
    private final Bitmap bitmap;
    private int mode;

    public PhotoEditView(Context context, Bitmap bitmap, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        super(context);
        this.bitmap = bitmap;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setCircleSpace(int space) {
    }

    public void setEraseOffset(int size) {
    }

    public void setMagicThreshold(int threshold) {
    }

    public void resetMagicMask() {
    }

    public void applyMagicMask() {
    }

    public Bitmap getResultBitmap() {
        return bitmap;
    }

    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public void undo() {
    }

    public void redo() {
    }
}
