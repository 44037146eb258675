/*
 * Tracks the y of pointers 0 and 1 between events and, when both moved the same way vertically,
 * reports their average move to the listener through getDelta. A move the listener refuses keeps
 * the old baseline, so it is added to the next one. Moves in opposite directions still reset the
 * baseline.
 */
package com.gardabex.mansuitphotonew.i;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports a two-finger shove: the first two fingers moving up or down together.
 */
public class ScaleDetector {
    private final ScaleListener listener;
    private float lastY0, lastY1;
    private float delta;
    private boolean tracking;

    public ScaleDetector(Context context, ScaleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2) {
            tracking = false;
            return false;
        }
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        if (action == MotionEvent.ACTION_MOVE && tracking) {
            float move0 = y0 - lastY0;
            float move1 = y1 - lastY1;
            // Fingers moving apart or together vertically are a pinch, not a shove.
            if (move0 * move1 > 0) {
                // Moves of 4 and 6 pixels down give 5. A finger that did not move at all makes the
                // product 0, so nothing is reported.
                delta = (move0 + move1) / 2;
                if (!listener.onScale(this)) {
                    return true;
                }
            }
        }
        lastY0 = y0;
        lastY1 = y1;
        // After a finger goes up the first two fingers may be another pair: start again.
        tracking = action != MotionEvent.ACTION_POINTER_UP;
        return true;
    }

    /**
     * How far the two fingers moved down together since the last reported shove, in pixels
     * (negative when they moved up).
     */
    public float getDelta() {
        return delta;
    }

    public static class ScaleListener {
        public boolean onScale(ScaleDetector detector) {
            return false;
        }
    }
}
