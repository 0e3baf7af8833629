// Stand-in for Firebase Auth's phone provider (Firebase Auth can't be had here). Each verification
// texts a new random 6-digit code to the number; on this host the text message is a log line (tag
// PhoneAuthProvider) and the code is kept for the number, read with lastCode(phoneNumber). The code
// with the verification id it was sent under makes the credential.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private static final SecureRandom random = new SecureRandom();
    /** Verification id -> {phone number, code sent}. */
    private static final Map<String, String[]> sent = new HashMap<>();
    /** Phone number -> last code texted to it. */
    private static final Map<String, String> lastCodes = new HashMap<>();

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * Texts a new code to a valid number (E.164, e.g. "+14155550132") and then reports onCodeSent;
     * an invalid number gets onVerificationFailed. Callbacks arrive later on the main thread, as the
     * service's do.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!isValid(phoneNumber)) {
            final FirebaseAuthInvalidCredentialsException e = new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.");
            main.post(() -> callbacks.onVerificationFailed(e));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        synchronized (sent) {
            sent.put(verificationId, new String[]{phoneNumber, code});
            lastCodes.put(phoneNumber, code);
        }
        Log.i(TAG, "SMS to " + phoneNumber + ": " + code + " is your verification code.");
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** The last code texted to the number, or null: what its owner would read on the phone. */
    public static String lastCode(String phoneNumber) {
        synchronized (sent) {
            return lastCodes.get(phoneNumber);
        }
    }

    /** The number the code was texted to under the verification id; a wrong code or id throws. */
    static String phoneNumberFor(String verificationId, String code) throws FirebaseAuthInvalidCredentialsException {
        String[] phoneAndCode;
        synchronized (sent) {
            phoneAndCode = sent.get(verificationId);
        }
        if (phoneAndCode == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid.");
        }
        if (!phoneAndCode[1].equals(code)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid.");
        }
        return phoneAndCode[0];
    }

    private static boolean isValid(String phoneNumber) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return phoneNumber != null && phoneNumber.startsWith("+") && util.isValidNumber(util.parse(phoneNumber, null));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
