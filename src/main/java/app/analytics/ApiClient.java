/*
 * Abstract API client: a static application context and a singleton slot shared with
 * ApiClientImpl, plus two asynchronous fetch operations.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

public abstract class ApiClient {
    public static Context context;
    public static ApiClient instance;

    public abstract void fetchCheckInStatus(Bundle bundle, ResultCallback callback);
    public abstract void fetchMemberData(ResultCallback callback);
}
