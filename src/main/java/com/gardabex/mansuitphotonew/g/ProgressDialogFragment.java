/*
 * Builds an indeterminate ProgressDialog with a fixed wait message inside a DialogFragment, so the
 * fragment manager shows it again after a configuration change.
 */
package com.gardabex.mansuitphotonew.g;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * An indeterminate progress dialog that CropFragment shows while it loads or saves.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.setIndeterminate(true);
        // Cancelable is set on the fragment, not on the dialog, so neither back nor an outside tap
        // can close it; the owner must dismiss it.
        setCancelable(false);
        return dialog;
    }
}
