package app.analytics;

import android.os.Bundle;
import android.util.Log;

import d.b.c.q;
import d.b.c.u;

public class CheckInErrorListener implements q.a_2 {
    public final Bundle bundle;
    public final ResultCallback callback;

    public CheckInErrorListener(ApiClientImpl client, Bundle bundle, ResultCallback callback) {
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void a(u error) {
        error.printStackTrace();
        Log.e(ApiClientImpl.TAG, "Checkin Error: " + error.getMessage());
        // Written into the caller's bundle, so the bundle given to onError carries checkin_error.
        bundle.putString("checkin_error","Could not add to the waiting list.");
        callback.onError(bundle);
    }
}
