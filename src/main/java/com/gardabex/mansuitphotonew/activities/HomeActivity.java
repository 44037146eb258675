/*
 * Runs the home screen: it sets up a fullscreen layout and a banner ad, stores the screen size in
 * AppState, resets two preferences and routes five tap targets through onClick. Camera, gallery
 * and my-photos taps first check storage and camera permissions; if any is missing, the tapped
 * choice is kept in pendingSource and replayed in onRequestPermissionsResult. Gallery, my-photos
 * and privacy open their screen at once, or, when MainApplication has an interstitial loaded, only
 * from that ad's onAdClosed, which also discards the ad and starts loading the next. A picked or
 * captured image comes back through onActivityResult and its file path goes on to
 * CropImageActivity. Each resume starts DatabaseCopyTask, which creates the local database only
 * when its file is absent and puts the bundled SQL asset into sqlStream before calling
 * DatabaseCopier.
 */
package com.gardabex.mansuitphotonew.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gardabex.mansuitphotonew.AppConstants;
import com.gardabex.mansuitphotonew.MainApplication;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.utils.PreferenceUtils;
import com.gardabex.mansuitphotonew.database.DatabaseCopier;
import com.gardabex.mansuitphotonew.database.DatabaseHelper;
import com.gardabex.mansuitphotonew.utils.DeviceInfo;

