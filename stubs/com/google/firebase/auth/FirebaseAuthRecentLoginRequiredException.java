// Stand-in for Firebase Auth's exception for a sensitive change made too long after the last
// sign-in (Firebase Auth can't be had here).
package com.google.firebase.auth;

public class FirebaseAuthRecentLoginRequiredException extends FirebaseAuthException {
    public FirebaseAuthRecentLoginRequiredException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
