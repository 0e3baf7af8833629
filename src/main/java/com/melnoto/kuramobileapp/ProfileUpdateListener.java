package com.melnoto.kuramobileapp;

import android.util.Log;

import d.e.a.c.q.d_2;
import d.e.a.c.q.i;

/**
 * Signs in after the profile update finishes, whether it succeeded or not; only success is logged.
 */
public class ProfileUpdateListener implements d_2<Void> {

    public final SignUpCompleteListener signUpListener;

    public ProfileUpdateListener(SignUpCompleteListener owner) { signUpListener = owner; }

    @Override
    public void a(i<Void> task) {
        if (task.p()) {
            Log.d(SignInActivity.TAG, "User profile updated.");
        }
        SignUpCompleteListener l = signUpListener;
        SignInActivity.signInWithEmail(l.clickListener.owner, l.email, l.password);
    }
}
