/*
 * Keeps three copies of the picture: the untouched original, a snapshot of its pixels, and a
 * mutable result that every edit draws into. A stroke grows in stroke and is drawn live, then
 * joins the done list on release; a magic pass records only its seed and threshold. Undo rebuilds
 * the result from the snapshot by replaying done, and redo draws one edit on top. A matrix maps
 * picture pixels to the view, so touches are inverted through it and the picture is drawn through
 * it.
 */
package com.gardabex.mansuitphotonew.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.gardabex.mansuitphotonew.listeners.EditorListener;

import java.util.ArrayList;

/**
 * The face editor's picture. Mode 0 erases under a stroke, MODE_REPAIR paints the original pixels
 * back, MODE_MAGIC picks a point whose original colour a magic pass clears, and MODE_ZOOM pinches
 * and drags the picture. Every stroke and magic pass can be undone and redone; each change is
 * reported to the context, which must be an EditorListener.
 */
public class PhotoEditView extends View {
    public static final int MODE_REPAIR = 1;
    public static final int MODE_MAGIC = 2;
    public static final int MODE_ZOOM = 3;

    /**
     * One undoable change: a stroke (path and paint, in picture pixels) or a magic pass (seed
     * pixel index and threshold).
     */
    private static class Edit {
        Path path;
        Paint paint;
        int seed;
        int threshold;
    }

    private final Bitmap original;
    /**
     * Never changed after construction. It is the base that undo restores and the source of the
     * colours a magic pass compares, so a pass ignores earlier erasing or repair.
     */
    private final int[] originalPixels;
    private final Bitmap result;
    private final Canvas resultCanvas;
    private final EditorListener listener;
    private final Matrix matrix = new Matrix();
    private final Paint cursorPaint = new Paint();
    private final ArrayList<Edit> done = new ArrayList<>();
    private final ArrayList<Edit> undone = new ArrayList<>();
    private int mode;
    private int circleSpace;
    private int brushSize;
    private int magicThreshold;
    /**
     * The stroke being drawn; it does not enter done until the finger lifts or the gesture is
     * cancelled.
     */
    private Edit stroke;
    /**
     * The magic pass whose threshold can still change. A mode change, undo, redo or new stroke
     * clears it, so while it is set, result is exactly magicBase plus this pass.
     */
    private Edit magicEdit;
    /**
     * The result pixels just before the current pass, captured when its seed was picked.
     */
    private int[] magicBase;
    private float fingerX;
    private float fingerY;
    private float lastFocusX;
    private float lastFocusY;
    private float lastSpan;
    private int lastPointerCount;

    /**
     * The bitmap is already scaled to imageWidth x imageHeight and is shown centred in a view of
     * viewWidth x viewHeight.
     */
    public PhotoEditView(Context context, Bitmap bitmap, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        super(context);
        original = bitmap;
        // A mutable ARGB_8888 copy, so the canvas can draw on it and CLEAR can make pixels
        // transparent; original stays unchanged as the repair source.
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        resultCanvas = new Canvas(result);
        originalPixels = new int[result.getWidth() * result.getHeight()];
        result.getPixels(originalPixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        // The context must implement EditorListener, or this cast throws ClassCastException.
        listener = (EditorListener) context;
        // Centres using the given size: a 300 x 400 image in a 360 x 500 view starts at (30, 50).
        matrix.setTranslate((viewWidth - imageWidth) / 2f, (viewHeight - imageHeight) / 2f);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3f);
        cursorPaint.setColor(Color.GRAY);
    }

