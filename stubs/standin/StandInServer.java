// Stand-in for the app's own servers, which can't be had here: the waitlist check-in API
// (/prod/checkin), the rewards member API (/member/full) and the store-list file
// (/example-bucket/store_locations.json), plus the remote-config values (/config) and the images
// they name (/images/<name>.png). A JDK HttpServer on 127.0.0.1 (ephemeral port, daemon threads);
// check-ins and members live in memory and every answer is computed from the request and them;
// static data (store list, coupons, config) comes from stubs/standin/data/. start() sets System
// property kura.server.url to its address, which the app's request queue maps its URLs onto.
package standin;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The setting: the stand-in's address, "http://127.0.0.1:<port>". */
    public static final String URL_PROPERTY = "kura.server.url";
    static final File DATA_DIR = new File("stubs/standin/data");
    static final File DRAWABLE_DIR = new File("src/main/res/drawable");
    /** Minutes of wait for each party ahead in the same store's line. */
    static final int MINUTES_PER_PARTY = 10;
    /** Points a member collects for one reward. */
    static final int POINTS_PER_REWARD = 10;

    private static StandInServer instance;

    private final HttpServer server;
    private final String baseUrl;
    private final Gson gson = new Gson();
    /** Live check-ins by the caller's uid, in check-in order. */
    private final Map<String, JsonObject> checkIns = new LinkedHashMap<>();
    /** The last check-in number given out, by store location id. */
    private final Map<Integer, Integer> checkinNos = new HashMap<>();
    /** Member records by uid. */
    private final Map<String, JsonObject> members = new HashMap<>();
    private long lastCheckInId;
    private long lastMemberId;
    private long lastCouponId;

    /** Starts the server once and (again on every call) sets kura.server.url to it. */
    public static synchronized void start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(URL_PROPERTY, instance.baseUrl);
    }

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StandInServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        // The server's dispatcher thread takes the daemon state of the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/prod/checkin")) {
                send(exchange, 200, "application/json", checkIn(exchange).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/member/full")) {
                member(exchange);
            } else if (path.equals("/example-bucket/store_locations.json")) {
                send(exchange, 200, "application/json", Files.readAllBytes(new File(DATA_DIR, "store_locations.json").toPath()));
            } else if (path.equals("/config")) {
                String config = new String(Files.readAllBytes(new File(DATA_DIR, "config.json").toPath()), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", config.replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/images/\\w+\\.png") && new File(DRAWABLE_DIR, path.substring(8)).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(DRAWABLE_DIR, path.substring(8)).toPath()));
            } else {
                sendError(exchange, 404, "Not Found");
            }
        } catch (RuntimeException e) {
            sendError(exchange, 500, "Internal Server Error");
        } finally {
            exchange.close();
        }
    }

    /**
     * The waitlist API. A GET, or a POST whose body asks for "status", answers the caller's live
     * check-in; a POST "add" records one. The caller is the user of the bearer ID token. GET
     * ?key=<statusCheckKey> (the status URL) answers that check-in without a token.
     */
    private synchronized String checkIn(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String key = query(exchange).get("key");
        if (key != null) {
            for (JsonObject checkIn : checkIns.values()) {
                if (checkIn.get("statusCheckKey").getAsString().equals(key)) {
                    return answer(0, "OK", withWait(checkIn));
                }
            }
            return answer(0, "Not checked in.", notCheckedIn());
        }
        String token = bearer(exchange);
        if (token.isEmpty()) {
            return answer(-1, "Missing authorization token.", new JsonObject());
        }
        String uid = FirebaseAuth.uidForIdToken(token);
        if (uid == null) {
            return answer(-10, "Your sign-in has expired. Please sign in again.", new JsonObject());
        }
        JsonObject request = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String requestType = request.has("requestType") ? request.get("requestType").getAsString() : "status";
        if (requestType.equals("status")) {
            JsonObject checkIn = checkIns.get(uid);
            return checkIn == null ? answer(0, "Not checked in.", notCheckedIn()) : answer(0, "OK", withWait(checkIn));
        } else if (requestType.equals("add")) {
            return add(uid, request);
        }
        return answer(-1, "Unknown request type: " + requestType, new JsonObject());
    }

    /** Records the request's check-in for the caller, numbered per store. */
    private String add(String uid, JsonObject request) throws IOException {
        JsonObject live = checkIns.get(uid);
        if (live != null) {
            return answer(-2, "You are already checked in at "
                    + live.getAsJsonObject("storeLocation").get("locationName").getAsString()
                    + " with number " + live.get("checkinNo").getAsInt() + ".", withWait(live));
        }
        JsonArray waitingList = request.has("requestDataList") ? request.getAsJsonObject("requestDataList").getAsJsonArray("waitingList") : null;
        if (waitingList == null || waitingList.size() == 0) {
            return answer(-1, "The request holds no check-in.", new JsonObject());
        }
        JsonObject checkIn = waitingList.get(0).getAsJsonObject().deepCopy();
        JsonObject location = checkIn.getAsJsonObject("storeLocation");
        JsonObject store = location == null || !location.has("locationId") ? null : store(location.get("locationId").getAsInt());
        if (store == null) {
            return answer(-1, "Unknown store location.", new JsonObject());
        }
        String storeName = store.get("storeName").getAsString();
        if (store.get("outOfService").getAsBoolean()) {
            return answer(-1, storeName + " is out of service.", new JsonObject());
        } else if (!store.get("nowOpen").getAsBoolean()) {
            return answer(-1, storeName + " is closed now.", new JsonObject());
        }
        int storeId = store.get("storeLocationId").getAsInt();
        String statusCheckKey = UUID.randomUUID().toString().replace("-", "");
        checkIn.addProperty("checkInId", ++lastCheckInId);
        checkIn.addProperty("checkinNo", checkinNos.merge(storeId, 1, Integer::sum));
        checkIn.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        checkIn.addProperty("uiType", store.get("uiType").getAsInt());
        checkIn.addProperty("statusCheckKey", statusCheckKey);
        checkIn.addProperty("statusCheckUrl", baseUrl + "/prod/checkin?key=" + statusCheckKey);
        location.addProperty("locationName", storeName);
        for (String name : new String[] {"storeAddress", "storeCity", "storeState", "storeZip", "storeTimeZone"}) {
            location.add(name, store.get(name));
        }
        checkIns.put(uid, checkIn);
        return answer(0, "OK", withWait(checkIn));
    }

    /** A copy of the check-in with the wait for the parties ahead of it at its store. */
    private JsonObject withWait(JsonObject checkIn) {
        int storeId = checkIn.getAsJsonObject("storeLocation").get("locationId").getAsInt();
        long checkInId = checkIn.get("checkInId").getAsLong();
        int partiesAhead = 0;
        for (JsonObject other : checkIns.values()) {
            if (other.getAsJsonObject("storeLocation").get("locationId").getAsInt() == storeId
                    && other.get("checkInId").getAsLong() < checkInId) {
                partiesAhead++;
            }
        }
        int minutes = partiesAhead * MINUTES_PER_PARTY;
        JsonObject copy = checkIn.deepCopy();
        copy.addProperty("waitTimeEstimate", minutes);
        copy.addProperty("waitTimeRange", minutes + "-" + (minutes + MINUTES_PER_PARTY) + " min");
        return copy;
    }

    private JsonObject notCheckedIn() {
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("checkInId", 0);
        checkIn.addProperty("checkinNo", 0);
        checkIn.addProperty("statusCheckUrl", "");
        return checkIn;
    }

    /** The CheckInResponse for one check-in entry with the given status. */
    private String answer(int status, String message, JsonObject checkIn) {
        checkIn.addProperty("responseStatus", status);
        checkIn.addProperty("responseStatusMessage", message);
        JsonArray waitingList = new JsonArray();
        waitingList.add(checkIn);
        JsonObject dataList = new JsonObject();
        dataList.add("waitingList", waitingList);
        dataList.addProperty("waitingListSize", waitingList.size());
        JsonObject response = new JsonObject();
        response.addProperty("responseStatus", status);
        response.addProperty("responseMsg", message);
        response.add("responseDataList", dataList);
        return gson.toJson(response);
    }

    private JsonObject store(int storeLocationId) throws IOException {
        String stores = new String(Files.readAllBytes(new File(DATA_DIR, "store_locations.json").toPath()), StandardCharsets.UTF_8);
        for (JsonElement store : JsonParser.parseString(stores).getAsJsonArray()) {
            if (store.getAsJsonObject().get("storeLocationId").getAsInt() == storeLocationId) {
                return store.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The rewards API: the caller's member record, made on the first call, with the name and push
     * token of the request. A missing or unknown token gets HTTP 400 with an HTML <title>.
     */
    private void member(HttpExchange exchange) throws IOException {
        String token = bearer(exchange);
        String uid = token.isEmpty() ? null : FirebaseAuth.uidForIdToken(token);
        if (uid == null) {
            sendError(exchange, 400, token.isEmpty() ? "Missing authorization token" : "Invalid or expired authorization token");
            return;
        }
        Map<String, String> query = query(exchange);
        String json;
        synchronized (this) {
            long now = System.currentTimeMillis();
            JsonObject member = members.get(uid);
            if (member == null) {
                member = newMember(uid, now);
                members.put(uid, member);
            }
            member.addProperty("memberName", query.get("name"));
            member.addProperty("pushTokenFirebase", query.get("fcmToken"));
            member.addProperty("updatedAt", now);
            json = gson.toJson(member);
        }
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject newMember(String uid, long now) throws IOException {
        long memberId = ++lastMemberId;
        String memberNo = String.format("%08d", memberId);
        JsonObject member = new JsonObject();
        member.addProperty("memberId", memberId);
        member.addProperty("memberNo", memberNo);
        member.addProperty("authUid", uid);
        member.addProperty("memberStatus", 0);
        // A new member has no points and no plates yet: a whole reward's points to go.
        member.addProperty("currBalance", 0);
        member.addProperty("cumulativeBalance", 0);
        member.addProperty("pointsToNextReward", POINTS_PER_REWARD);
        member.addProperty("cumulativeDishCnt", 0);
        member.addProperty("createdAt", now);
        member.addProperty("qrCode", "M" + memberNo);
        // Each coupon of the data file, valid from today for its validDays.
        String coupons = new String(Files.readAllBytes(new File(DATA_DIR, "coupons.json").toPath()), StandardCharsets.UTF_8);
        JsonArray memberCoupons = new JsonArray();
        for (JsonElement element : JsonParser.parseString(coupons).getAsJsonArray()) {
            JsonObject coupon = element.getAsJsonObject().deepCopy();
            Date validFrom = new Date(now);
            Date expireAt = new Date(now + coupon.remove("validDays").getAsLong() * 24 * 60 * 60 * 1000);
            coupon.addProperty("couponId", ++lastCouponId);
            coupon.addProperty("memberId", memberId);
            coupon.addProperty("couponStatus", 0);
            coupon.addProperty("validFrom", new SimpleDateFormat("yyyy-MM-dd").format(validFrom));
            coupon.addProperty("validFromStr", new SimpleDateFormat("MM/dd/yyyy").format(validFrom));
            coupon.addProperty("expireAt", new SimpleDateFormat("yyyy-MM-dd").format(expireAt));
            coupon.addProperty("expireAtStr", new SimpleDateFormat("MM/dd/yyyy").format(expireAt));
            coupon.addProperty("qrCode", memberNo + "-" + coupon.get("couponCode").getAsString());
            coupon.addProperty("createdAt", now);
            memberCoupons.add(coupon);
        }
        member.add("coupons", memberCoupons);
        return member;
    }

    private static String bearer(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization == null ? "" : authorization.replaceFirst("^Bearer", "").trim();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + (contentType.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    /** An HTTP error whose HTML body carries "<code> <text>" in its <title>. */
    private static void sendError(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "text/html", ("<html><head><title>" + code + " " + text + "</title></head><body><h1>"
                + text + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
