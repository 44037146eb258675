/*
 * Hosts FavouriteFragment in the fl_photos container under a toolbar whose back button closes the
 * screen.
 */
package com.gardabex.mansuitphotonew.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.g.FavouriteFragment;

/**
 * My Photos: a toolbar with back, the title and delete-all (which FavouriteFragment handles), over
 * the grid of favourite pictures.
 */
public class MyPhotosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Done only on a first start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_photos, FavouriteFragment.newInstance())
                    .commit();
        }
    }
}
