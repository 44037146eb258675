package com.gardabex.mansuitphotonew.i;

import android.content.Context;
import android.view.MotionEvent;

/**
 * (Plainest compiling form; finished under the suit editor issue.)
 */
public class ScaleDetector {
    private final ScaleListener listener;

    public ScaleDetector(Context context, ScaleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public float getDelta() {
        return 0;
    }

    public static class ScaleListener {
        public boolean onScale(ScaleDetector detector) {
            return false;
        }
    }
}
