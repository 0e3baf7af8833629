package app.callbacks;

import android.content.DialogInterface;

import com.melnoto.kuramobileapp.MainActivity;

/**
 * Cancel listener for a dialog shown by {@link MainActivity}.
 */
public class MainActivityCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    /**
     * Cancelling leaves the activity as it is; nothing is dismissed, finished or reset here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Nothing to do when the dialog is cancelled.
    }

    public MainActivityCancelListener(final MainActivity activity) {
        this.activity = activity;
    }
}
