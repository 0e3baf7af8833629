/*
 * Holds one shared app-wide constant, the request source type code 200, as a boxed Integer.
 */
package app.callbacks;

public final class AppConstants {
    public static final Integer REQUEST_SOURCE_TYPE = 200;
}
