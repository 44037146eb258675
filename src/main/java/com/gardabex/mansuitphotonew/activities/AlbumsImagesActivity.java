/*
 * Shows the images of one album in a three-column grid. The launching Intent supplies the album
 * title under "album_name" and the image paths under "image_list", and the paths go to
 * ImageAdapter unchanged. onCreate publishes the static instance before anything else so another
 * screen can close this one, then loads a banner and builds the toolbar and grid. Leaving through
 * the back key or the toolbar arrow resets AppState.returnToAlbum to false.
 */
package com.gardabex.mansuitphotonew.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gardabex.mansuitphotonew.AppConstants;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.adapters.ImageAdapter;
import com.gardabex.mansuitphotonew.utils.AppState;

import java.util.ArrayList;

public class AlbumsImagesActivity extends AppCompatActivity {
    /**
     * Static so that CropImageActivity.openEditor can finish this screen. Set in onCreate and
     * cleared in onDestroy.
     */
    public static Activity instance;
    private RecyclerView imagesView;
    private GridLayoutManager gridLayoutManager;
    private ImageAdapter imageAdapter;

    /**
     * A missing "image_list" extra yields null, which is handed to ImageAdapter as is.
     */
    private void setupRecyclerView() {
        imagesView = findViewById(R.id.rcv_album_images);
        // The 3 sets the column count, so the images fill the grid in rows of three.
        gridLayoutManager = new GridLayoutManager(this, 3);
        imagesView.setLayoutManager(gridLayoutManager);
        Intent intent = getIntent();
        ArrayList<String> imagePaths = intent.getStringArrayListExtra("image_list");
        imageAdapter = new ImageAdapter(this,imagePaths);
        imagesView.setAdapter(imageAdapter);
    }

    /**
     * If the Intent has no extras, getExtras() returns null and the next line throws. The catch
     * only prints the error, so the toolbar is then left without a title or back handler and is
     * never set as the action bar.
     */
    private void setupToolbar() {
        try {
            String albumName = getIntent().getExtras().getString("album_name");
            Toolbar appToolbar =  findViewById(R.id.toolbar);
            appToolbar.setTitleTextColor(Color.WHITE);
            TextView titleText = appToolbar.findViewById(R.id.tv_title);
            titleText.setText(albumName);
            ImageView backButton = appToolbar.findViewById(R.id.iv_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow goes through onBackPressed rather than finish, so it also resets
                    // returnToAlbum.
                    onBackPressed();
                }
            });
            setSupportActionBar(appToolbar);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the same banner as the other screens. The container is hidden if loading fails and
     * shown when an ad loads.
     */
    public void loadBannerAd(){
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        View adContainer = findViewById(R.id.layoutViewAdd);
        adView.setAdUnitId(AppConstants.adUnitId);
        ((LinearLayout)adContainer).addView(adView);

        // Requests from the devices listed below are sent as test requests.
        final AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice( "B3EEABB8EE11C2BE770B684D95219ECB" );
        builder.addTestDevice( "EAB084D3071E8E4E9A5F3FFF0F04A95C" );
        builder.addTestDevice( "5CCFF6A0E18DB2A49C41BC56ABB0C94A" );
        builder.addTestDevice( "6EBDEC7FBC42F2BEF5DA2F25DEAC65D5" );
        builder.addTestDevice( "28A99DFB298BBC5377501E1C5A90E2EE" );
        builder.addTestDevice( "3C61AA36003C407DBAE9DF4532246C29" );
        builder.addTestDevice( "79B8E876A8F384F41C9E69420F0BDC81" );
        adView.loadAd(builder.build());


        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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
    public void onBackPressed() {
        AppState.returnToAlbum=false;
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumimages);
        // Set before the ad and view setup, so the reference exists even if a later step throws.
        instance=this;
        loadBannerAd();
        setupToolbar();
        setupRecyclerView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compared with this so that destroying an older copy leaves a newer copy's reference in
        // place.
        if (instance == this)
            instance = null;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
