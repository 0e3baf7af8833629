package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.auth.PreferenceStore;

import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInData;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInRequest;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInResponse;

import d.b.c.l;
import d.b.c.p;
import d.b.c.q;
import d.b.c.s;
import d.b.c.u;
import d.b.c.x.j;
import d.e.b.r.d_2;
import d.e.c.k;

public class ApiClientImpl extends ApiClient {

    public String baseUrl;
    public p requestQueue;

    public static final String TAG = "e";


    public ApiClientImpl(Context context) {
        // With a null context, baseUrl and requestQueue stay unset and the static context keeps
        // its old value.
        if (context != null) {
            int persistApiMode = context.getSharedPreferences("kuramobile_user_client_shared_preferences", Context.MODE_PRIVATE).getInt("kuramobile_client_api_mode" , 0);
            this.baseUrl = "https://waitlist-api.example/prod/";
            // The application context is kept so the static field does not hold an Activity.
            ApiClient.context = context.getApplicationContext();
            this.requestQueue = getRequestQueue();
        }
    }

    @Override
    public void fetchCheckInStatus(final Bundle bundle, final ResultCallback callback) {
        Log.d(TAG,"Invoking API w/ group status request");
        CheckInRequest requestBody = new CheckInRequest();
        requestBody.setRequestType("status");
        JsonRequest checkInRequest = new JsonRequest(0, CheckInResponse.class, baseUrl + "checkin", PreferenceStore.getAuthIdToken(context,""), new JsonRequest.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                CheckInResponse checkInResponse = (CheckInResponse) response;
                Log.d(TAG,"************** RECEIVED CHECKIN STATUS ******************");

                try {
                    // Only the first waiting-list entry is read; an empty or missing list throws
                    // and is reported as a generic error.
                    CheckInData checkInData = (CheckInData) checkInResponse.getResponseDataList().getWaitingList().get(0);
                    k gson = new k();
                    gson.f(checkInData);
                    // Status 0 is success; any other status goes to onError.
                    if (checkInData.getResponseStatus() == 0) {
                        // Set whether the user is checked in
                        if (checkInData.getCheckInId() != 0l) {
                            // A check-in id of 0 means not checked in, which is stored as null
                            // with an empty result text.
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
                        // Runs after onError, so the callback sees the old stored mode.
                        PreferenceStore.saveInt(context,"kuramobile_client_api_mode",0);
                    } else {
                        bundle.putString("checkin_error","Could not retrieve the latest party info. (" + checkInData.getResponseStatusMessage() + ")");
                        callback.onError(bundle);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Checkin Status Error: " + e.getMessage(), e);
                    d_2.a().b(e);
                    bundle.putString("checkin_error","Could not retrieve the latest party info.");
                    callback.onError(bundle);
                }
            }
        }, new q.a_2() {
            @Override
            public void a(u error) {
                error.printStackTrace();
                Log.e(TAG, "Checkin Status Error: " + error.getMessage());
                bundle.putString("checkin_error","Could not retrieve the latest checkin info.");
                callback.onError(bundle);
            }
        });
        checkInRequest.n = new d.b.c.f_2(0, 1, 1.0F);
        // Goes through getRequestQueue so the queue is built even if the constructor skipped it.
        getRequestQueue().a(checkInRequest);
    }

