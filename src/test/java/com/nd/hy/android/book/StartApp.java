/*
 * Launches the app and follows the activities it starts until none has started for 300 rounds in a
 * row. It then reports the last screen: its visible texts go to standard output, and its view
 * tree, laid out at 480 by 800, is saved as a PNG. Native graphics mode makes the drawing produce
 * real pixels.
 */
package com.nd.hy.android.book;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in server, launches the app from its launcher
 * under Robolectric, follows each activity the app starts, then prints the texts of the screen it
 * lands on and saves that screen as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity screen = launch(null);
        final Intent[] started = new Intent[1];
        // Each round calls pass(10) and sleeps 10 ms so background threads can progress; a newly
        // started activity is opened and resets the count to 0.
        for (int quiet = 0; quiet < 300; quiet++) {
            pass(10);
            Thread.sleep(10);
            if ((started[0] = shadowOf(app()).getNextStartedActivity()) != null) {
                screen = start(started[0]);
                quiet = 0;
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        int width = 480, height = 800;
        // Measured and laid out at exactly 480 by 800 before drawing, so the saved image has that
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + file.getAbsolutePath());
    }

    /**
     * Depth first. A view that is not VISIBLE hides its whole subtree, a text view with empty text
     * prints its hint instead, and nothing is printed when both are empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
