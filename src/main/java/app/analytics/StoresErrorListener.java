/*
 * Volley error listener for a stores-list request. Every error becomes a fixed message under the
 * checkin_error key, the same key that check-in errors use, and is passed to onError.
 */
package app.analytics;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class StoresErrorListener implements Response.ErrorListener {
    public final Bundle bundle;
    public final ResultCallback callback;

    public StoresErrorListener(ApiClientImpl client, Bundle bundle, ResultCallback callback) {
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        bundle.putString("checkin_error","Could not retrieve the stores list");
        callback.onError(bundle);
    }
}
