/*
 * Completion handler for an email/password Firebase sign-in started from SignInActivity. When
 * sign-in succeeds with a user, it saves the email, display name and phone number to
 * PreferenceStore. It then opens MainActivity, passing on the caller navigation ID if one was
 * given, and logs a login event to both analytics loggers. A successful task with no user, or a
 * failed task, shows an alert whose text depends on the exception type.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melnoto.kuramobileapp.Application;
import com.melnoto.kuramobileapp.MainActivity;
import com.melnoto.kuramobileapp.R;
import com.melnoto.kuramobileapp.SignInActivity;

import app.auth.DialogHelper;
import app.auth.PreferenceStore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;

/**
 * Listener for a completed sign-in attempt
 */
public class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    public final SignInActivity activity;

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Log.d(SignInActivity.TAG, "Successfully signed up with email/password");
            // getResult is read only after isSuccessful, since Task.getResult throws on a failed
            // task.
            FirebaseUser user = task.getResult().getUser();
            if(user != null) {
                PreferenceStore.saveString(activity,"kuramobile_user_client_login_email",user.getEmail());
                // The display name is saved under the user's email, the same key that
                // ApiClientImpl.fetchMemberData passes to getUserName.
                PreferenceStore.saveUserName(activity,user.getEmail(),user.getDisplayName());
                PreferenceStore.saveString(activity,"kuramobile_user_client_login_phone",user.getPhoneNumber());

                // CLEAR_TOP closes any activities stacked above an existing MainActivity in this
                // task.
                Intent intent = new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);;
                // -1 marks a missing extra, so the ID is forwarded only when the calling screen
                // supplied one.
                int callerId = activity.getIntent().getIntExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", -1);
                if (callerId != -1) {
                    intent.putExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", callerId);
                }
                activity.startActivity(intent);

                // Log for analytics
                Bundle params = new Bundle();
                // Firebase Analytics records the login with method=password, and fbLogger records
                // it with no parameters.
                params.putString("method", "password");
                Application.analytics.logEvent("login", params);
                Application.fbLogger.logEvent("login", null);
            } else {
                Log.e(SignInActivity.TAG, "Error signing in with email/password", task.getException());
                DialogHelper.showAlert(activity, R.string.signin_error_title, R.string.signin_error_unknown);
            }
        } else {
            Log.e(SignInActivity.TAG, "Error signing in with email/password", task.getException());
            // A wrong password and an invalid user each get their own message. Any other exception
            // is formatted into the generic sign-in error text.
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                DialogHelper.showAlert(activity, R.string.signin_error_title_invalid_pw, R.string.signin_error_msg_invalid_pw);
            } else if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                DialogHelper.showAlert(activity, R.string.signin_error_title_invalid_user, R.string.signin_error_msg_invalid_user);
            } else {
                DialogHelper.showFormattedAlert(activity, R.string.signin_error_title, R.string.signin_error_msg, c.p.b0.a_2.s(task.getException()));
            }
        }
    }

    public SignInCompleteListener(final SignInActivity activity) {
        this.activity = activity;
    }
}
