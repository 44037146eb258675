/*
 * Inflates the activity_privacy_policy layout and adds no behaviour of its own.
 */
package com.gardabex.mansuitphotonew.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gardabex.mansuitphotonew.R;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
