/*
 * Keeps at most one progress dialog per activity: showing a new one first dismisses the previous
 * one, and hiding does nothing when none is shown.
 */
package com.gardabex.mansuitphotonew.activities;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.gardabex.mansuitphotonew.utils.AppState;

/**
 * An activity that can show one progress dialog at a time.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void showProgressDialog(Activity activity, String message) {
        hideProgressDialog();
        progressDialog = AppState.createProgressDialog(activity, message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show always starts from a
        // fresh dialog.
        progressDialog = null;
    }
}
