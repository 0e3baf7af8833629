/*
 * Shows a splash image, then chooses the next screen from any pending dynamic link. An email
 * sign-in link opens SignInActivity with the link under the DEEP_LINK extra; no link, any other
 * link, or a failed lookup opens MainActivity. Each launch is handed, together with this activity
 * and the prepared intent, to a SplashLaunchRunnable on its own thread. launchLatch starts at one
 * and is counted down either by the background thread after about one second or by the first
 * touch, whichever comes first.
 */
package com.melnoto.kuramobileapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.SplashLaunchRunnable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.concurrent.CountDownLatch;

public class SplashActivity extends AppCompatActivity {
    public static final String logTag = SplashActivity.class.getSimpleName();
    /**
     * Count of one: the timed thread and onTouchEvent both count it down, and only the first call
     * changes it, since counting down at zero has no effect.
     */
    public final CountDownLatch launchLatch = new CountDownLatch(1);
    public ImageView splashImage;

    /**
     * Both the non-sign-in branch and the failure branch call this, which makes MainActivity the
     * default destination.
     */
    public void launchMainActivity() {
        Log.d(logTag, "Launching Main Activity...");
        final Intent startIntent = new Intent(this, MainActivity.class);
        new Thread(new SplashLaunchRunnable(this, startIntent)).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = findViewById(R.id.splashImage);

        // The lookup and the one-second timer run off the main thread; the listeners are
        // registered with this activity, so Play services removes them once the activity stops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent())
                        .addOnSuccessListener(SplashActivity.this, new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                // Null link data, a null link, or a link that is not an email
                                // sign-in link all fall through to launchMainActivity.
                                if (pendingDynamicLinkData != null) {
                                    // Get deep link from result (may be null if no link is found)
                                    Uri deepLink = pendingDynamicLinkData.getLink();

                                    // Sign-in links open the sign-in screen
                                    if (deepLink != null && FirebaseAuth.getInstance().isSignInWithEmailLink(deepLink.toString())) {
                                        String deepLinkUri = pendingDynamicLinkData.getLink().toString();
                                        Log.d(logTag, "Launching Sign-in Activity...");
                                        final Intent startIntent = new Intent(SplashActivity.this,
                                                SignInActivity.class);
                                        startIntent.putExtra("com.melnoto.kuramobileapp.DEEP_LINK", deepLinkUri);
                                        new Thread(new SplashLaunchRunnable(SplashActivity.this,
                                                startIntent)).start();
                                        // Returning here keeps the sign-in launch from also
                                        // starting MainActivity below.
                                        return;
                                    }
                                }
                                launchMainActivity();
                            }
                        }).addOnFailureListener(SplashActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w(logTag, "getDynamicLink:onFailure", e);
                        launchMainActivity();
                    }
                });

                // The countdown follows a fixed one-second sleep whether or not the link lookup
                // has finished, because the listeners run asynchronously.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    // Catch wake up, no action needed
                }
                launchLatch.countDown();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Drops the view's reference to the splash drawable before the activity is torn down.
        splashImage.setImageDrawable(null);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch counts the latch down without waiting for the one-second timer, and the event is
        // always reported as handled.
        launchLatch.countDown();
        return true;
    }
}
