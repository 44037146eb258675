/*
 * Tests drive the home screen: its tiles, the database copy, the camera flow, the rate dialog and
 * the exit dialog. start builds and resumes HomeActivity, then drains the main looper; grantAll
 * grants storage and camera together. The first test swaps the AsyncTask executor for a list, so
 * the background copy runs only when the test pulls a task off it. The camera tests feed the
 * chooser result back by hand to check what reaches the crop screen.
 */
package com.gardabex.mansuitphotonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardabex.mansuitphotonew.activities.AlbumsActivity;
import com.gardabex.mansuitphotonew.activities.CropImageActivity;
import com.gardabex.mansuitphotonew.activities.HomeActivity;
import com.gardabex.mansuitphotonew.activities.MyPhotosActivity;
import com.gardabex.mansuitphotonew.activities.PrivacyPolicyActivity;
import com.gardabex.mansuitphotonew.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
    }

    private HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains posted work so that later clicks see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void grantAll() {
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void startShowsTilesHidesBannerAndCopiesDatabaseOnceOffTheMainThread() {
        // Tasks handed to AsyncTask pile up here unrun, so the test decides when the background
        // copy happens.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity activity = controller.get();
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.txt_camera)).getText().toString());
        // The banner area is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutViewAdd).getVisibility());
        // The database file is absent until the queued task runs, which shows the copy stays off
        // the main thread.
        assertFalse(activity.getDatabasePath("Suitdb.sql").exists());
        background.remove(0).run();
        assertTrue(activity.getDatabasePath("Suitdb.sql").exists());

        // A row added after the first copy survives the next resume: the copy does not run again.
        new DatabaseHelper(activity).insertImage("/pictures/one.png");
        // Pausing and resuming queues another task. It is run, and its result is delivered on the
        // main looper before the rows are counted.
        controller.pause().resume();
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of one means the earlier insert was not overwritten.
        assertEquals(1, new DatabaseHelper(activity).getImageCount());
    }

    @Test
    public void withAnAdLoadedTheTilesOpenTheirScreensOnceItCloses() {
        HomeActivity activity = start();
        grantAll();
        // Each tile is paired by index with the screen it must open.
        int[] tiles = {R.id.privacypolicy, R.id.iv_gallery, R.id.iv_myphoto};
        Class<?>[] screens = {PrivacyPolicyActivity.class, AlbumsActivity.class, MyPhotosActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            LoadedInterstitial.install();
            activity.findViewById(tiles[i]).performClick();
            // After each click, the next recorded start is that tile's screen.
            assertEquals(new ComponentName(activity, screens[i]), shadowOf(activity).getNextStartedActivity().getComponent());
        }
    }

    @Test
    public void cameraTileAsksPermissionsThenPicksAndCropsThePicture() throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.iv_camera).performClick();
        // Without permissions, the camera tile requests them with code 23.
        assertEquals(23, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric does not answer the request, so the denial is fed in directly; it yields a
        // toast.
        activity.onRequestPermissionsResult(23, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops, you just denied the permission", ShadowToast.getTextOfLatestToast());

        grantAll();
        activity.findViewById(R.id.iv_camera).performClick();
        // With all permissions granted, the tile starts a chooser for a result.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File picture = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns a file URI. The activity turns it into the absolute path and opens the crop
        // screen, using the selected_phone_image key rather than the album's selected_image key.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, CropImageActivity.class), crop.getComponent());
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra("selected_phone_image"));
    }

    @Test
    public void pickerResultWithoutAPictureOpensNothing() {
        HomeActivity activity = start();
        grantAll();
        activity.findViewById(R.id.iv_camera).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The URI names a file that does not exist, so no crop screen starts.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "missing.png"))));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyTileShowsThePolicy() {
        HomeActivity activity = start();
        activity.findViewById(R.id.privacypolicy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, PrivacyPolicyActivity.class), intent.getComponent());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // The policy screen's text opens with Privacy Policy.
        assertTrue(((TextView) policy.findViewById(R.id.tv_policy)).getText().toString().startsWith("Privacy Policy"));
    }

    @Test
    public void rateTileConfirmsThenOpensTheStoreOrTheWebPage() {
        HomeActivity activity = start();
        activity.findViewById(R.id.rateapp).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app the web page opens instead.
        shadowOf(application).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        activity.findViewById(R.id.rateapp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsShareAndLeave() {
        HomeActivity activity = start();
        // Back opens the exit dialog instead of closing the screen.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.shareapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share is wrapped in a chooser whose inner intent carries the text.
        assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        dialog.findViewById(R.id.nothnks).performClick();
        // The no-thanks button finishes the home screen.
        assertTrue(activity.isFinishing());
    }
}
