/*
 * Validates the sign-in form for the activity's current mode, then starts the matching request: a
 * password reset email, account creation or a password sign-in. Each invalid field is painted with
 * the error color and each valid one is restored to the saved default background, so all problems
 * show at once before a single dialog is raised. The owner activity is the only state. Its fields
 * and mode are read at click time, and the listeners created here keep a reference back to this
 * instance.
 */
package com.melnoto.kuramobileapp;

import android.app.AlertDialog;
import android.view.View;

import app.auth.CreateUserCompleteListener;
import app.auth.InputValidator;
import app.auth.PreferenceStore;

import c.p.b0.a_2;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class SignInClickListener implements View.OnClickListener {

    /**
     * The activity whose fields and mode are read on every click; the listeners created here reach
     * it through this field.
     */
    public final SignInActivity owner;

    public SignInClickListener(SignInActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String email = owner.emailEditText.getText().toString();
        String password = owner.passwordEditText.getText().toString();
        // The combined name is computed in every mode but used only when signing up.
        String fullName = a_2.p(owner.firstNameEditText.getText().toString(),
                owner.lastNameEditText.getText().toString());
        boolean valid = true;
        // SIGN_UP checks both names and then the password, SIGN_IN checks only the password, and
        // CREATE_PASSWORD checks neither and goes straight to the email check.
        switch (owner.mode) {
            case SignInActivity.SIGN_UP:
                if (!InputValidator.isValidName(owner.firstNameEditText.getText().toString())) {
                    owner.firstNameEditText.setBackgroundResource(R.color.input_error_color);
                    valid = false;
                } else {
                    owner.firstNameEditText.setBackground(owner.defaultBackground);
                }
                if (!InputValidator.isValidName(owner.lastNameEditText.getText().toString())) {
                    owner.lastNameEditText.setBackgroundResource(R.color.input_error_color);
                    valid = false;
                } else {
                    owner.lastNameEditText.setBackground(owner.defaultBackground);
                }
                // sign-up also checks the password
            case SignInActivity.SIGN_IN:
                String passwordText = owner.passwordEditText.getText().toString();
                // The password needs at least six characters, none of them line breaks since the
                // dot does not match them, and must not be rejected by isDisallowedPassword. For
                // example, "abc12" fails on length, and "abc123" passes unless it is disallowed.
                if (passwordText != null && passwordText.matches("^.{6,}$")
                        && !InputValidator.isDisallowedPassword(owner.passwordEditText.getText().toString())) {
                    owner.passwordEditText.setBackground(owner.defaultBackground);
                } else {
                    owner.passwordEditText.setBackgroundResource(R.color.input_error_color);
                    valid = false;
                }
                break;
            default:
        }
        // The email is checked in every mode, after the mode checks, so valid reflects all checked
        // fields together.
        if (!InputValidator.isValidEmail(owner.emailEditText.getText().toString())) {
            owner.emailEditText.setBackgroundResource(R.color.input_error_color);
            valid = false;
        } else {
            owner.emailEditText.setBackground(owner.defaultBackground);
        }
        if (valid) {
            // Reached only when every checked field passed; an unknown mode starts no request.
            switch (owner.mode) {
                case SignInActivity.CREATE_PASSWORD:
                    Task<Void> resetTask = Application.auth.sendPasswordResetEmail(email);
                    resetTask.addOnCompleteListener(new PasswordResetListener(this));
                    break;
                case SignInActivity.SIGN_UP:
                    // Email and full name are saved before the account request, so they stay
                    // stored even if creation fails. Email-link sign-in later reads the name back
                    // by email.
                    PreferenceStore.saveString(owner, "kuramobile_user_client_login_email", email);
                    PreferenceStore.saveUserName(owner, email, fullName);
                    // The listener keeps the password and name for the profile update and the
                    // sign-in that follows.
                    SignUpCompleteListener signUp = new SignUpCompleteListener(this, fullName, email, password);
                    VerificationEmailListener verify = new VerificationEmailListener(this);
                    // Create the account; both listeners get the result
                    FirebaseAuth auth = Application.auth;
                    Task<AuthResult> createTask = auth.createUserWithEmailAndPassword(email, password);
                    CreateUserCompleteListener listener = new CreateUserCompleteListener(signUp, verify);
                    createTask.addOnCompleteListener(listener);
                    break;
                case SignInActivity.SIGN_IN:
                    SignInActivity.signInWithEmail(owner, email, password);
                    break;
                default:
            }
        }
        else { // Show error dialog
            AlertDialog.Builder alert = new AlertDialog.Builder(owner);
            alert.setTitle(R.string.signin_error_title);
            // The message depends on the mode; an unknown mode gets the sign-in message.
            switch (owner.mode) {
                case SignInActivity.CREATE_PASSWORD: alert.setMessage(R.string.createpw_error_input_msg); break;
                case SignInActivity.SIGN_UP: alert.setMessage(R.string.signup_error_input_msg); break;
                case SignInActivity.SIGN_IN: alert.setMessage(R.string.signin_error_input_msg); break;
                default: alert.setMessage(R.string.signin_error_input_msg);
            }
            alert.setNeutralButton("Ok", null);
            alert.show();
        }
    }
}
