/*
 * Volley-based implementation of the API client. The constructor stores the application context in
 * the shared static field and builds one lazily created RequestQueue, which both fetch methods
 * reuse. fetchCheckInStatus sends an authorized GET through JsonRequest and turns the first
 * waiting-list entry into keys on the caller's Bundle. fetchMemberData sends a MemberRequest with
 * name and FCM token query parameters and pulls a readable message out of server errors. Results
 * and errors both return through ResultCallback. getInstance hands out one process-wide instance,
 * built from the first context passed.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.auth.PreferenceStore;

import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInData;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInRequest;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInResponse;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

public class ApiClientImpl extends ApiClient {

    public String baseUrl;
    public RequestQueue requestQueue;

    public static final String TAG = "e";


    /**
     * With a null context nothing is set: baseUrl and requestQueue stay null, and the static
     * context keeps whatever value it already had.
     */
    public ApiClientImpl(Context context) {
        if (context != null) {
            int persistApiMode = context.getSharedPreferences("kuramobile_user_client_shared_preferences", Context.MODE_PRIVATE).getInt("kuramobile_client_api_mode" , 0);
            this.baseUrl = "https://waitlist-api.example/prod/";
            // Stores the application context rather than the caller's, so the static field does
            // not hold on to an Activity. getRequestQueue reads this field, which is why it is set
            // before the queue is built.
            ApiClient.context = context.getApplicationContext();
            this.requestQueue = getRequestQueue();
        }
    }

    @Override
    public void fetchCheckInStatus(final Bundle bundle, final ResultCallback callback) {
        Log.d(TAG,"Invoking API w/ group status request");
        CheckInRequest requestBody = new CheckInRequest();
        requestBody.setRequestType("status");
        // Method 0 is Volley's GET. JsonRequest turns the stored auth ID token into a Bearer
        // header, and Gson parses the reply into CheckInResponse.
        JsonRequest checkInRequest = new JsonRequest(0, CheckInResponse.class, baseUrl + "checkin", PreferenceStore.getAuthIdToken(context,""), new JsonRequest.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                CheckInResponse checkInResponse = (CheckInResponse) response;
                Log.d(TAG,"************** RECEIVED CHECKIN STATUS ******************");

                try {
                    // Only the first waiting-list entry is read. An empty list, a missing part or
                    // an entry of another type throws and lands in the catch below.
                    CheckInData checkInData = (CheckInData) checkInResponse.getResponseDataList().getWaitingList().get(0);
                    // Status 0 is success. A non-zero check-in ID means the user is checked in,
                    // and the result reads "Your Number is 12" for check-in number 12. ID 0 sets
                    // an empty result instead.
                    if (checkInData.getResponseStatus() == 0) {
                        // Set whether the user is checked in
                        if (checkInData.getCheckInId() != 0l) {
                            c.p.b0.a_2.O(bundle,checkInData);
                            bundle.putString("checkin_result","Your Number is " + checkInData.getCheckinNo());
                        } else {
                            c.p.b0.a_2.O(bundle,null);
                            bundle.putString("checkin_result","");
                        }
                        callback.onSuccess(bundle);
                    } else if (checkInData.getResponseStatus() == -10) {
                        bundle.putString("checkin_error","Error: " + checkInResponse.getResponseMsg());
                        callback.onError(bundle);
                        PreferenceStore.saveInt(context,"kuramobile_client_api_mode",0);
                    } else {
                        bundle.putString("checkin_error","Could not retrieve the latest party info. (" + checkInData.getResponseStatusMessage() + ")");
                        callback.onError(bundle);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Checkin Status Error: " + e.getMessage(), e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    bundle.putString("checkin_error","Could not retrieve the latest party info.");
                    callback.onError(bundle);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, "Checkin Status Error: " + error.getMessage());
                bundle.putString("checkin_error","Could not retrieve the latest checkin info.");
                callback.onError(bundle);
            }
        });
        // Sets an initial timeout of 0 ms, with Volley's default retry count and backoff
        // multiplier.
        checkInRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Calling getRequestQueue rather than reading the field builds the queue if the
        // constructor did not.
        getRequestQueue().add(checkInRequest);
    }

    @Override
    public void fetchMemberData(final ResultCallback callback) {
        Log.d(TAG,"************** MEMBER REQUESTED ******************");
        // The user name is looked up under the stored login email. Both lookups default to an
        // empty string.
        String name = PreferenceStore.getUserName(context,PreferenceStore.getLoginEmail(context,""),"");
        // These checks only record non-fatal reports in Crashlytics. The request is still sent
        // with whatever name and token were found.
        if(c.p.b0.a_2.x(name)) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Empty User Name"));
        }
        String authToken = PreferenceStore.getAuthIdToken(context, "");
        if(c.p.b0.a_2.x(authToken)) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Empty Auth Token"));
        }
        // MemberRequest builds its own rewards URL from the path and delivers a Bundle of parsed
        // member data, which is passed straight to the caller.
        MemberRequest memberRequest = new MemberRequest(0,"member/full", authToken, new MemberRequest.MemberResponseListener() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Crashlytics gets Volley's underlying cause when there is one, and otherwise a
                // RuntimeException carrying the error message.
                FirebaseCrashlytics.getInstance().recordException((error.getCause() ==  null) ? new RuntimeException("Could not retrieve member data. " + error.getMessage()) :  error.getCause());
                Bundle resultBundle = new Bundle();
                if (error instanceof ServerError) {
                    ServerError networkError = (ServerError) error;
                    NetworkResponse networkResponse = networkError.networkResponse;
                    if (networkResponse != null && networkResponse.data != null) {
                        try {
                            // For a ServerError the body is decoded as UTF-8 and cut down to the
                            // HTML title text. The added 7 skips the "<title>" tag itself, and the
                            // first four characters are then dropped. For example, a body with
                            // <title>503 Service Unavailable</title> yields "Service Unavailable".
                            String errorStr = new String(networkError.networkResponse.data, "utf8");
                            if (errorStr.indexOf("<title>") > -1 ) {
                                errorStr = errorStr.substring(errorStr.indexOf("<title>") + 7);
                            }
                            if (errorStr.indexOf("</title>") > -1) {
                                errorStr = errorStr.substring(0, errorStr.indexOf("</title>"));
                            }
                            // A title shorter than four characters throws here. The catch swallows
                            // it, and the bundle goes out with no message.
                            resultBundle.putString("rewards_error_msg",errorStr.substring(4));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Other error types pass on Volley's message, which can be null.
                    resultBundle.putString("rewards_error_msg",error.getMessage());
                }
                // onError is called for each error, whether or not a message was found.
                callback.onError(resultBundle);
            }
        });
        // addParam URL-encodes each value. The query string is added to the URL when Volley first
        // asks for it.
        memberRequest.addParam("name", name);
        memberRequest.addParam("fcmToken", PreferenceStore.getPreference(context, "kuramobile_fcm_token",""));
        memberRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(memberRequest);
    }

    public RequestQueue getRequestQueue()
    {
        // Built lazily on first use. It reads ApiClient.context, so a constructor call with a
        // non-null context must come first.
        if (this.requestQueue == null)
        {
            Context localContext = context;
            BasicNetwork localBasicNetwork = new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // With System property kura.server.url set, the https://<host> part of every
                    // URL is replaced by it (the local stand-in server); unset, URLs stand.
                    String serverUrl = System.getProperty("kura.server.url");
                    // The ^ anchor limits the replacement to the scheme and host at the very start
                    // of the URL, so the path and query are kept.
                    return serverUrl == null ? originalUrl : originalUrl.replaceFirst("^https://[^/]+", serverUrl);
                }
            }));
            Context applicationContext = localContext.getApplicationContext();
            // Responses are cached on disk in a "volley" folder under the app's cache directory.
            RequestQueue localQueue = new RequestQueue(new DiskBasedCache(new File(applicationContext.getCacheDir(), "volley")), localBasicNetwork);
            // start() launches the cache and network dispatcher threads. Without it, added
            // requests are never processed.
            localQueue.start();
            this.requestQueue = localQueue;
        }
        return this.requestQueue;
    }

    /**
     * Synchronized so that two threads cannot both create an instance. Only the first call's
     * context is used; later contexts are ignored.
     */
    public static synchronized ApiClient getInstance(Context paramContext)
    {
        if (ApiClient.instance == null)
            ApiClient.instance = new ApiClientImpl(paramContext);
        return ApiClient.instance;
    }

}
