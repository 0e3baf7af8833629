/*
 * Volley request for the rewards member API. It targets a fixed rewards host plus a path, sends
 * Bearer and User-Agent headers, and parses the body with Gson into MemberData. On success,
 * deliverResponse wraps that object in ParcelableValue inside a new Bundle and passes it to
 * MemberResponseListener. Failures go to the Volley ErrorListener. addParam URL-encodes query
 * parameters, and they are added to the URL the first time getUrl is called.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import app.auth.ParcelableValue;

import com.melnoto.kuramobileapp.api.model.rewards.MemberData;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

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
public class MemberRequest extends Request {

    public final MemberResponseListener listener;
    public final Gson gson;
    public final Map<String, String> headers;
    public final Map<String, String> params;
    public String url;
    public static final String TAG = MemberRequest.class.getSimpleName();

    public MemberRequest(int method, String path, String authToken,
                         MemberResponseListener listener, Response.ErrorListener errorListener) {
        // The path is appended directly after the host's trailing slash, so it must not start with
        // a slash.
        super(method, "https://rewards-api.example/" + path, errorListener);
        this.listener = listener;
        this.params = new HashMap<>();
        this.headers = new HashMap<>();
        this.headers.put("Authorization", "Bearer " + authToken);
        this.headers.put("User-Agent", "Android");
        // Keeps the base URL so that getUrl can append the query string to it.
        this.url = super.getUrl();
        final GsonBuilder gsonObj = new GsonBuilder();
        // Date fields are read and written as year-month-day strings. Timestamp fields use epoch
        // milliseconds through the adapters below.
        gsonObj.setDateFormat("yyyy-MM-dd");
        // Maps with non-string keys are serialized as arrays of key-value pairs rather than
        // through each key's toString.
        gsonObj.enableComplexMapKeySerialization();
        gsonObj.registerTypeAdapter(Timestamp.class, new JsonDeserializer() {
            @Override
            public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return new Timestamp(json.getAsJsonPrimitive().getAsLong());
            }
        });

        gsonObj.registerTypeAdapter(Timestamp.class, new JsonSerializer() {
            @Override
            public JsonElement serialize(Object src, Type typeOfSource, JsonSerializationContext context) {
                Timestamp timestamp = (Timestamp) src;
                return new JsonPrimitive(timestamp.getTime());
            }
        });
        this.gson = gsonObj.create();

    }

    @Override
    public Response<MemberData> parseNetworkResponse(NetworkResponse response) {
        try {
            String responseStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MemberData parsedData = gson.fromJson(responseStr, MemberData.class);
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(parsedData, entry);
        } catch (UnsupportedEncodingException e) {
            ParseError parseError = new ParseError(e);
            return Response.error(parseError);
        } catch (JsonSyntaxException jse) {
            ParseError parseError = new ParseError(jse);
            return Response.error(parseError);
        }
    }

    @Override
    public void deliverResponse(Object response) {
        // The cast holds because a successful parse here only ever produces MemberData or null.
        MemberData memberData = (MemberData)response;
        Log.d(ApiClientImpl.TAG,"************** MEMBER RECEIVED ******************");
        Bundle bundle = new Bundle();
        // Stored under rewards_member_data as a ParcelableValue so that it can travel in a Bundle.
        bundle.putParcelable("rewards_member_data", new ParcelableValue(memberData));
        listener.onSuccess(bundle);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }


    /*Add param for request*/
    public void addParam(String name, String param) {
        try {
            // The value is URL-encoded as UTF-8 before it is stored. A null value throws inside
            // encode, is logged, and the parameter is dropped.
            params.put(name, URLEncoder.encode(param, "utf8"));
        } catch (Exception e) {
            Log.e(TAG, "Request Param Error: " + e.getMessage());
        }
    }

    @Override
    public String getUrl() {
        // Params are joined with ? and then &, in HashMap order, and each is removed after it is
        // appended. A later call therefore returns the stored URL unchanged. For example, name=A
        // and fcmToken=x give ?name=A&fcmToken=x in either order.
        if (this.params != null && this.params.size() > 0) {
            StringBuilder sb = new StringBuilder(url);
            int position = 1;
            for (Iterator<Map.Entry<String, String>> iterator = this.params.entrySet().iterator();
                 iterator.hasNext(); position++) {
                Map.Entry<String, String> entry = iterator.next();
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
