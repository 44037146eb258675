/*
 * Keeps every sticker in one static list shared by all StickerView instances, draws them in list
 * order so later ones lie on top, and outlines the selected one. addSticker centres and selects a
 * new sticker. onTouchEvent hit-tests from the end of the list and drags the hit sticker by the
 * finger's movement between events. setLocked switches touch handling off altogether.
 */
package com.gardabex.mansuitphotonew.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the stickers over the picture. While unlocked, a touch selects the topmost sticker under
 * it and a drag moves that sticker; a touch that hits none goes on to the views below.
 */
public class StickerView extends View {
    /**
     * Static, so the stickers belong to the class rather than to one view and every instance draws
     * the same list; list order is drawing order.
     */
    public static final ArrayList<StickerItem> stickers = new ArrayList<>();

    private final Paint borderPaint = new Paint();
    private StickerItem selected;
    private boolean locked;
    /**
     * Position of the previous touch event, so each move shifts the sticker by the difference from
     * it.
     */
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * The new sticker is placed in the middle of the view and selected.
     */
    public void addSticker(StickerItem item) {
        // Uses the view's current size: a 100×60 bitmap in a 1080×1920 view goes to (490, 930);
        // before layout, when width and height are 0, it lands at (-50, -30).
        item.bounds.offsetTo((getWidth() - item.bounds.width()) / 2, (getHeight() - item.bounds.height()) / 2);
        stickers.add(item);
        selected = item;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void deselectSticker() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : stickers) {
            canvas.drawBitmap(item.bitmap, item.bounds.left, item.bounds.top, null);
        }
        // The contains check skips the outline when the selected sticker is no longer in the
        // shared list.
        if (selected != null && stickers.contains(selected)) {
            canvas.drawRect(selected.bounds, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false while locked lets the touch go on to the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // Walks from the end so the sticker drawn last, the topmost, wins where stickers
                // overlap.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).bounds.contains(x, y)) {
                        selected = stickers.get(i);
                        break;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.bounds.offset(x - lastX, y - lastY);
                    invalidate();
                }
                break;
        }
        // Recorded for every event, including the down, so the first move is measured from where
        // the finger landed.
        lastX = x;
        lastY = y;
        // A down that hit no sticker returns false, so Android sends the rest of that gesture to
        // the views below instead.
        return selected != null;
    }
}
