package com.melnoto.kuramobileapp;

import android.util.Log;
import android.widget.Toast;

import c.p.b0.a_2;

import d.e.a.c.q.d_2;
import d.e.a.c.q.i;

/**
 * Reports the verification email result: a long toast on success, and only a log line on failure,
 * with nothing shown to the user.
 */
public class VerificationEmailListener implements d_2<Void> {
    public final SignInClickListener clickListener;

    public VerificationEmailListener(SignInClickListener owner) { clickListener = owner; }

    @Override
    public void a(i<Void> task) {
        if (task.p()) {
            Toast.makeText(clickListener.owner.getApplicationContext(),
                    R.string.signup_verification_msg,
                    Toast.LENGTH_LONG).show();
        }
        else {
            Log.e(SignInActivity.TAG, "Verification email error: " + a_2.s(task.k()));
        }
    }
}
