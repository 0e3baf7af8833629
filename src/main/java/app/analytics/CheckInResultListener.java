/*
 * Response listener for a waiting-list check-in reply. It reads the first waiting-list entry and
 * reports the outcome through the caller's bundle and ResultCallback.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInData;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInResponse;

import app.auth.PreferenceStore;

public class CheckInResultListener implements JsonRequest.ResponseListener {
    public final ApiClientImpl client;
    public final Bundle bundle;
    public final ResultCallback callback;
    public CheckInResultListener(ApiClientImpl client,Bundle bundle, ResultCallback callback) {
        this.client = client;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        CheckInResponse checkInResponse = (CheckInResponse) response;
        Log.d(ApiClientImpl.TAG,"************** RECEIVED CHECKIN RESULT ******************");
        try {
            // Only the first entry is used. An empty list, a null part or an entry of the wrong
            // type throws into the catch.
            CheckInData checkInData = (CheckInData) checkInResponse.getResponseDataList().getWaitingList().get(0);
            // Statuses 0 and -2 both count as success and fall through to onSuccess, with text
            // such as "Your Number is 7" for check-in number 7.
            if (checkInData.getResponseStatus() == 0) {
                bundle.putString("checkin_result", "Your Number is " + checkInData.getCheckinNo());
                c.p.b0.a_2.O(bundle, checkInData);
            } else if (checkInData.getResponseStatus() == -10) {
                bundle.putString("checkin_error","Error: " + checkInResponse.getResponseMsg());
                callback.onError(bundle);
                PreferenceStore.saveInt(ApiClient.context,"kuramobile_client_api_mode",0);
                return;
            } else if(checkInData.getResponseStatus() == -2){
                bundle.putString("checkin_result", "Your Number is " + checkInData.getCheckinNo());
                c.p.b0.a_2.O(bundle, checkInData);
            } else {
                bundle.putString("checkin_error",checkInData.getResponseStatusMessage());
                callback.onError(bundle);
                return;
            }
            callback.onSuccess(bundle);
        } catch (Exception e) {
            Log.e(ApiClientImpl.TAG, "Checkin Result Error: " + e.getMessage(), e);
            e.printStackTrace();
            bundle.putString("checkin_error","Could not add to the waiting list.");
            callback.onError(bundle);
        }
    }
}
