// Stands in for BJCA's sign server: the /AuthSignService/clientsign/v2/... paths.
// Answers carry status ("200" = success), message and data. A verification request is confirmed when the user signs
// its sign job (signDataGroupId = verifyId) with the PIN; its verifyId is then valid once, and autoSign, decData and
// queryUserCert each consume it and hand out a newVerifyId. 87907002 / 87908045 / 88500001 mean "verify again".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.crypto.ServerCrypto;

class XtxApi {

    static class Fail extends Exception {
        final String status;

        Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Store store;
    private final ServerCrypto crypto;

    XtxApi(MsspServer server) {
        this.store = server.store;
        this.crypto = server.crypto;
    }

    JsonObject handle(String name, JsonObject req) throws Exception {
        JsonObject data = new JsonObject();
        try {
            if ("sign/reqVerify".equals(name)) {
                reqVerify(req, data);
            } else if ("sign/getVerifyStatus".equals(name)) {
                verifyStatus(req, data);
            } else if ("sign/autoSign".equals(name)) {
                autoSign(req, data);
            } else if ("enc/decData".equals(name)) {
                decData(req, data);
            } else if ("cert/queryUserCert".equals(name)) {
                queryUserCert(req, data);
            } else {
                return null;
            }
        } catch (Fail f) {
            JsonObject out = new JsonObject();
            out.addProperty("status", f.status);
            out.addProperty("message", f.getMessage());
            return out;
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "200");
        out.addProperty("message", "成功");
        out.add("data", data);
        return out;
    }

