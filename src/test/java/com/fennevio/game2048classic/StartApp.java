/*
 * Renders the app's first screen to a PNG image. It draws MainActivity's decor view into an ARGB
 * bitmap repeatedly while the board's start animation runs. It then draws one final frame and
 * saves it.
 */
package com.fennevio.game2048classic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: `mvn -B test -Dtest=StartApp` starts the app under Robolectric as Android starts it
 * (MainApp, then MainActivity created, started and resumed) on a phone-sized screen, and writes
 * the activity's window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // Takes its size from the window that setup() attached under the phone-sized qualifiers.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Robolectric draws no frames: draw them, as the display would, until the start tiles
        // have appeared.
        while (activity.board.game.animationGrid.isAnimationActive()) {
            window.draw(canvas);
            // Roughly one 60 Hz frame of wall-clock time, letting the animation advance between
            // draws.
            Thread.sleep(16);
        }
        // The last frame drawn in the loop may predate the end of the animation, so one more draw
        // captures the settled tiles.
        window.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
