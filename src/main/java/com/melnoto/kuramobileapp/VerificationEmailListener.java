/*
 * Reports the verification email request. Success shows a long toast built on the application
 * context. Failure is only logged with a value taken from the exception, so the user sees nothing.
 */
package com.melnoto.kuramobileapp;

import android.util.Log;
import android.widget.Toast;

import c.p.b0.a_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class VerificationEmailListener implements OnCompleteListener<Void> {
    public final SignInClickListener clickListener;

    public VerificationEmailListener(SignInClickListener owner) { clickListener = owner; }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Toast.makeText(clickListener.owner.getApplicationContext(),
                    R.string.signup_verification_msg,
                    Toast.LENGTH_LONG).show();
        }
        else {
            Log.e(SignInActivity.TAG, "Verification email error: " + a_2.s(task.getException()));
        }
    }
}