    private void reqVerify(JsonObject req, JsonObject data) throws Fail {
        String appId = Json.str(req, "appId");
        if (appId == null || !store.apps.containsKey(appId)) {
            throw new Fail("87900001", "应用不存在: " + appId);
        }
        String algo = Json.empty(Json.str(req, "algo")) ? "SM3withSM2" : Json.str(req, "algo");
        Store.Verify v = new Store.Verify();
        v.verifyId = "V" + Store.randomHex(12);
        v.algo = algo;
        v.appId = appId;
        v.deviceId = Json.str(req, "deviceId");
        v.deviceName = Json.str(req, "deviceName");
        v.expiresAt = System.currentTimeMillis() + store.seed.verifySeconds * 1000L;
        store.verifies.put(v.verifyId, v);
        // the sign job that confirms it: a challenge for whichever user signs it
        Store.SignGroup g = new Store.SignGroup();
        g.signDataGroupId = v.verifyId;
        g.algoPolicy = algo;
        g.signType = "SIGN";
        g.dataType = "CLEAR_DATA";
        g.memo = "verify";
        Store.SignJob j = new Store.SignJob();
        j.signDataJobID = v.verifyId + "_1";
        j.businessId = "VERIFY";
        j.data = Base64.getEncoder().encodeToString(("verify " + v.verifyId + " " + v.deviceName + " "
                + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
        g.jobs.add(j);
        store.groups.put(g.signDataGroupId, g);
        data.addProperty("verifyId", v.verifyId);
    }

    private void verifyStatus(JsonObject req, JsonObject data) throws Fail {
        Store.Verify v = valid(Json.str(req, "verifyId"));
        data.addProperty("msspId", v.msspId);
        data.addProperty("verifyId", v.verifyId);
    }

    // a confirmed verification that is still good for one use
    private Store.Verify valid(String verifyId) throws Fail {
        Store.Verify v = verifyId == null ? null : store.verifies.get(verifyId);
        if (v == null) {
            throw new Fail("87908045", "验证标识不存在,请重新验证");
        }
        if ("PENDING".equals(v.state)) {
            throw new Fail("87907002", "用户尚未完成验证,请重新验证");
        }
        if ("USED".equals(v.state)) {
            throw new Fail("87907002", "验证标识已使用,请重新验证");
        }
        if (v.expiresAt < System.currentTimeMillis()) {
            throw new Fail("88500001", "验证已过期,请重新验证");
        }
        return v;
    }

    // uses up a verification and hands out the next one for the same user
    private String renew(Store.Verify v) {
        v.state = "USED";
        Store.Verify n = new Store.Verify();
        n.verifyId = "V" + Store.randomHex(12);
        n.algo = v.algo;
        n.appId = v.appId;
        n.deviceId = v.deviceId;
        n.deviceName = v.deviceName;
        n.msspId = v.msspId;
        n.state = "VALID";
        n.expiresAt = System.currentTimeMillis() + store.seed.verifySeconds * 1000L;
        store.verifies.put(n.verifyId, n);
        return n.verifyId;
    }

    private Store.User user(String msspId) throws Fail {
        Store.User u = msspId == null ? null : store.users.get(msspId);
        if (u == null) {
            throw new Fail("87900002", "用户不存在: " + msspId);
        }
        return u;
    }

    // the key pairs the server holds for the user: one sign and one encryption key per algorithm of the app policy
    private void ensureHeldKeys(Store.User u, Store.App app) {
        if (!u.xtxCerts.isEmpty()) {
            return;
        }
        Set<String> algos = new LinkedHashSet<String>();
        if (app != null) {
            for (JsonElement e : app.certPolicys) {
                String a = Json.str(e.getAsJsonObject(), "algoPolicy");
                if (a != null) {
                    algos.add(a.toUpperCase().contains("RSA") ? "RSA" : "SM2");
                }
            }
        }
        if (algos.isEmpty()) {
            algos.add("RSA");
        }
        String dn = MsspApi.subjectDn(u);
        for (String algo : algos) {
            Store.XtxCert c = new Store.XtxCert();
            c.algo = algo;
            c.signKey = crypto.newHeldKey(algo, dn);
            c.encKey = crypto.newHeldKey(algo, dn);
            u.xtxCerts.add(c);
        }
    }

    private void queryUserCert(JsonObject req, JsonObject data) throws Fail {
        String msspId = Json.str(req, "msspId");
        Store.User u = user(msspId);
        Store.Verify v = valid(Json.str(req, "verifyId"));
        if (!msspId.equals(v.msspId)) {
            throw new Fail("87907002", "验证标识不属于该用户,请重新验证");
        }
        Store.App app = store.apps.get(Json.empty(Json.str(req, "appId")) ? v.appId : Json.str(req, "appId"));
        ensureHeldKeys(u, app == null ? store.apps.get(v.appId) : app);
        JsonArray list = new JsonArray();
        for (Store.XtxCert c : u.xtxCerts) {
            JsonObject o = new JsonObject();
            o.addProperty("signCert", c.signKey.getCertB64());
            o.addProperty("signCertSn", c.signKey.getSerial());
            o.addProperty("encCert", c.encKey.getCertB64());
            o.addProperty("encCertSn", c.encKey.getSerial());
            list.add(o);
        }
        data.add("certList", list);
        data.addProperty("newVerifyId", renew(v));
    }

    private void autoSign(JsonObject req, JsonObject data) throws Fail {
        Store.Verify v = valid(Json.str(req, "verifyId"));
        Store.User u = user(v.msspId);
        String certSn = Json.str(req, "certSn");
        Store.XtxCert cert = null;
        for (Store.XtxCert c : u.xtxCerts) {
            if (c.signKey.getSerial().equalsIgnoreCase(String.valueOf(certSn))) {
                cert = c;
            }
        }
        if (cert == null) {
            throw new Fail("87900003", "签名证书不存在: " + certSn);
        }
        byte[] plain;
        try {
            plain = Base64.getDecoder().decode(String.valueOf(Json.str(req, "data")));
        } catch (IllegalArgumentException e) {
            throw new Fail("87900005", "待签数据必须为Base64格式");
        }
        String signature = crypto.sign(cert.signKey, plain);
        if (signature == null) {
            throw new Fail("87900006", "签名失败");
        }
        data.addProperty("signature", signature);
        data.addProperty("cert", cert.signKey.getCertB64());
        data.addProperty("newVerifyId", renew(v));
    }

    private void decData(JsonObject req, JsonObject data) throws Fail {
        Store.Verify v = valid(Json.str(req, "verifyId"));
        Store.User u = user(v.msspId);
        String certSn = String.valueOf(Json.str(req, "certSn"));
        Store.XtxCert cert = null;
        for (Store.XtxCert c : u.xtxCerts) {
            if (c.encKey.getSerial().equalsIgnoreCase(certSn) || c.signKey.getSerial().equalsIgnoreCase(certSn)) {
                cert = c;
            }
        }
        if (cert == null) {
            throw new Fail("87900003", "加密证书不存在: " + certSn);
        }
        String key = crypto.decryptCsk(cert.encKey, Json.str(req, "encData"));
        if (key == null) {
            // an envelope made for the sign certificate
            key = crypto.decryptCsk(cert.signKey, Json.str(req, "encData"));
        }
        if (key == null) {
            throw new Fail("87900004", "解密失败");
        }
        data.addProperty("data", key);
        data.addProperty("newVerifyId", renew(v));
    }
}
