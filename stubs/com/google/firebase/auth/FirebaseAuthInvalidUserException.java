// Stand-in for Firebase Auth's exception for an unknown account, or one that does not match the
// signed-in user (Firebase Auth can't be had here).
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
