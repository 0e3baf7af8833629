/*
 * Continues sign-up after the display name update. A success is only logged. In either case it
 * signs in with the email and password held by the sign-up listener, so a failed name update does
 * not block sign-in.
 */
package com.melnoto.kuramobileapp;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ProfileUpdateListener implements OnCompleteListener<Void> {

    public final SignUpCompleteListener signUpListener;

    public ProfileUpdateListener(SignUpCompleteListener owner) { signUpListener = owner; }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.d(SignInActivity.TAG, "User profile updated.");
        }
        SignUpCompleteListener l = signUpListener;
        SignInActivity.signInWithEmail(l.clickListener.owner, l.email, l.password);
    }
}
