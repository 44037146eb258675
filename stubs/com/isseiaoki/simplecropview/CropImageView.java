// Stand-in for the crop view library (not served), written from its caller CropFragment.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a bitmap (fitted and centred) with the crop frame of the chosen mode, which starts as the
 * largest frame of that ratio, centred on the image. A drag inside the frame moves it within the
 * image; in FREE a drag from a corner resizes it. Crops to that frame; the circle mode makes the
 * crop transparent outside the circle.
 */
public class CropImageView extends ImageView {

    public enum CropMode {FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, CIRCLE, CIRCLE_SQUARE, CUSTOM}

    public enum RotateDegrees {ROTATE_90D, ROTATE_M90D}

    private CropMode cropMode = CropMode.FIT_IMAGE;
    private int customRatioX = 1;
    private int customRatioY = 1;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    /** The frame in image pixels; null until it is first needed after a new image or mode. */
    private RectF frame;
    /** What the finger holds: NOTHING, the whole FRAME, or a corner (bit 1: right, bit 2: bottom). */
    private int held = NOTHING;
    private final PointF lastTouch = new PointF();
    private static final int NOTHING = -1;
    private static final int FRAME = 4;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        overlayPaint.setColor(0xAA000000);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        frame = null;
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        frame = null;
        super.setImageBitmap(bitmap);
    }

    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public void rotateImage(RotateDegrees degrees) {
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * Decodes the picture at sourceUri and shows it.
     */
    public void startLoad(Uri sourceUri, LoadCallback callback) {
        // Decodes on the calling thread and calls back before returning, where the real library
        // loads on a background thread and calls back later on the main thread.
        Bitmap bitmap = null;
        if (sourceUri != null) {
            try (InputStream in = getContext().getContentResolver().openInputStream(sourceUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            callback.onError();
            return;
        }
        setImageBitmap(bitmap);
        callback.onSuccess();
    }

    /**
     * Crops the shown bitmap to the frame, hands it to cropCallback, then writes it as a PNG to
     * saveUri (a file Uri) and reports to saveCallback.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        // Crops and saves on the calling thread, so both callbacks have run when this returns,
        // where the real library does this work in the background.
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null) {
            cropCallback.onError();
            return;
        }
        Rect area = new Rect();
        getFrame(bitmap).round(area);
        Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        if (cropMode == CropMode.CIRCLE) {
            cropped = cropToCircle(cropped);
        }
        cropCallback.onSuccess(cropped);

        // Only a file Uri works here, since its path goes to a FileOutputStream; the real library
        // writes through the ContentResolver, so content Uris work there too.
        try (FileOutputStream out = new FileOutputStream(saveUri.getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            saveCallback.onError();
            return;
        }
        saveCallback.onSuccess(saveUri);
    }

    private Bitmap cropToCircle(Bitmap square) {
        Bitmap circle = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, square.getWidth(), square.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return circle;
    }

    private RectF getFrame(Bitmap bitmap) {
        if (frame == null) {
            frame = getFrameRect(bitmap.getWidth(), bitmap.getHeight());
        }
        return frame;
    }

    /**
     * The largest frame of the mode's ratio, centred on an image of the given size.
     */
    private RectF getFrameRect(float imageWidth, float imageHeight) {
        float ratioX;
        float ratioY;
        switch (cropMode) {
            case SQUARE:
            case CIRCLE:
            case CIRCLE_SQUARE:
                ratioX = 1;
                ratioY = 1;
                break;
            case RATIO_3_4:
                ratioX = 3;
                ratioY = 4;
                break;
            case RATIO_4_3:
                ratioX = 4;
                ratioY = 3;
                break;
            case RATIO_9_16:
                ratioX = 9;
                ratioY = 16;
                break;
            case RATIO_16_9:
                ratioX = 16;
                ratioY = 9;
                break;
            case CUSTOM:
                ratioX = customRatioX;
                ratioY = customRatioY;
                break;
            default:
                ratioX = imageWidth;
                ratioY = imageHeight;
                break;
        }
        float frameWidth = imageWidth;
        float frameHeight = imageWidth * ratioY / ratioX;
        if (frameHeight > imageHeight) {
            frameHeight = imageHeight;
            frameWidth = imageHeight * ratioX / ratioY;
        }
        float left = (imageWidth - frameWidth) / 2;
        float top = (imageHeight - frameHeight) / 2;
        return new RectF(left, top, left + frameWidth, top + frameHeight);
    }

    /** From image pixels to this view's pixels. */
    private Matrix toView() {
        Matrix toView = new Matrix(getImageMatrix());
        toView.postTranslate(getPaddingLeft(), getPaddingTop());
        return toView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null) return;
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF frame = new RectF(getFrame(bitmap));
        Matrix toView = toView();
        toView.mapRect(image);
        toView.mapRect(frame);

        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE) {
            outside.addOval(frame, Path.Direction.CW);
            canvas.drawPath(outside, overlayPaint);
            canvas.drawOval(frame, framePaint);
        } else {
            outside.addRect(frame, Path.Direction.CW);
            canvas.drawPath(outside, overlayPaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null) return false;
        RectF box = getFrame(bitmap);
        Matrix toImage = new Matrix();
        toView().invert(toImage);
        float[] point = {event.getX(), event.getY()};
        toImage.mapPoints(point);
        // A corner is within 24dp of the finger, measured in image pixels.
        float reach = 24 * getResources().getDisplayMetrics().density / getImageMatrix().mapRadius(1);
        float dx = point[0] - lastTouch.x;
        float dy = point[1] - lastTouch.y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                held = box.contains(point[0], point[1]) ? FRAME : NOTHING;
                // Corners resize only in FREE here; the real library also lets a fixed-ratio frame
                // be resized from its corners, keeping the ratio.
                for (int corner = 0; cropMode == CropMode.FREE && corner < 4; corner++) {
                    float cornerX = (corner & 1) == 0 ? box.left : box.right;
                    float cornerY = (corner & 2) == 0 ? box.top : box.bottom;
                    if (Math.hypot(point[0] - cornerX, point[1] - cornerY) <= reach) held = corner;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (held == FRAME) {
                    box.offset(clamp(dx, -box.left, bitmap.getWidth() - box.right),
                            clamp(dy, -box.top, bitmap.getHeight() - box.bottom));
                } else if (held != NOTHING) {
                    if ((held & 1) == 0) box.left = clamp(box.left + dx, 0, box.right - reach);
                    else box.right = clamp(box.right + dx, box.left + reach, bitmap.getWidth());
                    if ((held & 2) == 0) box.top = clamp(box.top + dy, 0, box.bottom - reach);
                    else box.bottom = clamp(box.bottom + dy, box.top + reach, bitmap.getHeight());
                }
                invalidate();
                break;
            default:
                held = NOTHING;
                break;
        }
        lastTouch.set(point[0], point[1]);
        return held != NOTHING;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
