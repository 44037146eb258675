/*
 * Hosts the crop screen. It reads the chosen image path from the Intent, records it in
 * AppState.sourceImagePath, and adds a CropFragment the first time it is created. openEditor takes
 * a bitmap and writes it to a file. It then opens ImageEditorActivity1 with that file's path,
 * closes the album image grid if it is still open, and finishes. The back key instead resets
 * AppState.returnToAlbum and leaves.
 */
package com.gardabex.mansuitphotonew.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gardabex.mansuitphotonew.AppConstants;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.g.CropFragment;

/**
 * Cropping image activity.
 */
public class CropImageActivity extends AppCompatActivity {
       String selectedImage;


    /**
     * Prefers "selected_image" and falls back to "selected_phone_image". With neither extra
     * present, the path stored in AppState is null. onCreate runs this before adding the fragment.
     */
    private void readSelectedImage() {

        selectedImage = getIntent().hasExtra("selected_image") ? getIntent().getExtras().getString("selected_image") : getIntent().getStringExtra("selected_phone_image");

        AppState.sourceImagePath=selectedImage;

    }

    public void loadBannerAd(){
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        View adContainer = findViewById(R.id.layoutViewAdd);
        adView.setAdUnitId(AppConstants.adUnitId);
        ((LinearLayout)adContainer).addView(adView);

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

    /**
     * Clears the shared selection list. returnToAlbum is set to true only when AppState.fromAlbum
     * is set; otherwise it keeps its current value.
     */
    public void openEditor(Bitmap bitmap){
        AppState.selectedImages.clear();
        if(AppState.fromAlbum) {
            AppState.returnToAlbum = true;
        }
        // The path returned by saveBitmapToFile is what the editor receives under "cropfile".
        String imageDirPath =AppState.saveBitmapToFile(this,bitmap);
        Intent editorIntent = new Intent(this, ImageEditorActivity1.class);
        editorIntent.putExtra("cropfile", imageDirPath);
        startActivity(editorIntent);
        // Closing the album grid here means backing out of the editor does not land on it.
        if(AlbumsImagesActivity.instance!=null)
            AlbumsImagesActivity.instance.finish();
        // Called right after startActivity so that the slide animation applies to this transition.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        AppState.returnToAlbum=false;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        loadBannerAd();
        readSelectedImage();
        // On recreation the FragmentManager restores the existing CropFragment itself, so adding
        // another here would stack a second copy.
        if(savedInstanceState==null ) {
            FragmentManager sfm = getSupportFragmentManager();
            FragmentTransaction trans = sfm.beginTransaction();
            trans.add(R.id.container, CropFragment.newInstance());
            trans.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
