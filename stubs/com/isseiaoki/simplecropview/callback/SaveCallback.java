// Stand-in for the crop view library's callback (not served): see CropImageView.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onError();

    void onSuccess(Uri uri);
}
