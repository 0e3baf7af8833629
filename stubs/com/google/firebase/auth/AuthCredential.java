// Stand-in for Firebase Auth's credential type (Firebase Auth can't be had here). Each kind of
// credential checks itself against the stand-in's state.
package com.google.firebase.auth;

public abstract class AuthCredential {
    /**
     * Checks the credential, throwing what the service would answer for a bad one, and returns
     * the email address or phone number that it proves its holder owns.
     */
    abstract String verify() throws FirebaseAuthException;
}
