package c.p.b0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInData;

/**
 * The app's own static helpers, under the name its files call them by.
 */
public class a_2 {

    /** Null-safe emptiness test. */
    public static boolean x(String s) {
        return s == null || s.length() == 0;
    }

    /** Text of a failed task's exception. */
    public static String s(Exception e) {
        return (e == null || e.getMessage() == null) ? "" : e.getMessage();
    }

    /** Full name from first and last name. */
    public static String p(String first, String last) {
        return ((first == null ? "" : first.trim()) + " " + (last == null ? "" : last.trim())).trim();
    }

    /** A stored name or email, ready for display. */
    public static String H(String s) {
        return s == null ? "" : s.trim();
    }

    public static boolean d(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Runs the runnable on the main thread. */
    public static void N(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void O(Bundle bundle, CheckInData checkInData) {
        if (checkInData == null) {
            bundle.remove("checkin_data");
        } else {
            bundle.putSerializable("checkin_data", checkInData);
        }
    }

    /** The check-in stored by O, or an empty one when there is none. */
    public static CheckInData r(Bundle bundle) {
        CheckInData checkInData = bundle == null ? null : (CheckInData) bundle.getSerializable("checkin_data");
        return checkInData == null ? new CheckInData() : checkInData;
    }
}
