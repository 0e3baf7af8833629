/*
 * Callback pair through which the API calls here return their result or error Bundle.
 */
package app.analytics;

import android.os.Bundle;

public interface ResultCallback {
    public void onSuccess(Bundle resultBundle);
    public void onError(Bundle resultBundle);
}
