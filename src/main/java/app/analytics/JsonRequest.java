/*
 * Generic Volley request that sends an optional Gson-serialized CheckInRequest body with a Bearer
 * Authorization header. It parses the response into the class it was given. The constructor fixes
 * the URL, the headers and a Gson instance that maps Timestamp to epoch milliseconds. getUrl adds
 * any params to the URL once as a query string. Parsed results go to the ResponseListener, and
 * parse failures go to the error listener passed to super.
 */
package app.analytics;

import android.util.Log;

import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInRequest;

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
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * Request that sends an optional JSON body and parses the JSON response with Gson.
 */
public class JsonRequest<T> extends Request<T> {

    public final ResponseListener<T> listener;
    public final Gson gson;
    public final Map<String, String> headers;
    public final Class<T> responseType;
    /**
     * Not final, because getUrl replaces it once params have been added.
     */
    public String url;
    public CheckInRequest body;
    /**
     * Query parameters waiting to be appended. getUrl empties this map.
     */
    public final Map<String, String> params;
    public static final String TAG = JsonRequest.class.getSimpleName();

    public JsonRequest(int method, Class<T> responseType, String url , String authToken,
                       ResponseListener<T> resultListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = resultListener;
        this.params = new HashMap<>();
        this.headers = new HashMap<>();
        // The token is inserted as-is, so an empty token still produces the header "Bearer ".
        this.headers.put("Authorization", "Bearer " + authToken);
        // Copies the URL passed to super so that getUrl can extend it with params.
        this.url = super.getUrl();
        this.responseType = responseType;
        GsonBuilder gsonObj = new GsonBuilder();
        // Timestamps are read and written as JSON numbers of epoch milliseconds. For example, 1500
        // becomes a Timestamp 1.5 seconds after the epoch, and it serializes back to 1500.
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
    public Map<String, String> getHeaders() {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    public void deliverResponse(T response) {
        // Volley calls this only for successfully parsed responses. Errors go to the ErrorListener
        // given to super.
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        // Declares UTF-8, which matches how getBody() encodes the body.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body returns null, so Volley sends no request body.
            return body == null ? null : gson.toJson(body).getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            Log.e(TAG, "Unsupported Encoding while trying to get the bytes of request body using utf-8", uee);
            return null;
        }

    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type response header. Gson then maps the text
            // onto responseType.
            String responseStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T parsedData = gson.fromJson(responseStr,responseType);
            // Cache headers are parsed so that the queue's disk cache can store and revalidate
            // this response.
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
    public String getUrl() {
        // Params are appended unencoded, with ? before the first and & before the rest, in HashMap
        // order. For params a=1 and b=2, the URL gains ?a=1&b=2 or ?b=2&a=1.
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder(url);
            int position = 1;
            for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                 iterator.hasNext(); position++) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append((position == 1 ? "?" : "&") + entry.getKey() + "=" + entry.getValue());
                // Each entry is removed once appended and the result is stored in url. Later calls
                // therefore return the same URL instead of appending the query again.
                iterator.remove();
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * Receives the parsed response object after a successful delivery.
     */
    public interface ResponseListener<T> {
        public void onResponse(T response);
    }
}
