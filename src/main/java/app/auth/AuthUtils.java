package app.auth;

import android.app.Activity;

import com.melnoto.kuramobileapp.Application;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.util.concurrent.TimeUnit;

/**
 * Static helpers over the user in Application.auth.getCurrentUser(); the getters return an empty
 * string when no user is set.
 */
public class AuthUtils {

    public interface AuthCallback {
        void onIdToken(String idToken);
    }

    public static final String logTag = "d";

    public static String getDisplayName() {
        final FirebaseUser user = Application.auth.getCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getDisplayName();
    }

    public static String getEmail() {
        final FirebaseUser user = Application.auth.getCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getEmail();
    }

    public static String getPhoneNumber() {
        final FirebaseUser user = Application.auth.getCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getPhoneNumber();
    }

    public static boolean isSignedIn() {
        final FirebaseUser user = Application.auth.getCurrentUser();
        return user != null;
    }

    /**
     * The name key is built from the current email, so it must be cleared before
     * Application.auth.signOut() runs.
     */
    public static void signOut() {
        // Stored values are overwritten with empty strings, not removed.
        PreferenceStore.saveString(Application.instance,
                "kuramobile_user_client_login_user_name_" + AuthUtils.getEmail(), "");
        PreferenceStore.saveString(Application.instance,
                "kuramobile_user_client_login_email", "");
        PreferenceStore.saveString(Application.instance,
                "kuramobile_user_client_login_phone", "");
        PreferenceStore.saveString(Application.instance,
                "kuramobile_user_client_auth_id_token", "");
        Application.auth.signOut();
        Application.analytics.logEvent("logout", null);
        Application.fbLogger.logEvent("logout", null);
    }

    /**
     * Updates the current user's phone number to the one the credential proves. When no user is set
     * this does nothing and callback is never invoked.
     */
    public static void reauthenticate(final PhoneAuthCredential credential, final OnCompleteListener<Void> callback) {
        final FirebaseUser user = Application.auth.getCurrentUser();
        if (user != null) {
            user.updatePhoneNumber(credential).addOnCompleteListener(TaskExecutors.MAIN_THREAD, callback);
        }
    }

    /**
     * Changes the current user's email. When no user is set this does nothing and callback is never
     * invoked.
     */
    public static void updateEmail(final String email, final OnCompleteListener<Void> callback) {
        final FirebaseUser user = Application.auth.getCurrentUser();
        if (user != null) {
            user.updateEmail(email).addOnCompleteListener(TaskExecutors.MAIN_THREAD, callback);
        }
    }

    /**
     * Changes the current user's profile display name. When no user is set this does nothing and
     * callback is never invoked.
     */
    public static void updateName(final String name, final OnCompleteListener<Void> callback) {
        final FirebaseUser user = Application.auth.getCurrentUser();
        if (user != null) {
            user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build())
                    .addOnCompleteListener(TaskExecutors.MAIN_THREAD, callback);
        }
    }

    /**
     * Sends a verification code to the phone; callbacks hear of the code sent, or of a completed or
     * failed verification.
     */
    public static void verifyPhoneNumber(final String phone, final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks, final Activity activity) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, activity, callbacks);
    }

    /**
     * Checks run in the order collision, invalid user, recent login, so the first matching type
     * decides the message; any other exception, including null, gets the generic retry text.
     */
    public static String getErrorMessage(final Exception e) {
        String message;
        if (e instanceof FirebaseAuthUserCollisionException) {
            message = "Already associated with other account.";
        }
        else if (e instanceof FirebaseAuthInvalidUserException) {
            // Switching on a null code throws NullPointerException; codes not listed get the
            // generic re-login message.
            final String errorCode = ((FirebaseAuthInvalidUserException) e).getErrorCode();
            switch (errorCode) {
                case "ERROR_USER_TOKEN_EXPIRED": {
                    message = "Login expired. Please re-login.";
                    break;
                }
                case "ERROR_USER_NOT_FOUND": {
                    message = "Account does not exist.";
                    break;
                }
                case "ERROR_USER_DISABLED": {
                    message = "Account is disabled.";
                    break;
                }
                default: {
                    message = "Authentication error. Please re-login.";
                    break;
                }
            }
        }
        else if (e instanceof FirebaseAuthRecentLoginRequiredException) {
            message = "Re-login required.";
        }
        else {
            message = "Operation failed. Please retry.";
        }
        return message;
    }
    
}
