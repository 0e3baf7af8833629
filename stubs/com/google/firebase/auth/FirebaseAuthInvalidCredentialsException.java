// Stand-in for Firebase Auth's exception for a malformed or wrong credential (bad email, wrong
// password, bad code or link) (Firebase Auth can't be had here).
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
