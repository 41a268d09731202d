// Stands in for BJCA's MSSP server (which cannot be had): the server's data, loaded from a seed file (seed.json).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.crypto.CoKey;
import stubserver.crypto.HeldKey;

public class Store {

    public static class App {
        String appId;
        JsonElement appConfig;
        JsonArray certPolicys;

        String appPolicyJson() {
            JsonObject o = new JsonObject();
            o.add("certPolicys", certPolicys);
            return o.toString();
        }

        JsonObject policy(String id) {
            for (JsonElement e : certPolicys) {
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    public static class Device {
        String id;
        String deviceName;
        String imei;
    }

    public static class Seal {
        String imageID;
        String name;
        String image;
    }

    public static class XtxCert {
        String algo;
        transient HeldKey signKey;
        transient HeldKey encKey;
    }

    public static class User {
        String msspId;
        String name;
        String idCardType;
        String idCard;
        String mobile;
        String userType;
        String org;
        String orgName;
        String appId;
        String account;
        List<Seal> seals = new ArrayList<Seal>();
        String signImage;
        String liveImage;
        String encPin4Back;
        List<Device> devices = new ArrayList<Device>();
        transient int pinFails;
        transient long lockUntil;
        transient Map<String, CoKey> coKeys = new LinkedHashMap<String, CoKey>();
        transient Map<String, String> certs = new LinkedHashMap<String, String>();
        transient Map<String, String> offlineCerts = new LinkedHashMap<String, String>();
        transient List<JsonObject> offlineSignRecords = new ArrayList<JsonObject>();
        transient List<XtxCert> xtxCerts = new ArrayList<XtxCert>();

        Device device(String id) {
            for (Device d : devices) {
                if (d.id.equals(id)) {
                    return d;
                }
            }
            return null;
        }

        String certName() {
            return "ENTERPRISE".equalsIgnoreCase(userType) ? orgName : name;
        }
    }

    public static class Token {
        String token;
        String msspId;
        String deviceId;
        String appId;
        long expiresAt;
    }

    public static class SignJob {
        String signDataJobID;
        String data;
        String businessId;
        String signature;
        transient String signParame;
    }

    public static class SignGroup {
        String signDataGroupId;
        String msspId;
        String algoPolicy;
        String signType;
        String dataType;
        String memo;
        String status = "INIT";
        List<SignJob> jobs = new ArrayList<SignJob>();
    }

    public static class Document {
        String id;
        String msspId;
        String name;
        String content;
        String signAlgo;
        String location;
        String viewURL;
        String status = "UNSIGNED";
        String image;
        String signature;
        transient String hash;
    }

    public static class AuthCode {
        String authCode;
        String msspId;
        boolean used;
    }

    public static class Verify {
        String verifyId;
        String algo;
        String appId;
        String deviceId;
        String deviceName;
        String msspId;
        String state = "PENDING";
        long expiresAt;
    }

    // seed file layout
    static class Seed {
        long tokenSeconds = 1800;
        int pinMaxTries = 5;
        long pinLockSeconds = 300;
        long verifySeconds = 600;
        List<App> apps = new ArrayList<App>();
        List<User> users = new ArrayList<User>();
        List<AuthCode> authCodes = new ArrayList<AuthCode>();
        List<SignGroup> signGroups = new ArrayList<SignGroup>();
        List<Document> documents = new ArrayList<Document>();
    }

    final Seed seed;
    final Map<String, App> apps = new LinkedHashMap<String, App>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
    final Map<String, SignGroup> groups = new LinkedHashMap<String, SignGroup>();
    final Map<String, Document> documents = new LinkedHashMap<String, Document>();
    final Map<String, AuthCode> authCodes = new LinkedHashMap<String, AuthCode>();
    final Map<String, Verify> verifies = new LinkedHashMap<String, Verify>();
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    final Map<String, JsonObject> idCardImages = new LinkedHashMap<String, JsonObject>();
    final Map<String, String> otps = new LinkedHashMap<String, String>();

    private static final SecureRandom RANDOM = new SecureRandom();

    Store(String dataFile) throws Exception {
        Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8);
        try {
            seed = new Gson().fromJson(reader, Seed.class);
        } finally {
            reader.close();
        }
        for (App a : seed.apps) {
            apps.put(a.appId, a);
        }
        for (User u : seed.users) {
            users.put(u.msspId, u);
        }
        for (AuthCode c : seed.authCodes) {
            authCodes.put(c.authCode, c);
        }
        for (SignGroup g : seed.signGroups) {
            groups.put(g.signDataGroupId, g);
        }
        for (Document d : seed.documents) {
            documents.put(d.id, d);
        }
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    Token newToken(User u, String deviceId, String appId) {
        Token t = new Token();
        t.token = randomHex(16);
        t.msspId = u.msspId;
        t.deviceId = deviceId;
        t.appId = appId;
        t.expiresAt = System.currentTimeMillis() + seed.tokenSeconds * 1000L;
        tokens.put(t.token, t);
        return t;
    }

    App appOf(User u, Token t) {
        App a = t != null && t.appId != null ? apps.get(t.appId) : null;
        if (a == null && u.appId != null) {
            a = apps.get(u.appId);
        }
        if (a == null && !apps.isEmpty()) {
            a = apps.values().iterator().next();
        }
        return a;
    }
}
