/*
 * Robolectric tests for the saved-photos grid MyPhotosActivity and for the favourite button of
 * FullScreenImageActivity, both backed by a DatabaseHelper that setUp empties. png writes small
 * single-colour files into the temporary save folder. shownColour waits for the image loader to
 * fill a view, and clickDeleteAll opens the confirmation dialog, checks that its buttons are
 * visible, and presses one of them. The tests check the empty state, delete-all confirmation,
 * ordering by age and opening a favourite full screen.
 */
package com.gardabex.mansuitphotonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardabex.mansuitphotonew.activities.FullScreenImageActivity;
import com.gardabex.mansuitphotonew.activities.MyPhotosActivity;
import com.gardabex.mansuitphotonew.database.DatabaseHelper;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPhotosTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private DatabaseHelper database;

    @Before
    public void setUp() {
        // Static AppState and the database outlive a single test, so both are reset so that counts
        // start at 0.
        AppState.saveFolderPath = temp.getRoot().getAbsolutePath();
        AppState.currentScreen = null;
        AppState.currentImagePosition = 0;
        AppState.imageFiles.clear();
        database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        database.deleteAllImages();
    }

    @Test
    public void myPhotosShowsEmptyStateAndDeleteAllAsksFirst() throws Exception {
        ActivityController<MyPhotosActivity> controller = Robolectric.buildActivity(MyPhotosActivity.class).setup();
        idle();
        MyPhotosActivity activity = controller.get();
        assertEmptyState(activity);

        database.insertImage(png("a.png", Color.RED).getPath());
        database.insertImage(png("b.png", Color.BLUE).getPath());
        // Pausing and resuming must pick up rows added while the screen was open.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_my_photos).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_photos).getVisibility());
        assertEquals(2, grid(activity).getChildCount());
        assertTrue(activity.findViewById(R.id.iv_all_delete).isEnabled());

        // No keeps both rows and the grid. Yes removes every row and brings back the empty state.
        clickDeleteAll(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, database.getImageCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_my_photos).getVisibility());

        clickDeleteAll(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, database.getImageCount());
        assertEmptyState(activity);
    }

    @Test
    public void favouritesFromFullScreenAreListedNewestFirstAndOpenFullScreen() throws Exception {
        File older = png("20260101_100000.png", Color.RED);
        // With only the red file in the save folder, the full-screen view opened for
        // "MyPhotosFragment" shows red.
        AppState.currentScreen = "MyPhotosFragment";
        FullScreenImageActivity view = Robolectric.buildActivity(FullScreenImageActivity.class).setup().get();
        assertEquals(Color.RED, shownColour((ImageView) view.findViewById(R.id.iv_full_image)));
        view.findViewById(R.id.iv_favourite).performClick();
        // Two clicks still leave one row, so marking the same picture again adds no duplicate.
        view.findViewById(R.id.iv_favourite).performClick();
        assertEquals(1, database.getImageCount());

        File newer = png("20260101_100005.png", Color.BLUE);
        // The blue file is made 5 seconds newer, and the grid must list it first.
        newer.setLastModified(older.lastModified() + 5000);
        view = Robolectric.buildActivity(FullScreenImageActivity.class).setup().get();
        assertEquals(Color.BLUE, shownColour((ImageView) view.findViewById(R.id.iv_full_image)));
        view.findViewById(R.id.iv_favourite).performClick();
        assertEquals(2, database.getImageCount());

        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        idle();
        RecyclerView grid = grid(photos);
        assertEquals(2, grid.getChildCount());
        assertEquals(Color.BLUE, shownColour(cell(grid, 0)));
        assertEquals(Color.RED, shownColour(cell(grid, 1)));

        // Opening the second cell must start the full-screen view showing that same red picture.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(photos).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), next.getComponent().getClassName());
        view = Robolectric.buildActivity(FullScreenImageActivity.class, next).setup().get();
        assertEquals(Color.RED, shownColour((ImageView) view.findViewById(R.id.iv_full_image)));
    }

    private static void assertEmptyState(Activity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.rl_my_photos).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_photos).getVisibility());
        View deleteAll = activity.findViewById(R.id.iv_all_delete);
        // The empty state shows delete-all at alpha 0.5 and disabled.
        assertEquals(0.5f, deleteAll.getAlpha(), 0f);
        assertFalse(deleteAll.isEnabled());
    }

    private static void clickDeleteAll(Activity activity, int button) {
        activity.findViewById(R.id.iv_all_delete).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertButtonsStandOut(dialog);
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** Drawn, the text of Yes and of No differs from what is behind it: more than one colour shows. */
    private static void assertButtonsStandOut(AlertDialog dialog) {
        ViewGroup decor = (ViewGroup) dialog.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            View view = dialog.getButton(button);
            Rect area = new Rect();
            view.getDrawingRect(area);
            decor.offsetDescendantRectToMyCoords(view, area);
            Set<Integer> colours = new HashSet<>();
            // Collects every pixel colour inside the button's area of the drawn dialog. A single
            // colour would mean the label blends into its background.
            for (int x = area.left; x < area.right; x++) {
                for (int y = area.top; y < area.bottom; y++) {
                    colours.add(drawn.getPixel(x, y));
                }
            }
            assertTrue(((TextView) view).getText() + " is not seen", colours.size() > 1);
        }
    }

    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rcv_images);
    }

    private static ImageView cell(RecyclerView grid, int position) {
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo);
    }

    /** The centre pixel of what the view shows, once the image loader has set it. */
    private static int shownColour(ImageView view) throws InterruptedException {
        // The loader works off the main thread, so each try advances the looper by 50 ms and
        // sleeps 10 ms of real time, for at most 300 tries. If no bitmap arrives, the cast below
        // fails the test.
        for (int i = 0; i < 300 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The files are one solid colour, so the centre pixel stands for the whole picture.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private File png(String name, int colour) throws Exception {
        // A solid 8 x 8 picture keeps files tiny while giving each test a distinct colour to
        // check.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(temp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
