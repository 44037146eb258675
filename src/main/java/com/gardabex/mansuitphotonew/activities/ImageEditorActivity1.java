/*
 * Runs a photo editing screen that loads a saved PNG, scales it to fit the area above the tool bar
 * and places a PhotoEditView inside mainLayout, where tabs switch it between magic, eraser, repair
 * and zoom modes. onCreate calls initViews, which waits for the first global layout so mainLayout
 * has a measured height, decodes the bitmap and calls setupEditor, which posts the sizing and view
 * creation and, on a first build, calls setupTabs to wire the tabs and sliders. When
 * AppState.isReEdit is set, onResume reloads the image before the next draw and rebuilds the view,
 * and setupEditor clears the AppState flags afterwards. Slider values are saved to preferences in
 * onStop and read back in setupTabs. completeEdit passes the result bitmap to AppState and opens
 * MainActivity, first showing an interstitial ad if one is loaded.
 */
package com.gardabex.mansuitphotonew.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.material.tabs.TabLayout;
import com.gardabex.mansuitphotonew.MainApplication;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.utils.DeviceInfo;
import com.gardabex.mansuitphotonew.listeners.EditorListener;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.utils.PreferenceUtils;
import com.gardabex.mansuitphotonew.widget.PhotoEditView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageEditorActivity1 extends AppCompatActivity implements EditorListener {
    /**
     * Holds the decoded source image, which setupEditor then replaces with its scaled copy; being
     * static, it is shared by every instance of this activity.
     */
    public static Bitmap editorBitmap;

    /**
     * Set in onCreate before initViews, which passes it to AppState.createProgressDialog.
     */
    public static Activity currentActivity;
    PhotoEditView editorView;
    private TabLayout tabLayout;
    private LinearLayout bottomBar;
    private TextView undoText;
    private TextView redoText;
    private TextView magicSizeText;
    private TextView eraserSizeText;
    private SeekBar eraserSizeSeekBar;
    private RelativeLayout magicSeekBarLayout;
    private SeekBar magicSeekBar;
    ProgressDialog progressDialog;
    private SeekBar offsetSeekBar;
    private TextView offsetText;
    private TextView bottomSeekbarLabel;
    private TextView titleText;
    /**
     * Set in onPause and cleared by setupEditor, which skips setupTabs for that build when the
     * flag is set and isReEdit is false.
     */
    private boolean wasPaused = false;
    private TextView backgroundIcon;
    private TextView backgroundLabel;
    private RelativeLayout mainLayout;
    double density;
    int screenWidth;
    int editorHeight;
    /**
     * Starts true, so the first changeBackground call switches to the light background.
     */
    boolean isDarkBackground = true;
    private LinearLayout offsetLayout;
    TabLayout.Tab magicTab;
    int imageWidth = 0;
    /**
     * Measured height of mainLayout, taken before the editor view is added; setupEditor uses it as
     * the editor's height.
     */
    int mainHeight = 0;

    private void initViews() {
        backgroundIcon = findViewById(R.id.tv_bg_img);
        tabLayout = findViewById(R.id.simpleTabLayout);
        bottomSeekbarLabel = findViewById(R.id.tv_btm_Seekbar);

        bottomBar = findViewById(R.id.ll_bottom_bar);
        offsetSeekBar = findViewById(R.id.sb_offset);
        magicSeekBarLayout = findViewById(R.id.rl_magic_seekbar);
        magicSeekBar = findViewById(R.id.magic_seekbar);
        offsetText = findViewById(R.id.tv_offset);
        backgroundLabel = findViewById(R.id.tv_bg_img1);
        eraserSizeSeekBar = findViewById(R.id.sb_eraser_size);
        eraserSizeText = findViewById(R.id.tv_eraser_size);
        redoText = findViewById(R.id.tv_redo1);
        undoText = findViewById(R.id.tv_undo1);
        mainLayout = findViewById(R.id.mainLayout);
        magicSizeText = findViewById(R.id.tv_magic_size);
        offsetLayout = findViewById(R.id.ll_offset);
        titleText = findViewById(R.id.tv_title);

        // Waiting for layout is needed because mainLayout reports a height of zero until it has
        // been measured.
        ViewTreeObserver observer = mainLayout.getViewTreeObserver();

        if (observer.isAlive()) {
            // The dialog is created here but not shown; setupEditor dismisses it only if something
            // else has shown it.
            progressDialog = AppState.createProgressDialog(currentActivity);
            progressDialog.setCancelable(false);
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The whole load-and-build path runs only on API 16 or later, the level that
                    // added removeOnGlobalLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removing the listener first makes this body run once, even though adding
                        // the editor view later triggers more layout passes.
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        mainHeight = mainLayout.getMeasuredHeight();

                        // With a "cropfile" extra, the string names a directory holding
                        // profile.png; otherwise the image comes from the app-private "imageDir"
                        // directory. A read failure is only printed, and setupEditor still runs
                        // with whatever editorBitmap holds.
                        if (getIntent().hasExtra("cropfile")) {
                            File imageFile = new File(getIntent().getStringExtra("cropfile"), "profile.png");
                            try (FileInputStream in = new FileInputStream(imageFile)) {
                                editorBitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                            File imageFile = new File(directory, "profile.png");
                            try (FileInputStream in = new FileInputStream(imageFile)) {
                                editorBitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        setupEditor();
                    }
                }
            });

        }
    }

    /**
     * Click handler that goes through onBackPressed, which opens MainActivity instead of finishing
     * this screen.
     */
    public void closeActivity(View view) {
        onBackPressed();
    }


    /**
     * Adds four tabs in a fixed order; their positions 0 to 3 are the cases of the switch in
     * onTabSelected, so changing the order means changing the switch too.
     */
    private void setupTabs() {
        try {
            magicTab = tabLayout.newTab();
            magicTab.setText(getResources().getString(R.string.magic));
            magicTab.setIcon(R.mipmap.ic_magic);
            tabLayout.addTab(magicTab);
            // The magic tab is selected before the listener is set, so this selection fires no
            // callback; setupEditor has already put the view in magic mode.
            magicTab.select();
            TabLayout.Tab eraserTab = tabLayout.newTab();
            eraserTab.setText(getResources().getString(R.string.Eraser));
            eraserTab.setIcon(R.mipmap.ic_tab_eraser);
            tabLayout.addTab(eraserTab);
            TabLayout.Tab repairTab = tabLayout.newTab();
            repairTab.setText(getResources().getString(R.string.Repair));
            repairTab.setIcon(R.mipmap.ic_tab_manual);
            tabLayout.addTab(repairTab);

            TabLayout.Tab zoomTab = tabLayout.newTab();
            zoomTab.setText(getResources().getString(R.string.Zoom));
            zoomTab.setIcon(R.mipmap.ic_tab_zoom);
            tabLayout.addTab(zoomTab);

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Each case sets the editor mode and shows either the magic threshold slider
                    // or the bottom bar with the brush size and offset sliders.
                    switch (tab.getPosition()) {
                        case 0:
                            editorView.setMode(PhotoEditView.MODE_MAGIC);
                            // Entering the magic tab always starts from threshold 0.
                            resetMagic();
                            bottomSeekbarLabel.setText(getResources().getString(R.string.Magic_Size));
                            bottomBar.setVisibility(View.GONE);
                            magicSeekBarLayout.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the offset row's space in the
                            // layout.
                            offsetLayout.setVisibility(View.INVISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText("Auto Erase");
                            break;
                        case 1:
                            bottomSeekbarLabel.setText(getResources().getString(R.string.Eraser_Size));
                            bottomBar.setVisibility(View.VISIBLE);
                            magicSeekBarLayout.setVisibility(View.GONE);
                            // mode 0 is the eraser
                            editorView.setMode(0);
                            offsetLayout.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.GONE);
                            break;
                        case 2:
                            bottomSeekbarLabel.setText(getResources().getString(R.string.Eraser_Size));
                            bottomBar.setVisibility(View.VISIBLE);
                            magicSeekBarLayout.setVisibility(View.GONE);
                            editorView.setMode(PhotoEditView.MODE_REPAIR);
                            offsetLayout.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.GONE);
                            break;
                        case 3:
                            bottomSeekbarLabel.setText(getResources().getString(R.string.Eraser_Size));
                            bottomBar.setVisibility(View.VISIBLE);
                            magicSeekBarLayout.setVisibility(View.GONE);
                            // Zoom keeps the bottom bar visible under the eraser size label but
                            // hides the offset row.
                            editorView.setMode(PhotoEditView.MODE_ZOOM);
                            offsetLayout.setVisibility(View.INVISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText("Zoom");
                            break;

                    }
                }
            });

            offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label shows half the progress as two digits, so progress 45 shows "22".
                    // The view's spacing changes only in eraser or repair mode; in other modes
                    // only the label moves.
                    offsetText.setText(String.format("%02d", (progress / 2)));
                    if (editorView.getMode() == 0 ||
                            PhotoEditView.MODE_REPAIR == editorView.getMode()
                    ) {
                        // The view gets the raw progress, not the halved value shown in the label.
                        editorView.setCircleSpace(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same halving as the offset label: progress 50 shows "25" while setBrushSize
                    // receives 50.
                    eraserSizeText.setText(String.format("%02d", (progress / 2)));
                    editorView.setBrushSize(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            magicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The magic label shows the raw progress. Each change resets the mask and
                    // applies it again at the new threshold, so the mask reflects only the current
                    // value rather than building on earlier ones.
                    magicSizeText.setText(String.format("%02d", (seekBar.getProgress())));
                    editorView.setMagicThreshold(seekBar.getProgress());
                    editorView.resetMagicMask();
                    editorView.applyMagicMask();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // restoreEraserSize reads the stored size for the current mode, then the slider is set
            // to 50 and the view and label take their values from the slider. The label here has
            // no zero padding, so 50 shows "25" and 8 would show "4".
            restoreEraserSize();
            eraserSizeSeekBar.setProgress(50);
            editorView.setBrushSize(eraserSizeSeekBar.getProgress());
            eraserSizeText.setText(eraserSizeSeekBar.getProgress() / 2 + "");
            // Without a saved offset, the slider keeps its layout default.
            if (PreferenceUtils.contains(this, "eraser_offset")) {
                offsetSeekBar.setProgress(PreferenceUtils.getInt(this, "eraser_offset"));
            }
            // This replaces the value 20 that setupEditor set just before calling setupTabs.
            editorView.setCircleSpace(offsetSeekBar.getProgress());
            offsetText.setText(offsetSeekBar.getProgress() / 2 + "");
            tintSeekBar(offsetSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            tintSeekBar(eraserSizeSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run only after mainHeight is measured and editorBitmap is loaded. The work is posted to
     * mainLayout so it runs on a later pass of the UI thread.
     */
    private void setupEditor() {
        density = getResources().getDisplayMetrics().density;
        mainLayout.post(new Runnable() {
            @SuppressLint("LongLogTag")
            @Override
            public void run() {
                screenWidth = getResources().getDisplayMetrics().widthPixels;
                editorHeight = mainHeight;

                // The height the image would have at full screen width, capped at the editor
                // height. For example, a 1080 px screen and a 2000x3000 bitmap give 1620; with an
                // editor height of 1500 the height becomes 1500. The product is formed in int
                // before dividing.
                int imageHeight = DeviceInfo.getScreenWidth() * editorBitmap.getHeight() / editorBitmap.getWidth();
                if (imageHeight <= editorHeight) {
                    AppState.editorImageHeight = imageHeight;
                } else {
                    AppState.editorImageHeight = editorHeight;
                }

                // The width keeps the aspect ratio; 1F forces float division so ceil sees the
                // fraction. Continuing the example, ceil(1500 * 2000 / 3000) gives 1000, so the
                // bitmap is scaled to 1000x1500.
                imageWidth = (int) Math.ceil((1F * AppState.editorImageHeight * editorBitmap.getWidth()) / editorBitmap.getHeight());
                // Rebuilds on re-edit decode the file again, so scaling never compounds on an
                // already scaled bitmap.
                editorBitmap = Bitmap.createScaledBitmap(editorBitmap, imageWidth, AppState.editorImageHeight, true);

                // The view spans the full screen width and editor height, centred in the parent,
                // and receives the image size separately so it can place a smaller image inside
                // that area.
                editorView = new PhotoEditView(ImageEditorActivity1.this, editorBitmap, imageWidth, AppState.editorImageHeight, screenWidth, editorHeight);


                RelativeLayout.LayoutParams editorLayoutParams = new RelativeLayout.LayoutParams(
                        screenWidth,
                        editorHeight
                );
                editorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                editorView.setLayoutParams(editorLayoutParams);
                mainLayout.addView(editorView);

                // Every build, first or rebuilt, starts in magic mode with the magic slider shown.
                editorView.setMode(PhotoEditView.MODE_MAGIC);
                bottomSeekbarLabel.setText(getResources().getString(R.string.Magic_Size));
                bottomBar.setVisibility(View.GONE);
                magicSeekBarLayout.setVisibility(View.VISIBLE);


                editorView.setCircleSpace(20);
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // A first build wires the tabs. A re-edit rebuild only selects the magic tab,
                // which reaches onTabSelected only if another tab was selected; otherwise
                // onTabReselected runs and does nothing. Both AppState flags are cleared after
                // every build.
                if (!AppState.isReEdit) {
                    if (!wasPaused) {
                        setupTabs();
                    } else {
                        wasPaused = false;
                    }

                } else {
                    if (tabLayout != null && magicTab != null) {
                        magicTab.select();
                    }
                }
                AppState.isReEdit = false;
                AppState.isReCrop = false;
            }
        });
    }


    /**
     * Expects the progress drawable to be a LayerDrawable with progress, secondaryProgress and
     * background layers. SRC_ATOP paints each layer in the given colour while keeping its alpha,
     * and the secondary progress layer takes the thumb colour.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void tintSeekBar(SeekBar seekBar, int colorProgress, int colorThumb, int colorBackground) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progress = progressDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryProgress = progressDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = progressDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable thumbDrawable = seekBar.getThumb();
        progress.setColorFilter(colorProgress, mode);
        secondaryProgress.setColorFilter(colorThumb, mode);
        background.setColorFilter(colorBackground, mode);
        thumbDrawable.setColorFilter(colorThumb, mode);
        progressDrawable.setDrawableByLayerId(android.R.id.progress, progress);
        progressDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgress);
        progressDrawable.setDrawableByLayerId(android.R.id.background, background);

    }

    /**
     * EditorListener callback that refreshes both the undo and redo buttons whenever the view's
     * history changes.
     */
    @Override
    public void onUndoRedoChanged() {
        updateUndoState();
        updateRedoState();
    }

    /**
     * Chooses the preference key by mode: mode 0 reads "eraser_size" and repair reads
     * "repair_size", the same keys onStop writes. Other modes or a missing key leave the slider
     * unchanged.
     */
    public void restoreEraserSize() {
        if (PreferenceUtils.contains(this, "eraser_size")
                && editorView.getMode() == 0
        ) {
            eraserSizeSeekBar.setProgress(PreferenceUtils.getInt(this, "eraser_size"));
        } else if (PreferenceUtils.contains(this, "repair_size")
                && editorView.getMode() == PhotoEditView.MODE_REPAIR
        ) {
            eraserSizeSeekBar.setProgress(PreferenceUtils.getInt(this, "repair_size"));
        }
    }

    /**
     * Saves the result bitmap to AppState, marks the face as the target and sets the "showface"
     * preference. It then opens MainActivity at once, or, if an ad is loaded, only after the ad is
     * closed.
     */
    public void completeEdit(View view) {
        PreferenceUtils.putString(this, "showface", "true");
        AppState.setEditedBitmap(editorView.getResultBitmap());
        MainActivity.currentTarget = MainActivity.EditTarget.FACE;
        AppState.isEditing = false;

        if (!MainApplication.getInstance().isAdLoaded()) {
            startActivity(new Intent(ImageEditorActivity1.this, MainActivity.class));
        } else {
            MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Clears the listener and the ad and request fields before asking for a new
                    // ad, so the next load starts from empty fields.
                    MainApplication.getInstance().interstitialAd.setAdListener(null);
                    MainApplication.getInstance().interstitialAd = null;
                    MainApplication.getInstance().adRequest = null;
                    MainApplication.getInstance().loadInterstitialAd();
                    startActivity(new Intent(ImageEditorActivity1.this, MainActivity.class));
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            MainApplication.getInstance().interstitialAd.show();
        }

    }

    /**
     * setProgress(0) fires the magic slider listener only if the progress was not already 0, so
     * the threshold is also set directly to cover that case.
     */
    public void resetMagic() {
        magicSeekBar.setProgress(0);
        editorView.setMagicThreshold(0);
    }

    /**
     * A disabled button is dimmed to 0.3 alpha; an enabled one is fully opaque.
     */
    public void updateRedoState() {
        if (editorView.canRedo()) {
            redoText.setEnabled(true);
            redoText.setAlpha(1.0f);
        } else {
            redoText.setEnabled(false);
            redoText.setAlpha(0.3f);
        }
    }

    public void updateUndoState() {
        if (editorView.canUndo()) {
            undoText.setEnabled(true);
            undoText.setAlpha(1.0f);
        } else {
            undoText.setEnabled(false);
            undoText.setAlpha(0.3f);
        }
    }

    /**
     * super is not called, so back always opens MainActivity instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ImageEditorActivity1.this, MainActivity.class));
    }

    public void onClickUndo(View view) {
        // After the undo step, both buttons are refreshed from the view's new history.
        editorView.undo();

        if (editorView.canUndo()) {
            undoText.setEnabled(true);
            undoText.setAlpha(1.0f);
        } else {
            undoText.setEnabled(false);
            undoText.setAlpha(0.3f);
        }

        updateUndoState();
        updateRedoState();
    }

    public void onClickRedo(View view) {
        editorView.redo();
        updateUndoState();
        updateRedoState();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor1);
        currentActivity = this;
        initViews();
        if (!MainApplication.getInstance().isAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!MainApplication.getInstance().isAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
        if (AppState.isReEdit) {

            mainLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener makes the rebuild happen once per resume.
                    mainLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    mainHeight = mainLayout.getMeasuredHeight();
                    // This clears every child of mainLayout, not only the editor view, before
                    // setupEditor adds a fresh one.
                    mainLayout.removeAllViews();
                    File imageFile = new File(getIntent().getStringExtra("cropfile"), "profile.png");
                    try (FileInputStream in = new FileInputStream(imageFile)) {
                        editorBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    setupEditor();
                    // Returning true lets the pending frame draw.
                    return true;
                }
            });


        }
    }

    @Override
    protected void onPause() {
        wasPaused = true;
        super.onPause();

    }

    /**
     * Switches between the light and dark backgrounds and updates the top icon of both background
     * views to match.
     */
    public void changeBackground(View view) {
        try {
            if (isDarkBackground) {
                isDarkBackground = false;
                mainLayout.setBackgroundResource(R.drawable.bg_light_photo);
                backgroundIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_light, 0, 0);
                backgroundLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_light, 0, 0);
            } else {
                isDarkBackground = true;
                mainLayout.setBackgroundResource(R.drawable.bg_dark_photo);
                backgroundIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_dark, 0, 0);
                backgroundLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_dark, 0, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (eraserSizeSeekBar != null && editorView.getMode() == 0) {
            PreferenceUtils.putInt(this, "eraser_size", eraserSizeSeekBar.getProgress());
        } else if (eraserSizeSeekBar != null && editorView.getMode() == PhotoEditView.MODE_REPAIR) {
            PreferenceUtils.putInt(this, "repair_size", eraserSizeSeekBar.getProgress());
        }

        if (offsetSeekBar != null) {
            PreferenceUtils.putInt(this, "eraser_offset", offsetSeekBar.getProgress());
        }
    }

}
