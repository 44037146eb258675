/*
 * Robolectric tests for the face editor ImageEditorActivity1, driven through the PhotoEditView it
 * places first in mainLayout. setUp writes a 360 x 180 PNG into a temporary folder, launches the
 * editor with that folder as the "cropfile" extra, and derives scale, left and top, which map
 * picture pixels to view pixels. The touch and tap helpers send events at picture points, while
 * pixel and alpha read the result bitmap back at picture points, so every test is written in the
 * picture's own coordinates. The tests cover the magic threshold, the eraser, repair and zoom
 * tabs, undo and redo, and the Done path with and without a loaded interstitial.
 */
package com.gardabex.mansuitphotonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.gardabex.mansuitphotonew.activities.ImageEditorActivity;
import com.gardabex.mansuitphotonew.activities.ImageEditorActivity1;
import com.gardabex.mansuitphotonew.activities.MainActivity;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.widget.PhotoEditView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Native graphics mode makes bitmap drawing, PNG encoding and getPixel produce real pixels. The
 * qualifiers fix a 360 x 640 dp screen, so the layout sizes, and with them scale, are the same on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ImageEditorActivity1Test {
    /**
     * GREY is the colour the magic tests seed on at (60, 90). Each EDGES colour differs from GREY
     * by 49, 50, 49, 50, 50 and 50 in its one changed channel, which straddles the threshold of 50
     * used below.
     */
    private static final int GREY = Color.rgb(100, 100, 100);
    // Rows of 30 px in the right-hand column: each differs from GREY in one channel.
    private static final int[] EDGES = {Color.rgb(149, 100, 100), Color.rgb(150, 100, 100),
            Color.rgb(51, 100, 100), Color.rgb(50, 100, 100), Color.rgb(100, 150, 100), Color.rgb(100, 100, 150)};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ImageEditorActivity1 activity;
    private PhotoEditView view;
    /**
     * scale is result-bitmap pixels per picture pixel, and left and top are the offsets that
     * centre the bitmap in the view's layout size. Helpers multiply by scale and add these
     * offsets, so they go stale once the zoom tab pans the picture.
     */
    private float scale;
    private float left;
    private float top;

    @Before
    public void setUp() throws Exception {
        // AppState is static, so each test resets isReEdit and points saveFolderPath at a fresh
        // folder to stay independent of the tests run before it.
        AppState.isReEdit = false;
        AppState.saveFolderPath = tmp.newFolder("save").getPath();
        // 360 x 180: grey, a blue band at x 240..299, the EDGES column at x 300..359.
        int[] pixels = new int[360 * 180];
        // Index i lies at x = i % 360 and y = i / 360, and y / 30 picks one of the six EDGES rows.
        // For example, i = 100 * 360 + 330 gives x 330 and row 3, which is rgb(50, 100, 100).
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 360;
            pixels[i] = x < 240 ? GREY : x < 300 ? Color.BLUE : EDGES[i / 360 / 30];
        }
        File dir = tmp.newFolder("crop");
        // The image is written as profile.png inside the folder whose path is passed to the editor
        // as "cropfile".
        try (FileOutputStream out = new FileOutputStream(new File(dir, "profile.png"))) {
            Bitmap.createBitmap(pixels, 360, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity1.class).putExtra("cropfile", dir.getPath());
        // setup() runs create, start and resume. idle() then delivers main-looper work posted
        // during layout, so the view and its result bitmap are ready before they are read.
        activity = Robolectric.buildActivity(ImageEditorActivity1.class, intent).setup().get();
        idle();
        view = (PhotoEditView) ((RelativeLayout) activity.findViewById(R.id.mainLayout)).getChildAt(0);
        // For example, a 270-pixel-wide result bitmap gives a scale of 0.75.
        scale = view.getResultBitmap().getWidth() / 360f;
        // The bitmap is centred in the view, so a view 360 wide showing a 270-wide bitmap gives
        // left = 45.
        left = (view.getLayoutParams().width - view.getResultBitmap().getWidth()) / 2f;
        top = (view.getLayoutParams().height - view.getResultBitmap().getHeight()) / 2f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch at picture point (x, y), lowered by dy screen pixels. */
    private void touch(int action, float x, float y, float dy) {
        // Maps picture point (x, y) to view coordinates. dy is added after scaling, so it is in
        // screen pixels; with scale 0.75, left 45, top 0 and dy 40, the point (60, 90) becomes
        // (90, 107.5).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + x * scale, top + y * scale + dy, 0));
    }

    /**
     * A down and an up at the same point, with no move between them.
     */
    private void tap(float x, float y, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y, dy);
        touch(MotionEvent.ACTION_UP, x, y, dy);
    }

    private int pixel(Bitmap bitmap, float x, float y) {
        // Truncates the scaled coordinates, so a picture point lands on the result-bitmap pixel
        // that covers it.
        return bitmap.getPixel((int) (x * scale), (int) (y * scale));
    }

    private int alpha(float x, float y) {
        // 0 means the pixel was erased, 255 means it is untouched.
        return Color.alpha(pixel(view.getResultBitmap(), x, y));
    }

    /**
     * Tab positions as the tests use them: 0 is magic, 1 is eraser, 2 is repair and 3 is zoom.
     */
    private void tab(int position) {
        ((TabLayout) activity.findViewById(R.id.simpleTabLayout)).getTabAt(position).select();
    }

    private void bar(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Checks both the enabled flag and an exact alpha of 1 when lit or 0.3 when dimmed.
     */
    private void assertLit(int id, boolean lit) {
        View button = activity.findViewById(id);
        assertEquals(lit, button.isEnabled());
        assertEquals(lit ? 1f : 0.3f, button.getAlpha(), 0f);
    }

    @Test
    public void magicPassThenDoneSavesTheFaceAndOpensTheSuitEditor() throws Exception {
        // Draws the view off screen at its layout size to confirm the picture is shown centred:
        // picture point (60, 90) must appear grey at left + 60 * scale, top + 90 * scale.
        Bitmap shown = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertEquals(GREY, shown.getPixel((int) (left + 60 * scale), (int) (top + 90 * scale)));

        tap(60, 90, 0);
        bar(R.id.magic_seekbar, 30);
        ArrayList<View> done = new ArrayList<>();
        // Done is located by its visible text.
        activity.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();

        // The saved face has grey cleared both at the seed and at (200, 10), while the blue band
        // survives. Blue differs from grey by far more than the threshold of 30.
        Bitmap face = BitmapFactory.decodeStream(new FileInputStream(AppState.saveFolderPath + "/.tempImage/profile.png"));
        assertEquals(0, Color.alpha(pixel(face, 60, 90)));
        assertEquals(0, Color.alpha(pixel(face, 200, 10)));
        assertEquals(Color.BLUE, pixel(face, 270, 90));
        // Done ends by starting the suit editor, MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPortraitCropFitsTheEditorAndTheSizeBarsShowTheirThumbs() throws Exception {
        // A crop taller than it is wide must be scaled to fit the editor's height.
        File dir = tmp.newFolder("portrait");
        Bitmap portrait = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(GREY);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "profile.png"))) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity1.class).putExtra("cropfile", dir.getPath());
        activity = Robolectric.buildActivity(ImageEditorActivity1.class, intent).setup().get();
        idle();
        // The image height the editor records must not exceed the height of its layout.
        assertTrue(AppState.editorImageHeight <= activity.findViewById(R.id.mainLayout).getHeight());

        tab(1);
        // An offset of 0 moves the offset thumb to the left end of its bar, which is where it
        // would be hardest to see.
        bar(R.id.sb_offset, 0);
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        for (int id : new int[]{R.id.sb_offset, R.id.sb_eraser_size}) {
            SeekBar seekBar = activity.findViewById(id);
            Rect thumb = new Rect(seekBar.getThumb().getBounds());
            // Thumb bounds are relative to the bar's padded track, so they are shifted by
            // paddingLeft minus thumbOffset and by paddingTop into the bar's own coordinates, then
            // mapped to the decor. The thumb counts as visible if its centre pixel differs from
            // the bar's top-left pixel.
            thumb.offset(seekBar.getPaddingLeft() - seekBar.getThumbOffset(), seekBar.getPaddingTop());
            Rect corner = new Rect(0, 0, 1, 1);
            decor.offsetDescendantRectToMyCoords(seekBar, thumb);
            decor.offsetDescendantRectToMyCoords(seekBar, corner);
            assertNotEquals(drawn.getPixel(corner.left, corner.top), drawn.getPixel(thumb.centerX(), thumb.centerY()));
        }
    }

    @Test
    public void magicClearsOnlyColoursEveryChannelOfWhichIsBelowTheThresholdFromTheOriginalSeed() {
        tap(60, 90, 0);
        bar(R.id.magic_seekbar, 50);
        // These are expected alphas, not flags. With threshold 50, only the rows 49 away from grey
        // (rows 0 and 2) clear, because a difference of exactly 50 is kept.
        int[] cleared = {0, 255, 0, 255, 255, 255};
        for (int row = 0; row < EDGES.length; row++) {
            assertEquals("row " + row, cleared[row], alpha(330, row * 30 + 15));
        }
        assertEquals(0, alpha(60, 90));
        // Threshold 0 clears nothing, not even the seed colour, and replaces the pass.
        bar(R.id.magic_seekbar, 0);
        assertEquals(255, alpha(60, 90));
        assertEquals(255, alpha(330, 15));

        // A seed already erased still picks its original colour.
        tab(1);
        // With offset 0 the eraser clears right under the tap, so (60, 90) is erased while the
        // grey at (150, 90) stays.
        bar(R.id.sb_offset, 0);
        tap(60, 90, 0);
        assertEquals(0, alpha(60, 90));
        assertEquals(255, alpha(150, 90));
        tab(0);
        // The second seed lands on an erased pixel. Threshold 20 still clears the grey at (150,
        // 90) and keeps the blue, so the seed colour comes from the unedited picture.
        tap(60, 90, 0);
        bar(R.id.magic_seekbar, 20);
        assertEquals(0, alpha(150, 90));
        assertEquals(255, alpha(270, 90));
    }

    @Test
    public void eraserClearsAboveTheFingerRepairRestoresAndZoomPansWithoutDrawing() {
        tab(1);
        // An offset of 40 matches the 40 screen pixels by which each touch below is lowered, so
        // the stroke erases along picture y 90. The finger's own row, 40 / scale picture pixels
        // lower, stays opaque.
        bar(R.id.sb_offset, 40);
        touch(MotionEvent.ACTION_DOWN, 40, 90, 40);
        touch(MotionEvent.ACTION_MOVE, 120, 90, 40);
        touch(MotionEvent.ACTION_UP, 120, 90, 40);
        assertEquals(0, alpha(80, 90));
        assertEquals(255, alpha(80, 90 + 40 / scale));

        // The repair tab repeats the same stroke and brings back the original grey.
        tab(2);
        touch(MotionEvent.ACTION_DOWN, 40, 90, 40);
        touch(MotionEvent.ACTION_MOVE, 120, 90, 40);
        touch(MotionEvent.ACTION_UP, 120, 90, 40);
        assertEquals(GREY, pixel(view.getResultBitmap(), 80, 90));

        // Zoom: a drag of 30 screen pixels to the right moves the picture and erases nothing.
        tab(3);
        touch(MotionEvent.ACTION_DOWN, 200, 150, 0);
        touch(MotionEvent.ACTION_MOVE, 200, 150, 0);
        // The first move is at the touch-down point; this second one shifts 30 screen pixels
        // right, which is the actual pan.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + 200 * scale + 30, top + 150 * scale, 0));
        touch(MotionEvent.ACTION_UP, 200, 150, 0);
        assertEquals(255, alpha(200, 150));
        tab(1);
        // The picture moved 30 screen pixels right, so the screen point computed for (200, 150)
        // now shows picture x 200 - 30 / scale. That pixel is erased and (200, 150) is not, which
        // shows the pan kept the scale unchanged.
        tap(200, 150, 40);
        assertEquals(0, alpha(200 - 30 / scale, 150));
        assertEquals(255, alpha(200, 150));
    }

    @Test
    public void undoAndRedoRestoreAndReapplyAndDimTheirButtonsWhenEmpty() {
        // With no history, undo and redo both start dimmed.
        assertLit(R.id.tv_undo1, false);
        assertLit(R.id.tv_redo1, false);
        tap(60, 90, 0);
        bar(R.id.magic_seekbar, 30);
        tab(1);
        bar(R.id.sb_offset, 0);
        // Two steps are recorded: the magic pass over grey, then an eraser tap on the blue band.
        tap(270, 90, 0);
        assertEquals(0, alpha(270, 90));
        assertLit(R.id.tv_undo1, true);
        assertLit(R.id.tv_redo1, false);

        // Undo reverts the latest step first: the blue comes back while grey stays cleared. A
        // second undo empties the history and dims undo.
        click(R.id.tv_undo1);
        assertEquals(255, alpha(270, 90));
        assertEquals(0, alpha(60, 90));
        assertLit(R.id.tv_redo1, true);
        click(R.id.tv_undo1);
        assertEquals(255, alpha(60, 90));
        assertLit(R.id.tv_undo1, false);

        // Redo reapplies the steps in their original order, magic first, then the eraser tap.
        click(R.id.tv_redo1);
        assertEquals(0, alpha(60, 90));
        assertEquals(255, alpha(270, 90));
        click(R.id.tv_redo1);
        assertEquals(0, alpha(270, 90));
        assertLit(R.id.tv_undo1, true);
        assertLit(R.id.tv_redo1, false);
    }

    @Test
    public void doneWithALoadedInterstitialShowsItAndOpensTheSuitEditorWhenItCloses() {
        // install() swaps in an ad that reports itself loaded and closes as soon as it is shown,
        // so the start of MainActivity happens within performClick.
        LoadedInterstitial.install();
        ArrayList<View> done = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMagicEraserScreenSwitchesTabsErasesAlongTheStrokeAndStops() {
        // The older ImageEditorActivity is fed the same crop folder that setUp wrote.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class).putExtra("cropfile", new File(tmp.getRoot(), "crop").getPath());
        ActivityController<ImageEditorActivity> controller = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup();
        idle();
        TabLayout tabs = controller.get().findViewById(R.id.simpleTabLayout);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        // The eraser draws 100 px (the offset) above the finger: a straight stroke at y 60.
        View eraser = ((RelativeLayout) controller.get().findViewById(R.id.mainLayout)).getChildAt(0);
        // The view is driven in raw view coordinates with no scaling: the finger at y 160 erases
        // along y 60 between x 100 and 260.
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 160, 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 260, 160, 0));
        Bitmap shown = Bitmap.createBitmap(eraser.getWidth(), eraser.getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas starts white, so an alpha of 0 at (140, 60) can only come from the view
        // clearing those pixels when it draws.
        shown.eraseColor(Color.WHITE);
        eraser.draw(new Canvas(shown));
        assertEquals(0, Color.alpha(shown.getPixel(140, 60)));
        assertEquals(255, Color.alpha(shown.getPixel(140, 90)));
        // A finished repair stroke can be undone, and there is nothing to redo.
        tabs.getTabAt(2).select();
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 160, 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 260, 160, 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 260, 160, 0));
        eraser.draw(new Canvas(shown));
        // This screen dims its redo button to 0.4, not the 0.3 that assertLit expects for
        // ImageEditorActivity1.
        assertEquals(1f, controller.get().findViewById(R.id.tv_undo1).getAlpha(), 0f);
        assertEquals(0.4f, controller.get().findViewById(R.id.tv_redo1).getAlpha(), 0f);
        controller.pause().stop();
    }
}
