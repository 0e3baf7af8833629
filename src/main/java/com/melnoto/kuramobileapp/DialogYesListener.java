/*
 * Yes button of the already-registered dialog. It switches the activity to sign-in, which keeps
 * the typed email but clears the password.
 */
package com.melnoto.kuramobileapp;

import android.content.DialogInterface;

public class DialogYesListener implements DialogInterface.OnClickListener {
    public final SignUpCompleteListener signUpListener;

    public DialogYesListener(SignUpCompleteListener master) { signUpListener = master; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        signUpListener.clickListener.owner.setMode(SignInActivity.SIGN_IN);
    }
}
