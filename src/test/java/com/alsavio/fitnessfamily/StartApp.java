/*
 * Runs the splash activity and drains its queued main-looper tasks. It then builds whichever
 * activity the splash started, from the recorded intent, so that screen gets the same extras. It
 * reports the fragment in R.id.container and draws the decor view into a bitmap that it writes as
 * PNG under target/. Nothing is asserted.
 */
package com.alsavio.fitnessfamily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alsavio.fitnessfamily.ActivitiesAndFragments.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: launches the launcher activity, follows the activity it starts as
 * Android would, and prints and screenshots what is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // runToEndOfTasks also runs delayed tasks, so a successor that the splash starts after a
        // delay has already been requested.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started class is resolved by name; asSubclass throws if it is not an Activity.
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(nextClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Only an AppCompatActivity has a support fragment manager; the cast throws for any other
        // activity.
        Fragment screen = ((AppCompatActivity) shown).getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("START " + shown.getClass().getSimpleName() + " shows "
                + (screen == null ? "no screen" : screen.getClass().getSimpleName()));

        View root = shown.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup and the idle above
        // having laid out the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("START screenshot " + out.getAbsolutePath());
    }
}
