/*
 * Pairs a sticker's bitmap with its bounds, which start at the origin at the bitmap's own size and
 * which StickerView later moves.
 */
package com.gardabex.mansuitphotonew.StickerView;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * One sticker: its picture and where it stands in the StickerView.
 */
public class StickerItem {
    public final Bitmap bitmap;
    final RectF bounds;

    public StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
        bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
