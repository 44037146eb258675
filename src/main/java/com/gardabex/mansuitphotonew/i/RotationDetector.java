package com.gardabex.mansuitphotonew.i;

import android.content.Context;
import android.view.MotionEvent;

/**
 * (Plainest compiling form; finished under the suit editor issue.)
 */
public class RotationDetector {
    private final RotationListener listener;

    public RotationDetector(Context context, RotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public float getRotationDelta() {
        return 0;
    }

    public static class RotationListener {
        public boolean onRotate(RotationDetector detector) {
            return false;
        }
    }
}
