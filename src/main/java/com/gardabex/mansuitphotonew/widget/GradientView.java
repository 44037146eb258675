/*
 * Draws its colour stops as a horizontal LinearGradient across the full width, and turns a touch's
 * x position back into the same colour by interpolating between the stops. The shader is built
 * lazily in onDraw and dropped whenever the width or the stops change. A hue view pushes each
 * touched colour into its linked brightness view, which rebuilds its three stops and redraws.
 */
package com.gardabex.mansuitphotonew.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour gradient. It shows the hues from red round to red; a view given to
 * setBrightnessGradientView shows black, the colour last touched here, and white. A touch reports
 * the colour under it.
 */
public class GradientView extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    private final Paint paint = new Paint();
    /**
     * Starts as the six-segment hue ramp; setBaseColor replaces it with three stops.
     */
    private int[] colors = HUES;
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
        // Seeds the linked view with this view's first stop, so before any touch the hue view's
        // partner shows black, red and white.
        view.setBaseColor(colors[0]);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private void setBaseColor(int color) {
        colors = new int[]{Color.BLACK, color, Color.WHITE};
        paint.setShader(null);
        invalidate();
    }

    /**
     * The colour at a fraction (0..1) of the width, mixed between the two nearest stops as the
     * drawn gradient is.
     */
    private int colorAt(float fraction) {
        // Worked example on the hue stops: fraction 0.3 gives position 1.8, so i is 1 and t is
        // 0.8; mixing yellow into green gives rgb(51, 255, 0).
        float position = Math.max(0f, Math.min(1f, fraction)) * (colors.length - 1);
        // The index is clamped so that fraction 1 gives i = length - 2 and t = 1, the final stop,
        // instead of reading past the array.
        int i = Math.min((int) position, colors.length - 2);
        float t = position - i;
        int from = colors[i];
        int to = colors[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint.getShader() == null) {
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int color = colorAt(event.getX() / getWidth());
            if (brightnessView != null) {
                brightnessView.setBaseColor(color);
            }
            if (listener != null) {
                listener.onColorChanged(this, color);
            }
        }
        // The event is always consumed, so the gesture's move events keep arriving after the down.
        return true;
    }
}
