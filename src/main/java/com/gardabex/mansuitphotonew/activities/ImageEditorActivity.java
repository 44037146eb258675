/*
 * Hosts a photo cutout screen. It loads profile.png from either the directory passed as the
 * "cropfile" extra or the app's private imageDir, hands the image to a MagicEraserView added in
 * code, and wires four tabs and three seek bars to that view's mode, zoom, brush size, offset and
 * magic threshold. The view calls back through EditorListener so the undo and redo labels can be
 * dimmed. Brush sizes per mode and the offset are kept in preferences, read when a tab is picked
 * and written on each size change and in onStop. Finishing stores the transparent result in
 * AppState and returns to MainActivity.
 */
package com.gardabex.mansuitphotonew.activities;

import android.annotation.TargetApi;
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
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.listeners.EditorListener;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.utils.PreferenceUtils;
import com.gardabex.mansuitphotonew.widget.MagicEraserView;

import java.io.File;
import java.io.FileInputStream;

public class ImageEditorActivity extends AppCompatActivity implements EditorListener {

    /**
     * Static, so it outlives this activity instance and holds the last image decoded in setupTabs;
     * it is null if decoding failed.
     */
    public static Bitmap bitmap;
    private TextView backgroundText;
    private MagicEraserView editorView;
    private TabLayout tabLayout;
    private SeekBar offsetSeekBar;
    private TextView offsetText;
    private SeekBar eraserSizeSeekBar;
    private TextView redoText;
    private TextView undoText;
    private TextView eraserSizeText;
    private SeekBar magicSeekBar;
    private TextView magicSizeText;
    private LinearLayout offsetLayout;
    private TextView titleText;
    private RelativeLayout magicSeekBarLayout;
    private TextView bottomSeekBarText;
    private LinearLayout bottomBar;

