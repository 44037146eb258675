// Stand-in for an image picker library (not served). (Plainest compiling form; finished under the
// home issue.)
package imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ImagePicker {

    public static void pickImage(Activity activity, String title) {
    }

    public static void pickImage(Activity activity) {
        pickImage(activity, "Select image");
    }

    public static Uri getImageUriFromResult(Context context, int requestCode, int resultCode, Intent data) {
        return null;
    }
}
