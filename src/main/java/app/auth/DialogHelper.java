/*
 * Builds and shows alert, confirm, option, input, progress and coupon dialogs from static methods.
 * Each dialog passes through track, which adds it to the shared dialogs list and sets a
 * RemoveOnDismissListener that takes it out again on dismiss. Because of that listener, dismissAll
 * can close whatever is still open. Every method shows its dialog at once except showProgress,
 * whose DialogHandle the caller must show and later dismiss.
 */
package app.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoto.kuramobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static dialog helpers; every dialog shown here is tracked in dialogs until it is dismissed.
 */
public class DialogHelper {

    /**
     * Used by showInputDialog. validate runs on each OK tap with the current text, and only true
     * closes the dialog, so returning false keeps it open for another try.
     */
    public interface InputCallback {
        /** Returns true when the input is accepted and the dialog may close. */
        boolean validate(String input);

        /**
         * Called only from the Cancel button; a rejected OK never calls it.
         */
        void onCancel();
    }

    public static class DialogHandle {
        public final Dialog dialog;

        public DialogHandle(Dialog dialog) {
            this.dialog = dialog;
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }

    /**
     * Public so the dismiss listeners in other classes can remove entries. A dialog is added when
     * it is created, not when it is shown.
     */
    public static final List<Dialog> dialogs = new ArrayList<>();

    public static void showAlert(Activity activity, int titleRes, int msgRes) {
        showMessageDialog(activity, activity.getString(titleRes), activity.getString(msgRes));
    }

    public static void showFormattedAlert(Activity activity, int titleRes, int msgFormatRes, String arg) {
        showMessageDialog(activity, activity.getString(titleRes), activity.getString(msgFormatRes, arg));
    }

    public static void showTitledAlert(Activity activity, int titleRes, String message) {
        showMessageDialog(activity, activity.getString(titleRes), message);
    }

    /**
     * A null OK listener still closes the dialog, since AlertDialog buttons dismiss after their
     * listener runs.
     */
    public static void showMessageDialog(Activity activity, String title, String message) {
        track(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create()).show();
    }

    public static void showConfirmDialog(Activity activity, String title, String message,
                                         String posText, DialogInterface.OnClickListener pos,
                                         String negText, DialogInterface.OnClickListener neg) {
        track(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(posText, pos).setNegativeButton(negText, neg).create()).show();
    }

    /**
     * With cancelable false, back presses and outside taps are ignored, so only the button closes
     * the dialog.
     */
    public static void showOptionDialog(Activity activity, String title, String message,
                                        String buttonText, DialogInterface.OnClickListener listener,
                                        boolean cancelable) {
        track(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).setCancelable(cancelable).create()).show();
    }

    /**
     * The dialog stays open until callback.validate accepts the input; cancel calls onCancel.
     */
    public static void showInputDialog(Activity activity, int titleRes, int inputType, int hintRes,
                                       final InputCallback callback, TextWatcher watcher) {
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_simple_input, null);
        final EditText input = content.findViewById(R.id.input);
        input.setInputType(inputType);
        input.setHint(hintRes);
        if (watcher != null) {
            input.addTextChangedListener(watcher);
        }
        // The OK listener is left null here and replaced after show, because the stock button
        // would dismiss on every tap.
        final AlertDialog dialog = track(new AlertDialog.Builder(activity).setTitle(titleRes)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onCancel();
                    }
                }).create());
        // show must come first, because getButton returns null until the dialog has been shown.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback.validate(input.getText().toString())) {
                    dialog.dismiss();
                }
            }
        });
    }

    public static DialogHandle showProgress(Activity activity, int msgRes) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(msgRes));
        dialog.setCancelable(false);
        // Tracked before it is shown, so dismissAll also closes a progress dialog the caller has
        // not yet shown.
        return new DialogHandle(track(dialog));
    }

    public static void showCouponDialog(Activity activity, String title, Bitmap qr,
                                        String validStores, String qrCode, String couponCode) {
        // Views stack top to bottom: QR image, coupon code, then the store text only when
        // validStores is not null.
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(qr);
        content.addView(image);
        TextView code = new TextView(activity);
        code.setText(couponCode);
        content.addView(code);
        if (validStores != null) {
            TextView stores = new TextView(activity);
            stores.setText(validStores);
            content.addView(stores);
        }
        track(new AlertDialog.Builder(activity).setTitle(title).setView(content)
                .setPositiveButton(android.R.string.ok, null).create()).show();
    }

    public static void dismissAll() {
        // Iterates a copy because each dismiss runs RemoveOnDismissListener, which removes from
        // dialogs. clear then empties the list even if a listener has not run yet.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    /**
     * Generic so callers keep the concrete type, which showInputDialog needs for getButton.
     * setOnDismissListener replaces any dismiss listener set before, so a dialog passed here loses
     * its own.
     */
    private static <D extends Dialog> D track(D dialog) {
        dialogs.add(dialog);
        dialog.setOnDismissListener(new RemoveOnDismissListener());
        return dialog;
    }
}