    /**
     * Starts true and flips on each changeBackground call; only the icon of backgroundText follows
     * it here.
     */
    boolean isDarkBackground = true;

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout, and before
     * setupTabs, which uses all these fields.
     */
    private void initViews() {
        backgroundText = findViewById(R.id.tv_bg_img);
        tabLayout = findViewById(R.id.simpleTabLayout);
        offsetSeekBar = findViewById(R.id.sb_offset);
        offsetText = findViewById(R.id.tv_offset);
        eraserSizeSeekBar = findViewById(R.id.sb_eraser_size);
        eraserSizeText = findViewById(R.id.tv_eraser_size);
        redoText = findViewById(R.id.tv_redo1);
        undoText = findViewById(R.id.tv_undo1);
        magicSeekBar = findViewById(R.id.magic_seekbar);
        magicSizeText = findViewById(R.id.tv_magic_size);
        offsetLayout = findViewById(R.id.ll_offset);
        titleText = findViewById(R.id.tv_title);
        magicSeekBarLayout = findViewById(R.id.rl_magic_seekbar);
        bottomSeekBarText = findViewById(R.id.tv_btm_Seekbar);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        // The editor view fills the picture area; it reports each redraw back here.
        editorView = new MagicEraserView(this, null);
        editorView.setOnDrawChangedListener(this);
        ((RelativeLayout) findViewById(R.id.mainLayout)).addView(editorView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Everything here sits in one try block, so if the image file is missing, FileInputStream
     * throws and the rest of the setup (default sizes, saved offset, tinting) is skipped and only
     * a stack trace is printed.
     */
    private void setupTabs() {
        try {
            TabLayout.Tab magicTab = tabLayout.newTab();
            magicTab.setText(getResources().getString(R.string.magic));
            magicTab.setIcon(R.mipmap.ic_magic);
            tabLayout.addTab(magicTab);
            // The listener is attached further down, after these select() calls, so these early
            // selections never reach onTabSelected; the screen keeps whatever mode the view starts
            // in until the user picks a tab.
            magicTab.select();


            TabLayout.Tab eraserTab = tabLayout.newTab();
            eraserTab.setText(getResources().getString(R.string.Eraser));
            eraserTab.setIcon(R.mipmap.ic_tab_eraser);
            tabLayout.addTab(eraserTab);
            eraserTab.select();


            TabLayout.Tab repairTab = tabLayout.newTab();
            repairTab.setText(getResources().getString(R.string.Repair));
            repairTab.setIcon(R.mipmap.ic_tab_manual);
            tabLayout.addTab(repairTab);

            TabLayout.Tab zoomTab = tabLayout.newTab();
            zoomTab.setText(getResources().getString(R.string.Zoom));
            zoomTab.setIcon(R.mipmap.ic_tab_zoom);
            tabLayout.addTab(zoomTab);


            // Tabs were added with addTab() in this order, so positions 0 to 3 are Magic, Eraser,
            // Repair, Zoom. Reordering the addTab() calls means remapping these cases.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Mode numbers used by the view: 2 for Magic, 1 for Eraser, 0 for Repair. Zoom
                    // leaves the mode as it was and only disables drawing and turns zoom on.
                    switch (tab.getPosition()) {
                        case 0:
                            editorView.setEnabled(true);
                            editorView.setZoom(false);
                            editorView.setMode(2);

                            bottomSeekBarText.setText(getResources().getString(R.string.Magic_Size));
                            bottomBar.setVisibility(View.GONE);
                            magicSeekBarLayout.setVisibility(View.VISIBLE);
                            offsetLayout.setVisibility(View.INVISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText("Auto Erase");
                            break;

                        case 1:
                            editorView.setEnabled(true);
                            editorView.setZoom(false);
                            editorView.setMode(1);

                            // Runs after setMode(1) so restoreSavedSize reads the "eraser_size"
                            // key rather than "repair_size".
                            restoreSavedSize();

                            bottomSeekBarText.setText(getResources().getString(R.string.Eraser_Size));
                            bottomBar.setVisibility(View.VISIBLE);
                            magicSeekBarLayout.setVisibility(View.GONE);
                            offsetLayout.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.GONE);
                            break;

                        case 2:
                            editorView.setEnabled(true);
                            editorView.setZoom(false);
                            editorView.setMode(0);

                            // Runs after setMode(0), so the saved "repair_size" is the one
                            // applied.
                            restoreSavedSize();

                            bottomSeekBarText.setText(getResources().getString(R.string.Eraser_Size));
                            bottomBar.setVisibility(View.VISIBLE);
                            magicSeekBarLayout.setVisibility(View.GONE);
                            offsetLayout.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.GONE);
                            break;
                        case 3:
                            // Disabling the view while zooming keeps touches from drawing strokes;
                            // the mode is left unchanged, so the size bar still writes under the
                            // last drawing mode's key.
                            editorView.setEnabled(false);
                            editorView.setZoom(true);
                            editorView.invalidate();

                            bottomSeekBarText.setText(getResources().getString(R.string.Eraser_Size));
                            bottomBar.setVisibility(View.VISIBLE);
                            magicSeekBarLayout.setVisibility(View.GONE);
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
                    // The label shows half the raw progress, for example progress 40 shows "20",
                    // while the view gets the full value.
                    offsetText.setText(progress / 2 + "");
                    editorView.setCircleSpace(progress);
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
                    // Two-digit label, for example progress 7 shows "07".
                    magicSizeText.setText(String.format("%02d", seekBar.getProgress()));
                    // The threshold is stored first so the erase or restore pass below uses the
                    // new value; invalidate then redraws the result on each change of the bar.
                    editorView.setMagicThreshold(seekBar.getProgress());

                    if (editorView.getMode() == 2) {
                        editorView.magicErase();
                    } else if (editorView.getMode() == MagicEraserView.MAGIC_MODE) {
                        editorView.magicRestore();
                    }
                    editorView.invalidate();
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
                    // As with the offset, the label shows progress / 2, so progress 50 shows "25".
                    eraserSizeText.setText((progress / 2) + "");
                    // Mode 1 gets brush kind 1 and the "eraser_size" key; every other mode,
                    // including 2, gets kind 0 and is saved under "repair_size".
                    if (1 == editorView.getMode()) {
                        editorView.setBrushSize(progress, 1);
                        PreferenceUtils.putInt(ImageEditorActivity.this, "eraser_size", progress);
                    } else {
                        editorView.setBrushSize(progress, 0);
                        PreferenceUtils.putInt(ImageEditorActivity.this, "repair_size", progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            if (getIntent().hasExtra("cropfile")) {
                File imageFile = new File(getIntent().getStringExtra("cropfile"), "profile.png");
                // try-with-resources closes the stream even when decoding fails; decodeStream
                // returns null for data it cannot decode, and that null is passed on to the view.
                try (FileInputStream in = new FileInputStream(imageFile)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                editorView.setBackgroundBitmap(bitmap);
            } else {
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                // getDir creates the private "imageDir" folder if it does not exist yet, but a
                // missing profile.png still throws below.
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

                File imageFile = new File(directory, "profile.png");
                try (FileInputStream in = new FileInputStream(imageFile)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                editorView.setBackgroundBitmap(bitmap);
            }

            // defaults
            eraserSizeSeekBar.setProgress(50);
            editorView.setBrushSize(eraserSizeSeekBar.getProgress(), 1);
            editorView.setCircleSpace(offsetSeekBar.getProgress());

            // May replace the default 50 with the saved size for the current mode, which again
            // goes through the size listener.
            restoreSavedSize();

            eraserSizeText.setText(eraserSizeSeekBar.getProgress() / 2 + "");
            // The offset is only restored when a value was saved before; otherwise the bar keeps
            // its layout value and the label is filled from that.
            if (PreferenceUtils.contains(ImageEditorActivity.this, "eraser_offset")) {
                offsetSeekBar.setProgress(PreferenceUtils.getInt(ImageEditorActivity.this, "eraser_offset"));
            }
            offsetText.setText(offsetSeekBar.getProgress() / 2 + "");
            tintSeekBar(offsetSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            tintSeekBar(eraserSizeSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thumb and the secondary progress get colorThumb, and the background layer gets
     * colorBackground. If the progress drawable is not a LayerDrawable, the cast throws. If a
     * layer id is absent, findDrawableByLayerId returns null and setColorFilter throws.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void tintSeekBar(SeekBar seekBar, int colorProgress, int colorThumb, int colorBackground) {
        // SRC_ATOP keeps each drawable's shape and alpha but paints its visible pixels in the
        // given color.
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progress = progressDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryProgress = progressDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = progressDrawable
                .findDrawableByLayerId(android.R.id.background);
        Drawable thumbDrawable = seekBar.getThumb();
        progress.setColorFilter(colorProgress, mode);
        secondaryProgress.setColorFilter(colorThumb, mode);
        background.setColorFilter(colorBackground, mode);
        thumbDrawable.setColorFilter(colorThumb, mode);
        // The filtered drawables are put back under the same layer ids so the bar draws with the
        // new colors.
        progressDrawable.setDrawableByLayerId(android.R.id.progress, progress);
        progressDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgress);
        progressDrawable.setDrawableByLayerId(android.R.id.background, background);
    }

    /**
     * Reads the key that matches the current mode: 1 uses "eraser_size", 0 uses "repair_size", and
     * any other mode or a missing key leaves the bar as it is. Setting the progress goes through
     * the size listener, which applies the brush size and writes the same value back.
     */
    public void restoreSavedSize() {
        if ((PreferenceUtils.contains(ImageEditorActivity.this, "eraser_size")) && editorView.getMode() == 1) {
            eraserSizeSeekBar.setProgress(PreferenceUtils.getInt(ImageEditorActivity.this, "eraser_size"));
        } else if ((PreferenceUtils.contains(ImageEditorActivity.this, "repair_size")) && editorView.getMode() == 0) {
            eraserSizeSeekBar.setProgress(PreferenceUtils.getInt(ImageEditorActivity.this, "repair_size"));
        }
    }

    /**
     * Setting progress to 0 only triggers the magic listener if the bar was not already at 0, so
     * the threshold is also reset directly to cover that case.
     */
    public void resetMagic() {
        magicSeekBar.setProgress(0);
        editorView.setMagicThreshold(0);
    }

    /**
     * Called by the view when its history changes: redo is dimmed to 0.4 when nothing has been
     * undone, and undo is dimmed when there are no strokes.
     */
    @Override
    public void onUndoRedoChanged() {
        if (editorView != null) {
            if (editorView.getUndoneCount() > 0) {
                redoText.setAlpha(1);
            } else {
                redoText.setAlpha(0.4f);
            }
            if (editorView.getStrokeCount() > 0) {
                undoText.setAlpha(1);
            } else {
                undoText.setAlpha(0.4f);
            }
        }


    }

    /**
     * Takes a View so it can serve as a click handler; the argument is not read, and the editor
     * view itself is not changed here.
     */
    public void changeBackground(View view) {
        try {
            // After the toggle, the icon is ic_bg_light when the flag is false and ic_bg_dark
            // when it is true.
            if (isDarkBackground) {
                isDarkBackground = false;
                backgroundText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_light, 0, 0);
            } else {
                isDarkBackground = true;
                backgroundText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_dark, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through onBackPressed, so closing also starts MainActivity.
     */
    public void closeActivity(View view) {
        onBackPressed();
    }

    /**
     * Sets the "showface" preference, stores the view's transparent bitmap in AppState, marks the
     * face as the target and clears the editing flag before opening MainActivity. This activity is
     * not finished here.
     */
    public void completeEdit(View view) {
        if (editorView != null) {
            PreferenceUtils.putString(this, "showface", "true");
            AppState.setEditedBitmap(editorView.getBitmapTransparent());

            MainActivity.currentTarget = MainActivity.EditTarget.FACE;
            AppState.isEditing = false;
            Log.e("TAG", "if save");
            startActivity(new Intent(ImageEditorActivity.this, MainActivity.class));
        }
    }

    /**
     * super is not called, so the default back handling is not run; a MainActivity is started
     * instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ImageEditorActivity.this, MainActivity.class));
    }

    /**
     * The view updates its own history and reports back through onUndoRedoChanged, which adjusts
     * the label alpha.
     */
    public void onClickRedo(View view) {
        editorView.redo();
    }

    public void onClickUndo(View view) {
        editorView.undo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor1);
        initViews();
        setupTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Start onResume", "Called");
    }

    /**
     * Saves the size bar under the key for the current mode (1 for eraser, 0 for repair; nothing
     * for mode 2), and always saves the offset so setupTabs can restore it next time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (eraserSizeSeekBar != null && editorView.getMode() == 1) {
            PreferenceUtils.putInt(ImageEditorActivity.this, "eraser_size", eraserSizeSeekBar.getProgress());
        } else if (eraserSizeSeekBar != null && editorView.getMode() == 0) {
            PreferenceUtils.putInt(ImageEditorActivity.this, "repair_size", eraserSizeSeekBar.getProgress());
        }
        if (offsetSeekBar != null) {
            PreferenceUtils.putInt(ImageEditorActivity.this, "eraser_offset", offsetSeekBar.getProgress());
        }
    }
}
