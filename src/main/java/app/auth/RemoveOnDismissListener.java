package app.auth;

import android.content.DialogInterface;

/**
 * Stops tracking a dialog in DialogHelper.dialogs once it is dismissed.
 */
public class RemoveOnDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogHelper.dialogs.remove(dialog);
    }
}
