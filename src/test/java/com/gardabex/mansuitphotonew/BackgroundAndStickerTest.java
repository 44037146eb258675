/*
 * Runs the background, colour-picker and sticker flows end to end under Robolectric with native
 * graphics, so views really draw and saved PNGs decode. Each test clicks through MainActivity,
 * builds the screens it starts from their intents, and checks pixels of view snapshots or of the
 * saved picture. AppState is static and outlives each test, so setUp resets the fields the flows
 * read and points saveFolderPath at a fresh temporary folder, where save expects exactly one PNG.
 */
package com.gardabex.mansuitphotonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gardabex.mansuitphotonew.StickerView.StickerView;
import com.gardabex.mansuitphotonew.activities.BGImagesActivity;
import com.gardabex.mansuitphotonew.activities.FontActivity;
import com.gardabex.mansuitphotonew.activities.ImageEditorActivity1;
import com.gardabex.mansuitphotonew.activities.MainActivity;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.widget.GradientView;
import com.gardabex.mansuitphotonew.widget.PhotoEditView;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundAndStickerTest {
    /**
     * Expected pixel colours: BG3 where the third bundled background shows, and LIGHT_PHOTO where
     * no background is set.
     */
    private static final int BG3 = 0xFF95E5BA;
    private static final int LIGHT_PHOTO = 0xFFF0F0F0;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        AppState.backgroundType = AppState.BackgroundType.NONE;
        AppState.stickerState = 0;
        AppState.selectedSticker = null;
        AppState.faceMatrix = null;
        AppState.isSuitSelected = false;
        AppState.forBackground = false;
        AppState.saveFolderPath = folder.getRoot().getAbsolutePath();
        StickerView.stickers.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 500 rounds; each advances the main looper by 50 ms and sleeps 10 ms of real
        // time so work on other threads can finish. The final assert fails if the condition is
        // still false.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static Bitmap snapshot(View view) {
        // The view must be laid out, because a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private View mainBackground() {
        return activity.findViewById(R.id.rl_main_background);
    }

    /** The colour at the top middle of the picture, where the suit leaves the background bare. */
    private int backgroundPixel() {
        View view = mainBackground();
        // Sampled at half the width and a tenth of the height; in a 360 x 600 view that is (180,
        // 60).
        return snapshot(view).getPixel(view.getWidth() / 2, view.getHeight() / 10);
    }

    private void openBackgroundMenu() {
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_menu)).getChildAt(2).performClick();
        idle();
    }

    private void tapBackgroundTile(int index) {
        ((ViewGroup) activity.findViewById(R.id.ll_background)).getChildAt(index).performClick();
        idle();
    }

    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view the event is dispatched to: window coordinates for
        // the decor view, local ones for a single view.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float x, float y, float dx, float dy) {
        View root = activity.getWindow().getDecorView();
        // Sent to the decor view, so the touch is routed through the hierarchy like a real one;
        // two moves reach the halfway point and then the end.
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        touch(root, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(root, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(root, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    /** Taps done and returns the picture that the save wrote. */
    private Bitmap save() throws Exception {
        activity.findViewById(R.id.iv_done).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // listFiles is not recursive, so a PNG under .tempImage, where setEditedBitmap writes, is
        // not counted.
        File[] files = folder.getRoot().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, files.length);
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static boolean near(int expected, int actual) {
        // Allows a difference of 3 per colour channel and ignores alpha, because a drawn gradient
        // and the colour read back can differ by rounding.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 3
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 3
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3;
    }

    /** Waits for Picasso to deliver the picture whose colour is expected. */
    private void waitForBackground(int color) throws Exception {
        waitFor(() -> backgroundPixel() == color);
    }

    @Test
    public void bundledImageThreeShowsBehindTheSuitAndIsRestored() throws Exception {
        startMain();
        openBackgroundMenu();
        tapBackgroundTile(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BGImagesActivity.class.getName(), intent.getComponent().getClassName());

        BGImagesActivity images = Robolectric.buildActivity(BGImagesActivity.class, intent).setup().get();
        idle();
        RecyclerView grid = images.findViewById(R.id.rv_bg_view);
        // 21 tiles, the same count as the PreferenceUtils background list, so grid position 2 is
        // bg3.
        assertEquals(21, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(images.isFinishing());

        // Simulates the return from the finished picker by pausing and resuming MainActivity.
        controller.pause().resume();
        waitForBackground(BG3);
        View suit = activity.findViewById(R.id.viewpager);
        Bitmap picture = snapshot(mainBackground());
        // The suit's bottom-middle pixel must equal the same point in the whole picture; this
        // fails if the background is drawn over the suit there.
        assertEquals(snapshot(suit).getPixel(suit.getWidth() / 2, suit.getHeight() - 1),
                picture.getPixel(suit.getWidth() / 2, suit.getHeight() - 1));

        // A fresh MainActivity must show the same background, so the choice must outlive the
        // activity.
        startMain();
        waitForBackground(BG3);
    }

    @Test
    public void cameraPictureBecomesTheBackgroundAndEditFaceStillOpensTheCrop() throws Exception {
        Bitmap crop = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.RED);
        // A red crop is stored as profile.png in imageDir first, so the editor opened later has a
        // face distinct from the blue camera photo.
        AppState.saveBitmapToFile(RuntimeEnvironment.getApplication(), crop);
        startMain();
        openBackgroundMenu();
        tapBackgroundTile(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        assertTrue(AppState.forBackground);

        Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File photoFile = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser's result is delivered by hand with a file Uri, so no camera or picker app is
        // needed.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
        waitForBackground(Color.BLUE);

        activity.findViewById(R.id.iv_edit_face).performClick();
        ImageEditorActivity1 editor = Robolectric.buildActivity(ImageEditorActivity1.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        // The first child of the editor's mainLayout is its PhotoEditView; a red centre shows it
        // loaded the stored crop, not the blue photo.
        Bitmap shown = ((PhotoEditView) ((ViewGroup) editor.findViewById(R.id.mainLayout)).getChildAt(0)).getResultBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        startMain();
        waitForBackground(Color.BLUE);
    }

    @Test
    public void withAnAdLoadedABundledImageIsTakenOnceItCloses() {
        BGImagesActivity images = Robolectric.buildActivity(BGImagesActivity.class).setup().get();
        idle();
        LoadedInterstitial.install();
        ((RecyclerView) images.findViewById(R.id.rv_bg_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(images.isFinishing());
        assertEquals(AppState.BackgroundType.BGIMAGE, AppState.backgroundType);
    }

    @Test
    public void aCameraPictureThatCannotBeDecodedLeavesTheBackgroundAsItWas() throws Exception {
        startMain();
        openBackgroundMenu();
        tapBackgroundTile(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        File photoFile = new File(activity.getCacheDir(), "photo.png");
        // Bytes that no image decoder accepts, so the result must leave the background type NONE
        // and the screen unchanged.
        Files.write(photoFile.toPath(), "not a picture".getBytes());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
        idle();
        assertEquals(AppState.BackgroundType.NONE, AppState.backgroundType);
        assertEquals(LIGHT_PHOTO, backgroundPixel());
    }

    @Test
    public void touchOnTheGradientSetsThatColour() throws Exception {
        startMain();
        openBackgroundMenu();
        activity.findViewById(R.id.iv_color_picker).performClick();
        idle();
        // The colour picker is a popup window, found as the last view added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        GradientView top = popup.findViewById(R.id.top);
        GradientView bottom = popup.findViewById(R.id.bottom);
        assertTrue(top.getWidth() > 0);

        // At about three tenths of the width, the hue view shows roughly rgb(51, 255, 0) by the
        // colorAt rule; the test compares against the drawn pixel rather than that value.
        int x = top.getWidth() * 3 / 10;
        int under = snapshot(top).getPixel(x, top.getHeight() / 2);
        // Touches go straight to the view, so x and y are in its own coordinates.
        touch(top, MotionEvent.ACTION_DOWN, x, top.getHeight() / 2f);
        touch(top, MotionEvent.ACTION_UP, x, top.getHeight() / 2f);
        idle();

        assertTrue(near(under, backgroundPixel()));
        // The lower view's centre is fraction 0.5 of its black, colour and white stops, which is
        // exactly the touched colour.
        assertTrue(near(under, snapshot(bottom).getPixel(bottom.getWidth() / 2, bottom.getHeight() / 2)));
        assertEquals(AppState.BackgroundType.COLOR, AppState.backgroundType);
    }

    @Test
    public void typedTextBecomesADraggedStickerInTheSavedPicture() throws Exception {
        AppState.backgroundType = AppState.BackgroundType.COLOR;
        AppState.backgroundColor = Color.YELLOW;
        startMain();
        activity.findViewById(R.id.iv_sticker).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FontActivity font = Robolectric.buildActivity(FontActivity.class, intent).setup().get();
        ((EditText) font.findViewById(R.id.et_text)).setText("Hi");
        font.findViewById(R.id.iv_done).performClick();
        assertTrue(font.isFinishing());
        controller.pause().resume();
        idle();
        assertEquals(1, StickerView.stickers.size());

        View stickers = activity.findViewById(R.id.sticker_view);
        int[] at = new int[2];
        stickers.getLocationInWindow(at);
        float cx = at[0] + stickers.getWidth() / 2f;
        float cy = at[1] + stickers.getHeight() / 2f;
        float dy = -stickers.getHeight() * 0.35f;
        drag(cx, cy, 0, dy);
        // After iv_face is clicked, a sideways drag from the sticker's new spot must leave the
        // sticker in place, which textAtLocked checks.
        activity.findViewById(R.id.iv_face).performClick();
        drag(cx, cy + dy, stickers.getWidth() / 4f, 0);

        Bitmap picture = save();
        // Picture points are computed from the sticker view's size, so here the saved picture and
        // that view share coordinates.
        int textAtMoved = darkPixels(picture, stickers.getWidth() / 2, (int) (stickers.getHeight() / 2f + dy));
        int textAtStart = darkPixels(picture, stickers.getWidth() / 2, stickers.getHeight() / 2);
        int textAtLocked = darkPixels(picture, stickers.getWidth() * 3 / 4, (int) (stickers.getHeight() / 2f + dy));
        assertTrue(textAtMoved > 20);
        // No text may remain at the starting centre, or where the locked drag would have moved it.
        assertEquals(0, textAtStart);
        assertEquals(0, textAtLocked);
        assertEquals(Color.YELLOW, picture.getPixel(5, 5));
    }

    /** Text-dark pixels within 30 px of (x, y); neither the suit nor the backgrounds are that dark. */
    private static int darkPixels(Bitmap picture, int x, int y) {
        int count = 0;
        // Scans a 60 x 60 window from x - 30 up to x + 29; a point within 30 pixels of an edge
        // makes getPixel throw.
        for (int i = x - 30; i < x + 30; i++) {
            for (int j = y - 30; j < y + 30; j++) {
                int c = picture.getPixel(i, j);
                if (Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void noneResetsTheBackgroundToWhiteInTheSavedPicture() throws Exception {
        AppState.backgroundType = AppState.BackgroundType.COLOR;
        AppState.backgroundColor = Color.RED;
        startMain();
        assertEquals(Color.RED, backgroundPixel());

        openBackgroundMenu();
        tapBackgroundTile(0);
        assertEquals(LIGHT_PHOTO, backgroundPixel());
        // The saved picture gets a white corner even though the screen shows LIGHT_PHOTO, and
        // saving leaves the screen as it was.
        assertEquals(Color.WHITE, save().getPixel(5, 5));
        assertEquals(LIGHT_PHOTO, backgroundPixel());
    }
}
