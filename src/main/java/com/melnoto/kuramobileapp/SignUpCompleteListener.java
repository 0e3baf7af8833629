/*
 * Handles the result of creating a password account from the sign-up form. A new user gets the
 * form's full name as display name, and ProfileUpdateListener then signs in with the stored email
 * and password; an existing user is signed in directly. An account-collision error asks through
 * DialogYesListener whether to switch to sign-in, and any other failure shows an alert. Name,
 * email and password are fixed at construction and read later by the chained listeners.
 */
package com.melnoto.kuramobileapp;

import android.content.DialogInterface;
import android.util.Log;

import app.auth.DialogHelper;

import c.p.b0.a_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

public class SignUpCompleteListener implements OnCompleteListener<AuthResult> {

    public final SignInClickListener clickListener;
    /**
     * These values were captured when submit was clicked and are not re-read from the form, so
     * later edits do not affect this sign-up.
     */
    public final String fullName, email, password;

    public SignUpCompleteListener(SignInClickListener owner, String fullName, String email, String password) {
        this.clickListener = owner;
        this.fullName = fullName;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Log.d(SignInActivity.TAG, "Successfully signed up with email/password");
            AuthResult result = task.getResult();
            FirebaseUser user = result.getUser();
            if (user != null) {
                // For a new user, sign-in waits until the profile update completes, whether it
                // succeeds or not.
                if (result.getAdditionalUserInfo().isNewUser()) {
                    final UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder().setDisplayName(fullName).build();
                    Task<Void> updateProfileTask = user.updateProfile(profileUpdates);
                    ProfileUpdateListener updateListener = new ProfileUpdateListener(this);
                    updateProfileTask.addOnCompleteListener(updateListener);
                    Application.logSignUp("password");
                    return;
                }
                else { // not a new user; just sign in.
                    // No profile update is made here; the account's existing display name is kept.
                    SignInActivity.signInWithEmail(clickListener.owner, email, password);
                    return;
                }
            }
            // Reached when the task succeeded but returned no user.
            Log.e(SignInActivity.TAG, "Error signing in with email/password", task.getException());
            DialogHelper.showAlert(clickListener.owner,R.string.signup_error_title,R.string.signup_error_msg_unknown);
        }
        else {
            Log.e(SignInActivity.TAG, "Error signing in with email/password", task.getException());
            // For an existing account, asks the user: Yes switches to SIGN_IN, No leaves the
            // form as it is.
            if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                DialogHelper.showConfirmDialog(clickListener.owner,
                        clickListener.owner.getResources().getString(R.string.signup_error_already_exist_title),
                        clickListener.owner.getResources().getString(R.string.signup_error_already_exist_msg),
                        clickListener.owner.getResources().getString(R.string.yes_btn_txt), new DialogYesListener(this),
                        clickListener.owner.getResources().getString(R.string.no_btn_txt), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) { }
                        });
            }
            else {
                // Any failure other than a collision gets an alert formatted with a value from the
                // exception.
                DialogHelper.showFormattedAlert(clickListener.owner, R.string.signup_error_title, R.string.signup_error_msg,
                        a_2.s(task.getException()));
            }
        }
    }
}
