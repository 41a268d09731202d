/*
 * Signs data offline with a locally stored key, checks the signature against the stored
 * certificate, and writes a record of it to external storage. Run picks the certificate field from
 * the algorithm policy and sign type, builds the digest and asks CertificateHelper to sign. It
 * verifies the result either with SM2 or by comparing RSA padding. It then saves an
 * OfflineSignStoreBean as JSON, puts the certificate and signature in the session store and sends
 * message 2110. Failures raised as SignetException are reported to the handler.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import cn.org.bjca.mssp.clientalg.util.ByteArrayUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util.SM2Util;
import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;
import cn.org.bjca.signet.component.core.bean.params.OfflineSignStoreBean;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.CertificateHelper;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;

public class OfflineSignTask implements SignetConstants.BundleKeys, SignetConstants.CertConstants, Runnable {

    private OfflineSignTask() {
    }

    static {
        // Runs once when the class loads, so the provider is added before any run parses a
        // certificate with the "MSSP" provider name.
        Security.addProvider(new MSSPProvider());
    }

    public OfflineSignTask(Context paramContext, Handler paramHandler, Bundle paramBundle, String pin) {
        this.context = paramContext;
        this.handler = paramHandler;
        this.bundle = paramBundle;
        this.pin = pin;
        DialogHelper.showLoading(paramContext);
    }

    public void run() {
        try {
            String algoPolicy = this.bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
            String datatype = this.bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE");
            String inData = this.bundle.getString("BUNDLE_KEY_OFFLINE_SIGN_TEXT");
            String signType = this.bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE");
            String fieldKey = "";
            String msspId = ConfigStore.getConfig(this.context, "CURRENT_MSSP_ID");

            // The policy is matched by substring, with RSA tested before SM2. "SHA256withRSA" with
            // sign type "AUTH" selects _RSA_OFFLINE_AUTH_CERT, and any other sign type selects the
            // SIGN field. A policy that contains neither leaves the key empty.
            if (algoPolicy.contains("RSA")) {
                if (signType.equalsIgnoreCase("AUTH")) {
                    fieldKey = "_RSA_OFFLINE_AUTH_CERT";
                } else {
                    fieldKey = "_RSA_OFFLINE_SIGN_CERT";
                }
            } else if (algoPolicy.contains("SM2")) {
                if (signType.equalsIgnoreCase("AUTH")) {
                    fieldKey = "_SM2_OFFLINE_AUTH_CERT";
                } else {
                    fieldKey = "_SM2_OFFLINE_SIGN_CERT";
                }
            }

            String signCert = UserInfoStore.getInstance(this.context).getField(msspId, fieldKey);

            // An empty stored certificate stops the task before any signing, with a fixed error
            // code.
            if (StringUtils.isEmpty(signCert)) {
                throw new SignetException("0x14300001", "本地无证书");
            }

            Certificate cert = null;
            try {
                cert = CertificateFactory.getInstance("X509", "MSSP").generateCertificate(new ByteArrayInputStream(StringUtils.decode(signCert)));
            } catch (Exception localException) {
                throw new SignetException(localException.getMessage());
            }
            String hash;
            // With data type HASH, the input is taken as the already encoded digest and used
            // unchanged.
            if (datatype.equalsIgnoreCase("HASH")) {
                hash = inData;

            } else {
                try {

                    // SM3 policies hash with SM2Util.SM3ForSignature, which takes the certificate
                    // public key point as well as the data. Other policies hash with the part
                    // before "with", so "SHA256withRSA" uses "SHA256".
                    if (algoPolicy.contains("SM3")) {
                        byte[] dgst = SM2Util.SM3ForSignature(inData.getBytes("utf-8"), SEMSM2Util.getPoint(cert.getPublicKey()));
                        hash = StringUtils.encode(dgst);
                    } else {
                        String hashAlgo = algoPolicy.split("with")[0];
                        hash = StringUtils.encode(CipherUtil.hash(hashAlgo, inData.getBytes("utf-8")));

                    }

                } catch (Exception localException) {
                    throw new SignetException(localException.getMessage());
                }
            }
            // The signing key is stored under the certificate's field name with _CERT replaced by
            // _RANDOM: _SM2_OFFLINE_SIGN_CERT becomes _SM2_OFFLINE_SIGN_RANDOM. This name also
            // decides which verification runs below.
            fieldKey = fieldKey.replace("_CERT", "_RANDOM");
            String signData;
            try {
                signData = CertificateHelper.signWithStoredKey(this.context, inData, algoPolicy, signType, pin, msspId, fieldKey);

                if (fieldKey.contains("SM2")) {
                    boolean flag = SEMSM2Util.verify(cert.getPublicKey(), StringUtils.decode(signData), StringUtils.decode(hash));
                    if (!flag) {
                        throw new SignetException("offlineSign SM2 verify signature error");
                    }
                } else if (fieldKey.contains("RSA")) {

                    // 用公钥指数 65537 还原签名中的填充摘要，并与期望的 PKCS#1 填充结果比较
                    BigInteger modulus = ((RSAPublicKey) cert.getPublicKey()).getModulus();
                    BigInteger exponent = BigInteger.valueOf(65537L);


                    // The recovered block is left-padded to the modulus length in bytes. A
                    // 2048-bit modulus gives (2048+7)/8 = 256 bytes, so the block can be compared
                    // byte for byte with the padded DigestInfo built from the hash.
                    byte[] recoveredBlock = EncodeUtil.bigInteger2ByteArray(EncodeUtil.byteArray2BigInteger(StringUtils.decode(signData)).modPow(exponent, modulus), (modulus.bitLength() + 7) / 8);

                    //addPadding
                    String hashAlgo = algoPolicy.split("with")[0];
                    byte[] digestinfo = CertificateHelper.buildDigestInfo(hashAlgo, StringUtils.decode(hash));
                    byte[] expectedBlock = CertificateHelper.padPkcs1(digestinfo, modulus.bitLength());


                    if (!ByteArrayUtil.equalValue(recoveredBlock, expectedBlock)) {
                        throw new SignetException("offlineSign RSA verify signature error");
                    }
                }


            } catch (Exception localException) {
                // This catch also takes the verify failures thrown above, so they are rewrapped
                // with their message only.
                throw new SignetException(localException.getMessage());
            }

            OfflineSignStoreBean offlineSignStoreBean = new OfflineSignStoreBean();
            offlineSignStoreBean.setAlgoPolicy(algoPolicy);
            offlineSignStoreBean.setHash(hash);
            offlineSignStoreBean.setSignatrue(signData);
            offlineSignStoreBean.setSignCert(signCert);
            offlineSignStoreBean.setSignDate(new Date().getTime());

            String appID = ConfigStore.getConfig(this.context, "APP_ID");
            String offlineJson = JsonUtils.toJson(offlineSignStoreBean);
            // The record path is the cache path, then the app id, then the first nine characters
            // of msspId, then the sign time in milliseconds. An msspId shorter than nine
            // characters throws StringIndexOutOfBoundsException, which this run does not catch.
            // Two signs in the same millisecond share a file name, and the later write replaces
            // the earlier file.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SignetConstants.ApiPaths.offlineSignCachePath + "/" + appID + "/" + msspId.substring(0, 9) + "/" + offlineSignStoreBean.getSignDate() + ".txt");
            FileOutputStream fileOutputStream = null;
            try {
                // mkdirs creates the app and account folders on first use, and createNewFile
                // leaves an existing file in place.
                file.getParentFile().mkdirs();
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(offlineJson.getBytes("utf-8"));
            } catch (Exception localException) {
                throw new SignetException(localException.getMessage());
            } finally {
                {
                    // The stream is closed on success and on failure alike. A close error is also
                    // reported as a SignetException.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception localException) {
                            throw new SignetException(localException.getMessage());
                        }
                    }
                }
            }


            // Only the certificate and the signature are passed back through the store. The hash
            // and the time stay in the file record.
            SessionCache.clear();
            SessionCache.store.put("OFFLINE_CERT", signCert);
            SessionCache.store.put("OFFLINE_SIGNATURE", signData);

            JsBridge.sendMessage(2110, null, this.handler);

        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, this.handler);
        }
    }

    private android.content.Context context;
    private android.os.Handler handler;
    private android.os.Bundle bundle;
    private java.lang.String pin;
}
