package app.analytics;

import android.os.Bundle;

import d.b.c.q;
import d.b.c.u;

public class StoresErrorListener implements q.a_2 {
    public final Bundle bundle;
    public final ResultCallback callback;

    public StoresErrorListener(ApiClientImpl client, Bundle bundle, ResultCallback callback) {
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void a(u error) {
        // Every error maps to one fixed message; the error's own details are dropped.
        bundle.putString("checkin_error","Could not retrieve the stores list");
        callback.onError(bundle);
    }
}
