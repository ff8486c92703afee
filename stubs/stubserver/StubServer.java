/*
 * Stand-in for the app's own game server, which is not rebuilt here: the HTTP API that the login
 * jobs and the home screen call (envelope {code, message, data}, 1000 = success) and the global
 * socket at /connector (GlobalSocket). It listens on the loopback address on a free port, keeps
 * accounts, SMS codes, tokens and bubble levels in memory, and answers from what it is sent and
 * what it holds. A login api asks for a captcha (whose id is then the expected answer) after a
 * wrong password, until a login on it passes. There is no SMS here: smsCode(phone) reads the code a text would have carried.
 * The app reaches it through SharedPreferences file "REQUEST_NAME", key "REQUEST_URL" = url(),
 * which Constant.init(Context) reads. Its upload tokens (/image/token) are issued by the storage
 * replacement it starts beside it (QiniuStorage, storage()).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer {
    static final int OK = 1000;
    static final int BAD_REQUEST = 1004;
    static final int WRONG_PASSWORD = 1005;
    static final int WRONG_CODE = 1006;
    static final int NO_ACCOUNT = 1007;
    static final int TOKEN_INVALID = 1009;
    static final int PHONE_TAKEN = 1010;
    static final int NOT_SERVED = 1011;
    static final int CAPTCHA_REQUIRED = 1012;

    // kept so that the quieter level stays set on this logger
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private QiniuStorage storage;
    private final Random random = new Random();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<Integer, Account> byUid = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> socketTickets = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, GlobalSocket> entered = new HashMap<>();
    // login apis that a wrong password was sent to, and the captcha ids handed out for them
    private final Set<String> captchaApis = new HashSet<>();
    private final Set<String> captchaIds = new HashSet<>();
    private int nextUid = 100001;

    static final class Account {
        final int uid;
        // not all digits: Utils.checkUserIdIsTourist takes a numeric user id for a tourist
        final String id = "5f" + UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        final long regTime = System.currentTimeMillis() / 1000;
        final String phone;
        String password;
        String name;
        int sex;
        String image = "";
        String countryCode = "";
        String token;
        boolean isNew;
        final Map<Integer, JsonObject> levels = new TreeMap<>();

        Account(int uid, String phone, String password, String name) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
            this.name = name;
        }
    }

    public static StubServer start() throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        StubServer stub = new StubServer();
        stub.server.setDispatcher(stub.new Routes());
        stub.server.start(InetAddress.getLoopbackAddress(), 0);
        stub.storage = QiniuStorage.start();
        return stub;
    }

    /** Base URL for REQUEST_URL, e.g. "http://127.0.0.1:41234" (no trailing slash). */
    public String url() {
        String url = new HttpUrl.Builder().scheme("http")
                .host(InetAddress.getLoopbackAddress().getHostAddress()).port(server.getPort()).build().toString();
        return url.substring(0, url.length() - 1);
    }

    /** The upload storage whose tokens /image/token hands out. */
    public QiniuStorage storage() {
        return storage;
    }

    public void shutdown() throws IOException {
        server.shutdown();
        storage.shutdown();
    }

    /** The last code sent to this phone by /account/regCode or /account/changeCode, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phoneKey(phone));
    }

    /** Creates an account as /account/register would, without an SMS code; returns its uid. */
    public synchronized int addAccount(String phone, String password, String name) {
        return createAccount(phoneKey(phone), password, name).uid;
    }

    /** Whether the account holds a token that has not been logged out. */
    public synchronized boolean isSignedIn(int uid) {
        return byUid.get(uid).token != null;
    }

    /** Ids of the users that entered the global socket and are still connected. */
    public synchronized Set<String> connectedUsers() {
        return new HashSet<>(entered.keySet());
    }

    /**
     * Starts the stand-in and prints its base URL. With "phone password [name]" it first adds
     * that account, so the login screen has one to sign in with.
     */
    public static void main(String[] args) throws Exception {
        StubServer stub = start();
        if (args.length >= 2) {
            int uid = stub.addAccount(args[0], args[1], args.length > 2 ? args[2] : args[0]);
            System.out.println("account uid " + uid + ", phone " + args[0]);
        }
        System.out.println(stub.url());
        System.out.println("upload storage " + stub.storage.url());
        new CountDownLatch(1).await();
    }

    private final class Routes extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            if (url.encodedPath().startsWith(GlobalSocket.PATH)) {
                return GlobalSocket.upgrade(StubServer.this, url);
            }
            JsonObject body;
            try {
                body = answer(request.getMethod() + " " + url.encodedPath(), params(request),
                        request.getHeader("x-access-token"));
            } catch (RuntimeException e) {
                body = reply(BAD_REQUEST, "bad request: " + e.getMessage());
            }
            if (body == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
        }
    }

    private synchronized JsonObject answer(String route, JsonObject in, String token) {
        switch (route) {
            case "GET /captcha/api":
                return captcha(str(in, "api"));
            case "POST /auth/login/uid":
                return login("/auth/login/uid", byUid.get(toInt(str(in, "uid"))), in);
            case "POST /account/login":
                return login("/account/login", byPhone.get(phoneKey(str(in, "phone"))), in);
            case "GET /account/regCode":
                return sendCode(str(in, "phone"), false);
            case "GET /account/changeCode":
                return sendCode(str(in, "phone"), true);
            case "GET /account/verify":
                return codeMatches(in) ? ok("", null) : reply(WRONG_CODE, "Wrong verification code");
            case "POST /account/register":
                return register(in);
            case "GET /account/changePassword":
                return resetPassword(in);
            case "GET /image/token":
                JsonObject upload = new JsonObject();
                upload.addProperty("token", storage.issueToken(null, 3600));
                upload.addProperty("expires", 3600);
                String type = str(in, "type");
                upload.addProperty("saveKey", (type.isEmpty() ? "image" : type) + "/" + UUID.randomUUID());
                return ok("", upload);
            default:
                return answerSignedIn(route, in, byToken.get(token));
        }
    }

    /** Routes that act for the account holding the x-access-token. */
    private JsonObject answerSignedIn(String route, JsonObject in, Account account) {
        switch (route) {
            case "POST /auth/login/set_password":
            case "POST /bubble/operator/sync":
            case "POST /user/info":
            case "POST /user/logout":
            case "POST /server/get":
                if (account == null) {
                    return reply(TOKEN_INVALID, "Please log in again");
                }
                break;
            default:
                return null;
        }
        switch (route) {
            case "POST /auth/login/set_password":
                if (str(in, "password").isEmpty()) {
                    return reply(BAD_REQUEST, "password is required");
                }
                account.password = str(in, "password");
                return ok("Password changed", null);
            case "POST /bubble/operator/sync":
                JsonArray sent = in.has("levels") ? in.getAsJsonArray("levels") : new JsonArray();
                for (JsonElement level : sent) {
                    account.levels.put(level.getAsJsonObject().get("level").getAsInt(), level.getAsJsonObject());
                }
                JsonArray levels = new JsonArray();
                for (JsonObject level : account.levels.values()) {
                    levels.add(level);
                }
                JsonObject store = new JsonObject();
                store.add("levels", levels);
                return ok("", store);
            case "POST /user/info":
                Account user = in.has("uid") ? byUid.get(toInt(str(in, "uid")))
                        : in.has("user_id") ? findById(str(in, "user_id")) : account;
                return user == null ? reply(NO_ACCOUNT, "No such user") : ok("", profile(user));
            case "POST /user/logout":
                byToken.remove(account.token);
                account.token = null;
                return ok("Logged out", null);
            default:
                return serverGet(account, str(in, "level"));
        }
    }

    /** A login api asks for a captcha once a wrong password was sent to it, until a login passes. */
    private JsonObject captcha(String api) {
        boolean needed = captchaApis.contains(api);
        String id = needed ? UUID.randomUUID().toString() : "";
        if (needed) {
            captchaIds.add(id);
        }
        JsonObject captcha = new JsonObject();
        captcha.addProperty("need_verify", needed);
        captcha.addProperty("mode", needed ? 1 : 0);
        captcha.addProperty("captcha_id", id);
        return ok("", captcha);
    }

    private JsonObject login(String api, Account account, JsonObject in) {
        if (captchaApis.contains(api) && !captchaIds.remove(str(in, "captcha_result"))) {
            return reply(CAPTCHA_REQUIRED, "Please pass the captcha check");
        }
        if (account == null) {
            return reply(NO_ACCOUNT, "No such account");
        }
        if (!account.password.equals(str(in, "password"))) {
            captchaApis.add(api);
            return reply(WRONG_PASSWORD, "Wrong password");
        }
        captchaApis.remove(api);
        account.isNew = false;
        return ok("", signIn(account));
    }

    private JsonObject sendCode(String phone, boolean mustExist) {
        String key = phoneKey(phone);
        if (key.isEmpty()) {
            return reply(BAD_REQUEST, "phone is required");
        }
        if (mustExist != byPhone.containsKey(key)) {
            return mustExist ? reply(NO_ACCOUNT, "No account with this phone")
                    : reply(PHONE_TAKEN, "This phone is already registered");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(key, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok("Verification code sent", null);
    }

    private boolean codeMatches(JsonObject in) {
        String code = smsCodes.get(phoneKey(str(in, "phone")));
        return code != null && code.equals(str(in, "code"));
    }

    private JsonObject register(JsonObject in) {
        String key = phoneKey(str(in, "phone"));
        for (String field : new String[]{"phone", "password", "name", "code"}) {
            if (str(in, field).isEmpty()) {
                return reply(BAD_REQUEST, field + " is required");
            }
        }
        if (byPhone.containsKey(key)) {
            return reply(PHONE_TAKEN, "This phone is already registered");
        }
        if (!codeMatches(in)) {
            return reply(WRONG_CODE, "Wrong verification code");
        }
        smsCodes.remove(key);
        Account account = createAccount(key, str(in, "password"), str(in, "name"));
        account.sex = toInt(str(in, "gender"));
        account.image = str(in, "avatar");
        account.countryCode = str(in, "country_code");
        account.isNew = true;
        return ok("", signIn(account));
    }

    private JsonObject resetPassword(JsonObject in) {
        Account account = byPhone.get(phoneKey(str(in, "phone")));
        if (account == null) {
            return reply(NO_ACCOUNT, "No account with this phone");
        }
        if (!codeMatches(in)) {
            return reply(WRONG_CODE, "Wrong verification code");
        }
        if (str(in, "password").isEmpty()) {
            return reply(BAD_REQUEST, "password is required");
        }
        smsCodes.remove(account.phone);
        account.password = str(in, "password");
        return ok("Password changed", signIn(account));
    }

    /** The global socket for level "lobby"; the room servers are not part of this stand-in. */
    private JsonObject serverGet(Account account, String level) {
        if (!"lobby".equals(level)) {
            return reply(NOT_SERVED, "No server for level " + level);
        }
        String ticket = UUID.randomUUID().toString();
        socketTickets.put(ticket, account);
        JsonObject server = new JsonObject();
        server.addProperty("server", url());
        server.addProperty("type", GlobalSocket.TYPE);
        server.addProperty("level", level);
        server.addProperty("extraData", ticket);
        return ok("", server);
    }

    /** Checks an enter on the global socket: the access token, and the ticket when one is sent. */
    synchronized Account enter(GlobalSocket socket, String token, String userId, String ticket) {
        Account account = byToken.get(token);
        if (account == null || !account.id.equals(userId)
                || (!ticket.isEmpty() && socketTickets.get(ticket) != account)) {
            return null;
        }
        entered.put(account.id, socket);
        return account;
    }

    synchronized void left(GlobalSocket socket) {
        entered.values().remove(socket);
    }

    private Account createAccount(String phoneKey, String password, String name) {
        Account account = new Account(nextUid++, phoneKey, password, name);
        byPhone.put(phoneKey, account);
        byUid.put(account.uid, account);
        return account;
    }

    private Account findById(String id) {
        for (Account account : byUid.values()) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    /** A fresh token for the account (the one before it stops working), and the UserBean JSON. */
    private JsonObject signIn(Account account) {
        if (account.token != null) {
            byToken.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(account.token, account);
        JsonObject user = profile(account);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", account.token);
        user.add("token", token);
        user.addProperty("is_new_user", account.isNew);
        return user;
    }

    private JsonObject profile(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("uid", account.uid);
        user.addProperty("name", account.name);
        user.addProperty("sex", account.sex);
        user.addProperty("image", account.image);
        user.addProperty("signature", "");
        user.addProperty("country_code", account.countryCode);
        user.addProperty("reg_time", account.regTime);
        user.addProperty("created_at", account.regTime);
        // UserBean reads the first ':' field: "0" offline, anything else online
        user.addProperty("status", entered.containsKey(account.id) ? "1" : "0");
        return user;
    }

    /** GET query parameters and the POST JSON body, as one object. */
    private static JsonObject params(RecordedRequest request) {
        JsonObject in = new JsonObject();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            in.addProperty(name, url.queryParameter(name));
        }
        String body = request.getBody().readUtf8();
        if (!body.trim().isEmpty()) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                in.add(entry.getKey(), entry.getValue());
            }
        }
        return in;
    }

    static String str(JsonObject in, String key) {
        JsonElement value = in.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Phones are kept by their digits, so "+86 138..." and "86138..." name one account. */
    private static String phoneKey(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    static JsonObject ok(String message, JsonObject data) {
        JsonObject json = reply(OK, message);
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    /** {code, message}: a failure when code is not OK. */
    static JsonObject reply(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }
}
