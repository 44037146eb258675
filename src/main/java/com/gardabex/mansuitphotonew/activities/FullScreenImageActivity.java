package com.gardabex.mansuitphotonew.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * (Plainest compiling form; finished under the photos issue.)
 */
public class FullScreenImageActivity extends AppCompatActivity {
}
