/*
 * Robolectric tests for the suit editor MainActivity. setUp makes AsyncTask work run inline,
 * resets the static AppState, hands over a 40 x 40 red face through setEditedBitmap, and launches
 * the activity. The helpers locate everything through the face ImageView: touch builds single- and
 * multi-finger events on it, faceMiddle maps the face's centre through its image matrix, and shows
 * compares drawables with resources pixel by pixel. The tests cover face placement, suit choice
 * with and without ads, the round trip through the face editor, gestures, flipping, picking a
 * face, saving, permissions and exiting.
 */
package com.gardabex.mansuitphotonew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.gardabex.mansuitphotonew.StickerView.StickerView;
import com.gardabex.mansuitphotonew.activities.AlbumsActivity;
import com.gardabex.mansuitphotonew.activities.CropImageActivity;
import com.gardabex.mansuitphotonew.activities.FullScreenImageActivity;
import com.gardabex.mansuitphotonew.activities.ImageEditorActivity1;
import com.gardabex.mansuitphotonew.activities.MainActivity;
import com.gardabex.mansuitphotonew.utils.AppState;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ImageView face;

    @Before
    public void setUp() {
        // The app's tasks run their background work at once; their results come with idle().
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) {
                command.run();
            }
        });
        // These statics are shared across activities and tests, so each one is reset before
        // launch.
        AppState.saveFolderPath = folder.getRoot().getAbsolutePath();
        AppState.faceMatrix = null;
        AppState.backgroundType = AppState.BackgroundType.NONE;
        AppState.stickerState = 0;
        AppState.isSuitSelected = false;
        ImageEditorActivity1.currentActivity = null;
        // The face editor hands over a 40x40 red face.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The face must be handed over before the activity is built, because the first test
        // already expects it shown after setup.
        AppState.setEditedBitmap(bitmap);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        face = activity.findViewById(R.id.iv_view_face);
    }

    @Test
    public void showsTheFaceWithItsControls() {
        assertEquals(View.VISIBLE, face.getVisibility());
        assertEquals(Color.RED, ((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(20, 20));
        // The middle of the face is placed half across and a fifth down the screen.
        float[] middle = faceMiddle();
        // For example, a screen 640 pixels tall puts the face middle at y 128.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() / 2f, middle[0], 0.01f);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight() / 5f, middle[1], 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_edit_face).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_flip_face).getVisibility());
    }

    @Test
    public void eachSuitButtonShowsItsSuitAndIsTheOnlyOneMarked() {
        click(R.id.iv_suit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_suit_items).getVisibility());
        // Buttons iv_suit1 to iv_suit24 are looked up by name through resource().
        for (int n = 1; n <= 24; n++) {
            click(resource("iv_suit" + n, "id"));
            assertOnlySuitShown(n);
        }
    }

    @Test
    public void withAnAdLoadedTheSuitsAndTheSaveGoOnOnceItCloses() {
        click(R.id.iv_suit);
        // For each suit n, suit n + 1 is chosen first, so the click on n is a real change. The ad
        // is installed only before that click, and the suit must still be shown once the ad
        // closes.
        for (int n : new int[]{3, 8, 13, 17, 22}) {
            click(resource("iv_suit" + (n + 1), "id"));
            LoadedInterstitial.install();
            click(resource("iv_suit" + n, "id"));
            assertOnlySuitShown(n);
        }
        // Permissions are granted so the save runs instead of asking for them. The ad installed
        // here is shown before the saved picture opens.
        grantAll();
        LoadedInterstitial.install();
        click(R.id.iv_done);
        idle();
        assertEquals(FullScreenImageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private void assertOnlySuitShown(int n) {
        // The viewpager background must match drawable s<n>, and of all 24 buttons only button n
        // may carry the bg_select_face background.
        assertTrue("suit " + n, shows(activity.findViewById(R.id.viewpager).getBackground(), resource("s" + n, "drawable")));
        for (int other = 1; other <= 24; other++) {
            Drawable mark = activity.findViewById(resource("iv_suit" + other, "id")).getBackground();
            assertEquals("suit " + n + ", button " + other, other == n,
                    mark instanceof BitmapDrawable && shows(mark, R.drawable.bg_select_face));
        }
    }

    @Test
    public void faceEditorDoneBringsBackThisSuitEditorWithItsSuitAndFace() throws Exception {
        // The suit editor is singleTask, so returning from the face editor reuses this instance
        // through a new intent, which is what newIntent below simulates.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);
        click(R.id.iv_suit);
        click(R.id.iv_suit24);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 150);
        touch(MotionEvent.ACTION_UP, 130, 150);
        float[] moved = faceMiddle();

        click(R.id.iv_edit_face);
        controller.pause().stop();
        // Writes the current face bitmap through AppState.saveBitmapToFile before the face editor
        // is built from the intent that MainActivity started.
        AppState.saveBitmapToFile(activity, ((BitmapDrawable) face.getDrawable()).getBitmap());
        ImageEditorActivity1 editor = Robolectric.buildActivity(ImageEditorActivity1.class, nextStarted()).setup().get();
        idle();
        // completeEdit(null) acts as the editor's Done. Its outgoing intent is then delivered to
        // the stopped suit editor as a new intent, and the editor is restarted.
        editor.completeEdit(null);
        controller.newIntent(shadowOf(editor).getNextStartedActivity()).restart().start().resume();
        idle();
        // Suit 24 and the dragged face position both survive the round trip.
        assertTrue(shows(activity.findViewById(R.id.viewpager).getBackground(), R.drawable.s24));
        assertArrayEquals(moved, faceMiddle(), 0.01f);
    }

    @Test
    public void dragPinchAndTwistMoveScaleAndTurnTheFace() {
        float[] start = faceMiddle();
        // A one-finger drag from (100, 100) to (130, 150) moves the face by exactly (30, 50).
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 150);
        touch(MotionEvent.ACTION_UP, 130, 150);
        float[] moved = faceMiddle();
        assertEquals(start[0] + 30, moved[0], 0.01f);
        assertEquals(start[1] + 50, moved[1], 0.01f);

        // Two fingers spread from 200 to 450 px about a fixed point: one and a half times.
        int pointer2Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointer2Up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, 80, 300);
        // The fingers' midpoint stays at x 180 in every frame: (80 + 280) / 2, (30 + 330) / 2 and
        // (-45 + 405) / 2.
        touch(pointer2Down, 80, 300, 280, 300);
        touch(MotionEvent.ACTION_MOVE, 30, 300, 330, 300);
        touch(MotionEvent.ACTION_MOVE, -45, 300, 405, 300);
        touch(pointer2Up, -45, 300, 405, 300);
        touch(MotionEvent.ACTION_UP, -45, 300);
        // mapRadius(1) reads the matrix's uniform scale factor.
        assertEquals(1.5f, face.getImageMatrix().mapRadius(1), 0.01f);

        // Two close fingers turn a quarter clockwise about their middle.
        touch(MotionEvent.ACTION_DOWN, 130, 300);
        // The fingers go from horizontal, through 45 degrees at (145, 265)-(215, 335), to vertical
        // at (180, 250)-(180, 350). The midpoint stays at (180, 300) and the gap stays at about
        // 100, so only the angle changes.
        touch(pointer2Down, 130, 300, 230, 300);
        touch(MotionEvent.ACTION_MOVE, 145, 265, 215, 335);
        touch(MotionEvent.ACTION_MOVE, 180, 250, 180, 350);
        touch(pointer2Up, 180, 250, 180, 350);
        touch(MotionEvent.ACTION_UP, 180, 250);
        // Mapping the unit x vector gives (0, 1.5): the face's x axis now points down the screen,
        // a quarter turn clockwise with the y axis pointing down, and the 1.5 scale is kept.
        float[] side = {1, 0};
        face.getImageMatrix().mapVectors(side);
        assertEquals(0, side[0], 0.01f);
        assertEquals(1.5f, side[1], 0.01f);
        // After the pinch and the twist, the face middle is still where the drag left it.
        float[] end = faceMiddle();
        assertEquals(moved[0], end[0], 0.01f);
        assertEquals(moved[1], end[1], 0.01f);
    }

    @Test
    public void flipMirrorsTheFace() {
        View parent = (View) face.getParent();
        // Flipping turns the face's parent to -180 degrees about Y, and a second flip turns it
        // back to 0.
        click(R.id.iv_flip_face);
        assertEquals(-180f, parent.getRotationY(), 0f);
        click(R.id.iv_flip_face);
        assertEquals(0f, parent.getRotationY(), 0f);
    }

    @Test
    public void editFaceOpensTheFaceEditor() {
        click(R.id.iv_edit_face);
        assertEquals(ImageEditorActivity1.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void selectFaceFromGalleryOpensTheAlbums() {
        grantAll();
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_menu)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_gallery).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(AlbumsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void selectFaceFromCameraSendsThePictureToCrop() throws Exception {
        grantAll();
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_menu)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // The camera option starts an activity for a result. The test answers it with a file URI
        // of a real PNG, which must reach CropImageActivity as a path.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = folder.newFile("camera.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = nextStarted();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra("selected_phone_image"));
    }

    @Test
    public void doneSavesSuitAndFaceThenOpensTheSavedPicture() throws Exception {
        grantAll();
        // idle() delivers the save task's result, which shows the toast and opens the saved
        // picture.
        click(R.id.iv_done);
        idle();
        assertEquals(FullScreenImageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(activity.getString(R.string.save_image), ShadowToast.getTextOfLatestToast());
        File[] saved = folder.getRoot().listFiles();
        // saved[0] may be either entry, so the file is picked by isFile().
        assertEquals(2, saved.length); // the picture and .tempImage
        File picture = saved[0].isFile() ? saved[0] : saved[1];
        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(picture));
        float[] middle = faceMiddle();
        // The saved picture has the face red at its on-screen middle, so the picture is composed
        // in screen coordinates.
        assertEquals(Color.RED, bitmap.getPixel((int) middle[0], (int) middle[1]));
        // The suit's body fills the lower part of the picture (placeholder colour of s1).
        assertEquals(Color.rgb(140, 42, 42), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 7 / 8));
    }

    @Test
    public void doneWithoutPermissionsAsksForThem() {
        // Without permissions granted, Done requests three of them with code 23 and leaves the
        // face in place. Denying all three shows the toast.
        click(R.id.iv_done);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(23, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_face).getVisibility());
        activity.onRequestPermissionsResult(23, request.requestedPermissions, new int[]{-1, -1, -1});
        assertEquals("OOps, you just denied permissions!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheExitDialogAndYesFinishes() {
        // The first back press only shows the exit dialog. Yes finishes the activity and empties
        // the static sticker list.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.yesbtn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(StickerView.stickers.isEmpty());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Every click is followed by idle(), so posted work has run before the test checks
        // anything.
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private float[] faceMiddle() {
        // (20, 20) is the centre of the 40 x 40 face bitmap.
        float[] point = {20, 20};
        face.getImageMatrix().mapPoints(point);
        return point;
    }

    private int resource(String name, String type) {
        // getIdentifier returns 0 for a missing name.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private boolean shows(Drawable drawable, int resId) {
        Bitmap expected = ((BitmapDrawable) ContextCompat.getDrawable(activity, resId)).getBitmap();
        // sameAs compares size, config and every pixel, so two drawables match only if their
        // bitmaps are identical.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
    }

    private void touch(int action, float... xy) {
        // xy holds x, y pairs, one pair per finger. Pointer ids equal their indexes, so the index
        // packed into the action names the same finger.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments are meta and button state 0, x and y precision 1, and zero for
        // device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        face.dispatchTouchEvent(event);
        event.recycle();
    }
}
