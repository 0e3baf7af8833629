// Stand-in for Firebase Auth (its service can't be had here). Accounts, passwords, the signed-in
// user and ID tokens live in memory; each call answers from them with a play-services Task and
// fails with the exception the service gives. Mails it would send (verification, password reset,
// sign-in link) are logged and kept in mails; it recognises only the sign-in links it issued.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirebaseAuth {
    static final String TAG = "FirebaseAuth";
    /** Where the mailed links point: the app's deep-link host. */
    static final String ACTION_URL = "https://kuramobileapp.example/__/auth/action";
    static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L;
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern OOB_CODE = Pattern.compile("[?&]oobCode=([^&#]+)");
    private static final FirebaseAuth instance = new FirebaseAuth();

    /** A mail the service would have sent. */
    public static class Mail {
        /** VERIFY_EMAIL, PASSWORD_RESET or EMAIL_SIGNIN. */
        public final String type;
        public final String email;
        public final String link;

        Mail(String type, String email, String link) {
            this.type = type;
            this.email = email;
            this.link = link;
        }

        @Override
        public String toString() {
            return type + " to " + email + ": " + link;
        }
    }

    /** Mails sent so far, oldest first. */
    public final List<Mail> mails = new ArrayList<>();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final Map<String, String> signInLinkEmails = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, String> tokenUids = new HashMap<>();
    private final Map<String, Long> tokenExpiries = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The uid of the user an unexpired ID token was issued to, or null (for the server stand-in). */
    public static String uidForIdToken(String idToken) {
        synchronized (instance) {
            Long expiry = instance.tokenExpiries.get(idToken);
            return expiry == null || expiry < System.currentTimeMillis() ? null : instance.tokenUids.get(idToken);
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);
        if (!EMAIL.matcher(email).matches()) {
            return failure(invalidEmail());
        }
        if (password.length() < 6) {
            return failure(new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        if (accounts.containsKey(key(email))) {
            return failure(emailInUse());
        }
        FirebaseUser user = newAccount(email);
        user.password = password;
        return success(signIn(user, true));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);
        if (!EMAIL.matcher(email).matches()) {
            return failure(invalidEmail());
        }
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            return failure(userNotFound());
        }
        if (!password.equals(user.password)) {
            return failure(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return success(signIn(user, false));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        Preconditions.checkNotEmpty(email);
        if (!EMAIL.matcher(email).matches()) {
            return failure(invalidEmail());
        }
        if (!accounts.containsKey(key(email))) {
            return failure(userNotFound());
        }
        mail("PASSWORD_RESET", email, "resetPassword");
        return success(null);
    }

    /**
     * Mails a sign-in link to the address, as the service does for the project's web sign-up (the
     * service's call also takes link settings; the app itself sends no links). Read it with
     * lastMail(email).link.
     */
    public synchronized Task<Void> sendSignInLinkToEmail(String email) {
        Preconditions.checkNotEmpty(email);
        if (!EMAIL.matcher(email).matches()) {
            return failure(invalidEmail());
        }
        signInLinkEmails.put(oobCode(mail("EMAIL_SIGNIN", email, "signIn").link), email);
        return success(null);
    }

    /** True for a sign-in link this stand-in mailed, also when wrapped in another link. */
    public synchronized boolean isSignInWithEmailLink(String link) {
        return signInLinkEmails.containsKey(oobCode(link));
    }

    /** Signs in to, or creates, the account of the address the link was mailed to. */
    public synchronized Task<AuthResult> signInWithEmailLink(String email, String link) {
        Preconditions.checkNotEmpty(email);
        if (!isSignInWithEmailLink(link)) {
            throw new IllegalArgumentException("Given link is not a valid email link. Please use FirebaseAuth#isSignInWithEmailLink(String) to determine this before calling this function");
        }
        String code = oobCode(link);
        if (usedCodes.contains(code)) {
            return failure(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_ACTION_CODE",
                    "The action code is invalid. This can happen if the code is malformed, expired, or has already been used."));
        }
        if (!key(email).equals(key(signInLinkEmails.get(code)))) {
            return failure(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                    "The email provided does not match the sign-in email address."));
        }
        usedCodes.add(code);
        FirebaseUser user = accounts.get(key(email));
        boolean newUser = user == null;
        return success(signIn(newUser ? newAccount(signInLinkEmails.get(code)) : user, newUser));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** The last mail sent to the address, or null. */
    public synchronized Mail lastMail(String email) {
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (key(mails.get(i).email).equals(key(email))) {
                return mails.get(i);
            }
        }
        return null;
    }

    synchronized FirebaseUser accountOf(String email) {
        return accounts.get(key(email));
    }

    synchronized void changeEmail(FirebaseUser user, String email) {
        accounts.remove(key(user.email));
        user.email = email;
        accounts.put(key(email), user);
    }

    /** Issues a new ID token for the user. */
    synchronized String issueToken(FirebaseUser user) {
        String token = UUID.randomUUID().toString();
        tokenUids.put(token, user.uid);
        tokenExpiries.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        return token;
    }

    synchronized boolean isTokenValid(String token) {
        return token != null && uidForIdToken(token) != null;
    }

    /** Logs a mail with a fresh action code in its link and keeps it in mails. */
    synchronized Mail mail(String type, String email, String mode) {
        String code = UUID.randomUUID().toString().replace("-", "");
        Mail mail = new Mail(type, email, ACTION_URL + "?mode=" + mode + "&oobCode=" + code);
        mails.add(mail);
        Log.i(TAG, "mail " + mail);
        return mail;
    }

    private FirebaseUser newAccount(String email) {
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", "").substring(0, 28), email);
        accounts.put(key(email), user);
        return user;
    }

    private AuthResult signIn(FirebaseUser user, boolean newUser) {
        user.lastSignInMillis = System.currentTimeMillis();
        currentUser = user;
        return new AuthResult(user, newUser);
    }

    private static String oobCode(String link) {
        try {
            Matcher matcher = OOB_CODE.matcher(URLDecoder.decode(link == null ? "" : link, "UTF-8"));
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    static FirebaseAuthInvalidCredentialsException invalidEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
    }

    static FirebaseAuthUserCollisionException emailInUse() {
        return new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                "The email address is already in use by another account.");
    }

    static FirebaseAuthInvalidUserException userNotFound() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier. The user may have been deleted.");
    }

    static <T> Task<T> success(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    static <T> Task<T> failure(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }
}
