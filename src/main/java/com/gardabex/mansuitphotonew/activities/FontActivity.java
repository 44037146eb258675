package com.gardabex.mansuitphotonew.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * (Plainest compiling form; finished under the stickers issue.)
 */
public class FontActivity extends AppCompatActivity {
}
