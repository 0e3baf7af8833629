package app.auth;

import android.util.Log;

import com.melnoto.kuramobileapp.Application;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

/**
 * Always forwards the result to firstListener first; only on success does it go on to the
 * verification email and then secondListener.
 */
public class CreateUserCompleteListener implements OnCompleteListener<AuthResult> {
    public final OnCompleteListener firstListener;
    public final OnCompleteListener secondListener;

    @Override
    public void onComplete(final Task<AuthResult> task) {
        this.firstListener.onComplete(task);
        if (task.isSuccessful()) {
            Log.d(AuthUtils.logTag, "createUserWithEmailPassword:success");
            final FirebaseUser fb_user = Application.auth.getCurrentUser();
            // secondListener receives the outcome of the verification email.
            final Task<Void> verificationTask = fb_user.sendEmailVerification();
            verificationTask.addOnCompleteListener(this.secondListener);
        } else {
            // A failure is only logged here; firstListener has already seen it and secondListener
            // never runs.
            Log.w(AuthUtils.logTag, "createUserWithEmailPassword:failure", task.getException());
        }
    }

    public CreateUserCompleteListener(final OnCompleteListener firstListener,
                                      final OnCompleteListener secondListener) {
        this.firstListener = firstListener;
        this.secondListener = secondListener;
    }
}
