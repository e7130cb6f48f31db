package stubs;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the bank's server, which can't be had: serves the seven endpoints of
 * util.api.TokenApi on this machine. Users, codes and tokens live in memory; companies, their users,
 * registration codes and PINs come from stubs/bank-data.json. A code the bank would send by mail or
 * SMS is printed to standard output and kept for {@link #lastCode(String)}.
 */
public class BankServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String BASIC = "Basic c2VjdXJpdHk6c3RhbmQtaW4=";

    public long codeLifetimeMs = 5 * 60_000;
    public long tokenLifetimeMs = 15 * 60_000;

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> verifiedRegCodes = new HashSet<>();
    private final Map<String, String> sentCodes = new HashMap<>();

    static class Data { List<Company> companies; }
    static class Company { String companyId; List<Account> users; }
    static class Account { String userId, regCode, pin; }
    static class User { String username, email, password, deviceId, loginToken; }
    static class Session { User user; long expires; }

    /** A code sent and waiting: subject is the username (activation) or the plain reg code (OTP). */
    static class Pending {
        String code, subject, companyId;
        long expires;
    }

    static class Fail extends RuntimeException {
        final int status;
        final String error;

        Fail(int status, String error, String description) {
            super(description);
            this.status = status;
            this.error = error;
        }
    }

    public BankServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            data = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create().fromJson(reader, Data.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public BankServer start() {
        http.start();
        System.out.println("[bank stand-in] listening on http://127.0.0.1:" + http.getAddress().getPort() + "/");
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to a username (activation code) or a user ID (registration OTP). */
    public synchronized String lastCode(String to) {
        return sentCodes.get(to);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> answer;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new Fail(405, "invalid_request", "Only POST is served.");
            answer = route(ex, ex.getRequestURI().getPath());
        } catch (Fail f) {
            status = f.status;
            answer = answer("error", f.error, "error_description", f.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = answer("error", "server_error", "error_description", "The server failed: " + e);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Map<String, Object> route(HttpExchange ex, String path) throws Exception {
        switch (path) {
            case "/mobiletoken/public/v1/registration": basic(ex); return register(body(ex));
            case "/mobiletoken/public/v1/activation": basic(ex); return activate(body(ex));
            case "/oauth/token": basic(ex); return login(ex.getRequestHeaders().getFirst("X-CTBC-Key"), form(ex));
            case "/mobiletoken/restricted/v1/companyValidation": session(ex); return validateCompany(body(ex));
            case "/mobiletoken/restricted/v1/submitOtp": session(ex); return submitOtp(body(ex));
            case "/mobiletoken/restricted/v1/provision": session(ex); verifiedAccount(body(ex)); return answer("ref_no", token());
            case "/mobiletoken/restricted/v1/getSecret": session(ex); return secret(body(ex));
            default: throw new Fail(404, "not_found", "No such endpoint: " + path);
        }
    }

    private Map<String, Object> register(JsonObject b) {
        String username = str(b, "username");
        if (username.isEmpty() || str(b, "email").isEmpty() || str(b, "password").isEmpty()) {
            throw new Fail(400, "invalid_request", "Username, email and password are required.");
        }
        User user = users.get(username);
        if (user != null && user.loginToken != null) {
            throw new Fail(400, "invalid_request", "This username is already registered.");
        }
        user = new User();
        user.username = username;
        user.email = str(b, "email");
        user.password = str(b, "password");
        user.deviceId = str(b, "device_id");
        users.put(username, user);
        String serverCode = send(username, username, null, "activation code");
        return answer("server_code", serverCode,
                "note", "A verification code has been sent to " + user.email + ".\\nPlease enter it below.");
    }

    private Map<String, Object> activate(JsonObject b) {
        Pending p = pending.get(str(b, "server_code"));
        if (p == null || p.companyId != null) throw new Fail(400, "mt1013", "Unknown verification request. Please register again.");
        if (p.expires < System.currentTimeMillis()) throw new Fail(400, "mt1012", "The verification code has expired. Please register again.");
        User user = users.get(p.subject);
        if (!p.subject.equals(str(b, "username")) || !p.code.equals(str(b, "activation_code"))) {
            throw new Fail(400, "mt1011", "The verification code is wrong.");
        }
        pending.remove(str(b, "server_code"));
        user.loginToken = token();
        return answer("ref_no", token(), "login_token", user.loginToken);
    }

    private Map<String, Object> login(String loginToken, Map<String, String> f) throws Exception {
        if (!"password".equals(f.get("grant_type"))) throw new Fail(400, "unsupported_grant_type", "Only the password grant is served.");
        User user = null;
        for (User u : users.values()) {
            if (u.loginToken != null && u.loginToken.equals(loginToken)) user = u;
        }
        if (user == null) throw new Fail(400, "invalid_grant", "This device has no activated account. Please register first.");
        String username = f.getOrDefault("username", ""), password = f.getOrDefault("password", "");
        boolean ok = "bio".equals(f.get("login_type")) ? encode(username).equals(password)
                : user.username.equals(username) && user.password.equals(password);
        if (!ok) throw new Fail(400, "invalid_grant", "Wrong username or password.");
        Session session = new Session();
        session.user = user;
        session.expires = System.currentTimeMillis() + tokenLifetimeMs;
        String access = token();
        sessions.put(access, session);
        return answer("access_token", access, "login_token", user.loginToken, "refresh_token", token(),
                "token_type", "bearer", "expires_in", String.valueOf(tokenLifetimeMs / 1000));
    }

    private Map<String, Object> validateCompany(JsonObject b) throws Exception {
        for (Company c : data.companies) {
            for (Account a : c.users) {
                if (c.companyId.equals(str(b, "company_id")) && a.userId.equals(str(b, "user_id"))
                        && encode(a.regCode).equals(str(b, "reg_code"))) {
                    String serverCode = send(a.userId, a.regCode, c.companyId, "registration OTP");
                    return answer("server_code", serverCode,
                            "note", "An OTP has been sent to the phone of user " + a.userId + " of " + c.companyId + ".");
                }
            }
        }
        throw new Fail(400, "invalid_registration", "Company ID, user ID or registration code is wrong.");
    }

    private Map<String, Object> submitOtp(JsonObject b) throws Exception {
        Pending p = pending.get(str(b, "server_code"));
        if (p == null || p.companyId == null) throw new Fail(400, "mt1024", "Unknown OTP request. Please request a new OTP.");
        if (p.expires < System.currentTimeMillis()) throw new Fail(400, "mt1024", "The OTP has expired. Please request a new OTP.");
        if (!p.code.equals(str(b, "otp")) || !p.companyId.equals(str(b, "company_id"))
                || !encode(p.subject).equals(str(b, "reg_code"))) {
            throw new Fail(400, "mt1023", "The OTP is wrong.");
        }
        pending.remove(str(b, "server_code"));
        verifiedRegCodes.add(p.subject);
        return answer("ref_no", token());
    }

    private Map<String, Object> secret(JsonObject b) throws Exception {
        Account a = verifiedAccount(b);
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(HexFormat.of().formatHex(sha256(a.regCode)).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return answer("pin", Base64.getEncoder().encodeToString(cipher.doFinal(a.pin.getBytes(StandardCharsets.UTF_8))));
    }

    private Account verifiedAccount(JsonObject b) throws Exception {
        for (Company c : data.companies) {
            for (Account a : c.users) {
                if (verifiedRegCodes.contains(a.regCode) && encode(a.regCode).equals(str(b, "reg_code"))) return a;
            }
        }
        throw new Fail(400, "invalid_registration", "This registration code has not been verified.");
    }

    private void basic(HttpExchange ex) {
        if (!BASIC.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            throw new Fail(401, "invalid_client", "The client credential is wrong.");
        }
    }

    private void session(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Session s = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7)) : null;
        if (s == null) throw new Fail(401, "invalid_token", "Your session is not valid. Please log in again.");
        if (s.expires < System.currentTimeMillis()) throw new Fail(401, "token_expired", "Your session has expired. Please log in again.");
    }

    private String send(String to, String subject, String companyId, String what) {
        Pending p = new Pending();
        p.code = String.format("%06d", random.nextInt(1_000_000));
        p.subject = subject;
        p.companyId = companyId;
        p.expires = System.currentTimeMillis() + codeLifetimeMs;
        String serverCode = token();
        pending.put(serverCode, p);
        sentCodes.put(to, p.code);
        System.out.println("[bank stand-in] " + what + " for " + to + ": " + p.code);
        return serverCode;
    }

    /** The body is a JSON string that wraps the JSON object (Gson serialises the String body). */
    private static JsonObject body(HttpExchange ex) throws IOException {
        try {
            JsonElement e = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
            return e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "invalid_request", "The request body is not a JSON object.");
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String str(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : "";
    }

    private static Map<String, Object> answer(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    }

    /** What the app's SecureEncoder.encode sends: Base64 of SHA-256 of the UTF-8 text. */
    private static String encode(String s) throws Exception {
        return Base64.getEncoder().encodeToString(sha256(s));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("bank.port", DEFAULT_PORT);
        new BankServer(port, Paths.get(System.getProperty("bank.data", "stubs/bank-data.json"))).start();
    }
}
