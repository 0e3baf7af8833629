package app.auth;

import android.util.Patterns;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static checks for the sign-in and account forms; a null input is never valid.
 */
public class InputValidator {

    public static final int MAX_NAME_LENGTH = 50;

    /**
     * Passwords too common to allow, compared without regard to case.
     */
    public static final List<String> DISALLOWED_PASSWORDS = Arrays.asList("123456", "1234567",
            "12345678", "123456789", "1234567890", "111111", "000000", "123123", "654321", "abc123",
            "password", "password1", "qwerty", "qwerty123", "iloveyou", "letmein", "welcome");

    public static boolean isValidEmail(final String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Required, at most MAX_NAME_LENGTH characters, and only letters, spaces, hyphens, apostrophes
     * and periods.
     */
    public static boolean isValidName(final String name) {
        return name != null && name.trim().length() > 0 && name.length() <= MAX_NAME_LENGTH
                && name.matches("[\\p{L} .'-]+");
    }

    public static boolean isDisallowedPassword(final String password) {
        return password != null && DISALLOWED_PASSWORDS.contains(password.toLowerCase(Locale.ROOT));
    }
}
