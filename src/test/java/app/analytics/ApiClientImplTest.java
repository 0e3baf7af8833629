/*
 * Robolectric tests that drive ApiClientImpl against the test server, whose address a system
 * property can change. Tests sign up through TestSupport and store the Firebase ID token in
 * PreferenceStore, where requests read it. They then call a fetch method or queue a request on the
 * client's Volley queue. Result collects the success or error Bundle, and await polls until one
 * arrives. Outcomes are checked under the keys checkin_data, checkin_result, checkin_error,
 * rewards_member_data, rewards_error_msg and store_list.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import app.auth.ParcelableValue;
import app.auth.PreferenceStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.melnoto.kuramobileapp.TestSupport;
import com.melnoto.kuramobileapp.api.model.rewards.MemberData;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInData;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInDataList;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInRequest;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInResponse;
import com.melnoto.kuramobileapp.api.model.waitinglist.LocationData;
import com.melnoto.kuramobileapp.api.model.waitinglist.StoreListData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientImplTest {

    private Context context;
    private ApiClientImpl client;

    /**
     * Calls TestSupport.reset before taking the singleton client from getInstance, so each test
     * starts from that reset state.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        client = (ApiClientImpl) ApiClientImpl.getInstance(context);
    }

    /**
     * Follows one account through status, add and status again. Before any add, success carries no
     * check-in and an empty result text. After the add, both add and status report "Your Number is
     * " plus the check-in number, so number 12 gives "Your Number is 12".
     */
    @Test
    public void checkInAddAndStatus() {
        signIn("checkin@example.com");
        Result none = status();
        assertNull(none.error);
        assertNull(none.success.getSerializable("checkin_data"));
        assertEquals("", none.success.getString("checkin_result"));

        // Store id 101 is the Downtown location in the server's data, which the assertions below
        // rely on.
        Result added = add(101);
        assertNull(added.error);
        CheckInData checkIn = (CheckInData) added.success.getSerializable("checkin_data");
        assertEquals("Your Number is " + checkIn.getCheckinNo(), added.success.getString("checkin_result"));
        assertEquals("Downtown", checkIn.getStoreLocation().getLocationName());
        assertEquals("Pat", checkIn.getCustomerName());
        // The status URL must embed the status key returned with the check-in.
        assertTrue(checkIn.getStatusCheckUrl().contains(checkIn.getStatusCheckKey()));

        Result live = status();
        CheckInData liveCheckIn = (CheckInData) live.success.getSerializable("checkin_data");
        assertEquals(checkIn.getCheckInId(), liveCheckIn.getCheckInId());
        assertEquals("Your Number is " + checkIn.getCheckinNo(), live.success.getString("checkin_result"));

        // A second check-in while one is live (status -2) reports the live one.
        Result again = add(102);
        assertNull(again.error);
        assertEquals("Your Number is " + checkIn.getCheckinNo(), again.success.getString("checkin_result"));
        assertEquals(checkIn.getCheckInId(), ((CheckInData) again.success.getSerializable("checkin_data")).getCheckInId());
    }

    /**
     * The server's message for a failed add is passed through unchanged under checkin_error.
     */
    @Test
    public void checkInAddOtherStatusReportsItsMessage() {
        signIn("outofservice@example.com");
        Result result = add(104);
        assertNull(result.success);
        assertEquals("Riverside is out of service.", result.error.getString("checkin_error"));
    }

    @Test
    public void statusErrors() {
        // Signed out, no token stored: the server answers another error status.
        Result missing = status();
        assertNull(missing.success);
        assertEquals("Could not retrieve the latest party info. (Missing authorization token.)",
                missing.error.getString("checkin_error"));

        // An unknown token gets status -10, which also resets the stored API mode.
        PreferenceStore.saveString(context, "kuramobile_user_client_auth_id_token", "expired-token");
        // Mode 1 is stored first so that the reset to 0 is visible.
        PreferenceStore.saveInt(context, "kuramobile_client_api_mode", 1);
        Result expired = status();
        assertEquals("Error: Your sign-in has expired. Please sign in again.", expired.error.getString("checkin_error"));
        // The default of -1 makes a missing key fail the check instead of passing as 0.
        assertEquals(0, context.getSharedPreferences("kuramobile_user_client_shared_preferences", 0)
                .getInt("kuramobile_client_api_mode", -1));

        // No server to answer.
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:1");
        // The finally block runs even when an assertion fails, so the server start call always
        // follows the property change.
        try {
            Result network = status();
            assertNull(network.success);
            assertEquals("Could not retrieve the latest checkin info.", network.error.getString("checkin_error"));
        } finally {
            StandInServer.start();
        }
    }

    /**
     * Stores the login email, display name and push token that the member request draws on, then
     * checks the values built from them. The QR code is "M" plus the member number, and each
     * coupon QR code is member number, hyphen, coupon code. Member 42 with coupon "A1" gives "M42"
     * and "42-A1".
     */
    @Test
    public void memberData() {
        signIn("member@example.com");
        PreferenceStore.saveString(context, "kuramobile_user_client_login_email", "member@example.com");
        PreferenceStore.saveUserName(context, "member@example.com", "Pat Lee");
        PreferenceStore.saveString(context, "kuramobile_fcm_token", "fcm-1");
        Result result = member();
        assertNull(result.error);
        // The MemberData comes wrapped in a ParcelableValue, whose value field holds it.
        MemberData member = (MemberData) ((ParcelableValue) result.success.getParcelable("rewards_member_data")).value;
        assertEquals("Pat Lee", member.getMemberName());
        assertEquals("fcm-1", member.getPushTokenFirebase());
        assertEquals(10, member.getPointsToNextReward());
        assertEquals(0, member.getCumulativeDishCnt());
        assertNotNull(member.getCreatedAt());
        assertEquals("M" + member.getMemberNo(), member.getQrCode());
        assertEquals(3, member.getCoupons().size());
        assertEquals(member.getMemberNo() + "-" + member.getCoupons().get(0).getCouponCode(),
                member.getCoupons().get(0).getQrCode());
    }

    @Test
    public void memberDataServerErrorReportsTheTitle() {
        // Only the unknown token is stored, with no sign-in. The server's error title arrives
        // under rewards_error_msg.
        PreferenceStore.saveString(context, "kuramobile_user_client_auth_id_token", "expired-token");
        Result result = member();
        assertNull(result.success);
        assertEquals("Invalid or expired authorization token", result.error.getString("rewards_error_msg"));
    }

    @Test
    public void storeList() {
        Bundle options = new Bundle();
        Result result = new Result();
        // Method 0 is Volley's GET. The request goes through the client's own queue and listeners,
        // which put the raw JSON under store_list for Gson to parse below.
        client.getRequestQueue().add(new StringRequest(0, "https://s3.amazonaws.com/example-bucket/store_locations.json",
                new StringResponseListener(client, options, result), new StoresErrorListener(client, options, result)));
        result.await();
        assertNull(result.error);
        StoreListData[] stores = new Gson().fromJson(result.success.getString("store_list"), StoreListData[].class);
        assertEquals(6, stores.length);
        assertEquals("Downtown", stores[0].getStoreName());
        assertEquals(18000, stores[0].getSecondToClose());
        assertEquals(1, stores[1].getTableSelections().length);
        assertEquals(0, stores[2].getTableSelections().length);
        assertTrue(stores[3].isOutOfService());
        assertFalse(stores[4].isNowOpen());
    }

    /** Signs a new account in and stores its ID token as MainActivity does. */
    private void signIn(String email) {
        TestSupport.signUp(email, "secret-pass");
        Task<GetTokenResult> token = FirebaseAuth.getInstance().getCurrentUser().getIdToken(true);
        TestSupport.idle();
        PreferenceStore.saveString(context, "kuramobile_user_client_auth_id_token", token.getResult().getToken());
    }

    private Result status() {
        Result result = new Result();
        client.fetchCheckInStatus(new Bundle(), result);
        return result.await();
    }

    private Result member() {
        Result result = new Result();
        client.fetchMemberData(result);
        return result.await();
    }

    /** Sends an "add" the way WaitlistFragment's confirm button does, for a party at the store. */
    private Result add(int storeId) {
        CheckInData form = new CheckInData();
        form.setCustomerName("Pat");
        form.setGuestCount(2);
        form.setTablePreference(0);
        LocationData location = new LocationData();
        location.setLocationId(storeId);
        form.setStoreLocation(location);
        Bundle args = new Bundle();
        args.putSerializable("checkin_data", form);
        // Read back through r, which returns the stored check-in or a new empty one if the key is
        // missing.
        CheckInData requestData = c.p.b0.a_2.r(args);
        requestData.setComing(Boolean.TRUE);
        requestData.setStatus(0);
        ArrayList<CheckInData> waitingList = new ArrayList<>();
        waitingList.add(requestData);
        CheckInDataList dataList = new CheckInDataList();
        dataList.setWaitingList(waitingList);
        CheckInRequest checkInRequest = new CheckInRequest();
        checkInRequest.setRequestType("add");
        checkInRequest.setRequestDataList(dataList);
        Result result = new Result();
        // Method 1 is Volley's POST. The token comes from PreferenceStore, with "" when none is
        // stored.
        JsonRequest apiRequest = new JsonRequest<>(1, CheckInResponse.class, client.baseUrl + "checkin",
                PreferenceStore.getAuthIdToken(ApiClient.context, ""),
                new CheckInResultListener(client, args, result), new CheckInErrorListener(client, args, result));
        apiRequest.body = checkInRequest;
        // Timeout 0 ms, at most one retry, backoff multiplier 1.0.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
        client.getRequestQueue().add(apiRequest);
        return result.await();
    }

    /**
     * Records whichever callback fires. Each test reads one of the two Bundles and expects the
     * other to stay null.
     */
    private static final class Result implements ResultCallback {
        Bundle success;
        Bundle error;

        @Override
        public void onSuccess(Bundle resultBundle) {
            success = resultBundle;
        }

        @Override
        public void onError(Bundle resultBundle) {
            error = resultBundle;
        }

        /**
         * Polls TestSupport.idle in 20 ms steps for up to 5000 ms. On timeout it returns with both
         * fields null, so the next assertion fails.
         */
        Result await() {
            long end = System.currentTimeMillis() + 5000;
            while (success == null && error == null && System.currentTimeMillis() < end) {
                TestSupport.idle(20);
            }
            return this;
        }
    }
}
