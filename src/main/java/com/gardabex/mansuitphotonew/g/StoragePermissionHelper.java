package com.gardabex.mansuitphotonew.g;

import android.Manifest;

import java.lang.ref.WeakReference;

/**
 * Decides whether to save at once, show a rationale first, or request write-storage permission
 * with request code 1.
 */
final class StoragePermissionHelper {

    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestSave(CropFragment target) {
        if (d.a.b_2.c(target.f(), storagePermissions)) {
            target.saveCroppedImage();
        } else {
            if (d.a.b_2.e(target.f(), storagePermissions)) {
                target.showPermissionRationale(new StoragePermissionHelper.WriteStoragePermissionCallback(target));
            } else {
                target.P0(storagePermissions, 1);
            }
        }
    }

    private static final class WriteStoragePermissionCallback implements d.a.a_2 {
        /**
         * Held weakly so a pending dialog does not keep the fragment. If the fragment is gone,
         * allowing does nothing.
         */
        private final WeakReference<CropFragment> fragmentRef;

        private WriteStoragePermissionCallback(CropFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void a() {
            CropFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.P0(storagePermissions, 1);
        }

        @Override
        public void cancel() {

        }
    }

}
