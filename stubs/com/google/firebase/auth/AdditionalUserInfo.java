// Stand-in for Firebase Auth's extra sign-in information (Firebase Auth can't be had here).
package com.google.firebase.auth;

public class AdditionalUserInfo {
    private final boolean newUser;

    AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
    }

    /** True when the sign-in created the account. */
    public boolean isNewUser() {
        return newUser;
    }
}
