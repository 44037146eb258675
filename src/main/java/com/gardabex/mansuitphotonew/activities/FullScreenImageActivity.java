/*
 * Picks the file to show from AppState.currentScreen before anything is drawn, loads it with
 * Glide, and shows a filled star when its absolute path is already in the favourites database. An
 * unknown screen value or an empty save folder leaves imageFile null, so nothing is shown and the
 * favourite button does nothing. The star is never turned off here: a tap only inserts a path that
 * is not yet stored.
 */
package com.gardabex.mansuitphotonew.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.database.DatabaseHelper;
import com.gardabex.mansuitphotonew.utils.AppState;

import java.io.File;

/**
 * One picture on the whole screen: from My Photos (AppState.currentScreen "FavouriteFragment") the
 * tapped favourite, after a save ("MyPhotosFragment") the newest picture in saveFolderPath. The
 * favourite button stores the picture's path once.
 */
public class FullScreenImageActivity extends AppCompatActivity implements View.OnClickListener {
    private File imageFile;
    private ImageView favouriteButton;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        databaseHelper = new DatabaseHelper(this);
        ImageView imageView = findViewById(R.id.iv_full_image);
        favouriteButton = findViewById(R.id.iv_favourite);
        findViewById(R.id.iv_back).setOnClickListener(this);
        favouriteButton.setOnClickListener(this);

        if ("FavouriteFragment".equals(AppState.currentScreen)) {
            // currentImagePosition must be a valid index into AppState.imageFiles, or get throws.
            imageFile = AppState.imageFiles.get(AppState.currentImagePosition);
        } else if ("MyPhotosFragment".equals(AppState.currentScreen)) {
            imageFile = findNewestPicture();
        }
        if (imageFile != null) {
            Glide.with(this).load(imageFile).into(imageView);
            if (databaseHelper.hasImage(imageFile.getAbsolutePath())) {
                favouriteButton.setImageResource(android.R.drawable.btn_star_big_on);
            }
        }
    }

    /**
     * Newest by last-modified time among the plain files directly in saveFolderPath, with the
     * first one listed kept on a tie. Returns null when the folder is missing or unreadable
     * (listFiles returns null) or holds no files.
     */
    private File findNewestPicture() {
        File newest = null;
        File[] files = new File(AppState.saveFolderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_favourite && imageFile != null) {
            String path = imageFile.getAbsolutePath();
            // The check keeps a second tap from storing the same path twice.
            if (!databaseHelper.hasImage(path)) {
                databaseHelper.insertImage(path);
                favouriteButton.setImageResource(android.R.drawable.btn_star_big_on);
                Toast.makeText(this, "Added to favourites", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
