/*
 * Builds a photo montage screen: a face bitmap is placed over a chosen suit drawable, with a
 * background and stickers, and the composed layout can be saved as a PNG. onCreate binds the views
 * with findViews, registers listeners and gesture detectors with setupViews, loads the face from
 * the temp folder and starts reading the suit drawables from assets. Every touch on the face image
 * goes to four detectors whose listeners change scaleFactor, rotationAngle, centerX/centerY and
 * alphaValue, and onTouch then rebuilds faceMatrix from those fields. Much of the state lives in
 * static AppState fields shared with other activities, such as the background type, the selected
 * sticker, the pick flags and the face matrix, and onResume reads them to restore the sticker, the
 * edit mode and the background. A permission request first stores the chosen action in
 * pendingAction, so onRequestPermissionsResult can carry it out once access is granted.
 */
package com.gardabex.mansuitphotonew.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import com.gardabex.mansuitphotonew.MainApplication;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.StickerView.StickerItem;
import com.gardabex.mansuitphotonew.StickerView.StickerView;
import com.gardabex.mansuitphotonew.d.ResourceLoader;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.e.NetworkUtils;
import com.gardabex.mansuitphotonew.utils.PreferenceUtils;
import com.gardabex.mansuitphotonew.i.MoveDetector;
import com.gardabex.mansuitphotonew.i.RotationDetector;
import com.gardabex.mansuitphotonew.i.ScaleDetector;
import com.gardabex.mansuitphotonew.utils.DeviceInfo;
import com.gardabex.mansuitphotonew.j.ViewAnimator;
import com.gardabex.mansuitphotonew.widget.GradientView;

import imagepicker.ImagePicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * One instance serves two roles. It is the touch listener for the face image, registered in
 * setupViews. It is also the click listener for the 24 suit buttons, registered in findViews, and
 * for the done button and both colour controls, registered in setupViews.
 */
