/*
 * Robolectric tests drive the crop screen end to end with real pixels. setUp clears shared
 * AppState, then writes a 400x300 PNG into the cache folder, red above row 150 and blue below it.
 * start opens CropImageActivity on that path and pumps the main looper until the crop view holds a
 * bitmap. crop grants storage, clicks the given buttons in order and hands off to done, which
 * presses Done and decodes the profile.png written to the folder passed to the face editor. The
 * tests cover the aspect buttons, the circle, rotation, dragging, the permission prompt and an
 * unreadable file.
 */
package com.gardabex.mansuitphotonew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.gardabex.mansuitphotonew.activities.AlbumsImagesActivity;
import com.gardabex.mansuitphotonew.activities.CropImageActivity;
import com.gardabex.mansuitphotonew.activities.ImageEditorActivity1;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics mode renders the canvas drawing for real, so getPixel reads the actual red and
 * blue that the assertions check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    /**
     * Done crops only while this permission is granted; otherwise it asks for it.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    private File picture;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single activity, so they are reset before each test to keep
        // earlier picks from leaking in.
        AppState.selectedImages.clear();
        AppState.fromAlbum = false;
        AlbumsImagesActivity.instance = null;
        // 400x300: red top half, blue bottom half.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(0, 150, 400, 300, blue);
        // Every test reads this one path; the drag test overwrites it with its own picture and the
        // failure test empties it.
        picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private CropImageActivity start() throws InterruptedException {
        Intent intent = new Intent(app, CropImageActivity.class)
                .putExtra("selected_image", picture.getAbsolutePath());
        // setup takes the activity through create, start and resume, but the picture arrives
        // later, so the loop below waits for it.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        CropImageView view = activity.findViewById(R.id.cropImageView);
        // Polls up to 400 rounds until the view shows a bitmap. Each round advances the looper
        // clock 50 ms and sleeps 10 ms of real time so that work off the main thread can finish.
        for (int i = 0; i < 400 && view.getImageBitmap() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One more idle flushes anything posted together with the bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen, clicks the buttons and Done; returns the crop the face editor gets. */
    private Bitmap crop(int... buttons) throws Exception {
        // Granted first, so Done crops instead of asking.
        shadowOf(app).grantPermissions(STORAGE);
        CropImageActivity activity = start();
        for (int id : buttons) {
            // Buttons are pressed in the order given, so a rotation comes before the fit that
            // follows it.
            activity.findViewById(id).performClick();
        }
        return done(activity);
    }

    private Bitmap done(CropImageActivity activity) throws Exception {
        activity.findViewById(R.id.buttonDone).performClick();
        // Done's work is posted, so the looper is drained before checking what was started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditorActivity1.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The cropfile extra names a folder; the crop inside it is always read as profile.png.
        File file = new File(started.getStringExtra("cropfile"), "profile.png");
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void doneSendsTheChosenFrameToTheFaceEditor() throws Exception {
        // The view holds the full 400x300 picture, and (200, 10) is red because that row lies
        // above 150.
        Bitmap shown = ((CropImageView) start().findViewById(R.id.cropImageView)).getImageBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(200, 10));

        // Each crop call starts a fresh screen. For 1:1 the largest square in 400x300 is limited
        // by the height, giving 300x300.
        Bitmap square = crop(R.id.button1_1);
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());

        // For 16:9 the full width of 400 gives 400 * 9 / 16 = 225 rows, which fits within 300.
        Bitmap wide = crop(R.id.button16_9);
        assertEquals(400, wide.getWidth());
        assertEquals(225, wide.getHeight());

        Bitmap circle = crop(R.id.buttonCircle);
        // The circle crop is the 300x300 square with its outside cleared. (2, 2) lies about 209
        // pixels from the centre (150, 150), past the radius of 150, so it is transparent.
        assertEquals(300, circle.getWidth());
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
        assertEquals(0, Color.alpha(circle.getPixel(297, 297)));
        // Centred in the picture, the square starts at picture column 50 and row 0. So (150, 100)
        // reads picture (200, 100), which is above row 150 and red.
        assertEquals(Color.RED, circle.getPixel(150, 100));

        // Turned clockwise: the red top becomes the right side.
        Bitmap turned = crop(R.id.buttonRotateRight, R.id.buttonFitImage);
        // Turning makes the picture 300x400, and the fitted frame covers all of it.
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(290, 200));
        assertEquals(Color.BLUE, turned.getPixel(10, 200));
    }

    /** A drag from picture point (x, y) by (dx, dy) screen pixels. */
    private static void drag(CropImageView view, float x, float y, float dx, float dy) {
        // The picture point goes through the view's image matrix to reach drawing coordinates. The
        // padding is added afterwards because touch coordinates include it.
        float[] at = {x, y};
        view.getImageMatrix().mapPoints(at);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Steps run 0, 0.5, 1, 1: the down lands on the point, the first move goes halfway,
            // and the second move and the up land at the full offset.
            float step = Math.min(i, 2) / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], view.getPaddingLeft() + at[0] + dx * step,
                    view.getPaddingTop() + at[1] + dy * step, 0));
        }
    }

    @Test
    public void aDragMovesTheFrameWithinThePictureAndInFreeACornerResizesIt() throws Exception {
        // 480x300: the left 240 columns red, the rest blue.
        Bitmap bitmap = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Columns 0 to 239 are red and columns 240 to 479 stay blue.
        new Canvas(bitmap).drawRect(0, 0, 240, 300, red);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(STORAGE);

        CropImageActivity activity = start();
        // 1:1 on this picture gives a 300x300 frame, centred over picture columns 90 to 390.
        activity.findViewById(R.id.button1_1).performClick();
        // Grabs the frame at the picture centre and pulls it 150 screen pixels to the left.
        drag(activity.findViewById(R.id.cropImageView), 240, 150, -150, 0);
        Bitmap moved = done(activity);
        assertEquals(300, moved.getWidth());
        assertEquals(300, moved.getHeight());
        // Red at crop column 200 means picture column left + 200 is below 240. So the frame's left
        // edge moved below 40 while the crop stayed a full 300x300 inside the picture.
        assertEquals(Color.RED, moved.getPixel(200, 150));

        activity = start();
        activity.findViewById(R.id.buttonFree).performClick();
        // In free mode picture (0, 0) is taken as the frame's top-left corner, so pulling it
        // inward shrinks the frame while the right edge stays put.
        drag(activity.findViewById(R.id.cropImageView), 0, 0, 60, 60);
        Bitmap smaller = done(activity);
        assertTrue(smaller.getWidth() < 480);
        assertTrue(smaller.getHeight() < 300);
        // The right edge is still picture column 479, in the blue half.
        assertEquals(Color.BLUE, smaller.getPixel(smaller.getWidth() - 1, 0));
    }

    @Test
    public void withoutPermissionDoneAsksInsteadOfCroppingAndBackCloses() throws Exception {
        // No permission is granted in this test.
        CropImageActivity activity = start();
        activity.findViewById(R.id.buttonDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop would land in the private imageDir folder; its absence shows that Done saved
        // nothing.
        File cropped = new File(app.getDir("imageDir", 0), "profile.png");
        assertFalse(cropped.exists());
        assertArrayEquals(new String[]{STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The back label closes the screen even while the permission is still pending.
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());

        // With the rationale flag set, Done explains first instead of asking right away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity = start();
        activity.findViewById(R.id.buttonDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_crop_rationale),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No request has been sent yet; only the dialog's positive button sends it.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(cropped.exists());
        // System back closes the screen as well.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureThatCannotBeReadLeavesNoProgressUpAndDoneSaysTheCropFailed() throws Exception {
        // Truncates the picture to zero bytes so it cannot be decoded.
        new FileOutputStream(picture).close();
        shadowOf(app).grantPermissions(STORAGE);
        Intent intent = new Intent(app, CropImageActivity.class).putExtra("selected_image", picture.getAbsolutePath());
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Uses the same polling as start, but waits for the progress fragment to go away, since no
        // bitmap will ever arrive.
        for (int i = 0; i < 400 && fragments.findFragmentByTag("ProgressDialog") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNull(fragments.findFragmentByTag("ProgressDialog"));
        activity.findViewById(R.id.buttonDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done on an empty view shows a toast, raises no progress dialog and leaves the screen
        // open.
        assertNull(fragments.findFragmentByTag("ProgressDialog"));
        assertEquals("Oops, the picture could not be cropped", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
