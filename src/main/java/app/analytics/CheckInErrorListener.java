/*
 * Volley error listener for a waiting-list add. It logs any failure, writes a fixed message under
 * checkin_error into the caller's bundle and then calls onError. The client argument is not
 * stored.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CheckInErrorListener implements Response.ErrorListener {
    public final Bundle bundle;
    public final ResultCallback callback;

    public CheckInErrorListener(ApiClientImpl client, Bundle bundle, ResultCallback callback) {
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Log.e(ApiClientImpl.TAG, "Checkin Error: " + error.getMessage());
        bundle.putString("checkin_error","Could not add to the waiting list.");
        callback.onError(bundle);
    }
}
