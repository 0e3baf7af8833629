package app.auth;

import com.melnoto.kuramobileapp.MainActivity;
import com.melnoto.kuramobileapp.R;

import d.e.a.c.q.i;
import d.e.b.p.s;

/**
 * On success the token goes to the callback; any exception while reading it resets the login title
 * and signs out.
 */
public class LoginCompleteListener implements d.e.a.c.q.d_2<s> {
    public final AuthUtils.AuthCallback listener;
    @Override
    public void a(final i<s> task) {
        try {
            final String idToken = task.l().a;
            ((MainActivity.AuthStateWatcher.IdTokenCallback) this.listener).onIdToken(idToken);
        }
        catch (final Exception e) {
            ((MainActivity.AuthStateWatcher.IdTokenCallback) this.listener).this$1.this$0.loginTitleView.setText(R.string.title_login_register);
            AuthUtils.signOut();
        }
    }

    /**
     * The listener must be an IdTokenCallback, because both branches cast to it.
     */
    public LoginCompleteListener(final AuthUtils.AuthCallback listener) {
        this.listener = listener;
    }
}
