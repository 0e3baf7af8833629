package app.core.data.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;

import app.auth.DialogHelper;

/**
 * Puts the screen brightness and brightness mode back to the values saved before the QR code
 * dialog raised them (only when they were changed), and stops tracking the dialog.
 */
public class QrDialogDismissListener implements DialogInterface.OnDismissListener {

    public final boolean canWriteSettings;
    public final Activity activity;
    public final int brightness;
    public final int brightnessMode;

    public QrDialogDismissListener(boolean canWriteSettings, Activity activity, int brightness,
                                   int brightnessMode) {
        this.canWriteSettings = canWriteSettings;
        this.activity = activity;
        this.brightness = brightness;
        this.brightnessMode = brightnessMode;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (canWriteSettings) {
            Settings.System.putInt(activity.getContentResolver(), "screen_brightness", brightness);
            Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", brightnessMode);
        }
        DialogHelper.dialogs.remove(dialog);
    }
}
