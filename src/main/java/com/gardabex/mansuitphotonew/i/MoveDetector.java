package com.gardabex.mansuitphotonew.i;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * (Plainest compiling form; finished under the suit editor issue.)
 */
public class MoveDetector {
    private final MoveListener listener;

    public MoveDetector(Context context, MoveListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public PointF getFocusDelta() {
        return new PointF();
    }

    public static class MoveListener {
        public boolean onMove(MoveDetector detector) {
            return false;
        }
    }
}
