/*
 * Scrolls SignInActivity's scrollView to its bottom edge each time it runs, using fullScroll with
 * FOCUS_DOWN.
 */
package app.callbacks;

import android.widget.ScrollView;

import com.melnoto.kuramobileapp.SignInActivity;

/**
 * Scrolls down
 */
public class ScrollDownRunnable implements Runnable {
    public final SignInActivity activity;

    @Override
    public void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    public ScrollDownRunnable(final SignInActivity activity) {
        this.activity = activity;
    }
}
