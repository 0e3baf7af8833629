package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import c.m.b.m;

public class BaseFragment extends m {

    @Override
    public void m0(final View view, final Bundle savedInstanceState) {}

    /**
     * Prefers the given bundle, then j_2, then a new empty Bundle, so the result is never null.
     */
    public Bundle ensureBundle(final Bundle bundle) {
        return (bundle == null) ? ((j_2 == null) ? new Bundle() : j_2) : bundle;
    }

    @Override
    public void e0() {
        H = true;
        // Hide keyboard
        final InputMethodManager imm = (InputMethodManager) this.k().getSystemService("input_method");
        final View currentFocus = this.k().getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void F0(final Intent intent) {
        // The intent is passed on only when some installed app resolves it; otherwise a short
        // toast is shown.
        if (intent.resolveActivity(o().getPackageManager()) != null) {
            super.F0(intent);
        } else {
            Toast.makeText(o(), "No application found on device to handle the request", 0).show();
        }
    }

}
