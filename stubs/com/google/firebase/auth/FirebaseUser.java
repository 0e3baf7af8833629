// Stand-in for Firebase Auth's user (its service can't be had here): one account of the
// FirebaseAuth stand-in, read and changed in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    /** An email change needs a sign-in within this time, as the service asks. */
    static final long RECENT_LOGIN_MILLIS = 5 * 60 * 1000L;
    final FirebaseAuth auth;
    final String uid;
    String email;
    String password;
    String displayName;
    String phoneNumber;
    String idToken;
    long lastSignInMillis;

    FirebaseUser(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        synchronized (auth) {
            return email;
        }
    }

    public String getDisplayName() {
        synchronized (auth) {
            return displayName;
        }
    }

    public String getPhoneNumber() {
        synchronized (auth) {
            return phoneNumber;
        }
    }

    /** The current ID token, or a new one when forced or when the current one has expired. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        synchronized (auth) {
            if (forceRefresh || !auth.isTokenValid(idToken)) {
                idToken = auth.issueToken(this);
            }
            return FirebaseAuth.success(new GetTokenResult(idToken));
        }
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (auth) {
            displayName = request.getDisplayName();
            return FirebaseAuth.success(null);
        }
    }

    public Task<Void> sendEmailVerification() {
        synchronized (auth) {
            auth.mail("VERIFY_EMAIL", email, "verifyEmail");
            return FirebaseAuth.success(null);
        }
    }

    public Task<Void> updateEmail(String email) {
        synchronized (auth) {
            if (email == null || !FirebaseAuth.EMAIL.matcher(email).matches()) {
                return FirebaseAuth.failure(FirebaseAuth.invalidEmail());
            }
            FirebaseUser holder = auth.accountOf(email);
            if (holder != null && holder != this) {
                return FirebaseAuth.failure(FirebaseAuth.emailInUse());
            }
            if (System.currentTimeMillis() - lastSignInMillis > RECENT_LOGIN_MILLIS) {
                return FirebaseAuth.failure(new FirebaseAuthRecentLoginRequiredException("ERROR_REQUIRES_RECENT_LOGIN",
                        "This operation is sensitive and requires recent authentication. Log in again before retrying this request."));
            }
            auth.changeEmail(this, email);
            return FirebaseAuth.success(null);
        }
    }

    /** Sets the phone number the credential proves: the one its code was texted to. */
    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        try {
            String phone = credential.verify();
            synchronized (auth) {
                phoneNumber = phone;
                return FirebaseAuth.success(null);
            }
        } catch (FirebaseAuthException e) {
            return FirebaseAuth.failure(e);
        }
    }
}
