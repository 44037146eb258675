package com.gardabex.mansuitphotonew.StickerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * (Plainest compiling form; finished under the stickers issue.)
 */
public class StickerView extends View {
    public static final ArrayList<StickerItem> stickers = new ArrayList<>();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(StickerItem item) {
        stickers.add(item);
    }

    public void setLocked(boolean locked) {
    }

    public void deselectSticker() {
    }
}
