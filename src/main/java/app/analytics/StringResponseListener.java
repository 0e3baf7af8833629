package app.analytics;

import android.os.Bundle;

import d.b.c.q;

/**
 * Keeps the caller's bundle and callback so results go to them.
 */
public class StringResponseListener implements q.b_2<String> {
    public final Bundle bundle;
    public final ResultCallback callback;

    public StringResponseListener(ApiClientImpl client, Bundle bundle, ResultCallback callback) {
        this.bundle = bundle;
        this.callback = callback;
    }

}
