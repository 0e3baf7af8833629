/*
 * Turns the result of an ID-token request into a call on the stored callback, cast to
 * MainActivity.AuthStateWatcher.IdTokenCallback; any failure resets the account label to the
 * login/register title and signs out.
 */
package app.auth;

import com.melnoto.kuramobileapp.MainActivity;
import com.melnoto.kuramobileapp.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

public class LoginCompleteListener implements OnCompleteListener<GetTokenResult> {
    public final AuthUtils.AuthCallback listener;
    @Override
    public void onComplete(final Task<GetTokenResult> task) {
        // task.getResult() throws when the task failed, so a failed token request also lands in
        // the catch block.
        try {
            final String idToken = task.getResult().getToken();
            ((MainActivity.AuthStateWatcher.IdTokenCallback) this.listener).onIdToken(idToken);
        }
        catch (final Exception e) {
            ((MainActivity.AuthStateWatcher.IdTokenCallback) this.listener).activity.accountLabelView.setText(R.string.title_login_register);
            AuthUtils.signOut();
        }
    }

    public LoginCompleteListener(final AuthUtils.AuthCallback listener) {
        this.listener = listener;
    }
}
