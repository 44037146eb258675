/*
 * Decides how a crop save proceeds with respect to the storage write permission. If the permission
 * is granted, the save runs at once; if Android says a rationale is due, the fragment's dialog is
 * shown. Otherwise the permission is requested directly with request code 1. Allow in the
 * rationale dialog leads to that same request through WriteStoragePermissionCallback, and Deny
 * does nothing.
 */
package com.gardabex.mansuitphotonew.g;

import android.Manifest;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class StoragePermissionHelper {

    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestSave(CropFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissions)) {
            target.saveCroppedImage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), storagePermissions)) {
                target.showPermissionRationale(new WriteStoragePermissionCallback(target));
            } else {
                target.requestPermissions(storagePermissions, 1);
            }
        }
    }

    /**
     * Holds the fragment weakly so a pending dialog does not keep it in memory; proceed does
     * nothing once the fragment is gone.
     */
    private static final class WriteStoragePermissionCallback implements PermissionRequest {
        private final WeakReference<CropFragment> fragmentRef;

        private WriteStoragePermissionCallback(CropFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            CropFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(storagePermissions, 1);
        }

        @Override
        public void cancel() {

        }
    }

}
