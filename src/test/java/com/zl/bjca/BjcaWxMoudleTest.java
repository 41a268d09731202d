package com.zl.bjca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.DeviceUser;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.MsspServer;

/** The plugin's JS methods with the server replacement running and the person at the device typing OTP and PIN. */
@RunWith(RobolectricTestRunner.class)
public class BjcaWxMoudleTest {
    private static final String ZHANG = "{\"data\":{\"userName\":\"张三\",\"cardNum\":\"110101199001011237\"}}";
    private static final String LI = "{\"data\":{\"userName\":\"李四\",\"cardNum\":\"110101198502023450\"}}";
    private MsspServer server;
    private DeviceUser user;
    private final BjcaWxMoudle module = new BjcaWxMoudle();
    private final List<String> answers = new ArrayList<String>();
    private final UniJSCallback callback = data -> answers.add(String.valueOf(data));

    private interface Method {
        void call(String json, UniJSCallback callback);
    }

    @Before
    public void start() throws Exception {
        server = DeviceUser.startServer();
        user = new DeviceUser(server);
        module.setUniSDKInstance(new UniSDKInstance(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject answer(Method method, String json) throws Exception {
        int before = answers.size();
        method.call(json, callback);
        user.waitFor(() -> answers.size() > before);
        return JsonParser.parseString(answers.get(before)).getAsJsonObject();
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static void assertReadFromCertificate(JsonObject cert, String msspId, String name) throws Exception {
        X509CertificateHolder x509 = new X509CertificateHolder(Base64.decode(text(cert, "signCert")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(msspId, text(cert, "msspId"));
        assertEquals(name, text(cert, "user"));
        assertEquals(x509.getSerialNumber().toString(16), text(cert, "signCertSn"));
        assertEquals(x509.getSubject().toString(), text(cert, "subjectDn"));
        assertEquals(x509.getIssuer().toString(), text(cert, "issuerDn"));
        assertEquals(format.format(x509.getNotBefore()), text(cert, "startDate"));
        assertEquals(format.format(x509.getNotAfter()), text(cert, "endDate"));
    }

    @Test
    public void installCertThenGetLocalListAndGetCertInfoOfTwoUsers() throws Exception {
        module.init("{}", callback);
        assertEquals("未找到与所填姓名、证件号码相符的用户", text(answer(module::installCert, "{\"data\":{\"userName\":\"赵六\",\"cardNum\":\"110101199909099999\"}}"), "message"));
        JsonArray zhang = answer(module::installCert, ZHANG).getAsJsonArray("data");
        JsonArray li = answer(module::installCert, LI).getAsJsonArray("data");
        assertEquals(2, zhang.size());
        assertEquals(2, li.size());
        for (int i = 0; i < 2; i++) {
            assertReadFromCertificate(zhang.get(i).getAsJsonObject(), "P100000001", "张三");
            assertReadFromCertificate(li.get(i).getAsJsonObject(), "P200000002", "李四");
        }

        assertEquals(zhang, answer(module::getLocalList, "{\"keyInfo\":{\"userName\":\"张三\"}}").get("data"));
        assertEquals(li, answer(module::getLocalList, "{\"keyInfo\":{\"userName\":\"李四\"}}").get("data"));
        assertEquals("本地无证书", text(answer(module::getLocalList, "{\"keyInfo\":{\"userName\":\"赵六\"}}"), "message"));
        assertEquals("userName不能为空", text(answer(module::getLocalList, "{\"keyInfo\":{}}"), "message"));

        String liSn = text(li.get(1).getAsJsonObject(), "signCertSn");
        assertEquals(li.get(1), answer(module::getCertInfo, "{\"keyInfo\":{\"msspid\":\"P200000002\",\"signCertSn\":\"" + liSn + "\"}}").get("data"));
        String zhangSn = text(zhang.get(0).getAsJsonObject(), "signCertSn");
        assertEquals("未查到此证书", text(answer(module::getCertInfo, "{\"keyInfo\":{\"msspid\":\"P200000002\",\"signCertSn\":\"" + zhangSn + "\"}}"), "message"));
    }

    @Test
    public void certSignCertSignatureCertEncryptAndCertDecrypt() throws Exception {
        module.init("{}", callback);
        JsonObject cert = answer(module::installCert, ZHANG).getAsJsonArray("data").get(0).getAsJsonObject();
        String signCert = text(cert, "signCert");
        String encCert = text(cert, "encCert");

        String src = "合同正文：张三借款一万元";
        JsonObject signed = answer(module::certSign, "{\"keyInfo\":{\"msspid\":\"P100000001\",\"signCert\":\"" + signCert
                + "\",\"signCertSn\":\"" + text(cert, "signCertSn") + "\"},\"srcData\":\"" + src + "\"}");
        assertEquals("签名成功", text(signed, "message"));
        CMSSignedData p7 = new CMSSignedData(Base64.decode(text(signed, "data")));
        assertArrayEquals(src.getBytes("UTF-8"), (byte[]) p7.getSignedContent().getContent());
        SignerInformation signer = p7.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider())
                .build(new X509CertificateHolder(Base64.decode(signCert)))));

        String job = "{\"keyInfo\":{\"msspid\":\"P100000001\"},\"srcData\":\"LOGIN001\"}";
        assertEquals("{\"code\":0,\"message\":\"成功\"}", answer(module::certSignature, job).toString());
        assertEquals("签名任务已完成", text(answer(module::certSignature, job), "message"));

        JsonObject envelope = answer(module::certEncrypt, "{\"keyInfo\":{\"encCert\":\"" + encCert + "\"},\"srcData\":\"给张三的机密消息\"}");
        assertEquals("加密成功", text(envelope, "message"));
        KeyTransRecipientId to = (KeyTransRecipientId) new CMSEnvelopedData(Base64.decode(text(envelope, "data")))
                .getRecipientInfos().getRecipients().iterator().next().getRID();
        assertEquals(new X509CertificateHolder(Base64.decode(encCert)).getSerialNumber(), to.getSerialNumber());
        JsonObject plain = answer(module::certDecrypt, "{\"keyInfo\":{\"msspid\":\"P100000001\",\"encCert\":\"" + encCert
                + "\",\"encCertSn\":\"" + text(cert, "encCertSn") + "\"},\"srcData\":\"" + text(envelope, "data") + "\"}");
        assertEquals("{\"code\":0,\"message\":\"解密成功\",\"data\":\"给张三的机密消息\"}", plain.toString());
    }

    @Test
    public void everyMethodAnswersItsOwnChecks() throws Exception {
        List<Method> methods = Arrays.<Method>asList(module::installCert, module::certSign, module::certEncrypt,
                module::certDecrypt, module::certSignature, module::getLocalList);
        String[] lacking = {"{\"data\":{\"cardNum\":\"1\"}}", "{\"keyInfo\":{\"msspid\":\"a\"},\"srcData\":\"x\"}",
                "{\"keyInfo\":{},\"srcData\":\"x\"}", "{\"keyInfo\":{\"msspid\":\"a\",\"encCert\":\"b\"},\"srcData\":\"x\"}",
                "{\"keyInfo\":{},\"srcData\":\"x\"}", "{\"keyInfo\":{}}"};
        for (Method method : methods) {
            method.call("{}", callback);
        }
        assertEquals(6, answers.size());
        for (String answer : answers) {
            assertEquals("{\"code\":-1,\"message\":\"尚未初始化\"}", answer);
        }
        module.init("{}", callback);
        answers.clear();
        for (int i = 0; i < methods.size(); i++) {
            methods.get(i).call(null, callback);
            methods.get(i).call("{not json", callback);
            methods.get(i).call(lacking[i], callback);
        }
        for (int i = 0; i < methods.size(); i++) {
            assertEquals("参数为空", text(JsonParser.parseString(answers.get(3 * i)).getAsJsonObject(), "message"));
            assertEquals("参数解析异常", text(JsonParser.parseString(answers.get(3 * i + 1)).getAsJsonObject(), "message"));
            assertEquals(i == 5 ? "userName不能为空" : "参数异常", text(JsonParser.parseString(answers.get(3 * i + 2)).getAsJsonObject(), "message"));
        }
    }
}
