/*
 * Tests walk the album screens against a test media provider registered under the media authority.
 * setUp resets the shared statics and writes three tiny PNGs into a temporary folder, two under
 * Camera and one under Screenshots. Each test loads the rows it wants into the provider, starts
 * AlbumsActivity, lays out its lists and clicks through them. They cover grouping by folder, a
 * picture opening the crop screen, a pick made for a background, and a device with no pictures.
 */
package com.gardabex.mansuitphotonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardabex.mansuitphotonew.activities.AlbumsActivity;
import com.gardabex.mansuitphotonew.activities.AlbumsImagesActivity;
import com.gardabex.mansuitphotonew.activities.CropImageActivity;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Stands for the device's media provider: answers any query with the pictures in rows. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each row is {folder name, file path}, and rows come back in the order they were added.
         */
        final ArrayList<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, so the activity finds its columns by name.
            // Selection, args and sort are ignored, so every query returns all rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    values[i] = projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? row[0]
                            : projection[i].equals(MediaStore.Images.Media.DATA) ? row[1] : null;
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private MediaProvider media;
    private String camera1, camera2, screenshot;

    @Before
    public void setUp() throws Exception {
        // Resets the statics that the background test changes, so each test starts from an
        // ordinary pick.
        AppState.forBackground = false;
        AppState.backgroundType = AppState.BackgroundType.NONE;
        AlbumsActivity.instance = null;
        AlbumsImagesActivity.instance = null;
        // MediaStore URIs use the authority media, so the app's image queries reach this provider.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        camera1 = picture("Camera", "a.png");
        camera2 = picture("Camera", "b.png");
        screenshot = picture("Screenshots", "c.png");
    }

    private String picture(String folder, String name) throws Exception {
        File dir = new File(storage.getRoot(), folder);
        // Creates the album folder named after the bucket.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an actual 8x8 PNG, so the path exists and decodes when the crop screen gets
            // it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private RecyclerView shown(RecyclerView list) {
        // Idles first so the adapter's pending updates arrive before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring with zero specs and laying out at 720x1280 makes the RecyclerView bind and
        // attach its children. Before layout, getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private AlbumsActivity startAlbums() {
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return albums;
    }

    /** Opens the Camera album from the albums list, as the user does. */
    private AlbumsImagesActivity openCameraAlbum(AlbumsActivity albums) {
        // Camera is the first album because its rows come first.
        shown((RecyclerView) albums.findViewById(R.id.rcv_albums)).getChildAt(0).performClick();
        Intent intent = shadowOf(albums).getNextStartedActivity();
        assertEquals(AlbumsImagesActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the album screen is built from it here.
        return Robolectric.buildActivity(AlbumsImagesActivity.class, intent).setup().get();
    }

    @Test
    public void albumsListFoldersAndAPictureGoesToCrop() {
        media.rows.addAll(Arrays.asList(new String[]{"Camera", camera1},
                new String[]{"Camera", camera2}, new String[]{"Screenshots", screenshot}));
        AlbumsActivity albums = startAlbums();
        RecyclerView list = shown((RecyclerView) albums.findViewById(R.id.rcv_albums));
        // Three rows fold into two albums, with counts of 2 and 1.
        assertEquals(2, list.getChildCount());
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_album_count)).getText().toString());
        assertEquals("Screenshots", ((TextView) list.getChildAt(1).findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_album_count)).getText().toString());

        AlbumsImagesActivity images = openCameraAlbum(albums);
        assertEquals("Camera", ((TextView) images.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = shown((RecyclerView) images.findViewById(R.id.rcv_album_images));
        assertEquals(2, grid.getChildCount());
        // The second cell is camera2, following the provider's row order.
        grid.getChildAt(1).performClick();
        Intent crop = shadowOf(images).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(camera2, crop.getStringExtra("selected_image"));
        // The crop screen receives the real file path, not a content URI.
        assertTrue(new File(crop.getStringExtra("selected_image")).exists());
    }

    @Test
    public void backgroundPickStoresThePictureAndClosesTheAlbums() {
        media.rows.add(new String[]{"Camera", camera1});
        // Marks the pick as being for a background instead of a crop.
        AppState.forBackground = true;
        AlbumsActivity albums = startAlbums();
        AlbumsImagesActivity images = openCameraAlbum(albums);
        shown((RecyclerView) images.findViewById(R.id.rcv_album_images)).getChildAt(0).performClick();

        // No screen opens. Instead the path goes to preferences under camera_file, the type
        // becomes CAMETA and the flag is cleared.
        assertNull(shadowOf(images).getNextStartedActivity());
        assertEquals(camera1, PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "camera_file"));
        assertEquals(AppState.BackgroundType.CAMETA, AppState.backgroundType);
        assertEquals(false, AppState.forBackground);
        assertTrue(images.isFinishing());
        // Both the album list and the album screen finish.
        assertTrue(albums.isFinishing());
    }

    @Test
    public void emptyDeviceShowsNoAlbums() {
        // The provider has no rows, so the query yields an empty cursor and the list shows no
        // albums.
        AlbumsActivity albums = startAlbums();
        RecyclerView list = shown((RecyclerView) albums.findViewById(R.id.rcv_albums));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }
}
