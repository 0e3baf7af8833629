/*
 * Blocks the running thread on SplashActivity's launchLatch, then switches to the UI thread to
 * start the stored intent. It finishes the splash activity so that Back does not return to it.
 */
package app.callbacks;

import android.content.Intent;

import com.melnoto.kuramobileapp.SplashActivity;

/**
 * Waits for the splash latch, then starts the given activity on the UI thread.
 */
public class SplashLaunchRunnable implements Runnable {
    public final SplashActivity activity;
    public final Intent intent;

    @Override
    public void run() {
        try {
            // await blocks until the latch count reaches zero, so this must not run on the UI
            // thread. An interrupt is swallowed, and the launch then goes ahead without waiting
            // further.
            activity.launchLatch.await();
        } catch (InterruptedException ignore) {
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    public SplashLaunchRunnable(SplashActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}
