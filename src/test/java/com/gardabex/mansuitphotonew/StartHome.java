/*
 * Starts HomeActivity, drains the main looper, then walks the decor view for visible text and
 * draws it into a PNG. The qualifiers give a 360 by 640 dp screen at xhdpi, density 2, so the
 * picture comes out 720 by 1280 pixels; native graphics mode is what makes the drawing yield real
 * pixels.
 */
package com.gardabex.mansuitphotonew;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardabex.mansuitphotonew.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts HomeActivity under Robolectric, prints the texts the home
 * screen shows and writes the screen to target/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHome {

    @Test
    public void start() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs what setup left queued on the main thread, so work posted during start-up has taken
        // effect before the texts are read and the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // setup has already measured and laid out the window, so these are the screen's pixel
        // sizes; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the working directory; if the target folder does not exist, the
        // FileOutputStream constructor throws FileNotFoundException and the run fails.
        File png = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + png);
    }

    /**
     * Depth-first in child order; isShown also checks every ancestor, so text under a hidden
     * parent is skipped even though its children are still visited.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
