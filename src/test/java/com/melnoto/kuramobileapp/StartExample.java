/*
 * Starts the app the way a launcher does, waits for the splash screen to start its successor,
 * builds that activity, runs it for about two seconds, and saves a PNG screenshot of each screen.
 * Native graphics mode makes draw calls fill real pixels, so the saved images show actual content.
 */
package com.melnoto.kuramobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start (README): boots the app from its manifest on the Robolectric host, launches the
 * launcher activity as a phone would, follows the activities it starts, and saves screenshots
 * under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /**
     * Runs once for the class; unlike the other tests, this one does not call TestSupport.reset.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        screenshot(activity, "1-splash");
        Intent next = null;
        // Polls at most 100 times with 50 ms sleeps, about 5 s. The sleep lets background threads
        // progress, and idle runs what they posted. If nothing starts, next stays null and the
        // later getComponent call throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Splash started " + next);
        // The class is loaded by the name the splash screen chose, so the test follows whichever
        // activity it started.
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Roughly 2 s of sleeping and idling so network results and delayed posts reach the screen
        // before capture.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screenshot(activity, "2-main");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after setup; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screenshots/" + name + ".png");
    }
}
