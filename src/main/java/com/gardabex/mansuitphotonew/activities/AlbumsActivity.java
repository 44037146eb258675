/*
 * Hosts the album list. onCreate inflates the layout, sets the toolbar title and swaps an
 * AlbumFragment into the frame, then starts a banner ad request. The static instance is published
 * in initFragment and cleared in onDestroy only while it still points at this object, so an older
 * activity being destroyed cannot wipe a newer one's reference. Both exit paths, the back key and
 * onBackFace, reset AppState.returnToAlbum to false before finishing.
 */
package com.gardabex.mansuitphotonew.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gardabex.mansuitphotonew.AppConstants;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.fragments.AlbumFragment;

/**
 * Shows the photo albums inside a single fragment.
 */
public class AlbumsActivity extends AppCompatActivity {

    /**
     * Set in initFragment, so getInstance returns null until onCreate has run. Cleared in
     * onDestroy.
     */
    public static AlbumsActivity instance;
    private TextView titleText;

    public static AlbumsActivity getInstance() {
        return instance;
    }


    /**
     * The transaction is only scheduled by commit, so instance is already assigned when the
     * fragment's own lifecycle runs on the main thread.
     */
    private void initFragment() {
        replaceFragment(AlbumFragment.newInstance());
        instance=this;
    }

    private void setupToolbar() {
        Toolbar appToolbar =  findViewById(R.id.toolbar);
        appToolbar.setTitleTextColor(Color.WHITE);
        // The visible title is the tv_title view inside the toolbar, not the toolbar's own title,
        // so setTitleTextColor does not affect this text.
        titleText = appToolbar.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.Photo));
        setSupportActionBar(appToolbar);
    }

    /**
     * replace removes whatever fragment already sits in simpleFrameLayout. No back stack entry is
     * added, so the back key leaves the activity instead of popping the fragment.
     */
    private void replaceFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.simpleFrameLayout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }



    /**
     * Builds a banner in code and places it in layoutViewAdd, which must be a LinearLayout or the
     * cast throws. The listener hides the container when loading fails and shows it once an ad
     * arrives.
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

    /**
     * Has the View-parameter signature that a layout's android:onClick attribute calls.
     */
    public void onBackFace(View view){
        AppState.returnToAlbum=false;
        finish();
    }

    @Override
    public void onBackPressed() {
        AppState.returnToAlbum=false;
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        setupToolbar();
        initFragment();
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
    }
}
