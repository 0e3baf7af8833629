package app.analytics;

import android.os.Bundle;
import android.util.Log;

import app.auth.ParcelableValue;

import com.melnoto.kuramobileapp.api.model.rewards.MemberData;

import c.p.b0.a_2;
import d.b.c.n;
import d.b.c.o;
import d.b.c.q;
import d.e.c.k;
import d.e.c.l;
import d.e.c.p;
import d.e.c.v;
import d.e.c.w;
import d.e.c.x;
import d.e.c.y;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Request implementation for the rewards member API
 */
public class MemberRequest extends o {

    public final MemberResponseListener listener;
    public final k gson;
    public final Map<String, String> headers;
    public final Map<String, String> params;
    public String url;
    public static final String TAG = MemberRequest.class.getSimpleName();

    public MemberRequest(int method, String path, String authToken,
                         MemberResponseListener listener, q.a_2 errorListener) {
        // The path is appended to a base ending in "/", e.g. "member/full" gives
        // ".../member/full".
        super(method, "https://rewards-api.example/" + path, errorListener);
        this.listener = listener;
        this.params = new HashMap<>();
        this.headers = new HashMap<>();
        this.headers.put("Authorization", "Bearer " + authToken);
        this.headers.put("User-Agent", "Android");
        this.url = f;
        final l gsonObj = new l();
        gsonObj.g = "yyyy-MM-dd";
        gsonObj.k = true;
        // Timestamps are read by passing the number to Timestamp(long), which takes milliseconds.
        gsonObj.b(Timestamp.class, new p() {
            @Override
            public Object a(d.e.c.q json, Type typeOfT, d.e.c.o context) {
                return new Timestamp(json.f().k());
            }
        });

        // Timestamps are written as their millisecond value from getTime().
        gsonObj.b(Timestamp.class, new x() {
            @Override
            public d.e.c.q a(Object src, Type typeOfSource, w context) {
                Timestamp timestamp = (Timestamp) src;
                return new v(timestamp.getTime());
            }
        });
        this.gson = gsonObj.a();

    }

    @Override
    public q<MemberData> C(d.b.c.l response) {
        try {
            String responseStr = new String(response.a, a_2.K(response.b));
            MemberData parsedData = gson.b(responseStr, MemberData.class);
            d.b.c.b_2.a_2 entry = a_2.J(response);
            return new q<>(parsedData, entry);
        } catch (UnsupportedEncodingException e) {
            n parseError = new n(e);
            return new q<>(parseError);
        } catch (y jse) {
            n parseError = new n(jse);
            return new q<>(parseError);
        }
    }

    /**
     * The parsed MemberData goes to the listener wrapped in ParcelableValue under
     * rewards_member_data.
     */
    @Override
    public void j(Object response) {
        MemberData memberData = (MemberData)response;
        Log.d(ApiClientImpl.TAG,"************** MEMBER RECEIVED ******************");
        Bundle bundle = new Bundle();
        bundle.putParcelable("rewards_member_data", new ParcelableValue(memberData));
        listener.onSuccess(bundle);
    }

    @Override
    public Map<String, String> v() {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }


    /*Add param for request*/
    public void addParam(String name, String param) {
        try {
            // Values are URL-encoded, so "a b" becomes "a+b". A null value throws inside encode
            // and is only logged, so that param is left out.
            params.put(name, URLEncoder.encode(param, "utf8"));
        } catch (Exception e) {
            Log.e(TAG, "Request Param Error: " + e.getMessage());
        }
    }

    /**
     * The first call appends the params and clears them, so later calls return the same URL
     * without appending twice.
     */
    @Override
    public String w() {
        if (this.params != null && this.params.size() > 0) {
            StringBuilder sb = new StringBuilder(url);
            int position = 1;
            for (Iterator<Map.Entry<String, String>> iterator = this.params.entrySet().iterator();
                 iterator.hasNext(); position++) {
                Map.Entry<String, String> entry = iterator.next();
                // HashMap order: name=a+b and fcmToken=t give "?name=a+b&fcmToken=t", possibly in
                // the other order.
                sb.append((position == 1 ? "?" : "&") + entry.getKey() + "=" + entry.getValue());
                iterator.remove();
            }
            url = sb.toString();
        }
        return url;
    }

    public interface MemberResponseListener {

        public void onSuccess(Bundle result);
    }
}
