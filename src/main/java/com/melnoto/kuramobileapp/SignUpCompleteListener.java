package com.melnoto.kuramobileapp;

import android.content.DialogInterface;
import android.util.Log;

import app.auth.DialogHelper;

import c.p.b0.a_2;

import d.e.a.c.q.d_2;
import d.e.a.c.q.f0;
import d.e.a.c.q.i;
import d.e.a.c.q.k;
import d.e.b.p.e_2;
import d.e.b.p.g0;
import d.e.b.p.i0.l0;
import d.e.b.p.o;
import d.e.b.p.r;

/**
 * Handles the result of account creation. Keeps the credentials so that sign-in can follow without
 * asking for them again.
 */
public class SignUpCompleteListener implements d_2<e_2> {

    public final SignInClickListener clickListener;
    public final String fullName, email, password;

    public SignUpCompleteListener(SignInClickListener owner, String fullName, String email, String password) {
        this.clickListener = owner;
        this.fullName = fullName;
        this.email = email;
        this.password = password;
    }

    @Override
    public void a(i<e_2> task) {
        if (task.p()) {
            Log.d(SignInActivity.TAG, "Successfully signed up with email/password");
            e_2 result = task.l();
            r user = result.q();
            if (user != null) {
                // With the f flag set, the full name is written to the profile and sign-in waits
                // for that update. Otherwise sign-in starts at once.
                if (((l0) result.s0()).f) {
                    final g0 profileUpdates = new g0(fullName, null, fullName == null, false);
                    i<Void> updateProfileTask = user.F0(profileUpdates);
                    ProfileUpdateListener updateListener = new ProfileUpdateListener(this);
                    f0<Void> updateCall = (f0) updateProfileTask;
                    updateCall.c(k.a, updateListener);
                    Application.logSignUp("password");
                    return;
                }
                else { // not a new user; just sign in.
                    SignInActivity.signInWithEmail(clickListener.owner, email, password);
                    return;
                }
            }
            // A success without a user is reported as an unknown sign-up error.
            Log.e(SignInActivity.TAG, "Error signing in with email/password", task.k());
            DialogHelper.showAlert(clickListener.owner,R.string.signup_error_title,R.string.signup_error_msg_unknown);
        }
        else {
            Log.e(SignInActivity.TAG, "Error signing in with email/password", task.k());
            // For an exception of type o, asks the user: Yes switches to SIGN_IN, No leaves the
            // form as it is.
            if (task.k() instanceof o) {
                DialogHelper.showConfirmDialog(clickListener.owner,
                        clickListener.owner.getResources().getString(R.string.signup_error_already_exist_title),
                        clickListener.owner.getResources().getString(R.string.signup_error_already_exist_msg),
                        clickListener.owner.getResources().getString(R.string.yes_btn_txt), new DialogYesListener(this),
                        clickListener.owner.getResources().getString(R.string.no_btn_txt), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) { }
                        });
            }
            else {
                DialogHelper.showFormattedAlert(clickListener.owner, R.string.signup_error_title, R.string.signup_error_msg,
                        a_2.s(task.k()));
            }
        }
    }
}
