/*
 * On each event, averages the positions of all fingers still down into a focus point. On a move,
 * it hands the change since the last stored focus to the listener through getFocusDelta. The
 * stored focus is updated on every other event, so a finger landing or lifting resets the baseline
 * instead of counting as movement.
 */
package com.gardabex.mansuitphotonew.i;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus point (the middle of all fingers down) and reports each move of it to the
 * listener, with any number of fingers.
 */
public class MoveDetector {
    private final MoveListener listener;
    private final PointF focusDelta = new PointF();
    private float lastFocusX, lastFocusY;

    public MoveDetector(Context context, MoveListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A finger going up no longer counts, so the focus does not jump when it leaves.
        int upIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != upIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // Fingers at (100, 200) and (300, 400) give a focus of (200, 300).
        float focusX = sumX / count;
        float focusY = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            focusDelta.set(focusX - lastFocusX, focusY - lastFocusY);
            // A move the listener did not take is added to the next one.
            if (!listener.onMove(this)) {
                return true;
            }
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    /**
     * How far the focus point moved since the last reported move, in pixels.
     */
    public PointF getFocusDelta() {
        // The same PointF is reused for every move, so a listener that keeps it sees it change on
        // the next one.
        return focusDelta;
    }

    public static class MoveListener {
        public boolean onMove(MoveDetector detector) {
            return false;
        }
    }
}
