// Stands in for BJCA's MSSP server: the /MSSPServer/m2/... paths (and m/updatepersonalseal).
// Every answer carries errCode ("0" = success) and errMsg, computed from the request and the server's data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubserver.crypto.CoKey;
import stubserver.crypto.ServerCrypto;

class MsspApi {

    static class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final MsspServer server;
    private final Store store;
    private final ServerCrypto crypto;

    MsspApi(MsspServer server) {
        this.server = server;
        this.store = server.store;
        this.crypto = server.crypto;
    }

    JsonObject handle(String name, JsonObject req) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("errCode", "0");
        out.addProperty("errMsg", "成功");
        try {
            if ("m2/activedevice".equals(name)) {
                activeDevice(req, out);
            } else if ("m2/useractive".equals(name)) {
                userActive(req, out);
            } else if ("m2/reqcert".equals(name)) {
                reqCert(req, out);
            } else if ("m2/getuserkeystate".equals(name)) {
                keyState(req, out);
            } else if ("m2/addsigndatajob".equals(name)) {
                addSignDataJob(req, out);
            } else if ("m2/signinit".equals(name)) {
                signInit(req, out);
            } else if ("m2/signdatafinish".equals(name)) {
                signDataFinish(req, out);
            } else if ("m2/getsignlocation".equals(name)) {
                signLocation(req, out);
            } else if ("m2/signdocuinit".equals(name)) {
                signDocuInit(req, out);
            } else if ("m2/signdocufinish".equals(name)) {
                signDocuFinish(req, out);
            } else if ("m/updatepersonalseal".equals(name)) {
                user(req).signImage = Json.str(req, "image");
            } else if ("m2/uploadliveimage".equals(name)) {
                user(req).liveImage = Json.str(req, "image");
            } else if ("m2/getdevicelist".equals(name)) {
                deviceList(req, out);
            } else if ("m2/removeuserdevice".equals(name)) {
                removeDevice(req);
            } else if ("m2/checkpin".equals(name)) {
                checkPin(req);
            } else if ("m2/getappconfig".equals(name)) {
                appConfig(req, out);
            } else if ("m2/getenterpriseseal".equals(name)) {
                enterpriseSeal(req, out);
            } else if ("m2/getenterprisesealimage".equals(name)) {
                enterpriseSealImage(req, out);
            } else if ("m2/reqlocalcert".equals(name)) {
                reqLocalCert(req, out);
            } else if ("m2/recordlocalsigndata".equals(name)) {
                recordLocalSignData(req);
            } else if ("m2/regwithuseraccount".equals(name)) {
                regWithUserAccount(req, out);
            } else if ("m2/selfreg".equals(name)) {
                selfReg(req, out);
            } else if ("m2/uploadidcardimage".equals(name)) {
                uploadIdCardImage(req);
            } else if ("m2/userlogin".equals(name)) {
                userLogin(req, out);
            } else if ("m2/idcardauth".equals(name)) {
                idCardAuth(req);
            } else if ("m2/reactivedevice".equals(name)) {
                server.sendOtp(user(req).mobile);
            } else {
                return null;
            }
        } catch (Fail f) {
            out = new JsonObject();
            out.addProperty("errCode", f.code);
            out.addProperty("errMsg", f.getMessage());
        }
        return out;
    }

    // ---------- common checks ----------

    private Store.App app(String appId) throws Fail {
        Store.App app = appId == null ? null : store.apps.get(appId);
        if (app == null) {
            throw new Fail("0x80001001", "应用不存在: " + appId);
        }
        return app;
    }

    private Store.Token token(JsonObject req) throws Fail {
        Store.Token t = store.tokens.get(String.valueOf(Json.str(req, "accessToken")));
        if (t == null) {
            throw new Fail("0x80003009", "访问令牌无效,请重新登录");
        }
        if (t.expiresAt < System.currentTimeMillis()) {
            store.tokens.remove(t.token);
            throw new Fail("0x8000300A", "访问令牌已过期,请重新登录");
        }
        Store.User u = store.users.get(t.msspId);
        if (u == null) {
            throw new Fail("0x80001009", "用户不存在");
        }
        if (u.device(t.deviceId) == null) {
            throw new Fail("0x80001008", "设备未绑定,请重新激活");
        }
        return t;
    }

    private Store.User user(JsonObject req) throws Fail {
        return store.users.get(token(req).msspId);
    }

    private void checkNotLocked(Store.User u) throws Fail {
        long left = u.lockUntil - System.currentTimeMillis();
        if (left > 0) {
            throw new Fail("0x8000402C", "密钥已冻结,请 " + ((left + 999) / 1000) + " 秒后重试");
        }
    }

    private Fail wrongPin(Store.User u) {
        u.pinFails++;
        if (u.pinFails >= store.seed.pinMaxTries) {
            u.pinFails = 0;
            u.lockUntil = System.currentTimeMillis() + store.seed.pinLockSeconds * 1000L;
            return new Fail("0x8000402C", "PIN码错误次数过多,密钥已冻结,请 " + store.seed.pinLockSeconds + " 秒后重试");
        }
        return new Fail("0x80004004", "PIN码错误,还可重试" + (store.seed.pinMaxTries - u.pinFails) + "次");
    }

    // encoded C first and CN last, so that X509Certificate.getSubjectDN().getName() starts with "CN=" (ActiveUserTask reads it)
    static String subjectDn(Store.User u) {
        return "C=CN,UID=" + u.msspId + ",CN=" + u.certName();
    }

    // the user's activated COORDINATION policy for this algorithm (RSA / SM2, or any when null) and sign type, or null
    private JsonObject coPolicy(Store.User u, Store.Token t, String algo, String signType) {
        Store.App app = store.appOf(u, t);
        String keyAlgo = algo == null ? null : algo.toUpperCase().contains("RSA") ? "RSA" : "SM2";
        if (app != null) {
            for (JsonElement e : app.certPolicys) {
                JsonObject p = e.getAsJsonObject();
                if ("COORDINATION".equalsIgnoreCase(Json.str(p, "certGenType"))
                        && (keyAlgo == null || keyAlgo.equalsIgnoreCase(Json.str(p, "algoPolicy")))
                        && (signType == null || signType.equalsIgnoreCase(Json.str(p, "signType")))
                        && u.coKeys.containsKey(Json.str(p, "id"))) {
                    return p;
                }
            }
        }
        return null;
    }

    // the co-signing key of the user's COORDINATION policy for this algorithm and sign type
    private CoKey coKey(Store.User u, Store.Token t, String algo, String signType) throws Fail {
        String type = Json.empty(signType) ? "SIGN" : signType;
        JsonObject p = coPolicy(u, t, algo, type);
        if (p == null) {
            throw new Fail("0x8000100D", "用户无" + (algo != null && algo.toUpperCase().contains("RSA") ? "RSA" : "SM2")
                    + " " + type + "证书,请先激活");
        }
        return u.coKeys.get(Json.str(p, "id"));
    }

    private Store.Device bindDevice(Store.User u, JsonObject deviceInfo) {
        String id = Json.str(deviceInfo, "id");
        if (Json.empty(id)) {
            id = Json.str(deviceInfo, "imei");
        }
        if (Json.empty(id)) {
            id = "D" + Store.randomHex(8);
        }
        Store.Device d = u.device(id);
        if (d == null) {
            d = new Store.Device();
            d.id = id;
            u.devices.add(d);
        }
        d.deviceName = Json.str(deviceInfo, "deviceName");
        d.imei = Json.str(deviceInfo, "imei");
        return d;
    }

    // ---------- activation ----------

    private void activeDevice(JsonObject req, JsonObject out) throws Exception {
        Store.App app = app(Json.str(req, "appId"));
        JsonObject userInfo = Json.obj(req, "userInfo");
        String name = Json.str(userInfo, "name");
        String idCard = Json.str(userInfo, "idCard");
        String idCardType = Json.str(userInfo, "idCardType");
        String userType = Json.empty(Json.str(req, "userType")) ? "PERSONAL" : Json.str(req, "userType");
        String org = Json.str(Json.obj(req, "enterpriseInfo"), "ORG");
        Store.User found = null;
        for (Store.User u : store.users.values()) {
            if (userType.equalsIgnoreCase(u.userType)
                    && u.name != null && u.name.equals(name == null ? null : name.trim())
                    && u.idCard != null && u.idCard.equalsIgnoreCase(idCard == null ? null : idCard.trim())
                    && (Json.empty(idCardType) || Json.empty(u.idCardType) || u.idCardType.equalsIgnoreCase(idCardType))
                    && (!"ENTERPRISE".equalsIgnoreCase(userType) || (org != null
                    && (org.trim().equalsIgnoreCase(u.orgName) || org.trim().equalsIgnoreCase(u.org))))) {
                found = u;
                break;
            }
        }
        if (found == null) {
            throw new Fail("0x80001003", "ENTERPRISE".equalsIgnoreCase(userType)
                    ? "未找到与所填法人姓名、证件号码和企业名称相符的企业用户" : "未找到与所填姓名、证件号码相符的用户");
        }
        Store.Device d = bindDevice(found, Json.obj(req, "deviceInfo"));
        Store.Token t = store.newToken(found, d.id, app.appId);
        server.sendOtp(found.mobile);
        out.addProperty("msspID", found.msspId);
        out.addProperty("mobile", found.mobile);
        out.addProperty("appPolicy", app.appPolicyJson());
        out.addProperty("accessToken", t.token);
    }

    private void userActive(JsonObject req, JsonObject out) throws Fail {
        Store.Token t = token(req);
        Store.User u = store.users.get(t.msspId);
        Store.App app = store.appOf(u, t);
        String otp = store.otps.get(u.mobile);
        if (otp == null) {
            throw new Fail("0x80001012", "短信验证码已失效,请重新获取");
        }
        JsonObject certParams = Json.obj(req, "certParams");
        JsonObject result = new JsonObject();
        List<String> ids = new ArrayList<String>();
        List<CoKey> keys = new ArrayList<CoKey>();
        for (Map.Entry<String, JsonElement> e : certParams.entrySet()) {
            JsonObject policy = app == null ? null : app.policy(e.getKey());
            if (policy == null) {
                throw new Fail("0x80001013", "证书策略不存在: " + e.getKey());
            }
            CoKey k = crypto.activate(Json.str(policy, "algoPolicy"), e.getValue().getAsString(), otp, subjectDn(u));
            if (k == null) {
                throw new Fail("0x80001012", "短信验证码错误,请重新输入");
            }
            ids.add(e.getKey());
            keys.add(k);
            result.addProperty(e.getKey(), k.getP10Param());
        }
        for (int i = 0; i < ids.size(); i++) {
            u.coKeys.put(ids.get(i), keys.get(i));
            u.certs.remove(ids.get(i));
        }
        u.encPin4Back = Json.str(req, "encPin4Back");
        u.pinFails = 0;
        u.lockUntil = 0;
        store.otps.remove(u.mobile);
        out.add("userActiveResult", result);
    }

    private void reqCert(JsonObject req, JsonObject out) throws Fail {
        Store.User u = user(req);
        JsonObject p10Map = Json.obj(req, "p10Map");
        JsonObject certs = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p10Map.entrySet()) {
            if (!u.coKeys.containsKey(e.getKey())) {
                throw new Fail("0x80001014", "用户未激活该证书策略: " + e.getKey());
            }
            String cert = crypto.issueCert(e.getValue().getAsString());
            if (cert == null) {
                throw new Fail("0x80001016", "证书请求签名验证失败");
            }
            certs.addProperty(e.getKey(), cert);
        }
        for (Map.Entry<String, JsonElement> e : certs.entrySet()) {
            u.certs.put(e.getKey(), e.getValue().getAsString());
        }
        out.add("certs", certs);
    }

    private void keyState(JsonObject req, JsonObject out) throws Fail {
        Store.User u = user(req);
        long left = u.lockUntil - System.currentTimeMillis();
        if (left > 0) {
            out.addProperty("state", "PIN_LOCKED");
            out.addProperty("lockTime", String.valueOf((left + 999) / 1000));
        } else {
            u.lockUntil = 0;
            out.addProperty("state", "NORMAL");
            out.addProperty("lockTime", "0");
        }
    }

    // ---------- sign jobs ----------

    private JsonObject groupJson(Store.SignGroup g, JsonObject out) {
        out.addProperty("signDataGroupId", g.signDataGroupId);
        out.addProperty("algoPolicy", g.algoPolicy);
        out.addProperty("signType", g.signType);
        out.addProperty("dataType", g.dataType);
        JsonArray infos = new JsonArray();
        for (Store.SignJob j : g.jobs) {
            JsonObject o = new JsonObject();
            o.addProperty("signDataJobID", j.signDataJobID);
            o.addProperty("data", j.data);
            o.addProperty("businessId", j.businessId);
            if (j.signParame != null) {
                o.addProperty("signParame", j.signParame);
            }
            infos.add(o);
        }
        out.add("signDataInfos", infos);
        return out;
    }

    private void newSignParames(Store.SignGroup g) {
        boolean sm2 = g.algoPolicy != null && g.algoPolicy.toUpperCase().contains("SM2");
        for (Store.SignJob j : g.jobs) {
            j.signParame = sm2 ? crypto.newSignParame() : null;
        }
    }

    private void addSignDataJob(JsonObject req, JsonObject out) throws Fail {
        Store.User u = user(req);
        JsonArray items = Json.arr(req, "signDataInfos");
        if (items.size() == 0) {
            throw new Fail("0x80002005", "待签数据不能为空");
        }
        Store.SignGroup g = new Store.SignGroup();
        g.signDataGroupId = "G" + Store.randomHex(8);
        g.msspId = u.msspId;
        g.algoPolicy = Json.str(req, "algoPolicy");
        g.signType = Json.empty(Json.str(req, "signType")) ? "SIGN" : Json.str(req, "signType");
        g.dataType = Json.str(req, "dataType");
        g.memo = Json.str(req, "memo");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Store.SignJob j = new Store.SignJob();
            j.signDataJobID = "J" + Store.randomHex(8);
            j.data = Json.str(item, "data");
            j.businessId = Json.str(item, "businessId");
            g.jobs.add(j);
        }
        newSignParames(g);
        store.groups.put(g.signDataGroupId, g);
        groupJson(g, out);
    }

    private Store.SignGroup group(Store.User u, String id) throws Fail {
        Store.SignGroup g = id == null ? null : store.groups.get(id);
        if (g == null) {
            throw new Fail("0x80002001", "签名任务不存在: " + id);
        }
        if (g.msspId != null && !g.msspId.equals(u.msspId)) {
            throw new Fail("0x80002002", "该签名任务不属于当前用户");
        }
        if ("SIGNED".equals(g.status)) {
            throw new Fail("0x80002003", "签名任务已完成");
        }
        return g;
    }

    private void signInit(JsonObject req, JsonObject out) throws Fail {
        Store.Token t = token(req);
        Store.User u = store.users.get(t.msspId);
        Store.SignGroup g = group(u, Json.str(req, "signDataGroupId"));
        if (g.msspId == null && store.verifies.containsKey(g.signDataGroupId)
                && coPolicy(u, t, g.algoPolicy, g.signType) == null) {
            // a verification job is signed with whichever certificate the user has
            JsonObject p = coPolicy(u, t, null, null);
            if (p != null) {
                g.algoPolicy = "RSA".equalsIgnoreCase(Json.str(p, "algoPolicy")) ? "SHA256withRSA" : "SM3withSM2";
                g.signType = Json.str(p, "signType");
            }
        }
        newSignParames(g);
        groupJson(g, out);
    }

    private void signDataFinish(JsonObject req, JsonObject out) throws Fail {
        Store.Token t = token(req);
        Store.User u = store.users.get(t.msspId);
        checkNotLocked(u);
        Store.SignGroup g = group(u, Json.str(req, "signDataGroupId"));
        CoKey key = coKey(u, t, g.algoPolicy, g.signType);
        JsonArray items = Json.arr(req, "signDataInfos");
        List<Store.SignJob> jobs = new ArrayList<Store.SignJob>();
        List<String> signatures = new ArrayList<String>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String jobId = Json.str(item, "signDataJobID");
            Store.SignJob job = null;
            for (Store.SignJob j : g.jobs) {
                if (j.signDataJobID.equals(jobId)) {
                    job = j;
                }
            }
            if (job == null) {
                throw new Fail("0x80002006", "签名任务中无此待签数据: " + jobId);
            }
            String sig = crypto.coSign(key, g.algoPolicy, g.dataType, job.data, Json.str(item, "signature"), job.signParame);
            if (sig == null) {
                throw wrongPin(u);
            }
            jobs.add(job);
            signatures.add(sig);
        }
        if (jobs.isEmpty()) {
            throw new Fail("0x80002005", "签名数据不能为空");
        }
        u.pinFails = 0;
        JsonArray infos = new JsonArray();
        for (int i = 0; i < jobs.size(); i++) {
            Store.SignJob j = jobs.get(i);
            j.signature = signatures.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("signDataJobID", j.signDataJobID);
            o.addProperty("signature", j.signature);
            o.addProperty("errCode", "0");
            o.addProperty("businessId", j.businessId);
            if (j.signParame != null) {
                o.addProperty("signParame", j.signParame);
            }
            infos.add(o);
            j.signParame = null;
        }
        g.status = "SIGNED";
        g.msspId = u.msspId;
        Store.Verify v = store.verifies.get(g.signDataGroupId);
        if (v != null) {
            // a verification request is confirmed by signing its job with the PIN
            v.msspId = u.msspId;
            v.state = "VALID";
            v.expiresAt = System.currentTimeMillis() + store.seed.verifySeconds * 1000L;
        }
        out.addProperty("signDataGroupId", g.signDataGroupId);
        out.add("signDataInfos", infos);
    }

    // ---------- documents ----------

    private Store.Document document(Store.User u, String id) throws Fail {
        Store.Document d = id == null ? null : store.documents.get(id);
        if (d == null) {
            throw new Fail("0x80003001", "文档不存在: " + id);
        }
        if (d.msspId != null && !d.msspId.equals(u.msspId)) {
            throw new Fail("0x80003003", "该文档不属于当前用户");
        }
        return d;
    }

    private void signLocation(JsonObject req, JsonObject out) throws Fail {
        Store.Document d = document(user(req), Json.str(req, "id"));
        out.addProperty("docuStatus", d.status);
        out.addProperty("viewURL", d.viewURL);
        out.addProperty("location", d.location);
        out.addProperty("image", d.image == null ? "" : d.image);
    }

    private void signDocuInit(JsonObject req, JsonObject out) throws Fail {
        Store.Token t = token(req);
        Store.User u = store.users.get(t.msspId);
        Store.Document d = document(u, Json.str(req, "id"));
        if ("SIGNED".equals(d.status)) {
            throw new Fail("0x80003002", "文档已签署");
        }
        CoKey key = coKey(u, t, d.signAlgo, "SIGN");
        d.hash = Base64.getEncoder().encodeToString(
                crypto.hash(key, d.signAlgo, String.valueOf(d.content).getBytes(StandardCharsets.UTF_8)));
        d.image = Json.str(req, "image");
        out.addProperty("hash", d.hash);
        out.addProperty("signAlgo", d.signAlgo);
    }

    private void signDocuFinish(JsonObject req, JsonObject out) throws Fail {
        Store.Token t = token(req);
        Store.User u = store.users.get(t.msspId);
        checkNotLocked(u);
        Store.Document d = document(u, Json.str(req, "taskID"));
        if (d.hash == null) {
            throw new Fail("0x80003004", "文档签名未初始化");
        }
        if ("SIGNED".equals(d.status)) {
            throw new Fail("0x80003002", "文档已签署");
        }
        JsonElement e = Json.get(req, "signData");
        byte[] signData;
        if (e != null && e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            signData = new byte[a.size()];
            for (int i = 0; i < a.size(); i++) {
                signData[i] = a.get(i).getAsByte();
            }
        } else {
            signData = e == null ? new byte[0] : Base64.getDecoder().decode(e.getAsString());
        }
        CoKey key = coKey(u, t, d.signAlgo, "SIGN");
        String sig = crypto.coSign(key, d.signAlgo, "HASH", d.hash,
                Base64.getEncoder().encodeToString(signData), null);
        if (sig == null) {
            throw wrongPin(u);
        }
        u.pinFails = 0;
        d.signature = sig;
        d.status = "SIGNED";
        d.msspId = u.msspId;
    }

    // ---------- devices, PIN, config, seals ----------

    private void deviceList(JsonObject req, JsonObject out) throws Fail {
        Store.User u = user(req);
        JsonArray devices = new JsonArray();
        for (Store.Device d : u.devices) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceName", d.deviceName);
            o.addProperty("id", d.id);
            o.addProperty("mobile", u.mobile);
            o.addProperty("imei", d.imei);
            devices.add(o);
        }
        out.add("devices", devices);
    }

    private void removeDevice(JsonObject req) throws Fail {
        Store.User u = user(req);
        Store.Device d = u.device(String.valueOf(Json.str(req, "deviceID")));
        if (d == null) {
            throw new Fail("0x80001015", "设备不存在: " + Json.str(req, "deviceID"));
        }
        u.devices.remove(d);
        Iterator<Store.Token> it = store.tokens.values().iterator();
        while (it.hasNext()) {
            Store.Token t = it.next();
            if (t.msspId.equals(u.msspId) && t.deviceId.equals(d.id)) {
                it.remove();
            }
        }
    }

    private void checkPin(JsonObject req) throws Fail {
        Store.User u = user(req);
        checkNotLocked(u);
        String pin = Json.str(req, "pin");
        if (Json.empty(pin) || !pin.equals(u.encPin4Back)) {
            throw wrongPin(u);
        }
        u.pinFails = 0;
    }

    private void appConfig(JsonObject req, JsonObject out) throws Fail {
        Store.App app = app(Json.str(req, "appId"));
        JsonElement c = app.appConfig;
        out.addProperty("appConfig", c == null ? "" : c.isJsonPrimitive() ? c.getAsString() : c.toString());
    }

    private Store.User enterprise(JsonObject req) throws Fail {
        Store.User u = user(req);
        if (!"ENTERPRISE".equalsIgnoreCase(u.userType)) {
            throw new Fail("0x80005001", "当前用户不是企业用户");
        }
        return u;
    }

    private void enterpriseSeal(JsonObject req, JsonObject out) throws Fail {
        Store.User u = enterprise(req);
        JsonArray seals = new JsonArray();
        for (Store.Seal s : u.seals) {
            JsonObject o = new JsonObject();
            o.addProperty("imageID", s.imageID);
            o.addProperty("name", s.name);
            seals.add(o);
        }
        out.addProperty("name", u.orgName);
        out.add("enterpriseSeal", seals);
    }

    private void enterpriseSealImage(JsonObject req, JsonObject out) throws Exception {
        Store.User u = enterprise(req);
        String imageId = Json.str(req, "imageID");
        for (Store.Seal s : u.seals) {
            if (s.imageID.equals(imageId)) {
                if (Json.empty(s.image)) {
                    s.image = SealImage.draw(u.orgName, s.name);
                }
                out.addProperty("image", s.image);
                return;
            }
        }
        throw new Fail("0x80005002", "印章不存在: " + imageId);
    }

    // ---------- offline (soft) certificates ----------

    private void reqLocalCert(JsonObject req, JsonObject out) throws Fail {
        Store.User u = user(req);
        String groupId = Json.str(req, "signDataJobID");
        Store.SignGroup g = groupId == null ? null : store.groups.get(groupId);
        if (g == null || !u.msspId.equals(g.msspId) || !"SIGNED".equals(g.status)) {
            throw new Fail("0x80002004", "签名任务未完成,不能申请离线证书");
        }
        JsonObject certs = new JsonObject();
        for (Map.Entry<String, JsonElement> e : Json.obj(req, "p10Map").entrySet()) {
            String cert = crypto.issueCert(e.getValue().getAsString());
            if (cert == null) {
                throw new Fail("0x80001016", "证书请求签名验证失败");
            }
            certs.addProperty(e.getKey(), cert);
        }
        for (Map.Entry<String, JsonElement> e : certs.entrySet()) {
            u.offlineCerts.put(e.getKey(), e.getValue().getAsString());
        }
        out.add("certs", certs);
    }

    private void recordLocalSignData(JsonObject req) throws Fail {
        Store.User u = user(req);
        String msspId = Json.str(req, "msspId");
        if (!Json.empty(msspId) && !msspId.equals(u.msspId)) {
            throw new Fail("0x80001017", "用户不匹配");
        }
        for (JsonElement e : Json.arr(req, "signDataInfos")) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            record.addProperty("signCert", Json.str(req, "signCert"));
            u.offlineSignRecords.add(record);
        }
    }

    // ---------- registration ----------

    private void regWithUserAccount(JsonObject req, JsonObject out) throws Exception {
        Store.App app = app(Json.str(req, "appId"));
        String code = Json.str(req, "authCode");
        Store.AuthCode ac = code == null ? null : store.authCodes.get(code);
        if (ac == null) {
            throw new Fail("0x80001018", "授权码无效");
        }
        if (ac.used) {
            throw new Fail("0x80001019", "授权码已使用");
        }
        Store.User u;
        if (ac.msspId != null) {
            u = store.users.get(ac.msspId);
            if (u == null) {
                throw new Fail("0x80001009", "用户不存在");
            }
        } else {
            // an anonymous code: the account names the user (created on first use)
            String account = Json.str(Json.obj(req, "userInfo"), "USER_ACCOUNT");
            if (Json.empty(account)) {
                throw new Fail("0x80001020", "用户账号不能为空");
            }
            u = null;
            for (Store.User x : store.users.values()) {
                if (account.equals(x.account)) {
                    u = x;
                }
            }
            if (u == null) {
                u = new Store.User();
                u.msspId = "P" + Store.randomDigits(15);
                u.account = account;
                u.name = account;
                u.mobile = account;
                u.userType = "PERSONAL";
                u.appId = app.appId;
                store.users.put(u.msspId, u);
            }
        }
        ac.used = true;
        Store.Device d = bindDevice(u, Json.obj(req, "deviceInfo"));
        Store.Token t = store.newToken(u, d.id, app.appId);
        server.sendOtp(u.mobile);
        out.addProperty("userId", u.msspId);
        out.addProperty("userName", u.name);
        out.addProperty("appPolicy", app.appPolicyJson());
        out.addProperty("mobile", u.mobile);
        out.addProperty("accessToken", t.token);
    }

    private void selfReg(JsonObject req, JsonObject out) throws Fail {
        Store.App app = app(Json.str(req, "appId"));
        JsonObject info = Json.obj(req, "userInfo");
        String name = Json.str(info, "name");
        String idCard = Json.str(info, "idCard");
        String mobile = Json.str(info, "mobile");
        if (Json.empty(name) || Json.empty(idCard)) {
            throw new Fail("0x80001021", "姓名和证件号码不能为空");
        }
        if (Json.empty(mobile)) {
            throw new Fail("0x80001022", "手机号码不能为空");
        }
        String pos = Json.str(info, "idCardPositivePicture");
        String neg = Json.str(info, "idCardNegtivePicture");
        if (pos == null || neg == null || !store.files.containsKey(pos) || !store.files.containsKey(neg)) {
            throw new Fail("0x80001023", "证件照片未上传");
        }
        Store.User u = null;
        for (Store.User x : store.users.values()) {
            if ("PERSONAL".equalsIgnoreCase(x.userType) && name.equals(x.name) && idCard.equalsIgnoreCase(x.idCard)) {
                u = x;
            }
        }
        if (u == null) {
            u = new Store.User();
            u.msspId = "P" + Store.randomDigits(15);
            u.name = name;
            u.idCard = idCard;
            u.userType = "PERSONAL";
            u.appId = app.appId;
            store.users.put(u.msspId, u);
        }
        u.idCardType = Json.empty(Json.str(info, "idCardType")) ? "SF" : Json.str(info, "idCardType");
        u.mobile = mobile;
        Store.AuthCode ac = new Store.AuthCode();
        ac.authCode = Store.randomDigits(8);
        ac.msspId = u.msspId;
        store.authCodes.put(ac.authCode, ac);
        out.addProperty("authCode", ac.authCode);
    }

    JsonObject uploadFile(String contentType, byte[] body) {
        JsonObject out = new JsonObject();
        byte[] file = Multipart.part(contentType, body, "file");
        if (file == null || file.length == 0) {
            out.addProperty("errCode", "0x80001024");
            out.addProperty("errMsg", "未收到文件");
            return out;
        }
        String id = "F" + Store.randomHex(8);
        store.files.put(id, file);
        out.addProperty("errCode", "0");
        out.addProperty("errMsg", "成功");
        out.addProperty("fileId", id);
        return out;
    }

    private void uploadIdCardImage(JsonObject req) throws Fail {
        app(Json.str(req, "appId"));
        if (Json.empty(Json.str(req, "name")) || Json.empty(Json.str(req, "idCard"))) {
            throw new Fail("0x80001021", "姓名和证件号码不能为空");
        }
        if (Json.empty(Json.str(req, "image"))) {
            throw new Fail("0x80001024", "未收到证件头像");
        }
        store.idCardImages.put(Json.str(req, "idCardType") + ":" + Json.str(req, "idCard"), req);
    }

    // identity check after the ID card pictures and head image were uploaded (IdCardAuthTask)
    private void idCardAuth(JsonObject req) throws Fail {
        app(Json.str(req, "appId"));
        JsonObject info = Json.obj(req, "userInfo");
        String name = Json.str(info, "name");
        String idCard = Json.str(info, "idCard");
        String type = Json.empty(Json.str(info, "idCardType")) ? "SF" : Json.str(info, "idCardType");
        if (Json.empty(name) || Json.empty(idCard)) {
            throw new Fail("0x80001021", "姓名和证件号码不能为空");
        }
        String pos = Json.str(info, "idCardPositivePicture");
        String neg = Json.str(info, "idCardNegtivePicture");
        if (pos == null || neg == null || !store.files.containsKey(pos) || !store.files.containsKey(neg)) {
            throw new Fail("0x80001023", "证件照片未上传");
        }
        if ("SF".equalsIgnoreCase(type) && !validIdCard(idCard)) {
            throw new Fail("0x80001025", "身份证号码校验失败");
        }
        JsonObject head = store.idCardImages.get(type + ":" + idCard);
        if (head == null) {
            throw new Fail("0x80001026", "未上传证件头像");
        }
        if (!name.equals(Json.str(head, "name"))) {
            throw new Fail("0x80001027", "姓名与证件信息不符");
        }
    }

    // 18-digit resident ID number with its ISO 7064 MOD 11-2 check character
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private void userLogin(JsonObject req, JsonObject out) throws Fail {
        Store.App app = app(Json.str(req, "appId"));
        String msspId = Json.str(req, "msspID");
        Store.User u = msspId == null ? null : store.users.get(msspId);
        if (u == null) {
            throw new Fail("0x80001009", "用户不存在: " + msspId);
        }
        JsonObject deviceInfo = Json.obj(req, "deviceInfo");
        String deviceId = Json.empty(Json.str(deviceInfo, "id")) ? Json.str(deviceInfo, "imei") : Json.str(deviceInfo, "id");
        if (deviceId == null || u.device(deviceId) == null) {
            throw new Fail("0x80001008", "设备未绑定,请重新激活");
        }
        if (u.certs.isEmpty()) {
            throw new Fail("0x8000100C", "用户未激活");
        }
        Store.Token t = store.newToken(u, deviceId, app.appId);
        out.addProperty("accessToken", t.token);
        out.addProperty("signImage", u.signImage == null ? "" : u.signImage);
    }
}
