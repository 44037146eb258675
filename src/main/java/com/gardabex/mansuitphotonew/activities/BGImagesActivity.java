/*
 * Lets the user pick a background picture from a fixed grid of drawable resources. Tapping a cell
 * stores that cell's position in preferences, sets AppState.backgroundType and backgroundChanged,
 * and finishes. When MainApplication reports a loaded interstitial, the tap shows that ad first
 * and applies the choice only after it closes. The shared interstitial is then discarded and a new
 * one requested. If grid setup throws, a retry label replaces the grid and rebuilds the adapter
 * when tapped. The back key opens MainActivity instead of returning to the previous screen.
 */
package com.gardabex.mansuitphotonew.activities;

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
import com.gardabex.mansuitphotonew.MainApplication;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.adapters.BackgroundAdapter;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class BGImagesActivity extends AppCompatActivity {

    private RecyclerView backgroundRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private BackgroundAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    /**
     * The order of this list defines what a position means. Index 8 is bg11, because bg1 to bg8
     * take indices 0 to 7, so inserting or reordering entries changes which picture an already
     * stored position selects.
     */
    private final ArrayList<Integer> backgroundIds = new ArrayList<Integer>();
    private TextView retryText;

    private void showRetryView() {
        backgroundRecyclerView.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the list first so a retry does not append a second copy. It yields 21 entries,
     * positions 0 to 20.
     */
    private void loadBackgroundIds() {
        backgroundIds.clear();
        backgroundIds.add(R.drawable.bg1);
        backgroundIds.add(R.drawable.bg2);
        backgroundIds.add(R.drawable.bg3);
        backgroundIds.add(R.drawable.bg4);
        backgroundIds.add(R.drawable.bg5);
        backgroundIds.add(R.drawable.bg6);
        backgroundIds.add(R.drawable.bg7);
        backgroundIds.add(R.drawable.bg8);
        backgroundIds.add(R.drawable.bg11);
        backgroundIds.add(R.drawable.bg12);
        backgroundIds.add(R.drawable.bg13);
        backgroundIds.add(R.drawable.bg14);
        backgroundIds.add(R.drawable.bg15);
        backgroundIds.add(R.drawable.bg16);
        backgroundIds.add(R.drawable.bg18);
        backgroundIds.add(R.drawable.bg19);
        backgroundIds.add(R.drawable.bg20);
        backgroundIds.add(R.drawable.bg21);
        backgroundIds.add(R.drawable.bg22);
        backgroundIds.add(R.drawable.bg23);
        backgroundIds.add(R.drawable.bg25);
    }

    /**
     * Saves the grid position, not the drawable id, under "background_image". finish then returns
     * to whichever screen lies below this one.
     */
    private void applyBackground(int position) {
        PreferenceUtils.putInt(BGImagesActivity.this, "background_image", position);
        AppState.backgroundType = AppState.BackgroundType.BGIMAGE;
        AppState.backgroundChanged=true;
        finish();
    }

    /**
     * Needs backgroundRecyclerView and retryText already found, which onCreate does before calling
     * it. Any exception thrown here swaps the grid for the retry label.
     */
    private void setupRecyclerView() {
        try {
            // Uses a three-column grid, the same layout as the album images screen.
            layoutManager = new GridLayoutManager(this, 3);
            backgroundRecyclerView.setLayoutManager(layoutManager);
            loadBackgroundIds();
            adapter = new BackgroundAdapter(this, backgroundIds, new BackgroundAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // When isAdLoaded() is false the background is applied at once. Otherwise
                    // applying waits for the interstitial listener below.
                    if (!MainApplication.getInstance().isAdLoaded()) {
                        applyBackground(position);
                    } else {
                        // Apply the background once the interstitial ad has been closed.
                        MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // An interstitial object can be shown only once. The listener is
                                // detached and the ad and request dropped before a fresh load is
                                // started, so the next tap finds a new ad.
                                MainApplication.getInstance().interstitialAd.setAdListener(null);
                                MainApplication.getInstance().interstitialAd = null;
                                MainApplication.getInstance().adRequest = null;
                                MainApplication.getInstance().loadInterstitialAd();
                                // Runs last because it finishes this activity.
                                applyBackground(position);
                            }

                            // These two callbacks only call super. A failure or load of the shared
                            // ad does nothing on this screen.
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                        // The listener is attached before show, so the close callback is already
                        // in place when the user dismisses the ad.
                        MainApplication.getInstance().interstitialAd.show();
                    }
                }
            });
            backgroundRecyclerView.setAdapter(adapter);
            // Retry rebuilds the id list and the adapter with the same click handling as above,
            // then attaches the new adapter and shows the grid again.
            retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reverses showRetryView before rebuilding, so the grid is visible again
                    // whether or not the new adapter succeeds.
                    retryText.setVisibility(View.GONE);
                    backgroundRecyclerView.setVisibility(View.VISIBLE);
                    // Clears and refills the list, so tapping retry several times does not grow
                    // it.
                    loadBackgroundIds();
                    adapter = new BackgroundAdapter(BGImagesActivity.this, backgroundIds, new BackgroundAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            if (!MainApplication.getInstance().isAdLoaded()) {
                                applyBackground(position);
                            } else {
                                MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                                        MainApplication.getInstance().interstitialAd = null;
                                        MainApplication.getInstance().adRequest = null;
                                        MainApplication.getInstance().loadInterstitialAd();
                                        applyBackground(position);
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
                    });
                    // Unlike the first setup, this runs outside the try block, so an exception
                    // here is not caught by the retry handling.
                    backgroundRecyclerView.setAdapter(adapter);
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            // Leaves the screen with only the retry label visible.
            showRetryView();
        }
    }

    /**
     * The arrow calls finish directly. Unlike the back key, it does not open MainActivity or clear
     * backgroundChanged.
     */
    private void setupToolbar() {
        Toolbar appToolbar =  findViewById(R.id.toolbar);
        appToolbar.setTitleTextColor(Color.WHITE);
        ImageView backButton = appToolbar.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(appToolbar);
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
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppState.backgroundChanged = false;
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgimages);
        loadBannerAd();
        setupToolbar();
        backgroundRecyclerView = findViewById(R.id.rv_bg_view);
        retryText=findViewById(R.id.tv_retry);
        setupRecyclerView();
        // Starts preparing an interstitial so that a later tap can show it. onResume repeats the
        // same check when the user returns to this screen.
        if(!MainApplication.getInstance().isAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    @Override
    public void onDestroy() {
        // Drops references to the grid, adapter and list. System.gc only asks the runtime to
        // collect and does not force it.
        super.onDestroy();
        backgroundRecyclerView = null;
        items.clear();
        adapter = null;
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!MainApplication.getInstance().isAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
