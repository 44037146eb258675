package com.gardabex.mansuitphotonew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * (Plainest compiling form; finished under the backgrounds issue.)
 */
public class GradientView extends View {
    private OnColorChangedListener listener;
    private GradientView brightnessView;

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrightnessGradientView(GradientView view) {
        brightnessView = view;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }
}
