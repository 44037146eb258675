/*
 * Implements a touch-driven image editing view with three tools: brush strokes that paint the
 * view's own bitmap back through a shader, eraser strokes that clear pixels, and a "magic" tool
 * that hides or restores pixels by colour similarity. onTouch sends each gesture through
 * touchStart, addSmoothPoint and touchEnd, which build currentPath and, on lift, store it with a
 * copy of its paint in paths. onDraw and getBitmapTransparent replay paths over paintBitmap, and
 * undo and redo move entries between paths and undonePaths. In modes 2 and 3, lifting the finger
 * sets seedPoint, snapshots paintBitmap into originalPixels and calls the host activity's
 * resetMagic; magicErase and magicRestore then compare every pixel's background colour with the
 * seed colour and rewrite paintBitmap in place. onSizeChanged has to run before strokes are drawn,
 * since it gives paintBitmap a mutable, view-sized bitmap, and setBackgroundBitmap scales to
 * viewWidth, so it has to run after a size is known.
 */
package com.gardabex.mansuitphotonew.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.activities.ImageEditorActivity;
import com.gardabex.mansuitphotonew.listeners.EditorListener;

import java.util.ArrayList;
import java.util.Iterator;

public class MagicEraserView extends View implements OnTouchListener {
    /**
     * Not final, yet setMode, touchEnd and onDraw all compare mode against this value, so changing
     * it changes which mode the magic code reacts to.
     */
    public static int MAGIC_MODE = 3;
    public boolean isZoom = false;
    /**
     * ARGB pixels of the scaled background, read row-major in the magic methods with paintBitmap's
     * width as the row stride.
     */
    int[] backgroundPixels;
    Bitmap selectIcon;
    /**
     * Snapshot of paintBitmap taken when the finger lifts in a magic mode. Its alpha marks which
     * pixels were visible before any magic pass, so repeated passes with new thresholds all work
     * from that same baseline.
     */
    int[] originalPixels;
    Matrix bitmapMatrix;
    /**
     * Finished strokes, each paired with its own Paint copy, replayed in order; the last entry is
     * what undo removes.
     */
    private ArrayList<Pair<Path, Paint>> paths = new ArrayList();
    private Paint iconPaint;
    /**
     * 0 paints with the bitmap shader, 1 erases, and 2 and MAGIC_MODE pick a seed colour.
     */
    private int mode = 0;
    private float strokeWidth = 30.0F;
    private float eraserWidth = 35.0F;
    /**
     * Used only as the eraser paint's colour, applied at the start of each mode-1 stroke.
     */
    private int strokeColor = 0;
    private ArrayList<Pair<Path, Paint>> undonePaths = new ArrayList();
    /**
     * Last drawing point, already shifted up by circleSpace; it is the quad control point, the
     * cursor centre and, on lift in a magic mode, the seed.
     */
    private float lastX;
    private float lastY;
    private Path currentPath;
    private Paint strokePaint;
    private Paint cursorPaint;
    private Paint cursorDotPaint;
    private Paint eraserPaint;
    private Bitmap paintBitmap;
    private Canvas bitmapCanvas;
    private Bitmap backgroundBitmap;
    private EditorListener drawChangedListener;
    private BitmapShader shader;
    private Context context;
    /**
     * Vertical gap in pixels between the finger and the drawing point; onDraw puts a red dot this
     * far below the cursor ring to mark the finger.
     */
    private int circleSpace = 100;
    private int viewWidth;
    private int viewHeight;
    /**
     * touchPoint starts far off-screen so the select icon is not visible before the first touch.
     */
    public PointF seedPoint, touchPoint;
    /**
     * Per-channel difference below which a pixel counts as matching the seed colour.
     */
    public int magicThreshold = 50;

    public MagicEraserView(Context context) {
        super(context);
    }

