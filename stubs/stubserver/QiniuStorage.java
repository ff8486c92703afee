/*
 * Stand-in for Qiniu's cloud storage (its zone server and upload host), which these machines can't
 * reach; the app's upload calls stay on the real SDK (com.qiniu:qiniu-android-sdk 7.3.15). One
 * small HTTP server on the loopback address, with one bucket and its own key pair:
 * - issueToken(key, seconds) makes an upload token in the SDK's form,
 *   "<ak>:<sign>:<url-safe base64 of {"scope":"<bucket>[:<key>]","deadline":...}>", signed with
 *   HMAC-SHA1; a negative number of seconds gives one already past its deadline;
 * - GET /v2/query?ak=&bucket= (the SDK's zone lookup) names this server as the upload host;
 * - POST / (the SDK's multipart form upload: token, key, file) checks that the token is signed with
 *   this storage's key and not past its deadline, and that the key fits its scope (else 401/403
 *   {"error":...}), stores the bytes under the key sent, or under their hash when none is, and
 *   answers {"key","hash","fsize","url"};
 * - GET /<key> serves a stored file back at that url; stored(key) reads it, keys() lists the keys.
 * pointSdk() points the SDK's default zone lookup (AutoZone.autoZone, used by every UploadManager
 * built with the default configuration) at this server; 7.3.15 has no setting for its uc server,
 * so its field is set.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiniu.android.common.AutoZone;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public class QiniuStorage {
    public static final String BUCKET = "uploads";
    private static final int BLOCK = 4 * 1024 * 1024;
    // kept so that the quieter level stays set on this logger
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    // a key pair of its own, so that the SDK's zone cache (by access key) never holds another storage's host
    private final String accessKey = UUID.randomUUID().toString().replace("-", "");
    private final byte[] secretKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public static QiniuStorage start() throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        QiniuStorage storage = new QiniuStorage();
        storage.server.setDispatcher(storage.new Routes());
        storage.server.start(InetAddress.getLoopbackAddress(), 0);
        return storage;
    }

    /** Base URL, e.g. "http://127.0.0.1:41234" (no trailing slash). */
    public String url() {
        return "http://" + host();
    }

    private String host() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Points the SDK's default zone lookup at this storage. */
    public void pointSdk() {
        try {
            Field ucServer = AutoZone.class.getDeclaredField("ucServer");
            ucServer.setAccessible(true);
            ucServer.set(AutoZone.autoZone, url());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An upload token for the bucket, or for that one key when key is not null, valid for the given
     * seconds from now.
     */
    public String issueToken(String key, long seconds) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", key == null ? BUCKET : BUCKET + ":" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + seconds);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + sign(encoded) + ":" + encoded;
    }

    /** The bytes stored under key, or null. */
    public byte[] stored(String key) {
        return files.get(key);
    }

    /** The keys of the stored files. */
    public Set<String> keys() {
        return new TreeSet<>(files.keySet());
    }

    private final class Routes extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            if ("POST".equals(request.getMethod())) {
                return upload(request);
            }
            if ("/v2/query".equals(url.encodedPath())) {
                return zone(url.queryParameter("ak"), url.queryParameter("bucket"));
            }
            byte[] file = files.get(String.join("/", url.pathSegments()));
            return file == null ? error(404, "no such file or directory")
                    : new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(file));
        }
    }

    /** The zone of this storage's bucket: this server is its upload host, under each name the SDK reads. */
    private MockResponse zone(String ak, String bucket) {
        if (!accessKey.equals(ak) || !BUCKET.equals(bucket)) {
            return error(631, "no such bucket");
        }
        JsonObject up = new JsonObject();
        for (String name : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonArray hosts = new JsonArray();
            hosts.add(host());
            JsonObject domains = new JsonObject();
            domains.add("main", hosts);
            up.add(name, domains);
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("ttl", 86400);
        zone.add("up", up);
        return json(200, zone);
    }

    private MockResponse upload(RecordedRequest request) {
        Map<String, byte[]> form;
        try {
            form = formParts(request);
        } catch (IOException | RuntimeException e) {
            return error(400, "bad multipart form");
        }
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        String[] parts = token.split(":");
        if (parts.length != 3 || !accessKey.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) {
            return error(401, "bad token");
        }
        JsonObject policy = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return error(401, "expired token");
        }
        byte[] file = form.get("file");
        if (file == null) {
            return error(400, "file is empty");
        }
        String hash = hash(file);
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        String scope = policy.get("scope").getAsString();
        if (!scope.equals(BUCKET) && !scope.equals(BUCKET + ":" + key)) {
            return error(403, "key doesn't match with scope");
        }
        files.put(key, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", hash);
        answer.addProperty("fsize", file.length);
        answer.addProperty("url", HttpUrl.get(url()).newBuilder().addPathSegments(key).build().toString());
        return json(200, answer);
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> formParts(RecordedRequest request) throws IOException {
        String type = request.getHeader("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        ByteString delimiter = ByteString.encodeUtf8("\r\n--" + boundary);
        Buffer body = new Buffer().writeUtf8("\r\n");
        request.getBody().copyTo(body, 0, request.getBodySize());
        Map<String, byte[]> parts = new HashMap<>();
        body.skip(body.indexOf(delimiter) + delimiter.size());
        while (!body.rangeEquals(0, ByteString.encodeUtf8("--"))) {
            body.readUtf8LineStrict();
            String name = null;
            for (String header = body.readUtf8LineStrict(); !header.isEmpty(); header = body.readUtf8LineStrict()) {
                int at = header.indexOf("name=\"");
                if (header.toLowerCase().startsWith("content-disposition:") && at >= 0) {
                    name = header.substring(at + 6, header.indexOf('"', at + 6));
                }
            }
            long end = body.indexOf(delimiter);
            parts.put(name, body.readByteArray(end));
            body.skip(delimiter.size());
        }
        return parts;
    }

    /** The storage's content hash: url-safe base64 of 0x16 + SHA-1 for one 4 MB block, 0x96 + SHA-1 of the blocks' SHA-1s beyond. */
    private static String hash(byte[] data) {
        try {
            MessageDigest whole = MessageDigest.getInstance("SHA-1");
            int blocks = Math.max(1, (data.length + BLOCK - 1) / BLOCK);
            byte[] digest = null;
            for (int i = 0; i < blocks; i++) {
                MessageDigest block = MessageDigest.getInstance("SHA-1");
                block.update(data, i * BLOCK, Math.min(BLOCK, data.length - i * BLOCK));
                digest = block.digest();
                whole.update(digest);
            }
            digest = blocks == 1 ? digest : whole.digest();
            byte[] tagged = new byte[digest.length + 1];
            tagged[0] = (byte) (blocks == 1 ? 0x16 : 0x96);
            System.arraycopy(digest, 0, tagged, 1, digest.length);
            return base64(tagged);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setHeader("X-Reqid", UUID.randomUUID().toString()).setBody(body.toString());
    }

    private static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return json(code, body);
    }
}
