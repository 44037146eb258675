/*
 * Turns the typed text into a bitmap for a sticker and hands it over through AppState's static
 * fields, then closes. Back closes without touching those fields, and so does Done when the text
 * is blank. drawText sizes the bitmap from the input's paint so the text fits exactly.
 */
package com.gardabex.mansuitphotonew.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.utils.AppState;

/**
 * Takes a text for a sticker. Done draws it into AppState.selectedSticker and sets stickerState
 * to 1, which MainActivity.onResume turns into a sticker.
 */
public class FontActivity extends AppCompatActivity {
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);
        textInput = findViewById(R.id.et_text);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so text made only of spaces counts as empty and makes no sticker.
                String text = textInput.getText().toString().trim();
                if (text.length() > 0) {
                    AppState.selectedSticker = drawText(text);
                    AppState.stickerState = 1;
                }
                finish();
            }
        });
    }

    /**
     * The text in the input's own paint (size and colour) on a transparent bitmap just its size.
     */
    private Bitmap drawText(String text) {
        // A copy of the input's paint keeps the typed size and typeface, and setting the colour on
        // the copy leaves the input itself unchanged.
        Paint paint = new Paint(textInput.getPaint());
        paint.setColor(textInput.getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // Ascent is negative, so descent minus ascent is the full line height; for example, ascent
        // -40.5 and descent 10.2 give ceil(50.7) = 51 pixels.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Putting the baseline at -ascent places the top of the tallest glyphs at the bitmap's top
        // edge.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
