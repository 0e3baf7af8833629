// Stand-in for Firebase Auth's exception for an email that another account already holds (Firebase
// Auth can't be had here).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
