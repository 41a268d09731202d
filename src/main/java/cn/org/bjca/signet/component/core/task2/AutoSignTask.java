/*
 * Signs data on the server for the user, and can wrap the result as PKCS#7 on the device. It picks
 * the hash algorithm from the given certificate and posts the base64 data, cert serial and stored
 * verify id to the autoSign service. On status "200" it replaces the stored verify id with the new
 * one and may build a PKCS#7 signature from the returned cert. It then puts the signature and cert
 * in the session cache and sends 2110. Statuses 87907002, 87908045 and 88500001 send 2036 instead;
 * any other status becomes an error report.
 */
package cn.org.bjca.signet.component.core.task2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.mssp.clientalg.android.ClientSecureAlg;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.xtx.AutoSignRequest;
import cn.org.bjca.signet.component.core.bean.protocols.xtx.AutoSignResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.config.CoreConfig;
import cn.org.bjca.signet.component.core.enums.SignResultType;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AutoSignTask implements Runnable {
    private Context context;
    private Handler handler;
    private Bundle bundle;
    private String cert;
    private String certSn;
    private String data;
    private String userId;

    /**
     * Data, cert and serial are read from the bundle at construction. The bundle is kept for the
     * result type and attach flag that `run()` reads later.
     */
    public AutoSignTask(Context context, Handler handler, String userId, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        this.userId = userId;
        this.data = bundle.getString("BUNDLE_KEY_AUTOSIGN_DATA");
        this.cert = bundle.getString("BUNDLE_KEY_AUTOSIGN_CERT");
        this.certSn = bundle.getString("BUNDLE_KEY_AUTOSIGN_CERTSN");
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        // `Looper.prepare` throws if the thread already has a Looper, so this task must run on a
        // thread without one.
        Looper.prepare();
        try {
            AutoSignRequest autoSignRequest = new AutoSignRequest();
            String algoType = "SHA256withRSA";
            // An analysis error code of "0x12200000" keeps SHA256withRSA. Otherwise an "algo"
            // value containing "RSA" gives SHA256withRSA, and any other value gives SM3withSM2.
            if (SignetToolApi.analyzeCert(cert).getErrCode().equals("0x12200000")) {
                algoType = "SHA256withRSA";
            } else {
                Map analyzeCertMap = SignetToolApi.analyzeCert(cert).getInfoMap();
                String certAlgoType = (String) analyzeCertMap.get("algo");
                boolean isRSA = certAlgoType.contains("RSA");
                algoType = isRSA ? "SHA256withRSA" : "SM3withSM2";
            }

            autoSignRequest.setAlgo(algoType);
            autoSignRequest.setCertSn(this.certSn);
            autoSignRequest.setType("PLAIN");
            // `getBytes()` uses the platform default charset. The same bytes are used again below
            // when the PKCS#7 is built.
            autoSignRequest.setData(StringUtils.base64Encode(this.data.getBytes()));
            // The verify id is kept under sdkVersion + "_" + user id; for example, version "v" and
            // user "u" give the key "v_u".
            autoSignRequest.setVerifyId(ConfigStore.getConfig(context, CoreConfig.sdkVersion + "_" + this.userId));
            AutoSignResponse autoSignResponse = NetworkClient.postWithRetryAs(this.context, "/AuthSignService/clientsign/v2/sign/autoSign", JsonUtils.toJson(autoSignRequest), AutoSignResponse.class);
            if (autoSignResponse.getStatus().equals("200")) {
                String signature = autoSignResponse.getData().getSignature();
                // The new verify id is saved before the PKCS#7 step, so the next request uses it
                // even if that step fails.
                ConfigStore.putConfig(context, CoreConfig.sdkVersion + "_" + this.userId, autoSignResponse.getData().getNewVerifyId());
                // A PKCS#7 is built only when the bundle's type equals `SignResultType.P7`.
                // Otherwise the raw signature from the server is returned as is.
                if (SignResultType.P7.toString().equals(this.bundle.getString("BUNDLE_KEY_AUTOSIGN_TYPE"))) {
                    // `Bundle.getInt` gives 0 when the key is absent. The value is passed straight
                    // to the PKCS#7 builder.
                    int attach = this.bundle.getInt("BUNDLE_KEY_AUTOSIGN_ATTACH");
                    byte[] p7signature = ClientSecureAlg.pkcs7BuildSignature(this.data.getBytes(),this.data.getBytes().length,
                            StringUtils.base64Decode(autoSignResponse.getData().getCert()), StringUtils.base64Decode(autoSignResponse.getData().getCert()).length,
                            StringUtils.base64Decode(signature), StringUtils.base64Decode(signature).length ,
                            attach,0);
                    // A null from the builder is turned into error "0x12200000".
                    if (p7signature == null) {
                        throw new SignetException("0x12200000", "异常:签名失败");
                    }

                    signature = StringUtils.base64Encode(p7signature);
                }

                // The result is always a one-element list holding the signature.
                List<SignDataInfos> signDataList = new ArrayList();
                SignDataInfos signDataInfos = new SignDataInfos();
                signDataInfos.setSignature(signature);
                signDataList.add(signDataInfos);
                SessionCache.getInstance();
                SessionCache.store.put("SIGN_DATA_LIST", signDataList);
                SessionCache.store.put("USER_CERT", autoSignResponse.getData().getCert());
                JsBridge.sendMessage(2110, null, handler);
            } else {
                // Only these three statuses lead to message 2036; any other non-200 status carries
                // the server's message into the error report.
                if (!autoSignResponse.getStatus().equals("87907002") && !autoSignResponse.getStatus().equals("87908045") && !autoSignResponse.getStatus().equals("88500001")) {
                    throw new SignetException(autoSignResponse.getMessage());
                }

                JsBridge.sendMessage(2036, null, handler);
            }
        } catch (SignetException e) {
            // Only the message is carried into the new exception, so any error code set above is
            // not passed on.
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), this.handler);
        }
        // `quitSafely` runs before `loop`, so `loop` only handles messages already due and then
        // returns, which lets `run()` finish.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
