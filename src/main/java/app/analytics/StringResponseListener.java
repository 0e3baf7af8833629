/*
 * Volley string listener that stores the raw response text under store_list in the caller's bundle
 * and passes that bundle to onSuccess.
 */
package app.analytics;

import android.os.Bundle;

import com.android.volley.Response;

public class StringResponseListener implements Response.Listener<String> {
    public final Bundle bundle;
    public final ResultCallback callback;

    public StringResponseListener(ApiClientImpl client, Bundle bundle, ResultCallback callback) {
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        bundle.putString("store_list", response);
        callback.onSuccess(bundle);
    }
}
