package com.pingan.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * A stand-in, on 127.0.0.1, for every server the app and its driving SDK call:
 * <ul>
 * <li>the app's portal API (HttpConfig.URL_BASE, /icp_portal/icp-bbdrive/do/...), with the SMS gateway
 * of its log-in (each code issued is logged as "SMS code for PHONE: CODE");</li>
 * <li>its H5 pages (HttpConfig.URL_H5_BASE, /icp_portal/icp-bbdrive/bibixingche/...);</li>
 * <li>the SDK's trip server (ApiUrls, /driverway/...);</li>
 * <li>the repair backend's price list (/repair/getPriceList);</li>
 * <li>Qiniu's zone query and form upload, and the CDN that serves the uploaded files back.</li>
 * </ul>
 * Every reply is computed from the request and the state it keeps (users, cars, trips...), seeded
 * from stubs/server/data.json. Settings (system properties): stub.port (18089), stub.log (log
 * file), stub.data (the data file), stub.files (where uploads go), stub.keystore (the TLS key of
 * the Qiniu zone query; unset, no TLS tunnel is opened); read on each request, for tests that set
 * them: stub.fail (a regular expression: the requests whose path it finds get stub.failStatus,
 * 503 unless set, and no body), stub.gzip (false: trip uploads in gzip get 04, cannot be
 * unzipped).
 */
public class StubServer {

    static final String API = "/icp_portal/icp-bbdrive/do/";
    static final String H5 = "icp_portal/icp-bbdrive/bibixingche/";
    static final String TLS_PASSWORD = "stand-in";
    static final Gson GSON = new Gson();

    static Store store;
    static Path files;
    static int port;
    private static HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();

    interface Route {
        Object handle(Req r, Store.User u) throws Exception;
    }

    /** A request as the handlers read it: query and form fields in q, file parts in files. */
    static class Req {
        String method, path;
        final Map<String, String> q = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        byte[] body;
        HttpExchange ex;
        Store.User user;
        Object error;

