package d.b.b.a;

import android.os.Bundle;

/**
 * The app's own static helper, under the name its files call it by.
 */
public class a_2 {

    /** A Bundle holding the one string entry, e.g. as event parameters. */
    public static Bundle u(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
