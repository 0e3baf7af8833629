/*
 * Shows the result of the password reset email started from the create-password screen. Success
 * gives a success alert; failure gives an alert whose message is formatted with a value taken from
 * the task's exception. Both alerts attach to the activity, which is reached through the click
 * listener.
 */
package com.melnoto.kuramobileapp;

import android.util.Log;

import app.auth.DialogHelper;

import c.p.b0.a_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class PasswordResetListener implements OnCompleteListener<Void> {

    public final SignInClickListener clickListener;

    public PasswordResetListener(SignInClickListener owner) { clickListener = owner; }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.d(SignInActivity.TAG, "Email sent.");
            DialogHelper.showAlert(clickListener.owner,R.string.pw_reset_title_success, R.string.pw_reset_msg_success);
        }
        else {
            DialogHelper.showFormattedAlert(clickListener.owner,R.string.pw_reset_title_failure, R.string.pw_reset_msg_failure, a_2.s(task.getException()));
        }
    }
}
