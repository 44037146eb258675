package com.gardabex.mansuitphotonew.StickerView;

import android.graphics.Bitmap;

/**
 * (Plainest compiling form; finished under the stickers issue.)
 */
public class StickerItem {
    public final Bitmap bitmap;

    public StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
