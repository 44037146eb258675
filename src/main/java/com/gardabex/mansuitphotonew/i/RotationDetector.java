/*
 * On each event, measures the angle of the line from pointer 0 to pointer 1 with atan2. Once
 * tracking, it passes the change since the last accepted angle to the listener. Fewer than two
 * fingers stops tracking and returns false, so the event that brings the second finger down only
 * sets the baseline.
 */
package com.gardabex.mansuitphotonew.i;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line through the first two fingers and reports each turn of it to the listener.
 */
public class RotationDetector {
    private final RotationListener listener;
    private float lastAngle;
    private float rotationDelta;
    private boolean tracking;

    public RotationDetector(Context context, RotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2) {
            tracking = false;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (action == MotionEvent.ACTION_MOVE && tracking) {
            // With screen y growing downward, going from 30° to 10° gives +20, a counter-clockwise
            // turn.
            rotationDelta = lastAngle - angle;
            // Across the line's half turn the angle wraps; the fingers turned the short way.
            if (rotationDelta > 180) {
                // Last angle 170 and new angle -170 give 340, which becomes -20.
                rotationDelta -= 360;
            } else if (rotationDelta < -180) {
                rotationDelta += 360;
            }
            if (!listener.onRotate(this)) {
                return true;
            }
        }
        lastAngle = angle;
        // After a finger goes up the first two fingers may be another pair: start again.
        tracking = action != MotionEvent.ACTION_POINTER_UP;
        return true;
    }

    /**
     * How far the two-finger line turned since the last reported turn, in degrees, counter-clockwise
     * on the screen.
     */
    public float getRotationDelta() {
        return rotationDelta;
    }

    public static class RotationListener {
        public boolean onRotate(RotationDetector detector) {
            return false;
        }
    }
}
