/*
 * Holds process-wide state that the editing screens share through static fields: where the picture
 * came from, which mode is on, the chosen background and suit, the edited and sticker bitmaps, and
 * shared file and drawable lists. This class neither synchronises nor resets any of it, so each
 * screen must set the fields it relies on before the next one reads them. The helpers write PNGs
 * to the app's private imageDir or under saveFolderPath, and build modal progress dialogs.
 */
package com.gardabex.mansuitphotonew.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * State shared by the screens of one editing session.
 */
public class AppState {

    public enum BackgroundType {NONE, COLOR, BGIMAGE, CAMETA}

    public static String appTitle = "Suit Photo Editor";
    /**
     * Computed once when the class loads, but it is a plain static field, so it can be reassigned;
     * setEditedBitmap uses whatever value it holds at the call.
     */
    public static String saveFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/SuitPhotoEditor";
    public static String sourceImagePath;
    public static String currentScreen;
    public static int currentImagePosition;
    public static int screenWidth;
    public static int screenHeight;
    public static int editorImageHeight;
    public static int stickerState;
    public static int suitIndex;
    public static int backgroundColor;
    public static BackgroundType backgroundType = BackgroundType.NONE;
    public static Bitmap editedBitmap;
    public static Bitmap selectedSticker;
    public static Matrix faceMatrix;
    public static boolean backgroundChanged;
    public static boolean cropScreenActive;
    public static boolean forBackground;
    public static boolean fromAlbum;
    public static boolean fromGallery;
    public static boolean isEditing;
    public static boolean isFaceMode;
    public static boolean isSuitMode;
    public static boolean isHomeLoaded;
    public static boolean isNewFace;
    public static boolean isPickingFace;
    public static boolean isReCrop;
    public static boolean isReEdit;
    public static boolean isRemoteImage;
    public static boolean isSuitChanged;
    public static boolean isSuitSelected;
    public static boolean returnToAlbum;
    /**
     * The list references are final, but their contents are shared, mutable and kept for the life
     * of the process, so readers see whatever the last screen left.
     */
    public static final ArrayList<File> imageFiles = new ArrayList<>();
    public static final ArrayList<File> cachedImageFiles = new ArrayList<>();
    public static final ArrayList<String> selectedImages = new ArrayList<>();
    public static final ArrayList<Drawable> suitDrawables = new ArrayList<>();

    /**
     * Writes the bitmap as profile.png into the app's private "imageDir" and returns that
     * directory.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        return saveBitmapToFile(context, bitmap, "profile.png");
    }

    /**
     * Writes the bitmap under the given name into "imageDir" and returns that directory.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String fileName) {
        // getDir creates imageDir if it is missing, and the stream overwrites the file, so saving
        // twice under one name keeps only the last bitmap.
        File directory = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
        writePng(bitmap, new File(directory, fileName));
        return directory.getAbsolutePath();
    }

    /**
     * Stores the edited face where MainActivity loads it: saveFolderPath/.tempImage/profile.png.
     */
    public static void setEditedBitmap(Bitmap bitmap) {
        File directory = new File(saveFolderPath, ".tempImage");
        // The result of mkdirs is not checked; if the folder cannot be made, the write below fails
        // and is only printed.
        directory.mkdirs();
        writePng(bitmap, new File(directory, "profile.png"));
    }

    private static void writePng(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An IOException is printed and dropped, so the caller is not told the write failed.
            e.printStackTrace();
        }
    }

    public static ProgressDialog createProgressDialog(Activity activity) {
        return createProgressDialog(activity, "Please wait...");
    }

    public static ProgressDialog createProgressDialog(Activity activity, String message) {
        // The dialog is built but not shown: the caller must call show() and later dismiss(),
        // because back and outside touches cannot cancel it.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