import imagepicker.ImagePicker;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener {
    /**
     * Static so the copy code can reach it without a reference to this activity; copyDatabase
     * assigns the opened "Suitdb.sql" asset stream here right before calling
     * DatabaseCopier.copy(), and it stays null until that happens.
     */
    public static InputStream sqlStream;
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Request code passed with every runtime permission request made by this screen.
     */
    private static final int PERMISSION_ALL = 23;

    private LinearLayout cameraLayout;
    private LinearLayout myPhotoLayout;
    private LinearLayout galleryLayout;
    private LinearLayout privacyLayout;
    private LinearLayout rateLayout;

    /**
     * Refilled by every checkPermissions call; it supplies the array for requestPermissions and
     * its size is compared with the grant count in onRequestPermissionsResult, so it must not be
     * rebuilt between the request and its result.
     */
    private final List<String> permissionsToRequest = new ArrayList<>();
    /**
     * Holds "camera", "gallery" or "photo" for the last tapped action so the permission callback
     * knows what to resume; it stays empty until one of those is tapped.
     */
    private String pendingSource = "";

    /**
     * Built when the activity object is created and used by DatabaseCopyTask on its background
     * thread.
     */
    final DatabaseHelper dbHelper = new DatabaseHelper(this);


    /**
     * Clears the list and re-adds each of the three permissions not yet granted, so it returns
     * true only when read storage, write storage and camera are all granted. For example, with
     * only camera missing, the list becomes [CAMERA] and the method returns false.
     */
    private boolean checkPermissions(){
        permissionsToRequest.clear();
        int readPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePerm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (readPerm != PackageManager.PERMISSION_GRANTED) permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePerm != PackageManager.PERMISSION_GRANTED) permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPerm != PackageManager.PERMISSION_GRANTED) permissionsToRequest.add(Manifest.permission.CAMERA);
        return permissionsToRequest.isEmpty();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; all five
     * views share this activity as listener and onClick tells them apart by reference.
     */
    private void initViews() {
        galleryLayout = findViewById(R.id.iv_gallery);
        cameraLayout = findViewById(R.id.iv_camera);
        myPhotoLayout = findViewById(R.id.iv_myphoto);
        privacyLayout = findViewById(R.id.privacypolicy);
        rateLayout = findViewById(R.id.rateapp);

        galleryLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        myPhotoLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);

    }

    /**
     * Builds the banner in code and adds it to the layoutViewAdd container; the listener then
     * shows the container on a successful load and hides it on failure.
     */
    public void loadAd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        final LinearLayout adContainer = findViewById(R.id.layoutViewAdd);

        adView.setAdUnitId(AppConstants.adUnitId);
        adContainer.addView(adView);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Requests from devices listed through addTestDevice are served test ads instead of live
        // ones.
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestBuilder.addTestDevice("EAA12DC21F528DB96F58BC191A31B40A");
        adRequestBuilder.addTestDevice("5C32C489C9B4B5D3C7FC9D552B5293FC");
        adRequestBuilder.addTestDevice("6E208D529DFBDE3E3E98F0E51EBB0758");
        adRequestBuilder.addTestDevice("280D2317F9F8A4D8902398869A80B9E5");
        adRequestBuilder.addTestDevice("3CFD553BE12A3F91EBDB0880ADC909A5");
        adRequestBuilder.addTestDevice("793654FCB0DB96F1208853352E55BEEF");


        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);

        // The listener is attached after loadAd has been called; only the failed and loaded
        // callbacks do anything beyond the superclass.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Hides the container so a failed banner leaves no empty strip.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs every result at error level, whatever its request code.
        Log.e(TAG, "resultCode :" + resultCode);

        // A cancelled or failed pick returns without doing anything.
        if (resultCode == RESULT_OK) {
            // The picker turns the result into a file Uri; it may be null, which the two checks
            // below handle.
            Uri captureUri = ImagePicker.getImageUriFromResult(this, requestCode, resultCode, data);


            if (captureUri != null) {
                Log.e(TAG, "captureUri  " + captureUri.getPath());
            }

            if (captureUri != null) {
                // The Uri's path is used as a local file path, and the crop screen opens only when
                // that file exists; otherwise the method ends without any message.
                File saved_image_file = new File(captureUri.getPath());
                if (saved_image_file.exists()) {
                    Intent cropIntent = new Intent(this, CropImageActivity.class);
                    // Passes the absolute path as a plain string under the key
                    // "selected_phone_image".
                    cropIntent.putExtra("selected_phone_image", saved_image_file.getAbsolutePath());
                    startActivity(cropIntent);
                    return;
                }




            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Log.e("TAG", "onBackPressed: ");
            // A new exit dialog is built on each back press instead of the activity closing
            // straight away.
            final Dialog dialog = new Dialog(this);
            // FEATURE_NO_TITLE must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_exit);
            // Width is the screen width minus 50 px. On a 1080 px wide screen the dialog is 1030 px
            // wide.
            dialog.getWindow().setLayout(DeviceInfo.getScreenWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The back key can dismiss the dialog but a touch outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            LinearLayout rateMyApplication= dialog.findViewById(R.id.rateus);
            LinearLayout shareMyApplication = dialog.findViewById(R.id.shareapp);
            LinearLayout exitNoThanks = dialog.findViewById(R.id.nothnks);
            rateMyApplication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tries the store app's market scheme first and falls back to the web
                        // details page when no app handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException ex) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }

              });
            shareMyApplication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Army Suit Photo Editor" + "\n\n" + "Let me recommend you this application" + "\n\n" + "https://play.google.com/store/apps/details?id=" + "com.example.mansuitphotonew" + "\n\n");
                        startActivity(Intent.createChooser(shareIntent, "choose one"));

                        // Runs only after the chooser starts; any exception skips it, leaves the
                        // dialog open and is swallowed.
                        dialog.dismiss();


                    } catch (Exception e) {
                    }

                }
            });
            exitNoThanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancels the dialog, then lets the default back handling close the activity;
                    // finish is also called directly.
                    dialog.cancel();
                    HomeActivity.super.onBackPressed();
                    finish();

                }
            });
        } catch (Exception e) {
            // Any exception while building or showing the dialog is swallowed, so that back press
            // then has no visible effect.
            e.getMessage();
          }

    }

    @Override
    public void onClick(View view) {
        // Rate and privacy use separate if checks, while camera, gallery and my-photos form one
        // else-if chain; every check compares the clicked view with the stored field by reference.
        if (view == rateLayout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            // Asks for confirmation first; setCancelable(false) means the back key cannot dismiss
            // it, so one of the two buttons must be chosen.
            builder.setMessage("Are you sure you want to rate this App?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException ex) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }

                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }

        if (view == privacyLayout) {
            // Opens the policy at once when no interstitial is loaded; otherwise the ad is shown
            // and the policy opens only after it is closed.
            if(!MainApplication.getInstance().isAdLoaded()){
                Intent policyIntent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(policyIntent);
            }else{
                // On close the listener is removed, the ad and its request references on
                // MainApplication are set to null and a new load starts, all before the policy
                // screen is launched.
                MainApplication.getInstance().interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().loadInterstitialAd();
                        Intent policyIntent = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
                        startActivity(policyIntent);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
                MainApplication.getInstance().interstitialAd.show();
            }

        }
        if (view == cameraLayout) {

            // Clears both AppState mode flags before any pick starts.
            AppState.isSuitMode = false;
            AppState.isFaceMode = false;
            boolean hasPermission = checkPermissions();
            // Set before the permission branch so that a later grant can resume the camera pick.
            pendingSource = "camera";
            if (hasPermission) {
                ImagePicker.pickImage(this, "Select your image:");
            } else {
                // Only the permissions still missing are requested, in the order checkPermissions
                // added them.
                String[] perm = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
                ActivityCompat.requestPermissions(this, perm, PERMISSION_ALL);
            }

        }else if(view == galleryLayout){
            AppState.isSuitMode = false;
            AppState.isFaceMode = false;
            boolean hasPermission = checkPermissions();
            if (!hasPermission) {
                pendingSource = "gallery";
                String[] perm = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
                ActivityCompat.requestPermissions(this, perm, PERMISSION_ALL);
            }else {

                // Without a loaded interstitial the albums screen opens at once; otherwise it
                // opens from the ad's onAdClosed after the same reset and reload steps used for
                // privacy.
                if (!MainApplication.getInstance().isAdLoaded()) {
                    pendingSource = "gallery";
                    Intent galIntent = new Intent(this, AlbumsActivity.class);
                    startActivity(galIntent);
                } else {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            pendingSource = "gallery";
                            Intent galIntent = new Intent(HomeActivity.this, AlbumsActivity.class);
                            startActivity(galIntent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                    MainApplication.getInstance().interstitialAd.show();
                }
            }

        }else if(view == myPhotoLayout) {
            // Unlike camera and gallery, this path leaves the AppState mode flags unchanged.
            boolean hasPermission = checkPermissions();
            pendingSource = "photo";
            if (!hasPermission) {
                String[] perm = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
                ActivityCompat.requestPermissions(this, perm, PERMISSION_ALL);

            }else {

                if (!MainApplication.getInstance().isAdLoaded()) {
                    Intent myPhotosIntent = new Intent(this, MyPhotosActivity.class);
                    // The transition is set right after startActivity, here and in the two
                    // matching spots below.
                    startActivity(myPhotosIntent);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                } else {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();

                            Intent myPhotosIntent = new Intent(HomeActivity.this, MyPhotosActivity.class);
                            startActivity(myPhotosIntent);
                            overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                    MainApplication.getInstance().interstitialAd.show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Both are set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_layout);
        loadAd();


        // Stores the display size in pixels in AppState for use elsewhere; it is read once per
        // creation.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        AppState.screenHeight = display.getHeight();
        AppState.screenWidth = display.getWidth();


        // Each creation sets "showface" to "false" and clears any saved "background_image".
        PreferenceUtils.putString(this, "showface", "false");
        PreferenceUtils.clearString(this, "background_image");

        initViews();

        // Preloads an interstitial so that a later tap can show it.
        if(!MainApplication.getInstance().isAdLoaded()){
            MainApplication.getInstance().loadInterstitialAd();
        }
        // Finishes any instance that ImageEditorActivity1 or MainActivity still holds in its
        // static currentActivity field.
        if (ImageEditorActivity1.currentActivity != null) {
            ImageEditorActivity1.currentActivity.finish();
        }
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result counts as not granted.
        boolean allPermissionsGranted = grantResults.length > 0;
        // Stops at the first result that is not a grant.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        // Goes ahead only when every result is a grant and the number of results matches the
        // number of permissions requested. For example, asking for [READ, CAMERA] and getting both
        // granted gives 2 == 2 and resumes the pending action; a refusal shows the toast instead.
        if (!(allPermissionsGranted && grantResults.length == permissionsToRequest.size())) {
            // Warn user if a permission was refused.
            Toast.makeText(this, "Oops, you just denied the permission", Toast.LENGTH_LONG).show();

        }else{
            // The resumed gallery action opens the albums screen directly without showing an
            // interstitial.
            if(pendingSource == "gallery"){
                AppState.isSuitMode = false;
                AppState.isFaceMode = false;
                Intent galIntent = new Intent(this, AlbumsActivity.class);
                startActivity(galIntent);
            }else if(pendingSource == "camera"){
                AppState.isSuitMode = false;
                AppState.isFaceMode = false;
                ImagePicker.pickImage(this, "Select your image:");
            }else if(pendingSource == "photo") {
                // As with the direct tap, the slide animation is set right after startActivity and
                // the mode flags are left unchanged.
                Intent myPhotosIntent = new Intent(this, MyPhotosActivity.class);
                startActivity(myPhotosIntent);
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. The copy happens in doInBackground, off the main thread, and only
        // while the database file is absent.
        new DatabaseCopyTask().execute("");

        // Starts a new interstitial load on each resume when none is loaded.
        if(!MainApplication.getInstance().isAdLoaded()){
            MainApplication.getInstance().loadInterstitialAd();
        }
    }


    /**
     * An inner, non-static class, so it calls this activity's getDatabasePath and getAssets and
     * uses its dbHelper.
     */
    public class DatabaseCopyTask extends AsyncTask<String, Void, Boolean> {

        public DatabaseCopyTask() {
        }

        /**
         * Always returns true; the real work is in copyDatabase.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            // Becomes true whenever copyDatabase returns without throwing.
            Boolean result = false;
            try {
                copyDatabase();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The Boolean result is not used; only the superclass is called.
            super.onPostExecute(aBoolean);
        }


        @SuppressLint("SdCardPath")
        private void copyDatabase() {
            try {

                // Whether the database file exists is the only test, so a file that is present but
                // incomplete is never copied again.
                File dbFile = getDatabasePath(DatabaseHelper.DATABASE_NAME);
                Log.e("File of Local DataBase", "f  : " + dbFile);
                if (!dbFile.exists()) {
                    try {
                        // The helper creates and opens the database first; the asset stream is
                        // then opened into sqlStream, and DatabaseCopier.copy runs last, after
                        // sqlStream has been assigned. Any failure is printed and swallowed, and
                        // the next resume retries only while the file is still missing.
                        dbHelper.createDatabase();
                        dbHelper.openDatabase();
                        System.out.println("Database is copying.....");
                        sqlStream = getAssets().open("Suitdb.sql");
                        DatabaseCopier.copy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Like onPause and onDestroy, this only calls the superclass.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }


}