public class MainActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    public static EditTarget currentTarget;
    /**
     * Assigned in onCreate before any view setup. It is then used as the Context for dialogs,
     * intents, permission checks and isFinishing tests. As a static field it refers to the most
     * recently created instance.
     */
    public static Activity currentActivity;
    /**
     * Being static, it holds the view of the most recently created instance. findViews binds it,
     * and onResume, loadFaceImage, setEditTarget and onSelectSuit restyle it as the highlight for
     * sticker mode.
     */
    public static ImageView stickerSelectButton;
    /**
     * Each hasAllPermissions call rebuilds this list with the permissions that are not yet
     * granted. Every request with code 23 turns the list into an array, and in each handler
     * hasAllPermissions runs just before that request, so the array names only what is currently
     * denied.
     */
    private final List<String> missingPermissions = new ArrayList<>();
    /**
     * This receives loaded background images. onBitmapLoaded sets the bitmap as mainBackground's
     * background and keeps it in backgroundBitmap, while onBitmapFailed and onPrepareLoad do
     * nothing. One instance serves restoreBackground, showCameraImage and loadCameraImage.
     */
    private final Target imageTarget = new Target() {
        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
            mainBackground.setBackgroundDrawable(background);
            backgroundBitmap = bitmap;
        }
    };
    /**
     * A single matrix object serves the face for this instance. loadFaceImage writes the first
     * placement into it, and onTouch resets and rebuilds it on every event. onTouch also stores
     * this same reference in AppState.faceMatrix, so that field follows later changes without
     * another assignment.
     */
    private final Matrix faceMatrix = new Matrix();
    /**
     * Absolute path of the last PNG that SaveImageTask wrote.
     */
    String savedImagePath;
    StickerView stickerView;
    HorizontalScrollView suitScrollView;
    Dialog progressDialog;
    /**
     * Holds the SaveImageTask started by saveEditedImage; AsyncTask.execute returns the task
     * itself. onPause and onStop cancel it, onResume treats a non-null value as a save that was
     * started, and openFullScreen sets it back to null. LoadSuitsTask is not stored here, so those
     * callbacks leave it running.
     */
    AsyncTask currentTask;
    LinearLayout stickerLayout;
    Bitmap backgroundBitmap;
    private ImageView flipFaceButton;
    private LinearLayoutManager suitLayoutManager;
    /**
     * Intrinsic size of the face drawable, set by loadFaceImage. onTouch uses half of the scaled
     * size as the pivot for rotation and centring. Both values stay 0 until a face has loaded,
     * which puts the pivot at the image origin.
     */
    private int faceHeight, faceWidth;
    /**
     * Uniform face scale, starting at 1. ZoomListener multiplies it by each gesture step and keeps
     * it within 0.1 to 10.
     */
    private float scaleFactor = 1.0f;
    /**
     * The four detectors are created in setupViews, each with one of the listener classes at the
     * end of this class. onTouch passes every face touch event to all four. Their listeners only
     * change centerX/centerY, rotationAngle, alphaValue and scaleFactor, which onTouch then reads.
     */
    private MoveDetector moveDetector;
    private RotationDetector rotateDetector;
    private ScaleDetector opacityDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Angle in degrees, as Matrix.postRotate reads it. RotateListener subtracts each rotation
     * delta, so the stored sign is the reverse of the sign the detector reports.
     */
    private float rotationAngle = 0;
    /**
     * Point in the image view's coordinates where onTouch puts the centre of the scaled face.
     * setupViews sets the first value from the display size, and PanListener moves it by each drag
     * delta.
     */
    private float centerX = 0;
    private float centerY = 0;
    /**
     * Stays true until the first loadFaceImage call that decodes the face successfully. That call
     * places the face at centerX/centerY. Later calls leave the matrix alone and enable face
     * editing instead.
     */
    private boolean firstLoad = true;
    private LinearLayout backgroundMenu;
    private LinearLayout bottomMenu;
    private LinearLayout colorMenu, suitMenu;
    private RelativeLayout mainBackground;
    private View colorPickerView;
    private Dialog faceDialog, backgroundDialog;
    private ImageView faceImageView;
    private PopupWindow colorPopup;
    private GradientView topGradient;
    private GradientView bottomGradient;
    private ImageView closeMenuButton;
    private ImageView suitView;
    private ImageView editFaceButton;
    private ImageView faceButton;
    private ImageView suitButton;
    private ImageView colorPickerButton;
    private ImageView doneButton;
    private TextView appTitleText;
    private ResourceLoader resourceLoader;
    private AssetManager assetManager;
    private ViewAnimator viewAnimator;
    /**
     * Opacity value that OpacityListener keeps between 0 and 255. It starts fully opaque at 255.
     */
    private int alphaValue = 255;
    /**
     * The action to resume after a permission request with code 23. It holds one of "camera",
     * "gallery", "camera_bg", "gallery_bg" or "save". The empty starting value matches no case in
     * onRequestPermissionsResult, so a grant with nothing pending starts nothing.
     */
    private String pendingAction = "";

    /**
     * Suit thumbnails, bound in findViews to iv_suit1 through iv_suit24. Tapping one in onClick
     * highlights it, clears the other 23 and shows the matching s1 to s24 drawable on suitView.
     */
    ImageView suit1Button, suit2Button, suit3Button, suit4Button, suit5Button, suit6Button, suit7Button, suit8Button, suit9Button, suit10Button, suit11Button, suit12Button, suit13Button, suit14Button, suit15Button, suit16Button, suit17Button, suit18Button, suit19Button, suit20Button, suit21Button, suit22Button, suit23Button, suit24Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        currentActivity = this;
        // Emptying the shared suit cache makes the loadSuits call below run LoadSuitsTask. The
        // drawables are therefore read from assets again for each new instance of this activity.
        AppState.suitDrawables.clear();

        setupToolbar();
        findViews();
        setupViews();

        loadFaceImage();
        // A null action makes LoadSuitsTask load the suits without asking for the suit strip. Only
        // MenuAction.FRAMES asks for it.
        loadSuits(null);
    }

    /**
     * Nothing is shown unless read and write storage access is already granted. Otherwise
     * ensureStoragePermission asks for that access and the user has to open the menu entry again.
     * After that, both dialog options check storage and camera access together. When something is
     * missing, the option is stored in pendingAction and the missing permissions are requested
     * with code 23, so onRequestPermissionsResult can carry the option out after a grant.
     */
    private void showBackgroundDialog() {
        if (ensureStoragePermission()) {
            backgroundDialog = new Dialog(this);
            backgroundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            backgroundDialog.setContentView(R.layout.dlg_camera_gallery);
            backgroundDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            backgroundDialog.setCancelable(true);
            backgroundDialog.setCanceledOnTouchOutside(true);
            backgroundDialog.show();

            TextView textView = backgroundDialog.findViewById(R.id.tv_title);
            // The face picker uses the same dlg_camera_gallery layout. Only this background
            // variant replaces the layout's title text.
            textView.setText("Background photo from?");

            backgroundDialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hasAllPermissions also rebuilds missingPermissions, so the request below
                    // names only what is still denied.
                    if (hasAllPermissions()) {
                        backgroundDialog.cancel();
                        pendingAction = "camera_bg";
                        // forBackground sends the picked image, in onActivityResult, to the branch
                        // that scales it and saves it as the background. Without it the image
                        // would go to CropImageActivity as a new face.
                        AppState.forBackground = true;
                        openImagePicker();
                    } else {
                        pendingAction = "camera_bg";
                        ActivityCompat.requestPermissions(MainActivity.this, missingPermissions.toArray(new String[missingPermissions.size()]), 23);
                    }
                }
            });

            backgroundDialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasAllPermissions()) {
                        backgroundDialog.cancel();
                        pendingAction = "gallery_bg";
                        // The background gallery path starts AlbumsActivity with an "activities"
                        // extra. openGallery, used for faces, starts the same activity without
                        // that extra.
                        Intent intent = new Intent(currentActivity, AlbumsActivity.class);
                        intent.putExtra("activities", "MainActivity");
                        startActivity(intent);
                    } else {
                        pendingAction = "gallery_bg";
                        ActivityCompat.requestPermissions(MainActivity.this, missingPermissions.toArray(new String[missingPermissions.size()]), 23);
                    }
                }
            });
        }
    }

    /**
     * Builds a new colour popup on every call, shows it relative to colorPickerButton, and then
     * attaches colour listeners to its two gradient views. Each outer step sits inside a try block
     * that only prints exceptions, so a failure leaves the popup in whatever state it had reached.
     */
    private void showColorPicker() {
        try {
            colorPopup = new PopupWindow(this);
            colorPickerView = getLayoutInflater().inflate(R.layout.popup_color_picker, null, false);
            colorPopup.setContentView(colorPickerView);
            colorPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            colorPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            colorPopup.setFocusable(true);
            colorPopup.setAnimationStyle(R.style.PopupWindowAnimation);
            // A background drawable is set on the focusable popup because older platform versions
            // close a popup on an outside touch only when it has a background.
            colorPopup.setBackgroundDrawable(new BitmapDrawable());
            try {
                if (colorPopup.isShowing()) {
                    colorPopup.dismiss();
                } else {
                    // xOffset centres the popup over the button: (popup width - button width) / 2.
                    // For example, (300 - 100) / 2 = 100.
                    int xOffset = (colorPickerView.getWidth() - colorPickerButton.getWidth()) / 2;
                    // This default lift applies to density names other than the four tested below.
                    // It is the popup height plus the button height divided by 1.7; for example
                    // 300 + (int) (170 / 1.7) = 400.
                    int lift = colorPickerView.getHeight() + (int) ((double) colorPickerButton.getHeight() / 1.7);
                    try {
                        // The vertical offset depends on the screen density bucket
                        if (DeviceInfo.getDensityName().equals("XXHDPI")) {
                            // For XXHDPI, a 160 pixel button adds (int) (160 / 1.6) = 100 to the
                            // popup height. The other density buckets differ only in the divisor.
                            lift = colorPickerView.getHeight() + (int) ((double) colorPickerButton.getHeight() / 1.6);
                        } else if (DeviceInfo.getDensityName().equals("XHDPI")) {
                            lift = colorPickerView.getHeight() + (int) ((double) colorPickerButton.getHeight() / 1.8);
                        } else if (DeviceInfo.getDensityName().equals("HDPI")) {
                            lift = colorPickerView.getHeight() + (int) ((double) colorPickerButton.getHeight() / 1.9);
                        } else if (DeviceInfo.getDensityName().equals("MDPI")) {
                            lift = colorPickerView.getHeight() + (int) ((double) colorPickerButton.getHeight() / 1.87);
                        }

                        // The y offset is -lift * 10, for example -4600 for lift = 460. A negative
                        // offset moves the popup up from the button's bottom edge.
                        colorPopup.showAsDropDown(colorPickerButton, xOffset, -lift * 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning here skips the listener setup below, so a popup that failed to
                        // show gets no colour handling.
                        return;
                    }
                }


                // Both gradient views are looked up in the content that was just inflated, so each
                // new popup gets its own pair of listeners.
                topGradient = colorPickerView.findViewById(R.id.top);
                bottomGradient = colorPickerView.findViewById(R.id.bottom);
                topGradient.setBrightnessGradientView(bottomGradient);
                topGradient.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(GradientView view, int color) {
                        // Besides painting the background, this writes the colour and
                        // BackgroundType.COLOR to AppState. restoreBackground reads them in
                        // onResume to paint the same colour again, and saveEditedImage checks the
                        // type to decide whether it needs a white fill.
                        mainBackground.setBackgroundColor(color);
                        AppState.backgroundColor = color;
                        AppState.backgroundType = AppState.BackgroundType.COLOR;
                    }
                });
                bottomGradient.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(GradientView view, int color) {
                        // Same effect as the top view's listener, so a change made in either view
                        // becomes the current background colour.
                        mainBackground.setBackgroundColor(color);
                        AppState.backgroundColor = color;
                        AppState.backgroundType = AppState.BackgroundType.COLOR;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the bottom menu and the background menu with the suit strip and the close button.
     * Each hide is guarded by a visibility check, so a menu that is already gone is not animated
     * again. onCloseMenu reverses these steps.
     */
    private void showSuitItems() {
        if (bottomMenu.getVisibility() == View.VISIBLE) {
            bottomMenu.setVisibility(View.GONE);
            viewAnimator.animateHide(bottomMenu);
        }
        if (backgroundMenu.getVisibility() == View.VISIBLE) {
            backgroundMenu.setVisibility(View.GONE);
            viewAnimator.animateHide(backgroundMenu);
        }
        suitScrollView.setVisibility(View.VISIBLE);
        if (closeMenuButton.getVisibility() != View.VISIBLE) {
            closeMenuButton.setVisibility(View.VISIBLE);
            viewAnimator.animateShow(closeMenuButton);
        }
        closeMenuButton.setVisibility(View.VISIBLE);
        viewAnimator.animateShow(suitScrollView);
    }

    /**
     * Sorts the file names in place by the integer between splitString and the first dot. For
     * "suit_12.png", splitting on "suit_" gives "12.png" at index 1, and splitting that on the dot
     * gives 12. So "suit_2.png" sorts before "suit_10.png", which is the reverse of plain string
     * order. String.split treats splitString as a regular expression. A name that lacks
     * splitString, or has no number after it, throws out of Arrays.sort.
     */
    private void sortByNumber(String[] data, final String splitString) {
        Arrays.sort(data, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return Integer.valueOf(Integer.parseInt(o1.split(splitString)[1].split("\\.")[0])).compareTo(Integer.valueOf(Integer.parseInt(o2.split(splitString)[1].split("\\.")[0])));
            }
        });
    }

    /**
     * Clears currentTask first, so returning to this activity does not take the pending-save
     * branch of onResume again. It also records MyPhotosFragment as the current screen in AppState
     * before starting FullScreenImageActivity.
     */
    private void openFullScreen() {
        currentTask = null;
        AppState.currentScreen = "MyPhotosFragment";
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("avairy", "");
        startActivity(intent);
    }

    /**
     * Loads suits only while the shared cache is empty. With drawables already cached, the strip
     * is shown at once whatever the action is, even when an earlier load stopped partway. When a
     * load does run, LoadSuitsTask checks the action to decide about the strip.
     */
    private void loadSuits(MenuAction action) {
        if (AppState.suitDrawables.size() == 0)
            new LoadSuitsTask(action).execute();
        else
            showSuitItems();
    }

    /**
     * Marks a new face pick and clears forBackground, so the picker result reaches the
     * CropImageActivity branch of onActivityResult.
     */
    private void startCamera() {
        AppState.isNewFace = true;
        AppState.isPickingFace = true;
        AppState.forBackground = false;
        openImagePicker();
    }

    /**
     * Gallery counterpart of startCamera for faces, which also drops any selected sticker.
     * AlbumsActivity is started with startActivity rather than for a result, so nothing comes back
     * through onActivityResult.
     */
    private void openGallery() {
        AppState.isNewFace = true;
        AppState.isPickingFace = true;
        AppState.selectedSticker = null;
        startActivity(new Intent(currentActivity, AlbumsActivity.class));
    }

    /**
     * Checks write, read and camera access, and rebuilds missingPermissions with the ones not
     * granted, in that order. If only camera access is missing, the list becomes [CAMERA] and the
     * result is false. If all three are granted, the list is empty and the result is true.
     */
    private boolean hasAllPermissions() {
        missingPermissions.clear();
        int writeResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (writeResult != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readResult != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraResult != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.CAMERA);
        }

        return missingPermissions.isEmpty();
    }

    /**
     * When either storage permission is missing, requests both together with code 0 and returns
     * false without waiting for the answer. onRequestPermissionsResult starts no action for code
     * 0, so every caller stops here and the user repeats the step once access is granted.
     */
    private boolean ensureStoragePermission() {
        if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The value from getSupportActionBar().getHeight() is used when it is non-zero. Otherwise the theme's actionBarSize is
     * converted to pixels, and 0 is returned if that attribute cannot be resolved.
     */
    private int getActionBarHeight() {
        int height = getSupportActionBar().getHeight();
        if (height != 0) {
            return height;
        } else {
            TypedValue typedValue = new TypedValue();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
            return height;
        }
    }

    /**
     * Creates the animator, registers listeners and gesture detectors, and sets the first face
     * centre. All of it sits in one try block, so an exception stops the remaining steps and is
     * only printed.
     */
    private void setupViews() {
        try {
            viewAnimator = new ViewAnimator(this);

            suitLayoutManager = new LinearLayoutManager(this);
            suitLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            getActionBarHeight();

            doneButton.setOnClickListener(this);
            colorMenu.setOnClickListener(this);
            colorPickerButton.setOnClickListener(this);

            AppState.isHomeLoaded = true;

            // Each detector reports to a listener class defined at the end of this class. Those
            // listeners only change fields, and onTouch turns the fields into faceMatrix after all
            // four detectors have seen the event.
            scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ZoomListener());
            rotateDetector = new RotationDetector(getApplicationContext(), new RotateListener());
            moveDetector = new MoveDetector(getApplicationContext(), new PanListener());
            opacityDetector = new ScaleDetector(getApplicationContext(), new OpacityListener());
            faceImageView.setOnTouchListener(this);

            // A matrix left in AppState by an earlier instance is reused. Without one, this
            // instance's identity faceMatrix is set. loadFaceImage sets faceMatrix again when it
            // places the face for the first time.
            if (AppState.faceMatrix == null)
                faceImageView.setImageMatrix(faceMatrix);
            else
                faceImageView.setImageMatrix(AppState.faceMatrix);

            // The first face centre is half the display width and a fifth of its height. On a 1080
            // by 1920 display that gives (540, 384).
            Display display = getWindowManager().getDefaultDisplay();
            centerX = display.getWidth() / 2.0f;
            centerY = display.getHeight() / 5.0f;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A sample size of n decodes about 1/n of each side. If the content resolver cannot open the
     * URI, that error is caught and null is returned; null also comes back for a picture that
     * cannot be decoded.
     */
    private static Bitmap decodeBitmap(Context context, Uri uri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        AssetFileDescriptor fileDescriptor = null;
        Bitmap bitmap = null;
        try {
            fileDescriptor =
                    context.getContentResolver().openAssetFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(
                    fileDescriptor.getFileDescriptor(), null, options);
            fileDescriptor.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes the URI with sample sizes 5, 3, 2 and 1, in that order, and keeps the first result
     * that is at least 400 pixels on both sides. For example, a picture of about 2000 by 1500
     * decoded at 5 comes out near 400 by 300. Its height is too small, so 3 is tried next and
     * gives about 666 by 500, which ends the loop. If every size is too small, the result from
     * sample size 1 is returned.
     */
    private static Bitmap decodeScaledBitmap(Context context, Uri uri) {
        int sizes[] = {5, 3, 2, 1};

        Bitmap bitmap = null;
        // Lower the sample size until the bitmap is at least 400px on both sides; stop if decoding fails
        for (int i = 0; i < sizes.length && (i == 0 || bitmap != null && (bitmap.getWidth() < 400 || bitmap.getHeight() < 400)); i++)
            bitmap = decodeBitmap(context, uri, sizes[i]);
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri selectedUri = ImagePicker.getImageUriFromResult(currentActivity, requestCode, resultCode, intent);
        if (selectedUri != null) {
            File sourceFile = new File(selectedUri.getPath());

            if (sourceFile.exists()) {
                if (AppState.forBackground) {
                    Bitmap scaled = decodeScaledBitmap(getApplicationContext(), selectedUri);
                    // A null decode leaves the current background unchanged.
                    if (scaled != null) {
                        // The returned value is used as a folder, and background.png is joined to
                        // it again. Every camera background is therefore written under the same
                        // name. showCameraImage loads it with MemoryPolicy.NO_CACHE, so the new
                        // contents are decoded instead of an older cached bitmap being shown.
                        String path = AppState.saveBitmapToFile(getApplicationContext(), scaled, "background.png");
                        showCameraImage(new File(path, "background.png"));
                    }
                } else {
                    Intent cropIntent = new Intent(currentActivity, CropImageActivity.class);
                    // CropImageActivity receives the absolute file path under the
                    // "selected_phone_image" key.
                    cropIntent.putExtra("selected_phone_image", sourceFile.getAbsolutePath());
                    startActivity(cropIntent);
                }
            }
        } else {
            AppState.isPickingFace = false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Dialog dialog = new Dialog(currentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout rateUs, yes, no;

            // The dialog is as wide as the screen minus 50 pixels, for example 1030 pixels on a
            // screen 1080 pixels wide.
            dialog.getWindow().setLayout(DeviceInfo.getScreenWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);

            rateUs = dialog.findViewById(R.id.rateus);
            yes = dialog.findViewById(R.id.yesbtn);
            no = dialog.findViewById(R.id.nobtn);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Leaving clears the selected sticker and the static sticker list. It also
                    // finishes ImageEditorActivity1 when that class's static instance is set, and
                    // only then finishes this activity.
                    AppState.selectedSticker = null;
                    StickerView.stickers.clear();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    if (ImageEditorActivity1.currentActivity != null) {
                        ImageEditorActivity1.currentActivity.finish();
                    }
                    finish();
                }
            });

            rateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    try {
                        // The market scheme opens the store app. When no activity can handle it,
                        // ActivityNotFoundException leads to the web page of the Play Store with
                        // the same package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + currentActivity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + currentActivity.getPackageName())));
                    }
                }
            });

            if (dialog.isShowing()) {
                dialog.cancel();
            } else {
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the background menu through onMenuAction.
     */
    public void onChangeBackground(View view) {
        onMenuAction(MenuAction.BACKGROUND);
    }

    /**
     * Each suit branch clears the other suit buttons (background colour 0 is transparent), marks
     * the tapped one with bg_select_face and shows its drawable on suitView. Branches wrapped
     * in isAdLoaded() select directly when no ad is loaded.
     */
    @Override
    public void onClick(View v) {
        if (v == suit1Button) {

            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit1Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundResource(R.drawable.s1);
        } else if (v == suit2Button) {

            suit1Button.setBackgroundColor(0);

            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit2Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s2));
        } else if (v == suit3Button) {
            // Suits 3, 8, 13, 17 and 22 follow an ad-gated pattern. When an interstitial is
            // loaded, the suit is selected only once the ad closes. onAdClosed detaches its own
            // listener, clears the ad and the request held by MainApplication, and asks for a new
            // ad. It then applies the same highlight and suit drawable as the branch used when no
            // ad is loaded.
            if (MainApplication.getInstance().isAdLoaded()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().loadInterstitialAd();
                        suit1Button.setBackgroundColor(0);
                        suit2Button.setBackgroundColor(0);
                        suit4Button.setBackgroundColor(0);
                        suit5Button.setBackgroundColor(0);
                        suit6Button.setBackgroundColor(0);
                        suit7Button.setBackgroundColor(0);
                        suit8Button.setBackgroundColor(0);
                        suit9Button.setBackgroundColor(0);
                        suit10Button.setBackgroundColor(0);
                        suit11Button.setBackgroundColor(0);
                        suit12Button.setBackgroundColor(0);
                        suit13Button.setBackgroundColor(0);
                        suit14Button.setBackgroundColor(0);
                        suit15Button.setBackgroundColor(0);
                        suit16Button.setBackgroundColor(0);
                        suit17Button.setBackgroundColor(0);
                        suit18Button.setBackgroundColor(0);
                        suit19Button.setBackgroundColor(0);
                        suit20Button.setBackgroundColor(0);
                        suit21Button.setBackgroundColor(0);
                        suit22Button.setBackgroundColor(0);
                        suit23Button.setBackgroundColor(0);
                        suit24Button.setBackgroundColor(0);

                        suit3Button.setBackgroundResource(R.drawable.bg_select_face);
                        suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s3));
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
            } else {

                suit1Button.setBackgroundColor(0);
                suit2Button.setBackgroundColor(0);

                suit4Button.setBackgroundColor(0);
                suit5Button.setBackgroundColor(0);
                suit6Button.setBackgroundColor(0);
                suit7Button.setBackgroundColor(0);
                suit8Button.setBackgroundColor(0);
                suit9Button.setBackgroundColor(0);
                suit10Button.setBackgroundColor(0);
                suit11Button.setBackgroundColor(0);
                suit12Button.setBackgroundColor(0);
                suit13Button.setBackgroundColor(0);
                suit14Button.setBackgroundColor(0);
                suit15Button.setBackgroundColor(0);
                suit16Button.setBackgroundColor(0);
                suit17Button.setBackgroundColor(0);
                suit18Button.setBackgroundColor(0);
                suit19Button.setBackgroundColor(0);
                suit20Button.setBackgroundColor(0);
                suit21Button.setBackgroundColor(0);
                suit22Button.setBackgroundColor(0);
                suit23Button.setBackgroundColor(0);
                suit24Button.setBackgroundColor(0);

                suit3Button.setBackgroundResource(R.drawable.bg_select_face);
                suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s3));
            }
        } else if (v == suit4Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit4Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s4));
        } else if (v == suit5Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);

            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit5Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s5));
        } else if (v == suit6Button) {

            suit1Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);

            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit6Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s6));
        } else if (v == suit7Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);

            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit7Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s7));
        } else if (v == suit8Button) {
            // Same ad-gated pattern as suit 3. With a loaded ad, selecting s8 waits for
            // onAdClosed; otherwise it happens at once.
            if (MainApplication.getInstance().isAdLoaded()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().loadInterstitialAd();
                        suit1Button.setBackgroundColor(0);
                        suit2Button.setBackgroundColor(0);
                        suit3Button.setBackgroundColor(0);
                        suit4Button.setBackgroundColor(0);
                        suit5Button.setBackgroundColor(0);
                        suit6Button.setBackgroundColor(0);
                        suit7Button.setBackgroundColor(0);
                        suit9Button.setBackgroundColor(0);
                        suit10Button.setBackgroundColor(0);
                        suit11Button.setBackgroundColor(0);
                        suit12Button.setBackgroundColor(0);
                        suit13Button.setBackgroundColor(0);
                        suit14Button.setBackgroundColor(0);
                        suit15Button.setBackgroundColor(0);
                        suit16Button.setBackgroundColor(0);
                        suit17Button.setBackgroundColor(0);
                        suit18Button.setBackgroundColor(0);
                        suit19Button.setBackgroundColor(0);
                        suit20Button.setBackgroundColor(0);
                        suit21Button.setBackgroundColor(0);
                        suit22Button.setBackgroundColor(0);
                        suit23Button.setBackgroundColor(0);
                        suit24Button.setBackgroundColor(0);

                        suit8Button.setBackgroundResource(R.drawable.bg_select_face);
                        suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s8));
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
            } else {

                suit1Button.setBackgroundColor(0);
                suit2Button.setBackgroundColor(0);
                suit3Button.setBackgroundColor(0);
                suit4Button.setBackgroundColor(0);
                suit5Button.setBackgroundColor(0);
                suit6Button.setBackgroundColor(0);
                suit7Button.setBackgroundColor(0);

                suit9Button.setBackgroundColor(0);
                suit10Button.setBackgroundColor(0);
                suit11Button.setBackgroundColor(0);
                suit12Button.setBackgroundColor(0);
                suit13Button.setBackgroundColor(0);
                suit14Button.setBackgroundColor(0);
                suit15Button.setBackgroundColor(0);
                suit16Button.setBackgroundColor(0);
                suit17Button.setBackgroundColor(0);
                suit18Button.setBackgroundColor(0);
                suit19Button.setBackgroundColor(0);
                suit20Button.setBackgroundColor(0);
                suit21Button.setBackgroundColor(0);
                suit22Button.setBackgroundColor(0);
                suit23Button.setBackgroundColor(0);
                suit24Button.setBackgroundColor(0);

                suit8Button.setBackgroundResource(R.drawable.bg_select_face);
                suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s8));
            }
        } else if (v == suit9Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit9Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s9));
        } else if (v == suit10Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);

            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit10Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s10));
        } else if (v == suit11Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);

            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit11Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s11));
        } else if (v == suit12Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);

            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit12Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s12));
        } else if (v == suit13Button) {
            // Same ad-gated pattern. Selecting s13 waits for onAdClosed when an interstitial is
            // loaded.
            if (MainApplication.getInstance().isAdLoaded()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().loadInterstitialAd();
                        suit1Button.setBackgroundColor(0);
                        suit2Button.setBackgroundColor(0);
                        suit3Button.setBackgroundColor(0);
                        suit4Button.setBackgroundColor(0);
                        suit5Button.setBackgroundColor(0);
                        suit6Button.setBackgroundColor(0);
                        suit7Button.setBackgroundColor(0);
                        suit8Button.setBackgroundColor(0);
                        suit9Button.setBackgroundColor(0);
                        suit10Button.setBackgroundColor(0);
                        suit11Button.setBackgroundColor(0);
                        suit12Button.setBackgroundColor(0);
                        suit14Button.setBackgroundColor(0);

                        suit15Button.setBackgroundColor(0);
                        suit16Button.setBackgroundColor(0);
                        suit17Button.setBackgroundColor(0);
                        suit18Button.setBackgroundColor(0);
                        suit19Button.setBackgroundColor(0);
                        suit20Button.setBackgroundColor(0);
                        suit21Button.setBackgroundColor(0);
                        suit22Button.setBackgroundColor(0);
                        suit23Button.setBackgroundColor(0);
                        suit24Button.setBackgroundColor(0);

                        suit13Button.setBackgroundResource(R.drawable.bg_select_face);
                        suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s13));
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
            } else {

                suit1Button.setBackgroundColor(0);
                suit2Button.setBackgroundColor(0);
                suit3Button.setBackgroundColor(0);
                suit4Button.setBackgroundColor(0);
                suit5Button.setBackgroundColor(0);
                suit6Button.setBackgroundColor(0);
                suit7Button.setBackgroundColor(0);
                suit8Button.setBackgroundColor(0);
                suit9Button.setBackgroundColor(0);
                suit10Button.setBackgroundColor(0);
                suit11Button.setBackgroundColor(0);
                suit12Button.setBackgroundColor(0);

                suit14Button.setBackgroundColor(0);
                suit15Button.setBackgroundColor(0);
                suit16Button.setBackgroundColor(0);
                suit17Button.setBackgroundColor(0);
                suit18Button.setBackgroundColor(0);
                suit19Button.setBackgroundColor(0);
                suit20Button.setBackgroundColor(0);
                suit21Button.setBackgroundColor(0);
                suit22Button.setBackgroundColor(0);
                suit23Button.setBackgroundColor(0);
                suit24Button.setBackgroundColor(0);

                suit13Button.setBackgroundResource(R.drawable.bg_select_face);
                suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s13));
            }
        } else if (v == suit14Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit14Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s14));
        } else if (v == suit15Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);

            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit15Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s15));
        } else if (v == suit16Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);

            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit16Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s16));
        } else if (v == suit17Button) {
            // Same ad-gated pattern. Selecting s17 waits for onAdClosed when an interstitial is
            // loaded.
            if (MainApplication.getInstance().isAdLoaded()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().loadInterstitialAd();
                        suit1Button.setBackgroundColor(0);
                        suit2Button.setBackgroundColor(0);
                        suit3Button.setBackgroundColor(0);
                        suit4Button.setBackgroundColor(0);
                        suit5Button.setBackgroundColor(0);
                        suit6Button.setBackgroundColor(0);
                        suit7Button.setBackgroundColor(0);
                        suit8Button.setBackgroundColor(0);
                        suit9Button.setBackgroundColor(0);
                        suit10Button.setBackgroundColor(0);
                        suit11Button.setBackgroundColor(0);
                        suit12Button.setBackgroundColor(0);
                        suit13Button.setBackgroundColor(0);
                        suit14Button.setBackgroundColor(0);
                        suit15Button.setBackgroundColor(0);
                        suit16Button.setBackgroundColor(0);
                        suit17Button.setBackgroundColor(0);

                        suit16Button.setBackgroundColor(0);
                        suit18Button.setBackgroundColor(0);

                        suit19Button.setBackgroundColor(0);
                        suit20Button.setBackgroundColor(0);
                        suit21Button.setBackgroundColor(0);
                        suit22Button.setBackgroundColor(0);
                        suit23Button.setBackgroundColor(0);
                        suit24Button.setBackgroundColor(0);

                        suit17Button.setBackgroundResource(R.drawable.bg_select_face);
                        suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s17));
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
            } else {

                suit1Button.setBackgroundColor(0);
                suit2Button.setBackgroundColor(0);
                suit3Button.setBackgroundColor(0);
                suit4Button.setBackgroundColor(0);
                suit5Button.setBackgroundColor(0);
                suit6Button.setBackgroundColor(0);
                suit7Button.setBackgroundColor(0);
                suit8Button.setBackgroundColor(0);
                suit9Button.setBackgroundColor(0);
                suit10Button.setBackgroundColor(0);
                suit11Button.setBackgroundColor(0);
                suit12Button.setBackgroundColor(0);
                suit13Button.setBackgroundColor(0);
                suit14Button.setBackgroundColor(0);
                suit15Button.setBackgroundColor(0);
                suit16Button.setBackgroundColor(0);

                suit16Button.setBackgroundColor(0);

                suit18Button.setBackgroundColor(0);
                suit19Button.setBackgroundColor(0);
                suit20Button.setBackgroundColor(0);
                suit21Button.setBackgroundColor(0);
                suit22Button.setBackgroundColor(0);
                suit23Button.setBackgroundColor(0);
                suit24Button.setBackgroundColor(0);

                suit17Button.setBackgroundResource(R.drawable.bg_select_face);
                suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s17));
            }
        } else if (v == suit18Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit18Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s18));
        } else if (v == suit19Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);

            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit19Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s19));
        } else if (v == suit20Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);

            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);

            suit24Button.setBackgroundColor(0);

            suit20Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s20));
        } else if (v == suit21Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);

            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);

            suit24Button.setBackgroundColor(0);

            suit21Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s21));
        } else if (v == suit22Button) {
            // Same ad-gated pattern. Selecting s22 waits for onAdClosed when an interstitial is
            // loaded.
            if (MainApplication.getInstance().isAdLoaded()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().loadInterstitialAd();
                        suit1Button.setBackgroundColor(0);
                        suit2Button.setBackgroundColor(0);
                        suit3Button.setBackgroundColor(0);
                        suit4Button.setBackgroundColor(0);
                        suit5Button.setBackgroundColor(0);
                        suit6Button.setBackgroundColor(0);
                        suit7Button.setBackgroundColor(0);
                        suit8Button.setBackgroundColor(0);
                        suit9Button.setBackgroundColor(0);
                        suit10Button.setBackgroundColor(0);
                        suit11Button.setBackgroundColor(0);
                        suit12Button.setBackgroundColor(0);
                        suit13Button.setBackgroundColor(0);
                        suit14Button.setBackgroundColor(0);
                        suit15Button.setBackgroundColor(0);
                        suit16Button.setBackgroundColor(0);
                        suit17Button.setBackgroundColor(0);

                        suit18Button.setBackgroundColor(0);
                        suit23Button.setBackgroundColor(0);

                        suit19Button.setBackgroundColor(0);
                        suit20Button.setBackgroundColor(0);
                        suit21Button.setBackgroundColor(0);
                        suit22Button.setBackgroundColor(0);
                        suit24Button.setBackgroundColor(0);

                        suit22Button.setBackgroundResource(R.drawable.bg_select_face);
                        suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s22));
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
            } else {

                suit1Button.setBackgroundColor(0);
                suit2Button.setBackgroundColor(0);
                suit3Button.setBackgroundColor(0);
                suit4Button.setBackgroundColor(0);
                suit5Button.setBackgroundColor(0);
                suit6Button.setBackgroundColor(0);
                suit7Button.setBackgroundColor(0);
                suit8Button.setBackgroundColor(0);
                suit9Button.setBackgroundColor(0);
                suit10Button.setBackgroundColor(0);
                suit11Button.setBackgroundColor(0);
                suit12Button.setBackgroundColor(0);
                suit13Button.setBackgroundColor(0);
                suit14Button.setBackgroundColor(0);
                suit15Button.setBackgroundColor(0);
                suit16Button.setBackgroundColor(0);

                suit17Button.setBackgroundColor(0);

                suit18Button.setBackgroundColor(0);
                suit19Button.setBackgroundColor(0);
                suit20Button.setBackgroundColor(0);
                suit21Button.setBackgroundColor(0);

                suit23Button.setBackgroundColor(0);
                suit24Button.setBackgroundColor(0);

                suit22Button.setBackgroundResource(R.drawable.bg_select_face);
                suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s22));
            }
        } else if (v == suit23Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);
            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit24Button.setBackgroundColor(0);

            suit23Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s23));
        } else if (v == suit24Button) {

            suit1Button.setBackgroundColor(0);
            suit2Button.setBackgroundColor(0);
            suit3Button.setBackgroundColor(0);
            suit4Button.setBackgroundColor(0);
            suit5Button.setBackgroundColor(0);
            suit6Button.setBackgroundColor(0);
            suit7Button.setBackgroundColor(0);
            suit8Button.setBackgroundColor(0);
            suit9Button.setBackgroundColor(0);
            suit10Button.setBackgroundColor(0);
            suit11Button.setBackgroundColor(0);
            suit12Button.setBackgroundColor(0);
            suit13Button.setBackgroundColor(0);
            suit14Button.setBackgroundColor(0);
            suit15Button.setBackgroundColor(0);
            suit16Button.setBackgroundColor(0);
            suit17Button.setBackgroundColor(0);
            suit18Button.setBackgroundColor(0);
            suit19Button.setBackgroundColor(0);

            suit20Button.setBackgroundColor(0);
            suit21Button.setBackgroundColor(0);
            suit22Button.setBackgroundColor(0);
            suit23Button.setBackgroundColor(0);

            suit24Button.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.s24));
        } else if (doneButton == v) {
            // hasAllPermissions runs first, so missingPermissions is current for the request
            // below. pendingAction is set on both paths, so a grant in onRequestPermissionsResult
            // goes on to saveEditedImage.
            boolean hasAll = hasAllPermissions();
            pendingAction = "save";
            if (hasAll) {
                saveEditedImage();
            } else {
                ActivityCompat
                        .requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 23);
            }
        }
        else if (colorPickerButton == v || colorMenu == v) {
            // The colour button and the colour menu row both open the colour popup.
            onMenuAction(MenuAction.COLORS);
        }
    }

    /**
     * Camera entry of the background menu. onMenuAction marks the next pick as a local background
     * before it calls showBackgroundDialog.
     */
    public void onClickBGCamera(View view) {
        onMenuAction(MenuAction.CAMERA);
    }


    /**
     * Opens BGImagesActivity through onMenuAction.
     */
    public void onClickBGImage(View view) {
        onMenuAction(MenuAction.BGIMAGES);
    }

    /**
     * Mirrors the face by turning the image view's parent around its vertical axis. A rotation of
     * -180 goes back to 0, and any other angle, including the initial 0, becomes -180. faceMatrix
     * is not touched, so onTouch keeps building the same matrix inside the mirrored parent.
     */
    public void onClickFaceFlip(View view) {
        try {
            View faceParent = (View) faceImageView.getParent();
            faceParent.setRotationY((faceParent.getRotationY() == -180.0f ? 0.0f : -180.0f));
            faceParent.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens or loads the suit strip through onMenuAction(FRAMES).
     */
    public void onClickFrames(View view) {
        onMenuAction(MenuAction.FRAMES);
    }

    public void onClickMoreFrames(View view) {
        onMenuAction(MenuAction.MORE_FRAMES);
    }

    /**
     * Opens MyPhotosActivity through onMenuAction, once storage access is granted.
     */
    public void onClickMyPhotos(View view) {
        onMenuAction(MenuAction.MY_PHOTO);
    }

    /**
     * Puts back the bg_light_photo placeholder and sets the background type to NONE.
     */
    public void onClickNone(View view) {
        onMenuAction(MenuAction.NONE);
    }

    /**
     * Face counterpart of showBackgroundDialog. It uses the same camera/gallery dialog and the
     * same storage check first. Each option then runs a full permission check and stores "camera"
     * or "gallery" in pendingAction before any request. The camera option goes to startCamera and
     * the gallery option to openGallery.
     */
    public void onClickSelectFace(View v) {
        if (ensureStoragePermission()) {
            faceDialog = new Dialog(this);
            faceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            faceDialog.setContentView(R.layout.dlg_camera_gallery);
            faceDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            faceDialog.setCancelable(true);
            faceDialog.setCanceledOnTouchOutside(true);
            faceDialog.show();

            faceDialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasAllPermissions()) {
                        faceDialog.cancel();
                        pendingAction = "camera";
                        startCamera();
                    } else {
                        pendingAction = "camera";
                        ActivityCompat.requestPermissions(MainActivity.this,
                                missingPermissions.toArray(
                                        new String[missingPermissions.size()]), 23);

                    }
                }
            });

            faceDialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasAllPermissions()) {
                        faceDialog.cancel();
                        pendingAction = "gallery";
                        openGallery();
                    } else {
                        pendingAction = "gallery";
                        ActivityCompat
                                .requestPermissions(MainActivity.this, missingPermissions.toArray(new String[missingPermissions.size()]), 23);
                    }
                }
            });
        }
    }

    /**
     * Reverses showSuitItems and the BACKGROUND menu action. The close button, the suit strip and
     * the background menu are hidden, and the bottom menu comes back.
     */
    public void onCloseMenu(View view) {
        viewAnimator.animateHide(closeMenuButton);
        closeMenuButton.setVisibility(View.GONE);
        if (suitScrollView.getVisibility() == View.VISIBLE) {
            suitScrollView.setVisibility(View.GONE);
            viewAnimator.animateHide(suitScrollView);
        }
        if (backgroundMenu.getVisibility() == View.VISIBLE) {
            backgroundMenu.setVisibility(View.GONE);
            viewAnimator.animateHide(backgroundMenu);
        }
        bottomMenu.setVisibility(View.VISIBLE);
        viewAnimator.animateShow(bottomMenu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens ImageEditorActivity1. When this activity resumes in face mode, setEditTarget reloads
     * profile.png, so changes saved by the editor can appear here.
     */
    public void onFaceEdit(View view) {
        startActivity(new Intent(currentActivity, ImageEditorActivity1.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentTask != null) {
            currentTask.cancel(true);
            if (!currentActivity.isFinishing() && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 23) {

            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                switch (pendingAction) {
                    case "camera":
                        if (!currentActivity.isFinishing() && faceDialog != null && faceDialog.isShowing())
                            faceDialog.dismiss();
                        startCamera();
                        break;
                    case "save":
                        saveEditedImage();
                        break;
                    case "gallery":
                        if (!currentActivity.isFinishing() && faceDialog != null && faceDialog.isShowing())
                            faceDialog.dismiss();
                        openGallery();
                        break;
                    case "camera_bg":
                        if (!currentActivity.isFinishing() && backgroundDialog != null && backgroundDialog.isShowing())
                            backgroundDialog.dismiss();
                        AppState.forBackground = true;
                        openImagePicker();
                        break;
                    case "gallery_bg":
                        if (!currentActivity.isFinishing() && backgroundDialog != null && backgroundDialog.isShowing())
                            backgroundDialog.dismiss();
                        Intent intent = new Intent(currentActivity, AlbumsActivity.class);
                        intent.putExtra("activities", "MainActivity");
                        startActivity(intent);
                        break;
                }
            } else {
                Toast.makeText(this, "OOps, you just denied permissions!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 0) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A null appTitle is shown as the text "null".
            appTitleText.setText("" + AppState.appTitle);
            if (currentTask != null) {
                openFullScreen();
            } else {
                if (AppState.stickerState == 1) {
                    // stickerState is reset before the sticker is added, so a later resume does
                    // not add the same sticker again. The sticker is built from
                    // AppState.selectedSticker.
                    AppState.stickerState = 0;
                    stickerView.setLocked(false);
                    stickerView.setVisibility(View.VISIBLE);
                    stickerView.addSticker(new StickerItem(AppState.selectedSticker));
                    AppState.stickerState = 0;
                    setEditTarget(EditTarget.STICKER);
                    stickerSelectButton.setBackgroundResource(R.drawable.bg_select_face);
                    suitButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    faceButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    stickerSelectButton.setVisibility(View.VISIBLE);
                } else {
                    EditTarget target;
                    if (AppState.isSuitSelected) {
                        if (AppState.isSuitChanged) {
                            // A suit change resets AppState.suitIndex to 0 before suit mode is
                            // chosen.
                            AppState.suitIndex = 0;
                        }
                        target = EditTarget.SUIT;
                    } else {
                        target = EditTarget.FACE;
                    }
                    // For FACE, setEditTarget reloads profile.png, so a face replaced by another
                    // screen shows up here.
                    setEditTarget(target);
                }
                restoreBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the sticker view, then switches to face editing, which reloads the face.
     */
    public void onSelectFace(View view) {
        stickerView.setLocked(true);
        setEditTarget(EditTarget.FACE);
    }

    public void onSelectSticker(View view) {
        setEditTarget(EditTarget.STICKER);
    }

    /**
     * Enters suit mode. Disabling the face image view stops its touch listener, so onTouch gets no
     * events until loadFaceImage enables the view again. The face's edit and flip buttons are
     * hidden and the suit button is highlighted. onMenuAction(FRAMES) then loads or shows the suit
     * strip.
     */
    public void onSelectSuit(View view) {
        editFaceButton.setVisibility(View.GONE);
        flipFaceButton.setVisibility(View.GONE);
        faceImageView.setEnabled(false);
        suitButton.setBackgroundResource(R.drawable.bg_select_face);
        faceButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        stickerSelectButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        suitMenu.performClick();
        stickerView.setLocked(true);
        onMenuAction(MenuAction.FRAMES);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (currentTask != null) {
            currentTask.cancel(true);
            if (!currentActivity.isFinishing() && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.e("TAG", "onTouch:==>");

        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        opacityDetector.onTouchEvent(event);

        float pivotX = faceWidth * scaleFactor / 2.0f;
        float pivotY = faceHeight * scaleFactor / 2.0f;

        faceMatrix.reset();
        faceMatrix.postScale(scaleFactor, scaleFactor);
        faceMatrix.postRotate(rotationAngle, pivotX, pivotY);
        faceMatrix.postTranslate(centerX - pivotX, centerY - pivotY);

        // The same object is stored in AppState, so a later setupViews can reuse the current
        // transform.
        AppState.faceMatrix = faceMatrix;
        faceImageView.setImageMatrix(faceMatrix);
        return true;
    }

    /**
     * Edit modes handled by setEditTarget. The static currentTarget field is declared with this
     * type.
     */
    public enum EditTarget {
        FACE, SUIT, STICKER, NONE
    }

    /**
     * Actions that onMenuAction dispatches, reached from the menu click handlers and from
     * onSelectSuit.
     */
    private enum MenuAction {
        FRAMES, BACKGROUND, MY_PHOTO, MORE_FRAMES, NONE, BGIMAGES, CAMERA, COLORS
    }

    /**
     * Reads every file in the assets "suits" folder as a Drawable and appends it, in numeric
     * order, to AppState.suitDrawables. onPreExecute shows the wait message on the UI thread
     * before doInBackground decodes off that thread. An exception while listing, sorting or
     * decoding stops the loop. Drawables added before the failure stay in the list, and a
     * non-empty list keeps loadSuits from loading again.
     */
    private class LoadSuitsTask extends AsyncTask<Void, Void, Void> {
        /**
         * The menu action that started the load. Only FRAMES asks for the suit strip after
         * loading.
         */
        private final MenuAction action;

        public LoadSuitsTask(MenuAction action) {
            this.action = action;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // assetManager is bound in findViews. The list holds bare file names, so each one
                // is joined to "suits/" before it is opened.
                String[] suitNames = assetManager.list("suits");
                MainActivity.this.sortByNumber(suitNames, "suit_");
                for (int i = 0; i < suitNames.length; i++) {
                    Drawable suit;
                    // try-with-resources closes each asset stream even when decoding throws.
                    try (InputStream suitStream = assetManager.open("suits/" + suitNames[i])) {
                        suit = Drawable.createFromStream(suitStream, null);
                    }
                    AppState.suitDrawables.add(suit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            prepareSuitResources();
            if (action == MenuAction.FRAMES) {
                showSuitItems();
            }
            hideProgressDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(currentActivity, getString(R.string.please_wait));
        }
    }

    /**
     * Runs only while faceButton is visible. setEditTarget(NONE) hides that button, and so does
     * this method, so repeated taps cannot start a second save until loadFaceImage shows the
     * button again. It hides the edit controls and menus, captures mainBackground's drawing cache
     * into AppState.editedBitmap, and starts SaveImageTask.
     */
    private void saveEditedImage() {
        if (faceButton.getVisibility() == View.VISIBLE) {
            stickerView.deselectSticker();
            faceButton.setVisibility(View.GONE);
            suitButton.setVisibility(View.GONE);
            stickerSelectButton.setVisibility(View.GONE);
            editFaceButton.setVisibility(View.GONE);
            flipFaceButton.setVisibility(View.GONE);
            closeMenuButton.setVisibility(View.GONE);
            suitScrollView.setVisibility(View.GONE);
            backgroundMenu.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.VISIBLE);

            // With no background chosen, the capture gets a plain white fill instead of the
            // bg_light_photo placeholder. The placeholder is put back right after the capture.
            if (AppState.backgroundType == AppState.BackgroundType.NONE) {
                mainBackground.setBackgroundColor(Color.WHITE);
            }

            // Enabling and building the drawing cache renders the layout into the bitmap that
            // getDrawingCache returns.
            mainBackground.setDrawingCacheEnabled(true);
            mainBackground.buildDrawingCache();

            // SaveImageTask.onPreExecute reads this field when the task starts, just below.
            AppState.editedBitmap = mainBackground.getDrawingCache();

            stickerView.deselectSticker();

            if (AppState.backgroundType == AppState.BackgroundType.NONE) {
                mainBackground.setBackgroundResource(R.drawable.bg_light_photo);
            }
            AppState.selectedSticker = null;
            // execute returns the task itself, which onPause, onStop and onResume then find in
            // currentTask.
            currentTask = new SaveImageTask().execute();
        }
    }

    private void prepareSuitResources() {
        try {
            resourceLoader.load(new ResourceLoader.LoadCallback() {
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        throw null;
    }

    /**
     * Makes a saved file the camera background. The type becomes CAMETA and the path is stored
     * under "camera_file", so restoreBackground can reload it through loadCameraImage. Picasso
     * skips its memory cache because background.png is rewritten under the same name. imageTarget
     * applies the result.
     */
    private void showCameraImage(File file) {
        AppState.forBackground = false;
        AppState.backgroundType = AppState.BackgroundType.CAMETA;
        PreferenceUtils.putString(currentActivity, "camera_file", file.getAbsolutePath());

        RequestCreator builder = Picasso.with(this).load(file);
        builder.memoryPolicy(MemoryPolicy.NO_CACHE);
        builder.into(imageTarget);
    }

    /**
     * Reloads the stored camera background. isRemoteImage decides whether the "camera_file" value
     * is loaded as a string or as a File. Without a connection, NetworkPolicy.OFFLINE limits
     * Picasso to its caches. All four branches bypass the memory cache and deliver to imageTarget.
     */
    private void loadCameraImage() {
        RequestCreator builder;
        if (AppState.isRemoteImage) {
            if (NetworkUtils.isConnected(this)) {
                builder = Picasso.with(this)
                        .load(PreferenceUtils.getString(this, "camera_file"));
                builder.memoryPolicy(MemoryPolicy.NO_CACHE);
            } else {
                builder = Picasso.with(this)
                        .load(PreferenceUtils.getString(this, "camera_file"));
                builder.networkPolicy(NetworkPolicy.OFFLINE);
                builder.memoryPolicy(MemoryPolicy.NO_CACHE);
            }
        } else {
            if (NetworkUtils.isConnected(this)) {
                builder = Picasso.with(this).load(
                        new File(PreferenceUtils
                                .getString(this, "camera_file")));
                builder.memoryPolicy(MemoryPolicy.NO_CACHE);
            } else {
                builder = Picasso.with(this)
                        .load(new File(PreferenceUtils.getString(this, "camera_file")));
                builder.networkPolicy(NetworkPolicy.OFFLINE);
                builder.memoryPolicy(MemoryPolicy.NO_CACHE);
            }
        }
        builder.into(imageTarget);
    }

    /**
     * Reads .tempImage/profile.png under AppState.saveFolderPath, shows it, and records its
     * intrinsic size for onTouch. The first successful call scales the face, moves its centre to
     * (centerX, centerY) and clicks faceButton. Later calls enable the face view and show its edit
     * and flip buttons. A missing file, or one that decodes to null, throws, and the exception
     * skips every later step, including the highlights at the end.
     */
    private void loadFaceImage() {
        try {
            faceButton.setVisibility(View.VISIBLE);
            suitButton.setVisibility(View.VISIBLE);
            faceImageView.setVisibility(View.VISIBLE);
            doneButton.setAlpha(1.0f);
            doneButton.setEnabled(true);

            File tempDir = new File(AppState.saveFolderPath + "/.tempImage");

            File faceFile = new File(tempDir, "profile.png");
            Bitmap faceBitmap;
            try (FileInputStream faceStream = new FileInputStream(faceFile)) {
                faceBitmap = BitmapFactory.decodeStream(faceStream);
            }
            faceImageView.setImageBitmap(faceBitmap);

            Drawable faceDrawable = faceImageView.getDrawable();
            faceHeight = faceDrawable.getIntrinsicHeight();
            faceWidth = faceDrawable.getIntrinsicWidth();

            if (firstLoad) {
                firstLoad = false;

                // For a 300 by 400 face at scale 1 with the centre at (540, 384), the translation
                // is (540 - 150, 384 - 200) = (390, 184). That is the same placement onTouch
                // computes when there is no rotation.
                float halfScaledHeight = faceHeight * scaleFactor / 2.0F;
                faceMatrix.postScale(scaleFactor, scaleFactor);
                faceMatrix.postTranslate(centerX - faceWidth * scaleFactor / 2.0F, centerY - halfScaledHeight);
                faceImageView.setImageMatrix(faceMatrix);
                faceButton.performClick();
            } else {
                faceImageView.setEnabled(true);
                editFaceButton.setVisibility(View.VISIBLE);
                flipFaceButton.setVisibility(View.VISIBLE);
            }

            faceButton.setBackgroundResource(R.drawable.bg_select_face);
            suitButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            stickerSelectButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a menu action. Every branch runs inside one try block that prints any exception.
     */
    private void onMenuAction(MenuAction menuAction) {
        try {
            if (menuAction == MenuAction.FRAMES) {
                // FRAMES loads or shows the suits. The sticker selection is cleared after
                // loadSuits returns, while LoadSuitsTask may still be running.
                loadSuits(menuAction);
                AppState.selectedSticker = null;
            } else if (menuAction == MenuAction.BACKGROUND) {
                AppState.selectedSticker = null;
                if (suitScrollView.getVisibility() == View.VISIBLE) {
                    suitScrollView.setVisibility(View.GONE);
                    viewAnimator.animateHide(suitScrollView);
                }
                if (bottomMenu.getVisibility() == View.VISIBLE) {
                    bottomMenu.setVisibility(View.GONE);
                    viewAnimator.animateHide(bottomMenu);
                }
                // BACKGROUND hides the suit strip and the bottom menu, then shows the background
                // menu and its close button, mirroring showSuitItems.
                backgroundMenu.setVisibility(View.VISIBLE);
                closeMenuButton.setVisibility(View.VISIBLE);
                viewAnimator.animateShow(backgroundMenu);
                viewAnimator.animateShow(closeMenuButton);
            } else if (menuAction == MenuAction.MY_PHOTO) {
                AppState.selectedSticker = null;
                // MY_PHOTO needs storage access. Without it, ensureStoragePermission asks for
                // access and MyPhotosActivity is not opened.
                if (!ensureStoragePermission()) {
                    return;
                }
                AppState.selectedSticker = null;
                Intent intent = new Intent(currentActivity, MyPhotosActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
            } else if (menuAction == MenuAction.MORE_FRAMES) {
                return;
            } else if (menuAction == MenuAction.NONE) {
                // NONE puts the placeholder back. saveEditedImage swaps it for white only while
                // capturing.
                mainBackground.setBackgroundResource(R.drawable.bg_light_photo);
                AppState.backgroundType = AppState.BackgroundType.NONE;
            } else if (menuAction == MenuAction.BGIMAGES) {
                AppState.selectedSticker = null;
                Intent intent = new Intent(this, BGImagesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
            } else if (menuAction == MenuAction.CAMERA) {
                AppState.selectedSticker = null;
                // CAMERA marks the next pick as a local background file before opening the dialog.
                // loadCameraImage later reads isRemoteImage to load "camera_file" as a File.
                AppState.forBackground = true;
                AppState.isRemoteImage = false;
                showBackgroundDialog();
            } else if (menuAction == MenuAction.COLORS) {
                AppState.selectedSticker = null;
                showColorPicker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the edit mode inside a try block that prints any exception. FACE locks the stickers
     * and reloads the face through loadFaceImage. STICKER unlocks the stickers and highlights
     * sticker mode. NONE hides the face controls and dims and disables the done button at alpha
     * 0.5. SUIT changes nothing here; onSelectSuit makes its own view changes.
     */
    private void setEditTarget(EditTarget target) {
        try {
            if (EditTarget.FACE == target) {
                stickerView.setLocked(true);
                loadFaceImage();
                PreferenceUtils.contains(this, "show_s3");
            } else if (EditTarget.SUIT == target) {

            } else if (EditTarget.STICKER == target) {
                stickerView.setLocked(false);
                stickerView.setVisibility(View.VISIBLE);
                stickerSelectButton.setBackgroundResource(R.drawable.bg_select_face);
                suitButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                faceButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            } else if (EditTarget.NONE == target) {
                editFaceButton.setVisibility(View.GONE);
                flipFaceButton.setVisibility(View.GONE);
                faceButton.setVisibility(View.GONE);
                suitButton.setVisibility(View.GONE);
                faceImageView.setVisibility(View.GONE);
                doneButton.setAlpha(0.5f);
                doneButton.setEnabled(false);
                bottomMenu.setVisibility(View.VISIBLE);
                suitScrollView.setVisibility(View.GONE);
                backgroundMenu.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the background recorded in AppState.backgroundType when the activity resumes.
     * BGIMAGE reloads the "background_image" source with NetworkPolicy.OFFLINE, and CAMETA goes
     * through loadCameraImage when "camera_file" is stored. COLOR repaints backgroundColor, and
     * NONE clicks the iv_nobackground view. An image type whose preference is missing leaves the
     * current background as it is. isSuitSelected is cleared at the end, after onResume has
     * already read it.
     */
    private void restoreBackground() {
        try {
            if (AppState.backgroundType == AppState.BackgroundType.BGIMAGE && PreferenceUtils.contains(this, "background_image")) {
                RequestCreator builder = Picasso.with(this)
                        .load(PreferenceUtils.getImageSource(currentActivity, "background_image"));
                builder.networkPolicy(NetworkPolicy.OFFLINE);
                builder.into(imageTarget);
                AppState.backgroundType = AppState.BackgroundType.BGIMAGE;
            } else if (AppState.backgroundType == AppState.BackgroundType.CAMETA && PreferenceUtils.contains(this, "camera_file")) {
                loadCameraImage();
            } else if (AppState.backgroundType == AppState.BackgroundType.COLOR) {
                AppState.backgroundType = AppState.BackgroundType.COLOR;
                mainBackground.setBackgroundColor(AppState.backgroundColor);
            } else if (AppState.backgroundType == AppState.BackgroundType.NONE) {
                AppState.backgroundType = AppState.BackgroundType.NONE;
                findViewById(R.id.iv_nobackground).performClick();
            }
            AppState.isSuitSelected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs in onCreate before setupViews, whose getActionBarHeight call reads the action bar set
     * here.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
    }

    /**
     * The picker's answer arrives in onActivityResult. There ImagePicker.getImageUriFromResult
     * turns it into a URI, and forBackground decides how the image is used.
     */
    private void openImagePicker() {
        try {
            ImagePicker.pickImage(currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds all views and must run after setContentView. It also keeps the asset manager for
     * LoadSuitsTask, copies the display size into AppState and resets isSuitChanged. The sticker
     * row opens FontActivity, and every suit button is routed to this activity's onClick.
     */
    public void findViews() {

        suit1Button = findViewById(R.id.iv_suit1);
        suit2Button = findViewById(R.id.iv_suit2);
        suit3Button = findViewById(R.id.iv_suit3);
        suit4Button = findViewById(R.id.iv_suit4);
        suit5Button = findViewById(R.id.iv_suit5);
        suit6Button = findViewById(R.id.iv_suit6);
        suit7Button = findViewById(R.id.iv_suit7);
        suit8Button = findViewById(R.id.iv_suit8);
        suit9Button = findViewById(R.id.iv_suit9);
        suit10Button = findViewById(R.id.iv_suit10);
        suit11Button = findViewById(R.id.iv_suit11);
        suit12Button = findViewById(R.id.iv_suit12);
        suit13Button = findViewById(R.id.iv_suit13);
        suit14Button = findViewById(R.id.iv_suit14);
        suit15Button = findViewById(R.id.iv_suit15);
        suit16Button = findViewById(R.id.iv_suit16);
        suit17Button = findViewById(R.id.iv_suit17);
        suit18Button = findViewById(R.id.iv_suit18);
        suit19Button = findViewById(R.id.iv_suit19);
        suit20Button = findViewById(R.id.iv_suit20);
        suit21Button = findViewById(R.id.iv_suit21);
        suit22Button = findViewById(R.id.iv_suit22);
        suit23Button = findViewById(R.id.iv_suit23);
        suit24Button = findViewById(R.id.iv_suit24);

        stickerView = findViewById(R.id.sticker_view);
        stickerLayout = findViewById(R.id.iv_sticker);
        backgroundMenu = findViewById(R.id.ll_background);
        bottomMenu = findViewById(R.id.ll_bottom_menu);
        suitScrollView = findViewById(R.id.ll_suit_items);
        colorMenu = findViewById(R.id.ll_color);
        suitMenu = findViewById(R.id.ll_select_suit);
        mainBackground = findViewById(R.id.rl_main_background);
        closeMenuButton = findViewById(R.id.iv_close_menu);
        suitView = findViewById(R.id.viewpager);
        editFaceButton = findViewById(R.id.iv_edit_face);
        faceButton = findViewById(R.id.iv_face);
        suitButton = findViewById(R.id.iv_suit);
        faceImageView = findViewById(R.id.iv_view_face);
        doneButton = findViewById(R.id.iv_done);
        colorPickerButton = findViewById(R.id.iv_color_picker);
        appTitleText = findViewById(R.id.tv_app_title);
        flipFaceButton = findViewById(R.id.iv_flip_face);
        stickerSelectButton = findViewById(R.id.iv_stickerselect);

        assetManager = getAssets();


        Display display = getWindow().getWindowManager().getDefaultDisplay();
        AppState.screenHeight = display.getHeight();
        AppState.screenWidth = display.getWidth();
        AppState.isSuitChanged = false;

        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, FontActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });


        suit1Button.setOnClickListener(this);
        suit2Button.setOnClickListener(this);
        suit3Button.setOnClickListener(this);
        suit4Button.setOnClickListener(this);
        suit5Button.setOnClickListener(this);
        suit6Button.setOnClickListener(this);
        suit7Button.setOnClickListener(this);
        suit8Button.setOnClickListener(this);
        suit9Button.setOnClickListener(this);
        suit10Button.setOnClickListener(this);
        suit11Button.setOnClickListener(this);
        suit12Button.setOnClickListener(this);
        suit13Button.setOnClickListener(this);
        suit14Button.setOnClickListener(this);
        suit15Button.setOnClickListener(this);
        suit16Button.setOnClickListener(this);
        suit17Button.setOnClickListener(this);
        suit18Button.setOnClickListener(this);
        suit19Button.setOnClickListener(this);
        suit20Button.setOnClickListener(this);
        suit21Button.setOnClickListener(this);
        suit22Button.setOnClickListener(this);
        suit23Button.setOnClickListener(this);
        suit24Button.setOnClickListener(this);
    }

    /**
     * Writes AppState.editedBitmap as a PNG into the save folder. onPreExecute runs on the UI
     * thread, shows the Saving dialog and takes the bitmap. doInBackground writes the file off
     * that thread. onPostExecute, back on the UI thread, reports the save and moves on to the
     * full-screen view.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        /**
         * Taken from AppState.editedBitmap in onPreExecute, so a later reassignment of that field
         * does not change which bitmap this task writes.
         */
        Bitmap bitmap;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppState.createProgressDialog(MainActivity.this, "Saving...");
            progressDialog.show();
            bitmap = AppState.editedBitmap;
        }

        protected Void doInBackground(Void... args) {
            // The save folder and any missing parent folders are created before writing.
            File dir = new File(AppState.saveFolderPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The file name is the current time in the form yyyyMMdd_HHmmss. Two saves in the same
            // second therefore share a name, and FileOutputStream replaces the earlier file's
            // contents.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDate = dateFormat.format(new Date());

            try {
                // A null bitmap writes nothing, and the task still finishes normally through
                // onPostExecute.
                if (bitmap != null) {
                    File file = new File(dir, currentDate + ".png");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    savedImagePath = file.getAbsolutePath();
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument of 100 does not change the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        // Registers the new file with the media scanner so that gallery apps can
                        // list it. The callbacks are empty, so nothing here waits for the scan to
                        // finish.
                        MediaScannerConnection.scanFile(
                                getApplicationContext(),
                                new String[]{file.getAbsolutePath()}, null,
                                new MediaScannerConnection.MediaScannerConnectionClient() {
                                    public void onMediaScannerConnected() {
                                    }

                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.flush();
                            }
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (!currentTask.isCancelled()) {
                    Toast.makeText(MainActivity.this, getString(R.string.save_image), Toast.LENGTH_LONG).show();
                    AppState.isSuitChanged = false;

                    if (!MainApplication.getInstance().isAdLoaded()) {
                        openFullScreen();
                    } else {
                        MainApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                MainApplication.getInstance().interstitialAd.setAdListener(null);
                                MainApplication.getInstance().interstitialAd = null;
                                MainApplication.getInstance().adRequest = null;
                                MainApplication.getInstance().loadInterstitialAd();

                                openFullScreen();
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
            }
        }
    }

    /**
     * Adds each detector delta to alphaValue and clamps the sum. For example, 250 plus 10 gives
     * 255, and 5 minus 20 gives 0.
     */
    private class OpacityListener extends ScaleDetector.ScaleListener {
        @Override
        public boolean onScale(ScaleDetector detector) {
            alphaValue += detector.getDelta();
            if (alphaValue > 255) {
                alphaValue = 255;
            } else if (alphaValue < 0) {
                alphaValue = 0;
            }

            return true;
        }

        OpacityListener() {
            super();
        }
    }

    /**
     * Moves the face centre by the focus delta of each drag step. onTouch turns the new centre
     * into the translation of the matrix.
     */
    private class PanListener extends MoveDetector.MoveListener {

        @Override
        public boolean onMove(MoveDetector detector) {
            PointF delta = detector.getFocusDelta();
            centerX += delta.x;
            centerY += delta.y;
            return true;
        }

        PanListener() {
            super();
        }
    }

    /**
     * Subtracts each rotation delta. A delta of 5 turns rotationAngle from 0 into -5 degrees,
     * which onTouch applies around the centre of the scaled image.
     */
    private class RotateListener extends RotationDetector.RotationListener {

        @Override
        public boolean onRotate(RotationDetector detector) {
            rotationAngle -= detector.getRotationDelta();
            return true;
        }

        RotateListener() {
            super();
        }
    }

    /**
     * Multiplies the running scale by each step's factor, then clamps it. For example, 8 times 1.5
     * gives 12, which is cut to 10; 0.12 times 0.5 gives 0.06, which is raised to 0.1.
     */
    private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.0f));
            return true;
        }

        ZoomListener() {
            super();
        }
    }


}