    @Override
    public void fetchMemberData(final ResultCallback callback) {
        Log.d(TAG,"************** MEMBER REQUESTED ******************");
        String name = PreferenceStore.getUserName(context,PreferenceStore.getLoginEmail(context,""),"");
        // An empty name or token is only reported; the request is still sent.
        if(c.p.b0.a_2.x(name)) {
            d_2.a().b(new RuntimeException("Empty User Name"));
        }
        String authToken = PreferenceStore.getAuthIdToken(context, "");
        if(c.p.b0.a_2.x(authToken)) {
            d_2.a().b(new RuntimeException("Empty Auth Token"));
        }
        MemberRequest memberRequest = new MemberRequest(0,"member/full", authToken, new MemberRequest.MemberResponseListener() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
            }
        }, new q.a_2() {
            @Override
            public void a(u error) {
                // Reports the underlying cause when there is one, otherwise a wrapped message.
                d_2.a().b((error.getCause() ==  null) ? new RuntimeException("Could not retrieve member data. " + error.getMessage()) :  error.getCause());
                Bundle resultBundle = new Bundle();
                if (error instanceof s) {
                    s networkError = (s) error;
                    l networkResponse = networkError.d;
                    // A body is present only when the server returned a response.
                    if (networkResponse != null && networkResponse.a != null) {
                        try {
                            String errorStr = new String(networkError.d.a, "utf8");
                            // 7 is the length of "<title>". Example: "<title>401
                            // Unauthorized</title>" gives "401 Unauthorized".
                            if (errorStr.indexOf("<title>") > -1 ) {
                                errorStr = errorStr.substring(errorStr.indexOf("<title>") + 7);
                            }
                            if (errorStr.indexOf("</title>") > -1) {
                                errorStr = errorStr.substring(0, errorStr.indexOf("</title>"));
                            }
                            // Drops the first 4 characters: "401 Unauthorized" becomes
                            // "Unauthorized". Text shorter than 4 throws, is caught, and no
                            // message is set.
                            resultBundle.putString("rewards_error_msg",errorStr.substring(4));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    resultBundle.putString("rewards_error_msg",error.getMessage());
                }
                callback.onError(resultBundle);
            }
        });
        memberRequest.addParam("name", name);
        memberRequest.addParam("fcmToken", PreferenceStore.getPreference(context, "kuramobile_fcm_token",""));
        memberRequest.n = new d.b.c.f_2(0, 1, 1.0F);
        getRequestQueue().a(memberRequest);
    }

    /**
     * Built lazily; needs ApiClient.context to be set, or it throws.
     */
    public p getRequestQueue()
    {
        if (this.requestQueue == null)
        {
            Context localContext = context;
            d.b.c.x.b_2 localBasicNetwork = new d.b.c.x.b_2(new d.b.c.x.f_2());
            Context applicationContext = localContext.getApplicationContext();
            p localQueue = new p(new d.b.c.x.d_2(new j(applicationContext)), localBasicNetwork);
            // Stop any running dispatchers before starting new ones
            d.b.c.d_2 cacheDispatcher = localQueue.i;
            // Existing threads are flagged and interrupted before replacements start, so old ones
            // are not left running beside the new.
            if (cacheDispatcher != null) {
                cacheDispatcher.i = true;
                cacheDispatcher.interrupt();
            }
            d.b.c.j[] localNetworkDispatcher = localQueue.h;
            int h = 0;
            while (h < localNetworkDispatcher.length) {
                d.b.c.j dispatcher = localNetworkDispatcher[h];
                if (dispatcher != null) {
                    dispatcher.h = true;
                    dispatcher.interrupt();
                }
                h += 1;
            }
            // One new thread for i, then every slot of h is filled and started.
            localQueue.i = new d.b.c.d_2(localQueue.c, localQueue.d, localQueue.e, localQueue.g);
            localQueue.i.start();
            int m = 0;
            while (m < localQueue.h.length) {
                d.b.c.j dispatcher = new d.b.c.j(localQueue.d, localQueue.f, localQueue.e, localQueue.g);
                localQueue.h[m] = dispatcher;
                dispatcher.start();
                m += 1;
            }
            // Assigned only after all threads have started.
            this.requestQueue = localQueue;
        }
        return this.requestQueue;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static synchronized ApiClient getInstance(Context paramContext)
    {
        if (ApiClient.instance == null)
            ApiClient.instance = new ApiClientImpl(paramContext);
        return ApiClient.instance;
    }

}
