package app.analytics;

import android.util.Log;

import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInRequest;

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
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * Request that sends an optional JSON body and parses the JSON response with Gson.
 */
public class JsonRequest<T> extends o<T> {

    public final ResponseListener<T> listener;
    public final k gson;
    public final Map<String, String> headers;
    public final Class<T> responseType;
    public String url;
    public CheckInRequest requestBody;
    public final Map<String, String> params;
    public static final String TAG = JsonRequest.class.getSimpleName();

    public JsonRequest(int method, Class<T> responseType, String url , String authToken,
                       ResponseListener<T> resultListener, q.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = resultListener;
        this.params = new HashMap<>();
        this.headers = new HashMap<>();
        this.headers.put("Authorization", "Bearer " + authToken);
        this.url = f;
        this.responseType = responseType;
        l gsonObj = new l();
        // Timestamps are read by passing the number to Timestamp(long), which takes milliseconds.
        gsonObj.b(Timestamp.class, new p() {
            @Override
            public Object a(d.e.c.q json, Type typeOfT, d.e.c.o context) {
                return new Timestamp(json.f().k());
            }
        });

        // Timestamps are written as their millisecond value, the same as in MemberRequest.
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
    public Map<String, String> v() {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    public void j(T response) {
        listener.onResponse(response);
    }

    @Override
    public String q() {
        // Declares UTF-8, which matches how p() encodes the body.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] p() {
        try {
            // Without a requestBody, no body is sent. With one, it is serialized by the same gson,
            // so Timestamps go out as milliseconds.
            return requestBody == null ? null : gson.f(requestBody).getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            Log.e(TAG, "Unsupported Encoding while trying to get the bytes of request body using utf-8", uee);
            return null;
        }

    }

    @Override
    public q<T> C(d.b.c.l response) {
        // Both caught failures are returned as a failed result rather than thrown.
        try {
            String responseStr = new String(response.a, a_2.K(response.b));
            T parsedData = gson.b(responseStr,responseType);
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

    @Override
    public String w() {
        // Params are appended once and then removed; repeated calls return the already-built URL.
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder(url);
            int position = 1;
            for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                 iterator.hasNext(); position++) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append((position == 1 ? "?" : "&") + entry.getKey() + "=" + entry.getValue());
                iterator.remove();
            }
            url = sb.toString();
        }
        return url;
    }

    public interface ResponseListener<T> {
        public void onResponse(T response);
    }
}
