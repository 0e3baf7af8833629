/*
 * Reads and writes login-related values in one private SharedPreferences file,
 * kuramobile_user_client_shared_preferences. The typed getters pass fixed keys to getPreference,
 * and the user-name key is a prefix plus a caller-given name. Every read returns the default, and
 * every write does nothing, when the context is null.
 */
package app.auth;

import android.content.Context;

public class PreferenceStore {

    public static String getAuthIdToken(final Context context, final String defaultValue) {
        return getPreference(context, "kuramobile_user_client_auth_id_token", defaultValue);
    }

    public static String getLoginEmail(final Context context, final String defaultValue) {
        return getPreference(context, "kuramobile_user_client_login_email", defaultValue);
    }

    public static String getUserName(final Context context, final String displayName,
                                             final String defaultValue) {
        // The key is the prefix plus displayName as given, so a null displayName gives a key
        // ending in "null".
        return getPreference(context, "kuramobile_user_client_login_user_name_" + displayName,
                defaultValue);
    }

    public static String getLoginPhone(final Context context, final String defaultValue) {
        return getPreference(context, "kuramobile_user_client_login_phone", defaultValue);
    }

    public static String getPreference(final Context context, final String key,
                                       final String defaultValue) {
        // With no context nothing is read; for example getLoginEmail(null, "x") returns "x".
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences("kuramobile_user_client_shared_preferences", 0)
                .getString(key, defaultValue);
    }

    public static void saveUserName(final Context context, final String displayName,
                                           final String userName) {
        if (c.p.b0.a_2.x(displayName) || c.p.b0.a_2.x(userName)) {
            return;
        }
        saveString(context, "kuramobile_user_client_login_user_name_" + displayName, userName);
    }

    public static void saveInt(final Context context, final String key, final int value) {
        if (context == null) {
            return;
        }
        // commit() writes synchronously on the calling thread; its boolean success result is not
        // checked here.
        context.getSharedPreferences("kuramobile_user_client_shared_preferences", 0).edit()
                .putInt(key, value).commit();
    }

    public static void saveString(final Context context, final String key, final String value) {
        if (context == null) {
            return;
        }
        // Saving "" keeps the key present, so a later getPreference returns "" rather than
        // defaultValue; AuthUtils.signOut relies on this to clear stored login values.
        context.getSharedPreferences("kuramobile_user_client_shared_preferences", 0).edit()
                .putString(key, value).commit();
    }

}
