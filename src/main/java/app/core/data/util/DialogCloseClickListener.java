package app.core.data.util;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the dialog whose close button was tapped.
 */
public class DialogCloseClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DialogCloseClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
