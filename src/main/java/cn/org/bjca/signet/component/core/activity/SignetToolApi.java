package cn.org.bjca.signet.component.core.activity;

import android.content.Context;

import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;
import cn.org.bjca.signet.component.core.bean.results.AnalyzeCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetDeviceIdResult;
import cn.org.bjca.signet.component.core.bean.results.GetUserListResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.DbConstants;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.DeviceInfoHelper;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.io.ByteArrayInputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地同步接口: 证书清除/解析, 用户列表, 用户证书, 设备标识, 签章图片
 */
public class SignetToolApi {

    private static final String SUCCESS_CODE = "0x00000000";
    private static final String SUCCESS_MSG = "成功";
    private static final String NO_CERT_CODE = "0x14300001";
    private static final String NO_CERT_MSG = "本地无证书";
    private static final String ERROR_CODE = "0x12200000";

    static {// 注册MSSP安全提供者
        Security.addProvider(new MSSPProvider());
    }

    /**
     * 清除用户证书: ALL_CERT 删除该用户的全部本地数据, 其他类型只清除对应证书及密钥
     */
    public static SignetBaseResult clearCert(Context context, String userId, CertType certType) {
        SignetBaseResult result = new SignetBaseResult();
        try {
            HashMap<CertType, String> certs = readCerts(context, userId, certType);
            if (certs.isEmpty()) {
                throw new SignetException(NO_CERT_CODE, NO_CERT_MSG);
            }
            UserInfoStore store = UserInfoStore.getInstance(context);
            if (certType == CertType.ALL_CERT) {
                store.deleteUser(userId);
            } else {
                for (CertType type : certs.keySet()) {
                    store.updateField(userId, "_" + type.name(), "");
                    store.updateField(userId, "_" + type.name().replace("_CERT", "_RANDOM"), "");
                }
            }
            result.setErrCode(SUCCESS_CODE);
            result.setErrMsg(SUCCESS_MSG);
        } catch (SignetException e) {
            result.setErrCode(e.getErrCode());
            result.setErrMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 解析BASE64格式的证书
     */
    public static AnalyzeCertResult analyzeCert(String certB64) {
        AnalyzeCertResult result = new AnalyzeCertResult();
        HashMap<String, String> infoMap = new HashMap<String, String>();
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509", "MSSP");
            X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(StringUtils.decode(certB64)));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String subject = cert.getSubjectDN().getName();
            infoMap.put("subject", subject);
            infoMap.put("issuer", cert.getIssuerDN().getName());
            infoMap.put("notBefore", format.format(cert.getNotBefore()));
            infoMap.put("notAfter", format.format(cert.getNotAfter()));
            infoMap.put("user", rdnValue(subject, "CN"));
            infoMap.put("algo", cert.getPublicKey().getAlgorithm().contains("RSA") ? "SHA256withRSA" : "SM3withSM2");
            result.setErrCode(SUCCESS_CODE);
            result.setErrMsg(SUCCESS_MSG);
        } catch (Exception e) {
            infoMap.clear();
            result.setErrCode(ERROR_CODE);
            result.setErrMsg("证书解析失败");
        }
        result.setInfoMap(infoMap);
        return result;
    }

    /**
     * 本地用户列表: msspId -> 用户名
     */
    public static GetUserListResult getUserList(Context context) {
        GetUserListResult result = new GetUserListResult();
        HashMap<String, String> userListMap = new HashMap<String, String>();
        try {
            HashMap<String, String> names = UserInfoStore.getInstance(context).getUserNames(context);
            for (Map.Entry<String, String> entry : names.entrySet()) {
                userListMap.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            if (userListMap.isEmpty()) {
                result.setErrCode(NO_CERT_CODE);
                result.setErrMsg(NO_CERT_MSG);
            } else {
                result.setErrCode(SUCCESS_CODE);
                result.setErrMsg(SUCCESS_MSG);
            }
        } catch (Exception e) {
            result.setErrCode(ERROR_CODE);
            result.setErrMsg(e.getMessage());
        }
        result.setUserListMap(userListMap);
        return result;
    }

    /**
     * 获取用户本地证书
     */
    public static GetCertResult getUserCert(Context context, String userId, CertType certType) {
        GetCertResult result = new GetCertResult();
        HashMap<CertType, String> certs = new HashMap<CertType, String>();
        try {
            certs = readCerts(context, userId, certType);
            if (certs.isEmpty()) {
                throw new SignetException(NO_CERT_CODE, NO_CERT_MSG);
            }
            result.setErrCode(SUCCESS_CODE);
            result.setErrMsg(SUCCESS_MSG);
        } catch (SignetException e) {
            result.setErrCode(e.getErrCode());
            result.setErrMsg(e.getMessage());
        }
        result.setUserCertMap(certs);
        return result;
    }

    /**
     * 获取设备唯一标识
     */
    public static GetDeviceIdResult getDeviceId(Context context) {
        GetDeviceIdResult result = new GetDeviceIdResult();
        try {
            result.setDeviceId(DeviceInfoHelper.getImei(context));
            result.setErrCode(SUCCESS_CODE);
            result.setErrMsg(SUCCESS_MSG);
        } catch (Exception e) {
            result.setDeviceId("");
            result.setErrCode(ERROR_CODE);
            result.setErrMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 获取用户签章图片
     */
    public static SignImageResult getSignImage(Context context, String userId) {
        SignImageResult result = new SignImageResult();
        result.setSignImageSrc("");
        try {
            if (readCerts(context, userId, CertType.ALL_CERT).isEmpty()) {
                throw new SignetException(NO_CERT_CODE, NO_CERT_MSG);
            }
            String image = UserInfoStore.getInstance(context).getField(userId, DbConstants.HANDWRITE_IMG);
            result.setSignImageSrc(image == null ? "" : image);
            result.setErrCode(SUCCESS_CODE);
            result.setErrMsg(SUCCESS_MSG);
        } catch (SignetException e) {
            result.setErrCode(e.getErrCode());
            result.setErrMsg(e.getMessage());
        }
        return result;
    }

    // 读取用户本地证书: ALL_CERT 全部, ALL_OFFLINE_CERT 离线证书, 其他为指定类型; 列名为 "_" + 类型名
    private static HashMap<CertType, String> readCerts(Context context, String userId, CertType certType) throws SignetException {
        HashMap<CertType, String> certs = new HashMap<CertType, String>();
        for (CertType type : CertType.values()) {
            String name = type.name();
            if (name.startsWith("ALL_")) {
                continue;
            }
            boolean wanted = certType == CertType.ALL_CERT || (certType == CertType.ALL_OFFLINE_CERT ? name.contains("OFFLINE") : type == certType);
            if (!wanted) {
                continue;
            }
            String cert = UserInfoStore.getInstance(context).getField(userId, "_" + name);
            if (!StringUtils.isEmpty(cert)) {
                certs.put(type, cert);
            }
        }
        return certs;
    }

    // 取DN中指定属性的值
    private static String rdnValue(String dn, String key) {
        for (String item : dn.split(",")) {
            String[] pair = item.trim().split("=", 2);
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(key)) {
                return pair[1].trim();
            }
        }
        return "";
    }
}
