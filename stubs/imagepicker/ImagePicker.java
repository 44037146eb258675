// Stand-in for an image picker library, which is not served: a chooser of camera capture and
// gallery pick, whose result is handed back as a file Uri of a real picture file on disk.
package imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    public static final int PICK_IMAGE_REQUEST_CODE = 234;
    private static final String RESULT_FILE_NAME = "picked_image.jpeg";

    /**
     * Opens a chooser of the gallery and the camera; the camera writes into the result file.
     */
    public static void pickImage(Activity activity, String title) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File resultFile = resultFile(activity);
        resultFile.delete();
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(resultFile));
        Intent chooser = Intent.createChooser(pickIntent, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
        activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
    }

    public static void pickImage(Activity activity) {
        pickImage(activity, "Select image");
    }

    /**
     * The picked or captured picture as a file Uri, or null when the result is not a picture of
     * this picker. A picked content Uri is copied into the result file first.
     */
    public static Uri getImageUriFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null;
        }
        File resultFile = resultFile(context);
        Uri picked = data == null ? null : data.getData();
        if (picked != null && "file".equals(picked.getScheme())) {
            return new File(picked.getPath()).exists() ? picked : null;
        }
        if (picked != null) {
            try (InputStream in = context.getContentResolver().openInputStream(picked);
                 OutputStream out = new FileOutputStream(resultFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                return null;
            }
        }
        return resultFile.exists() ? Uri.fromFile(resultFile) : null;
    }

    private static File resultFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, RESULT_FILE_NAME);
    }
}
