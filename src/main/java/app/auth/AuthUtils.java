package app.auth;

import com.melnoto.kuramobileapp.Application;
import com.google.firebase.auth.FirebaseAuth;

import d.e.a.c.i.i.aj;
import d.e.a.c.i.i.hh;
import d.e.a.c.i.i.hj;
import d.e.a.c.i.i.uf;
import d.e.a.c.q.f0;
import d.e.b.p.b1;
import d.e.b.p.l;
import d.e.b.p.n;
import d.e.b.p.o;
import d.e.b.p.r;
import d.e.b.p.z;

import java.util.Objects;

/**
 * Static helpers over the user in Application.auth.f; the getters return an empty string when no
 * user is set.
 */
public class AuthUtils {

    public interface AuthCallback {

    }

    public static final String logTag = "d";

    public static String getDisplayName() {
        final r user = Application.auth.f;
        if (user == null) {
            return "";
        }
        return user.y0();
    }

    public static String getEmail() {
        final r user = Application.auth.f;
        if (user == null) {
            return "";
        }
        return user.x0();
    }

    public static String getPhoneNumber() {
        final r user = Application.auth.f;
        if (user == null) {
            return "";
        }
        return user.A0();
    }

    public static boolean isSignedIn() {
        final r user = Application.auth.f;
        return user != null;
    }

    /**
     * The name key is built from the current display name, so it must be cleared before
     * Application.auth.c() runs.
     */
    public static void signOut() {
        // Stored values are overwritten with empty strings, not removed.
        PreferenceStore.saveString(Application.instance,
                "kuramobile_user_client_login_user_name_" + AuthUtils.getDisplayName(), "");
        PreferenceStore.saveString(Application.instance,
                "kuramobile_user_client_login_email", "");
        PreferenceStore.saveString(Application.instance,
                "kuramobile_user_client_login_phone", "");
        PreferenceStore.saveString(Application.instance,
                "kuramobile_user_client_auth_id_token", "");
        Application.auth.c();
        Application.analytics.a("logout", null);
        Application.fbLogger.a.d("logout", null);
    }

    /**
     * When no user is set this does nothing and callback is never invoked.
     */
    public static void reauthenticate(final z credential, final d.e.a.c.q.d_2<Void> callback) {
        final r user = Application.auth.f;
        if (user != null) {
            final FirebaseAuth instance = FirebaseAuth.getInstance(user.J0());
            // A null credential throws NullPointerException with the message "null reference"
            // before any request is built.
            Objects.requireNonNull(credential, "null reference");
            final uf api = instance.e;
            final d.e.b.d_2 app = instance.a;
            final z credentialCopy = credential.clone();
            final b1 userCallback = new b1(instance);
            hj.a();
            final aj operation = new hh(credentialCopy);
            operation.d(app);
            operation.e(user);
            operation.f(userCallback);
            operation.g(userCallback);
            final f0 task = (f0) api.b(operation);
            task.c(d.e.a.c.q.k.a, callback);
        }
    }

    /**
     * Checks run in the order o, l, n, so the first matching type decides the message; any other
     * exception, including null, gets the generic retry text.
     */
    public static String getErrorMessage(final Exception e) {
        String message;
        if (e instanceof o) {
            message = "Already associated with other account.";
        }
        else if (e instanceof l) {
            // Switching on a null code throws NullPointerException; codes not listed get the
            // generic re-login message.
            final String errorCode = ((l) e).d_5;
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
        else if (e instanceof n) {
            message = "Re-login required.";
        }
        else {
            message = "Operation failed. Please retry.";
        }
        return message;
    }
    
}
