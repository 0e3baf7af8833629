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

import d.e.a.c.q.i;
import d.e.b.p.k;
import d.e.b.p.l;
import d.e.b.p.r;

/**
 * Listener for a completed sign-in attempt
 */
public class SignInCompleteListener implements d.e.a.c.q.d_2<d.e.b.p.e_2> {
    public final SignInActivity activity;

    @Override
    public void a(i<d.e.b.p.e_2> task) {
        // Success with a null user still shows the generic sign-in error below.
        if (task.p()) {
            Log.d(SignInActivity.TAG, "Successfully signed up with email/password");
            r user = task.l().q();
            if(user != null) {
                // The email is stored on its own and also used as the key for the user name;
                // fetchMemberData looks the name up by the login email.
                PreferenceStore.saveString(activity,"kuramobile_user_client_login_email",user.y0());
                PreferenceStore.saveUserName(activity,user.y0(),user.x0());
                PreferenceStore.saveString(activity,"kuramobile_user_client_login_phone",user.A0());

                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it.
                Intent intent = new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);;
                // -1 means the caller sent no navigation id; it is forwarded only when present.
                int callerId = activity.getIntent().getIntExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", -1);
                if (callerId != -1) {
                    intent.putExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", callerId);
                }
                activity.startActivity(intent);

                // Log for analytics
                Bundle params = new Bundle();
                params.putString("method", "password");
                Application.analytics.a("login", params);
                Application.fbLogger.a.d("login", null);
            } else {
                // The user was null, so there is no more specific error to show.
                Log.e(SignInActivity.TAG, "Error signing in with email/password", task.k());
                DialogHelper.showAlert(activity, R.string.signin_error_title, R.string.signin_error_unknown);
            }
        } else {
            Log.e(SignInActivity.TAG, "Error signing in with email/password", task.k());
            // Two error types get their own alerts; any other error shows its formatted text in
            // the generic alert.
            if (task.k() instanceof k) {
                DialogHelper.showAlert(activity, R.string.signin_error_title_invalid_pw, R.string.signin_error_msg_invalid_pw);
            } else if (task.k() instanceof l) {
                DialogHelper.showAlert(activity, R.string.signin_error_title_invalid_user, R.string.signin_error_msg_invalid_user);
            } else {
                DialogHelper.showFormattedAlert(activity, R.string.signin_error_title, R.string.signin_error_msg, c.p.b0.a_2.s(task.k()));
            }
        }
    }

    public SignInCompleteListener(final SignInActivity activity) {
        this.activity = activity;
    }
}
