// Stand-in for the crop view library's callback (not served): see CropImageView.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onError();

    void onSuccess();
}
