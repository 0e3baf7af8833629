package com.melnoto.kuramobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;

import com.google.firebase.auth.FirebaseAuth;

import app.analytics.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Host-side helpers shared by the tests. */
public final class TestSupport {

    /**
     * Starts the stand-in server (sets kura.server.url) and signs out whoever is signed in. The
     * API client is dropped: it keeps the context (and so the preferences) of the test that built it.
     */
    public static void reset() {
        StandInServer.start();
        ApiClient.instance = null;
        FirebaseAuth.getInstance().signOut();
    }

    /** Creates an account on the sign-in stand-in, which signs it in. */
    public static void signUp(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        idle();
    }

    /** Installs Google Play services on the device, as a phone that has them would. */
    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Runs the main looper (advancing its clock, so frames and delayed posts run) for a while of
     * real time, so that work from other threads (network, timers) lands.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        idle(0);
    }

    /** Idles until the activity starts another one, and returns that intent (null after timeout). */
    public static Intent nextStarted(Activity activity, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idle(50);
        }
        return next;
    }

    /** Launches MainActivity as the splash screen would. */
    public static MainActivity launchMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(300);
        return main;
    }

    private TestSupport() {
    }
}
