/*
 * Base fragment with three shared behaviors: a bundle helper that never returns null, hiding the
 * soft keyboard on every pause, and a startActivity guard that shows a toast instead of launching
 * when no app can handle the intent.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {}

    /**
     * Prefers the given bundle, then the arguments, then a new empty Bundle, so the result is
     * never null.
     */
    public Bundle ensureBundle(final Bundle bundle) {
        return (bundle == null) ? ((getArguments() == null) ? new Bundle() : getArguments()) : bundle;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hide keyboard
        final InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a focused view supplies the window token needed to hide the keyboard; with nothing
        // focused this step is skipped.
        final View currentFocus = this.getActivity().getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void startActivity(final Intent intent) {
        // resolveActivity returns null when no installed activity matches, a case in which
        // launching would throw ActivityNotFoundException.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            super.startActivity(intent);
        } else {
            Toast.makeText(getContext(), "No application found on device to handle the request", Toast.LENGTH_SHORT).show();
        }
    }

}
