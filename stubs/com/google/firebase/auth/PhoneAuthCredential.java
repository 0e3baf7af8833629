// Stand-in for Firebase Auth's phone credential (Firebase Auth can't be had here): a verification
// id and the code entered for it, checked against the codes PhoneAuthProvider texted.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    String verify() throws FirebaseAuthException {
        return PhoneAuthProvider.phoneNumberFor(verificationId, smsCode);
    }
}