    public void setMode(int mode) {
        this.mode = mode;
        magicEdit = null;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Eraser and repair strokes are drawn this many pixels above the finger.
     */
    public void setCircleSpace(int space) {
        circleSpace = space;
        invalidate();
    }

    /**
     * The width, in screen pixels, of eraser and repair strokes.
     */
    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    /**
     * Undoes the current magic pass, if it has been applied.
     */
    public void resetMagicMask() {
        // remove returns false when the pass was never pushed or has been undone, and then nothing
        // is restored. A removed pass is not put on the redo list.
        if (magicEdit != null && done.remove(magicEdit)) {
            result.setPixels(magicBase, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
            changed();
        }
    }

    /**
     * Applies the current magic pass with the current threshold, in place of its earlier result.
     */
    public void applyMagicMask() {
        resetMagicMask();
        // With a threshold of 0, no channel difference can be below it, so the pass is left out
        // rather than pushed as an edit that changes nothing.
        if (magicEdit != null && magicThreshold > 0) {
            magicEdit.threshold = magicThreshold;
            push(magicEdit);
        }
    }

    /**
     * The picture with its erased pixels transparent.
     */
    public Bitmap getResultBitmap() {
        return result;
    }

    public boolean canUndo() {
        return !done.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (!done.isEmpty()) {
            undone.add(done.remove(done.size() - 1));
            magicEdit = null;
            // Starts from the snapshot and replays every remaining edit, so the cost grows with
            // the history, and each magic pass scans every pixel again.
            result.setPixels(originalPixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
            for (Edit edit : done) {
                apply(edit);
            }
            changed();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            Edit edit = undone.remove(undone.size() - 1);
            done.add(edit);
            magicEdit = null;
            apply(edit);
            changed();
        }
    }

    private void push(Edit edit) {
        undone.clear();
        done.add(edit);
        apply(edit);
        changed();
    }

    private void changed() {
        invalidate();
        listener.onUndoRedoChanged();
    }

    private void apply(Edit edit) {
        if (edit.path != null) {
            resultCanvas.drawPath(edit.path, edit.paint);
            return;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // The seed colour comes from the original. Matching pixels become 0, fully transparent,
        // and pixels already erased stay erased.
        int seedColor = originalPixels[edit.seed];
        for (int i = 0; i < pixels.length; i++) {
            if (isNearColor(originalPixels[i], seedColor, edit.threshold)) {
                pixels[i] = 0;
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * MagicEraserView's colour rule: every channel lies strictly less than the threshold away
     * from the seed's. Alpha is not compared.
     */
    private static boolean isNearColor(int color, int seed, int threshold) {
        // Example with threshold 10 and a seed red of 200: a red of 209 differs by 9 and matches,
        // but 210 does not; all three channels must match.
        return Math.abs((color >> 16 & 255) - (seed >> 16 & 255)) < threshold
                && Math.abs((color >> 8 & 255) - (seed >> 8 & 255)) < threshold
                && Math.abs((color & 255) - (seed & 255)) < threshold;
    }

    /**
     * Maps a view point to picture pixels.
     */
    private float[] toImage(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_ZOOM) {
            zoom(event);
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        int action = event.getActionMasked();
        if (mode == MODE_MAGIC) {
            float[] point = toImage(fingerX, fingerY);
            int x = (int) point[0];
            int y = (int) point[1];
            // A pick happens only on release. The cast truncates toward zero, so a touch just left
            // of or above the picture, such as x = -0.5, still lands on column or row 0.
            if (action == MotionEvent.ACTION_UP && x >= 0 && y >= 0 && x < result.getWidth() && y < result.getHeight()) {
                magicEdit = new Edit();
                // Row-major index: x 5, y 2 in a 100-pixel-wide picture gives 205.
                magicEdit.seed = y * result.getWidth() + x;
                magicBase = new int[originalPixels.length];
                // Captured before applyMagicMask, so the base includes any earlier pass, which
                // stays in done beneath this one.
                result.getPixels(magicBase, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
                applyMagicMask();
            }
            return true;
        }
        // Strokes are laid circleSpace view pixels above the finger, then mapped into picture
        // pixels.
        float[] point = toImage(fingerX, fingerY - circleSpace);
        if (action == MotionEvent.ACTION_DOWN) {
            magicEdit = null;
            stroke = new Edit();
            stroke.path = new Path();
            stroke.path.moveTo(point[0], point[1]);
            stroke.paint = new Paint();
            stroke.paint.setStyle(Paint.Style.STROKE);
            stroke.paint.setStrokeCap(Paint.Cap.ROUND);
            stroke.paint.setStrokeJoin(Paint.Join.ROUND);
            stroke.paint.setStrokeWidth(brushSize / matrix.mapRadius(1f));
            if (mode == MODE_REPAIR) {
                // SRC with a shader of the original at the same origin writes back its exact
                // pixels, alpha included.
                stroke.paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                stroke.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            } else {
                stroke.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        }
        // A move with no stroke, such as one from a gesture that began in another mode, is
        // ignored.
        if (stroke == null) {
            return true;
        }
        stroke.path.lineTo(point[0], point[1]);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            push(stroke);
            stroke = null;
        } else {
            // Strokes are not anti-aliased, so drawing the growing path again changes nothing
            // already drawn, and an undo's replay gives the same pixels.
            apply(stroke);
            invalidate();
        }
        return true;
    }

    /**
     * One finger drags the picture; two pinch it about their midpoint.
     */
    private void zoom(MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        if (action != MotionEvent.ACTION_MOVE) {
            // The pointers change: the next move starts from where they are then.
            lastPointerCount = 0;
            return;
        }
        // The focus is the pointers' mean position and the span is their mean distance from it, so
        // one finger has a span of 0 and only drags.
        float focusX = 0;
        float focusY = 0;
        for (int i = 0; i < count; i++) {
            focusX += event.getX(i) / count;
            focusY += event.getY(i) / count;
        }
        float span = 0;
        for (int i = 0; i < count; i++) {
            span += (float) Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY) / count;
        }
        // Example: fingers at (100, 200) and (300, 200) give focus (200, 200) and span 100; moving
        // them to (50, 200) and (350, 200) keeps the focus and scales by 150 / 100 = 1.5 about it.
        if (count == lastPointerCount) {
            matrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            if (count > 1 && lastSpan > 0 && span > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, focusX, focusY);
            }
            invalidate();
        }
        // After a reset, lastPointerCount is 0, which no move's pointer count equals, so the next
        // move only records these values.
        lastPointerCount = count;
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpan = span;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(result, 0, 0, null);
        canvas.restore();
        if (stroke != null) {
            // The brush circle, and a dot where the finger is.
            canvas.drawCircle(fingerX, fingerY - circleSpace, brushSize / 2f, cursorPaint);
            canvas.drawCircle(fingerX, fingerY, 10f, cursorPaint);
        } else if (mode == MODE_MAGIC && magicEdit != null) {
            // Turns the seed index back into picture x and y and maps them to the view, so the
            // marker follows zoom and drag.
            float[] point = {magicEdit.seed % result.getWidth(), magicEdit.seed / result.getWidth()};
            matrix.mapPoints(point);
            canvas.drawCircle(point[0], point[1], 10f, cursorPaint);
        }
    }
}
