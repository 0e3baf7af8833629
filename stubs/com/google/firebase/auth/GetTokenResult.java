// Stand-in for Firebase Auth's ID-token result (Firebase Auth can't be had here).
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
