// Stand-in for Firebase Auth's sign-in result (Firebase Auth can't be had here).
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;
    private final AdditionalUserInfo additionalUserInfo;

    AuthResult(FirebaseUser user, boolean newUser) {
        this.user = user;
        this.additionalUserInfo = new AdditionalUserInfo(newUser);
    }

    public FirebaseUser getUser() {
        return user;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