        String p(String name) {
            return q.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The server's address as the client named it, e.g. http://127.0.0.1:18089/. */
        String base() {
            String host = header("Host");
            return "http://" + (host == null ? "127.0.0.1:" + port : host) + "/";
        }
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("stub.port", 18089));
    }

    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        StubServer.port = port;
        store = new Store(System.getProperty("stub.data", "stubs/server/data.json"));
        files = Paths.get(System.getProperty("stub.files", "target/stub-files"));
        StubServer stub = new StubServer();
        Portal.routes(stub);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", stub::handle);
        server.start();
        String keystore = System.getProperty("stub.keystore");
        if (keystore != null) {
            tunnel(keystore);
        }
        log("stand-in server listening on http://127.0.0.1:" + port + "/");
    }

    void open(String path, Route route) {
        routes.put(path, route);
    }

    void user(String path, Route route) {
        routes.put(path, route);
        needsUser.put(path, true);
    }

    static synchronized void log(String line) {
        System.out.println("[stub] " + line);
        String file = System.getProperty("stub.log");
        if (file != null) {
            try {
                Files.write(Paths.get(file), (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                System.out.println("[stub] cannot write " + file + ": " + e);
            }
        }
    }

    // ---------------------------------------------------------------- replies

    /** A JSON object of name / value pairs; a null value is left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    /** A portal or SDK reply: result {resultCode "00"} and the pairs (or the members of one object). */
    static JsonObject ok(Object... kv) {
        JsonObject o = kv.length == 1 ? ((JsonObject) kv[0]).deepCopy() : obj(kv);
        o.add("result", obj("resultCode", "00", "message", "成功"));
        return o;
    }

    static JsonObject fail(String code, String message) {
        return obj("result", obj("resultCode", code, "message", message));
    }

    /** A reply with its own status and content type (Qiniu's replies, files, pages). */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        Req r = new Req();
        try {
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.body = read(ex.getRequestBody());
            form(r.q, ex.getRequestURI().getRawQuery());
            String type = String.valueOf(r.header("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form(r.q, new String(r.body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                multipart(r, type);
            }
            synchronized (StubServer.class) {
                reply = route(r);
            }
        } catch (Exception e) {
            log("error on " + r.path + ": " + e);
            reply = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = reply instanceof Raw ? (Raw) reply
                : reply instanceof JsonElement ? new Raw(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8))
                : reply instanceof String ? new Raw(200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8))
                : new Raw(404, "text/plain", ("nothing at " + r.path).getBytes(StandardCharsets.UTF_8));
        log(r.method + " " + ex.getRequestURI() + " -> " + raw.status
                + (raw.type.startsWith("application/json") && raw.body.length < 600 ? " " + new String(raw.body, StandardCharsets.UTF_8) : ""));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.getResponseHeaders().set("X-Reqid", Store.hex(8));
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private Object route(Req r) throws Exception {
        String path = r.path;
        // stub.fail (set by a test while it runs): the requests whose path it finds (a regular
        // expression) get stub.failStatus (503 unless set) and no body
        String failing = System.getProperty("stub.fail");
        if (failing != null && Pattern.compile(failing).matcher(path).find()) {
            return new Raw(Integer.parseInt(System.getProperty("stub.failStatus", "503")), "text/plain", new byte[0]);
        }
        if (path.startsWith(API)) {
            String name = path.substring(API.length());
            Route route = routes.get(name);
            if (route == null) {
                return null;
            }
            String token = r.header("token");
            Store.User session = store.users.get(String.valueOf(r.header("aopsid")));
            // a client logged out sends an empty aopsid: no session to check
            if (token != null && !"".equals(r.header("aopsid")) && (session == null || !(session.token + "-" + r.header("timer")).equals(des3Quiet(token)))) {
                return fail("07", "账号已在其他设备登录，请重新登录");
            }
            r.user = r.p("appsId") != null ? store.users.get(r.p("appsId")) : session;
            if (r.user == null && needsUser.containsKey(name)) {
                return fail("10010", "no user " + r.p("appsId"));
            }
            return route.handle(r, r.user);
        } else if (path.startsWith("/" + H5)) {
            return Pages.page(r, path.substring(H5.length() + 1));
        }
        switch (path) {
            case "/driverway/terminal/registerLogin":
                return Trips.registerLogin(r);
            case "/driverway/trip/upload":
                return Trips.upload(r);
            case "/driverway/trip/dailyRoadways":
                return Trips.dailyRoadways(r);
            case "/driverway/trip/trackPoints":
                return Trips.trackPoints(r);
            case "/driverway/trip/tripsPage":
                return Trips.tripsPage(r);
            case "/v3/geocode/regeo":
                return Geo.regeo(r);
            case "/repair/getPriceList":
                return Portal.priceList(r);
            case "/v2/query":
                return qiniuZone(r);
            case "/qiniu/upload":
                return qiniuUpload(r);
            default:
                // A path that no route claims is read as an uploaded key under files/qiniu, so an
                // upload comes back from this server's root rather than from a CDN domain bound to
                // the bucket.
                Path file = files.resolve("qiniu").resolve(path.substring(1)).normalize();
                return file.startsWith(files.resolve("qiniu")) && Files.isRegularFile(file)
                        ? new Raw(200, "application/octet-stream", Files.readAllBytes(file)) : null;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(Map<String, String> q, String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts go to q, file parts to files. */
    private static void multipart(Req r, String type) {
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        for (int at = indexOf(b, sep, 0); at >= 0; ) {
            int headStart = at + sep.length;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = headEnd < 0 ? -1 : indexOf(b, sep, headEnd + 4);
            if (next < 0) {
                return;
            }
            String head = new String(b, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head), file = FILE.matcher(head);
            if (name.find() && file.find()) {
                r.files.put(name.group(1), content);
                r.fileNames.put(name.group(1), file.group(1));
            } else if (name.find(0)) {
                r.q.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (b[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- crypto shared with the app and the SDK

    /** 3DES as the app's utils.Des3: DESede/ECB/PKCS5Padding, key cut or zero-padded to 24 bytes, Base64. */
    static String des3(boolean encrypt, String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        return encrypt ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String des3Quiet(String token) {
        try {
            return des3(false, token, store.str("tokenKey"));
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec sdkKey;

    /** The SDK's sign: Base64(AES-CBC(hex MD5 of appId + appKey + timeStamp)), as Tools.generateSign. */
    static String sdkSign(String appId, String appKey, String timeStamp) {
        try {
            if (sdkKey == null) {
                PBEKeySpec spec = new PBEKeySpec(store.str("sdkKeySeed").toCharArray(), new byte[16], 10000, 128);
                sdkKey = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + appKey + timeStamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : md5) {
                hex.append(String.format("%02x", x));
            }
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, sdkKey, new IvParameterSpec(new byte[]{0x0A, 0x01, 0x0B, 0x05, 0x04, 0x0F, 0x07, 0x09,
                    0x17, 0x03, 0x01, 0x06, 0x08, 0x0C, 0x0D, 0x5B}));
            return Base64.getEncoder().encodeToString(c.doFinal(hex.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- Qiniu

    /** An upload token as Qiniu issues it: accessKey:urlsafe(HMAC-SHA1(policy)):urlsafe(policy JSON). */
    static String qiniuToken() throws Exception {
        JsonObject q = store.obj("qiniu");
        long deadline = System.currentTimeMillis() / 1000 + q.get("tokenSeconds").getAsLong();
        String policy = Base64.getUrlEncoder().encodeToString(
                obj("scope", q.get("bucket"), "deadline", deadline).toString().getBytes(StandardCharsets.UTF_8));
        return q.get("accessKey").getAsString() + ":" + qiniuSign(policy) + ":" + policy;
    }

    private static String qiniuSign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(store.obj("qiniu").get("secretKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    private static Raw qiniuJson(int status, JsonObject body) {
        return new Raw(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The zone query (uc.qbox.me/v2/query): the upload host of the bucket is this server. */
    private static Raw qiniuZone(Req r) {
        JsonObject q = store.obj("qiniu");
        if (!q.get("accessKey").getAsString().equals(r.p("ak")) || !q.get("bucket").getAsString().equals(r.p("bucket"))) {
            return qiniuJson(401, obj("error", "no such bucket for this key"));
        }
        // All four upload host lists (acc, src, old_acc, old_src) name this server's /qiniu/upload
        // path, where Qiniu's own zone query answers with its upload domains for the bucket's
        // region.
        JsonObject hosts = obj("main", new String[]{"127.0.0.1:" + port + "/qiniu/upload"});
        return qiniuJson(200, obj("ttl", 86400, "up", obj("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts)));
    }

    /** A form upload: checks the token, stores the file under its key; the key's path serves it. */
    private static Raw qiniuUpload(Req r) throws Exception {
        String[] token = String.valueOf(r.p("token")).split(":");
        String key = r.p("key");
        byte[] file = r.files.get("file");
        JsonObject policy = token.length == 3 ? GSON.fromJson(new String(Base64.getUrlDecoder().decode(token[2]),
                StandardCharsets.UTF_8), JsonObject.class) : null;
        // Only the access key, the signature and the deadline are checked, and the policy's scope
        // is never read. The file is stored under the key alone, whereas Qiniu stores it in the
        // bucket that the token's scope names.
        if (policy == null || !token[0].equals(store.obj("qiniu").get("accessKey").getAsString())
                || !token[1].equals(qiniuSign(token[2])) || policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return qiniuJson(401, obj("error", "bad token"));
        }
        Path target = files.resolve("qiniu").resolve(String.valueOf(key)).normalize();
        if (file == null || key == null || !target.startsWith(files.resolve("qiniu"))) {
            return qiniuJson(400, obj("error", "no file or key"));
        }
        Files.createDirectories(target.getParent());
        Files.write(target, file);
        // The returned hash is the hex SHA-1 of the whole file, while Qiniu returns its own etag,
        // a URL-safe Base64 text built from SHA-1 digests of the file's blocks.
        StringBuilder hash = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(file)) {
            hash.append(String.format("%02x", x));
        }
        log("Qiniu upload stored: " + key + " (" + file.length + " bytes)");
        return qiniuJson(200, obj("hash", hash.toString(), "key", key));
    }

    /**
     * The Qiniu SDK asks https://uc.qbox.me for its upload host. With https.proxyHost=127.0.0.2 and
     * https.proxyPort=stub.port it sends a CONNECT here; the tunnel answers it, speaks TLS with a key
     * made for that host (the JVM trusts it through javax.net.ssl.trustStore) and hands the plain
     * request on to this server.
     */
    private static void tunnel(String keystore) throws Exception {
        if (!Files.exists(Paths.get(keystore))) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keystore, "-storetype", "PKCS12", "-storepass", TLS_PASSWORD,
                    "-keypass", TLS_PASSWORD, "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=uc.qbox.me", "-ext", "SAN=dns:uc.qbox.me").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + keystore);
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
            ks.load(in, TLS_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, TLS_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // TLS's tables are made now, while the JVM's own security providers come first (a test
        // host may put others before them later)
        tls.createSSLEngine();
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.2"));
        daemon(() -> {
            while (true) {
                Socket s = listener.accept();
                daemon(() -> connect(s, tls));
            }
        });
    }

    private static void connect(Socket s, SSLContext tls) throws IOException {
        InputStream in = s.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                s.close();
                return;
            }
            head.append((char) c);
        }
        if (!head.toString().startsWith("CONNECT ")) {
            s.close();
            return;
        }
        s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true);
        secure.setUseClientMode(false);
        Socket plain = new Socket(InetAddress.getByName("127.0.0.1"), port);
        daemon(() -> pump(plain, secure));
        pump(secure, plain);
    }

    private static void pump(Socket from, Socket to) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = from.getInputStream().read(buf)) > 0; ) {
                to.getOutputStream().write(buf, 0, n);
                to.getOutputStream().flush();
            }
        } finally {
            from.close();
            to.close();
        }
    }

    interface Task {
        void run() throws Exception;
    }

    private static void daemon(Task task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                if (!(e instanceof IOException)) {
                    log("tunnel: " + e);
                }
            }
        }, "stub-tunnel");
        t.setDaemon(true);
        t.start();
    }
}