    public MagicEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept because touchEnd casts it to ImageEditorActivity.
        this.context = context;
        this.eraserPaint = new Paint();
        this.iconPaint = new Paint();
        this.currentPath = new Path();
        this.strokePaint = new Paint();
        this.cursorPaint = new Paint();
        this.cursorDotPaint = new Paint();
        this.backgroundBitmap = null;
        this.paintBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.place_holder);
        this.bitmapMatrix = new Matrix();
        this.seedPoint = new PointF();
        this.touchPoint = new PointF(-1000, -1000);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Style.STROKE);
        this.strokePaint.setStrokeJoin(Join.ROUND);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.setClickable(true);
        this.cursorPaint.setAntiAlias(true);
        this.cursorPaint.setStyle(Style.STROKE);
        this.cursorPaint.setColor(Color.GRAY);
        this.cursorPaint.setStrokeWidth(3.0F);
        // This second setup adds the round cap. In modes other than 1, touchStart replaces
        // strokePaint with a new Paint anyway.
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Style.STROKE);
        this.strokePaint.setStrokeJoin(Join.ROUND);
        this.strokePaint.setStrokeCap(Cap.ROUND);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        // Colour, CLEAR transfer mode and width are applied at the start of each mode-1 stroke.
        this.eraserPaint.setStyle(Style.STROKE);
        this.setOnTouchListener(this);
    }

    /**
     * The ratio is the smaller of the two fits, so both sides end within maxSize and the aspect
     * ratio is kept. Example: 2000x1000 with maxSize 1000 gives ratio 0.5 and 1000x500. Small
     * inputs are enlarged: 500x250 gives ratio 2 and 1000x500.
     */
    public static Bitmap scaleDown(Bitmap bitmap, float maxSize, boolean filter) {
        Log.e("TAG", "scaleDown");
        float ratio = Math.min(maxSize / bitmap.getWidth(), maxSize / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * ratio);
        int height = Math.round(ratio * bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /**
     * Curves from the previous end to the midpoint of the last and new points, using the last
     * point as control. Example: last (0,0), new (10,20) curves to (5,10). The path lags half a
     * step behind the finger until touchEnd adds the final line.
     */
    private void addSmoothPoint(float x, float y) {
        this.currentPath.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0F, (this.lastY + y) / 2.0F);
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * A new stroke empties the redo stack. Mode 1 sets up the eraser, while every other mode
     * builds a fresh stroke paint. Because paintBitmap is drawn at the origin, the MIRROR shader
     * on it paints its own pixels back at the same coordinates.
     */
    private void touchStart(float x, float y, MotionEvent event) {
        this.undonePaths.clear();
        if (this.mode == 1) {
            this.eraserPaint.setColor(this.strokeColor);
            this.eraserPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
            this.eraserPaint.setStrokeWidth(this.eraserWidth);
        } else {
            this.shader = new BitmapShader(this.paintBitmap, TileMode.MIRROR, TileMode.MIRROR);
            this.strokePaint = new Paint();
            this.strokePaint.setColor(Color.WHITE);
            this.strokePaint.setStyle(Style.STROKE);
            this.strokePaint.setShader(this.shader);
            this.strokePaint.setStrokeJoin(Join.ROUND);
            this.strokePaint.setStrokeCap(Cap.ROUND);
            this.strokePaint.setStrokeWidth(this.strokeWidth);
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setFilterBitmap(true);
            this.strokePaint.setDither(true);
            Log.e("Repaire", "touch_start Repaire");
        }

        // Safe to reset here because touchEnd hands any stored path over to paths and starts a new
        // Path object.
        this.currentPath.reset();
        this.currentPath.moveTo(x, y);
        this.lastX = x;
        this.lastY = y;
    }

    private void touchEnd(MotionEvent event) {
        // Closes the half-step gap left by midpoint smoothing.
        this.currentPath.lineTo(this.lastX, this.lastY);
        if (event.getPointerCount() != 2) {
            // Only single-pointer, non-empty gestures are stored. An eraser stroke is also dropped
            // when there are no strokes and no background to erase.
            if (event.getPointerCount() == 1 && (this.paths.size() != 0 || this.mode != 1 || this.backgroundBitmap != null) && !this.currentPath.isEmpty()) {
                if (this.mode == 1) {
                    // The Paint copy freezes width, shader and transfer mode, so later edits to
                    // the live paint leave this stroke unchanged.
                    this.paths.add(new Pair(this.currentPath, new Paint(this.eraserPaint)));
                } else {
                    this.paths.add(new Pair(this.currentPath, new Paint(this.strokePaint)));
                }
            }
        }

        // The seed uses view coordinates, which match bitmap pixels because paintBitmap is
        // view-sized and drawn at the origin. The snapshot comes first so any magic pass started
        // from the activity compares against the bitmap as it was at lift.
        if (this.mode == 2 || this.mode == MAGIC_MODE) {
            this.seedPoint.x = this.lastX;
            this.seedPoint.y = this.lastY;
            this.snapshotPixels();
            ((ImageEditorActivity) this.context).resetMagic();
        }

        // A new object is needed because the old one is now owned by paths; resetting it would
        // wipe the stored stroke.
        this.currentPath = new Path();
    }

    /**
     * The seed colour comes from backgroundPixels, as does each pixel's colour, while visibility
     * comes from the current paintBitmap. Example: threshold 50, seed (200,100,50). A visible
     * pixel with background (230,120,80) differs by 30, 20 and 30, so it is cleared. A pixel with
     * background (140,100,50) differs in red by 60, so if it was visible in the snapshot but is
     * now transparent, it is refilled from the background with its alpha.
     */
    public Bitmap magicErase() {
        int width = this.paintBitmap.getWidth();
        int height = this.paintBitmap.getHeight();
        if (this.seedPoint == null) {
            return this.paintBitmap;
        } else {
            int[] pixels = new int[this.paintBitmap.getWidth() * this.paintBitmap.getHeight()];
            this.paintBitmap.getPixels(pixels, 0, this.paintBitmap.getWidth(), 0, 0, this.paintBitmap.getWidth(), this.paintBitmap.getHeight());
            int seedX = (int) this.seedPoint.x;
            int seedY = (int) this.seedPoint.y;
            // A seed outside the bitmap, for example from a lift near the bottom edge shifted by
            // circleSpace, returns the bitmap untouched.
            if (seedX < width && seedX >= 0) {
                if (seedY < height && seedY >= 0) {
                    int row = 0;
                    int seedIndex = seedY * width + seedX;
                    int seedRed = this.backgroundPixels[seedIndex] >> 16 & 255;
                    int seedGreen = this.backgroundPixels[seedIndex] >> 8 & 255;
                    int seedBlue = this.backgroundPixels[seedIndex] & 255;

                    // Clears visible pixels close to the seed colour and brings back
                    // previously visible pixels that differ from it
                    while (row < height) {
                        for (int col = 0; col < width; ++col) {
                            int index = row * width + col;
                            int alpha = pixels[index] >> 24 & 255;
                            int backgroundAlpha = this.backgroundPixels[index] >> 24 & 255;
                            int red = this.backgroundPixels[index] >> 16 & 255;
                            int green = this.backgroundPixels[index] >> 8 & 255;
                            int blue = this.backgroundPixels[index] & 255;
                            int snapshotAlpha = this.originalPixels[index] >> 24 & 255;
                            if (alpha > 0 && Math.abs(red - seedRed) < this.magicThreshold && Math.abs(green - seedGreen) < this.magicThreshold && Math.abs(blue - seedBlue) < this.magicThreshold) {
                                pixels[index] = 0;
                            } else if (snapshotAlpha > 0 && alpha == 0 && (Math.abs(red - seedRed) >= this.magicThreshold || Math.abs(green - seedGreen) >= this.magicThreshold || Math.abs(blue - seedBlue) >= this.magicThreshold)) {
                                pixels[index] = red << 16 | green << 8 | blue | backgroundAlpha << 24;
                            }
                        }

                        ++row;
                    }

                    // Written back in place; the returned bitmap is the same object as
                    // paintBitmap.
                    this.paintBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                    return this.paintBitmap;
                } else {
                    return this.paintBitmap;
                }
            } else {
                return this.paintBitmap;
            }
        }
    }

    /**
     * Works as the mirror of magicErase. A transparent pixel whose background colour matches the
     * seed is refilled from the background. A pixel visible now but transparent in the snapshot,
     * whose colour no longer matches, is cleared again, so lowering the threshold shrinks an
     * earlier restore.
     */
    public Bitmap magicRestore() {
        Log.e("TAG", "magicRestoreBitmap");
        int width = this.paintBitmap.getWidth();
        int height = this.paintBitmap.getHeight();
        if (this.seedPoint == null) {
            return this.paintBitmap;
        } else {
            int[] pixels = new int[this.paintBitmap.getWidth() * this.paintBitmap.getHeight()];
            this.paintBitmap.getPixels(pixels, 0, this.paintBitmap.getWidth(), 0, 0, this.paintBitmap.getWidth(), this.paintBitmap.getHeight());
            int seedX = (int) this.seedPoint.x;
            int seedY = (int) this.seedPoint.y;
            if (seedX < width && seedX >= 0) {
                if (seedY < height && seedY >= 0) {
                    int row = 0;
                    int seedRed = this.backgroundPixels[seedY * width + seedX] >> 16 & 255;
                    int seedGreen = this.backgroundPixels[seedY * width + seedX] >> 8 & 255;
                    int seedBlue = this.backgroundPixels[seedY * width + seedX] & 255;

                    // Restores erased pixels close to the seed colour and clears
                    // newly visible pixels that differ from it
                    while (row < height) {
                        for (int col = 0; col < width; ++col) {
                            int index = row * width + col;
                            int alpha = pixels[index] >> 24 & 255;
                            int snapshotAlpha = this.originalPixels[index] >> 24 & 255;
                            int red;
                            int green;
                            int blue;
                            if (alpha == 0) {
                                int backgroundAlpha = this.backgroundPixels[index] >> 24 & 255;
                                red = this.backgroundPixels[index] >> 16 & 255;
                                green = this.backgroundPixels[index] >> 8 & 255;
                                blue = this.backgroundPixels[index] & 255;
                                if (Math.abs(red - seedRed) < this.magicThreshold && Math.abs(green - seedGreen) < this.magicThreshold && Math.abs(blue - seedBlue) < this.magicThreshold) {
                                    pixels[index] = red << 16 | green << 8 | blue | backgroundAlpha << 24;
                                }
                            } else if (alpha > 0 && snapshotAlpha == 0) {
                                red = this.backgroundPixels[index] >> 16 & 255;
                                green = this.backgroundPixels[index] >> 8 & 255;
                                blue = this.backgroundPixels[index] & 255;
                                if (Math.abs(red - seedRed) >= this.magicThreshold || Math.abs(green - seedGreen) >= this.magicThreshold || Math.abs(blue - seedBlue) >= this.magicThreshold) {
                                    pixels[index] = 0;
                                }
                            }
                        }

                        ++row;
                    }

                    this.paintBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                    return this.paintBitmap;
                } else {
                    return this.paintBitmap;
                }
            } else {
                return this.paintBitmap;
            }
        }
    }

    /**
     * Moves the most recently undone stroke back onto paths; does nothing when the undo list is
     * empty.
     */
    public void redo() {
        if (this.undonePaths.size() > 0) {
            this.paths.add(this.undonePaths.remove(this.undonePaths.size() - 1));
            this.invalidate();
        }

    }

    /**
     * originalPixels must already hold width times height entries of paintBitmap.
     */
    public void snapshotPixels() {
        this.paintBitmap.getPixels(this.originalPixels, 0, this.paintBitmap.getWidth(), 0, 0, this.paintBitmap.getWidth(), this.paintBitmap.getHeight());
    }

    /**
     * brushMode 0 sets the paint width and mode 0, and 1 sets the eraser width and mode 1; any
     * other value is ignored. The new width reaches stored strokes only through the paint built at
     * the next touchStart.
     */
    public void setBrushSize(int size, int brushMode) {
        if (brushMode != 0) {
            if (brushMode != 1) {
                return;
            }

            this.eraserWidth = size;
            this.setMode(1);
        } else {
            this.strokeWidth = size;
            this.setMode(0);
        }

    }

    /**
     * A mutable copy is needed for the Canvas. Drawing TRANSPARENT with the default source-over
     * mode leaves the pixels as they are, and eraser strokes with CLEAR punch holes in the copy
     * only.
     */
    public Bitmap getBitmapTransparent() {
        Bitmap bitmap = this.paintBitmap.copy(this.paintBitmap.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Iterator iterator = this.paths.iterator();

        while (iterator.hasNext()) {
            Pair pair = (Pair) iterator.next();
            canvas.drawPath((Path) pair.first, (Paint) pair.second);
        }

        return bitmap;
    }

    public int getCircleSpace() {
        return this.circleSpace;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Returns the live list, so changes made by the caller change what the view draws.
     */
    public ArrayList<Pair<Path, Paint>> getPaths() {
        return this.paths;
    }

    public int getStrokeCount() {
        return this.paths.size();
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * Reports the paint width only, not the eraser width.
     */
    public int getStrokeSize() {
        return Math.round(this.strokeWidth);
    }

    public int getUndoneCount() {
        return this.undonePaths.size();
    }

    public ArrayList<Pair<Path, Paint>> getUndonePaths() {
        return this.undonePaths;
    }

    /**
     * Moves the newest stroke to undonePaths so redo can bring it back.
     */
    public void undo() {
        if (this.paths.size() >= 1) {
            this.undonePaths.add(this.paths.remove(this.paths.size() - 1));
            this.invalidate();
        }

    }

    /**
     * Draws in layers: paintBitmap, stored strokes, the live stroke or magic layer, the cursor, an
     * overlay and the select icon. It then notifies the listener on every draw so undo and redo
     * counts stay current, which needs setOnDrawChangedListener called before the first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("TAG", "onDraw");
        canvas.drawColor(Color.TRANSPARENT);
        if (this.paintBitmap != null) {
            Log.e("TAG", "onDraw if");
            canvas.drawBitmap(this.paintBitmap, new Matrix(), null);
        }

        Iterator iterator = this.paths.iterator();

        while (iterator.hasNext()) {
            Pair pair = (Pair) iterator.next();
            Log.e("TAG", "onDraw for");
            canvas.drawPath((Path) pair.first, (Paint) pair.second);
        }

        // Modes 2 and 3 draw no live path; they draw paintBitmap again through bitmapMatrix.
        if (this.mode == 1) {
            canvas.drawPath(this.currentPath, this.eraserPaint);
        } else if (this.mode != 0) {
            canvas.drawBitmap(this.paintBitmap, this.bitmapMatrix, this.iconPaint);
        } else {
            canvas.drawPath(this.currentPath, this.strokePaint);
        }

        // The ring's diameter equals the active tool's width, and the red dot sits circleSpace
        // below it where the finger is.
        if (!this.isZoom) {
            float cursorY;
            float cursorX;
            float cursorSize;
            if (this.mode == 1) {
                cursorX = this.lastX;
                cursorY = this.lastY;
                cursorSize = this.eraserWidth;
            } else {
                cursorX = this.lastX;
                cursorY = this.lastY;
                cursorSize = this.strokeWidth;
            }

            canvas.drawCircle(cursorX, cursorY, cursorSize / 2.0F, this.cursorPaint);
            this.cursorDotPaint.setColor(Color.RED);
            canvas.drawCircle(this.lastX, this.lastY + this.circleSpace, 10.0F, this.cursorDotPaint);
        }

        // In paint mode with a background, paintBitmap is drawn again at alpha 100 of 255.
        if (this.backgroundBitmap != null && this.mode == 0 && !this.isZoom) {
            Paint overlayPaint = new Paint();
            overlayPaint.setAlpha(100);
            canvas.drawBitmap(this.paintBitmap, new Matrix(), overlayPaint);
        }

        if (this.mode == 2 || this.mode == MAGIC_MODE) {
            this.selectIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.color_select);
        }

        // Because && binds tighter than ||, mode 2 shows the icon even while zoomed, and
        // MAGIC_MODE shows it only when not zoomed.
        if (this.mode == 2 || this.mode == MAGIC_MODE && !this.isZoom) {
            Log.e("TAG", "Magic");
            canvas.drawBitmap(this.selectIcon, this.touchPoint.x - this.selectIcon.getWidth() / 2, this.touchPoint.y - this.selectIcon.getHeight() / 2, this.iconPaint);
        }

        this.drawChangedListener.onUndoRedoChanged();
    }

    /**
     * Records the view size, makes sure paintBitmap is mutable and draws any background centred
     * onto it. Example: a 1080x1920 view with a 1080x540 background draws it at left 0, top 960
     * minus 270, which is 690. Any exception is printed and swallowed, so the view keeps whatever
     * fields were set before it.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        Log.e("TAG", "onSizeChanged");

        try {
            this.viewWidth = width;
            this.viewHeight = height;
            // The placeholder decoded in the constructor is immutable and a canvas needs a mutable
            // bitmap, so a blank bitmap of the view size takes its place.
            if (this.paintBitmap == null || !this.paintBitmap.isMutable()) {
                this.paintBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            }

            this.bitmapCanvas = new Canvas(this.paintBitmap);
            this.bitmapCanvas.drawColor(Color.TRANSPARENT);
            if (this.backgroundBitmap != null) {
                this.bitmapCanvas.drawBitmap(this.backgroundBitmap, this.viewWidth / 2 - this.backgroundBitmap.getWidth() / 2, this.viewHeight / 2 - this.backgroundBitmap.getHeight() / 2, this.eraserPaint);
            }

            // The shader supplies the stroke's colour, so the paint colour itself is set to
            // transparent. touchStart later swaps in a MIRROR-tiled paint in modes other than 1.
            this.shader = new BitmapShader(this.paintBitmap, TileMode.REPEAT, TileMode.REPEAT);
            this.strokePaint.setColor(Color.WHITE);
            this.strokePaint.setShader(this.shader);
            this.strokePaint.setShadowLayer(10.0F, this.strokeWidth, this.strokeWidth, Color.TRANSPARENT);
            this.strokePaint.setColor(Color.TRANSPARENT);
            this.strokePaint.setStyle(Style.STROKE);
            this.strokePaint.setShader(this.shader);
            this.strokePaint.setStrokeJoin(Join.ROUND);
            this.strokePaint.setStrokeCap(Cap.ROUND);
            this.strokePaint.setStrokeWidth(this.strokeWidth);
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setFilterBitmap(true);
            this.strokePaint.setDither(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Always returns true, so the view consumes every event, including ones it ignores.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The select icon follows the raw finger position, while strokes and the seed use the
        // position shifted by circleSpace.
        if (this.mode == 2 || this.mode == MAGIC_MODE) {
            this.touchPoint.x = x;
            this.touchPoint.y = y;
        }


        // The stroke is drawn above the finger by the circle space
        float offsetY = y - this.circleSpace;
        // Any other action returns without redrawing. ACTION_DOWN is last, so it needs no break.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                this.touchEnd(event);
                break;
            case MotionEvent.ACTION_MOVE:
                this.addSmoothPoint(x, offsetY);
                break;
            default:
                return true;
            case MotionEvent.ACTION_DOWN:
                this.touchStart(x, offsetY, event);
        }

        this.invalidate();
        return true;
    }

    /**
     * An immutable bitmap is first copied to a mutable one, using ARGB_8888 when its config is
     * null. Scaling fits it in a viewWidth square, so viewWidth must be above 0: with 0 the ratio
     * is 0 and createScaledBitmap gets a zero size.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        Log.e("setBackgroundBitmap", "Called");
        Bitmap source = bitmap;
        if (!bitmap.isMutable()) {
            Config config = bitmap.getConfig();
            Config copyConfig = config;
            if (config == null) {
                copyConfig = Config.ARGB_8888;
            }

            source = bitmap.copy(copyConfig, true);
        }

        Bitmap scaled = scaleDown(source, this.viewWidth, false);
        this.backgroundBitmap = scaled;
        // backgroundPixels must already hold width times height entries of the scaled bitmap.
        // Drawing the background into paintBitmap happens in onSizeChanged, not here.
        this.backgroundBitmap.getPixels(this.backgroundPixels, 0, scaled.getWidth(), 0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
        // The bare Paint is enough here because touchStart rebuilds strokePaint before a stroke is
        // drawn in modes other than 1.
        this.strokePaint = new Paint();
    }

    public void setCircleSpace(int circleSpace) {
        this.circleSpace = circleSpace;
        this.invalidate();
    }

    public void setZoom(boolean isZoom) {
        this.isZoom = isZoom;
    }

    public void setMagicThreshold(int magicThreshold) {
        this.magicThreshold = magicThreshold;
    }

    /**
     * Values other than 0 to MAGIC_MODE keep the current mode, but the view still redraws.
     */
    public void setMode(int mode) {
        if (mode == 0 || mode == 1 || mode == 2 || mode == MAGIC_MODE)
            this.mode = mode;
        this.invalidate();
    }

    public void setOnDrawChangedListener(EditorListener listener) {
        this.drawChangedListener = listener;
    }

    /**
     * Replaces the list by reference and does not redraw.
     */
    public void setPaths(ArrayList<Pair<Path, Paint>> paths) {
        this.paths = paths;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setUndonePaths(ArrayList<Pair<Path, Paint>> undonePaths) {
        this.undonePaths = undonePaths;
    }
}
