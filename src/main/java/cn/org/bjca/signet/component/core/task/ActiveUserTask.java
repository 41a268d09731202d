/*
 * Activates the user's certificates after ActiveDeviceTask has stored the MSSP id, token and app
 * policy. run picks the PIN and sends the encrypted PIN and per-policy certificate parameters to
 * m2/useractive. It then builds a certificate request for each COORDINATION policy from the
 * activation result and posts them to m2/reqcert. Each returned certificate is saved on the user
 * record under a field chosen by algorithm and usage. Success sends message 2116 to the handler.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.ParamActiveUser;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserReqCertRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserReqCertResponse;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants.ApiPaths;
import cn.org.bjca.signet.component.core.constant.SignetConstants.CertConstants;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.SignetCrypto;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveUserTask
        implements Runnable, CertConstants, ApiPaths {

    Context context;
    Handler handler;
    /**
     * JSON of a ParamActiveUser. Only its PIN and OTP are read.
     */
    private String userJson;

    private ActiveUserTask() {
    }

    public ActiveUserTask(Context context, Handler handler, String userJson) {
        this.context = context;
        this.handler = handler;
        this.userJson = userJson;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            String pinOne;
            // Stays an empty string when no PIN is found, so the request then carries "" as its
            // encrypted PIN.
            String enCrypPinOne = "";
            ParamActiveUser paramActiveUser = JsonUtils.fromJson(this.userJson, ParamActiveUser.class);
            int reqCode = Integer.parseInt(String.valueOf(SessionCache.store.get("REQ_CODE")));
            // Request codes 2201 and 2202 use the PIN saved in config under PIN_GEN_CERT, and fall
            // back to the one typed in when that config value is empty. Every other code uses the
            // typed PIN.
            if (reqCode == 2201 || reqCode == 2202) {
                pinOne = ConfigStore.getConfig(context, "PIN_GEN_CERT");
                pinOne = StringUtils.isEmpty(pinOne) ? paramActiveUser.getPinOne() : pinOne; // nothing writes PIN_GEN_CERT: the PIN typed on the activation page
            } else {
                pinOne = paramActiveUser.getPinOne();
            }
            String otp = paramActiveUser.getOtp();
            String msspId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
            String token =
                    UserInfoStore.getInstance(context).getField(msspId, "_TOKEN");
            if (!StringUtils.isEmpty(pinOne)) {
                enCrypPinOne = SymKeyUtil.encPin(pinOne);
            }

            ActiveUserRequest request = new ActiveUserRequest();
            request.setAccessToken(token);
            request.setEncPin4Back(enCrypPinOne);
            HashMap<String, String> certParams = new HashMap<>();
            // APP_POLICY is the JSON that ActiveDeviceTask stored from its response. Its cert
            // policy list drives all three loops below, and policies of other generation types are
            // skipped in each.
            AppPolicy appPolicy = JsonUtils.fromJson(ConfigStore.getConfig(context, "APP_POLICY"), AppPolicy.class);
            List<CertPolicy> certPolicies = appPolicy.getCertPolicys();

            // buildCertParam adds this policy's entries to certParams, using the OTP, PIN and MSSP
            // id.
            for (CertPolicy certPolicy : certPolicies) {
                if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    SignetCrypto.buildCertParam(
                            context, otp, pinOne, msspId, certParams, certPolicy);
                }
            }
            request.setCertParams(certParams);

            ActiveUserResponse response = NetworkClient.postWithRetryAs(
                    context, "m2/useractive", JsonUtils.toJson(request), ActiveUserResponse.class);
            // 0x80001012 is checked before the success test. Loading is dismissed, the tip task
            // shows the server message on the UI thread, and run returns with no certificate
            // request and no message to the handler.
            if (response.getErrCode().equalsIgnoreCase("0x80001012")) {
                DialogHelper.dismissLoading();
                ((SignetCoreApiActivity) context).runOnUiThread(new ActiveUserTipTask(this, response));
                return;
            }
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrMsg());
            }

            // Second pass over the same COORDINATION policies, run only after activation
            // succeeded. buildCertRequest uses the server's activation result to put each policy's
            // request into p10Map, which is then sent to m2/reqcert.
            HashMap<String, String> p10Map = new HashMap<>();
            for (CertPolicy certPolicy : certPolicies) {
                if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    SignetCrypto.buildCertRequest(
                            context, msspId, pinOne, response.getUserActiveResult(), certPolicy, p10Map);
                }
            }


            UserReqCertRequest userReqCertRequest = new UserReqCertRequest();
            userReqCertRequest.setVersion("2.0");
            // Reads the token from the store again instead of reusing the earlier value, so a
            // token written there during the steps above is the one sent.
            token = UserInfoStore.getInstance(context).getField(msspId, "_TOKEN");
            userReqCertRequest.setAccessToken(token);
            userReqCertRequest.setP10Map(p10Map);
            UserReqCertResponse reqCertResponse = NetworkClient.postWithRetryAs(
                    context, "m2/reqcert", JsonUtils.toJson(userReqCertRequest), UserReqCertResponse.class);
            if (!reqCertResponse.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(reqCertResponse.getErrMsg());
            }

            Map<String, String> certsMap = reqCertResponse.getCerts();
            boolean isEna = false;
            for (CertPolicy certPolicy : certPolicies) {
                if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    String certType = null;
                    // Any algorithm other than RSA, compared ignoring case, is filed as SM2, and
                    // any signType other than SIGN is filed as AUTH. For example, "sm2" with
                    // "auth" gives _SM2_AUTH_CERT. Two policies with the same pair write the same
                    // field, and the later one wins.
                    if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                        if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                            certType = "_RSA_SIGN_CERT";
                        } else {
                            certType = "_RSA_AUTH_CERT";
                        }
                    } else {
                        if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                            certType = "_SM2_SIGN_CERT";
                        } else {
                            certType = "_SM2_AUTH_CERT";
                        }
                    }

                    // enterprise accounts take the user name from the first certificate's CN
                    if (msspId.startsWith("ENA_") && !isEna) {
                        CertificateFactory certificateFactoryTemp =
                                CertificateFactory.getInstance("X.509");
                        ByteArrayInputStream byteArrayInputStreamTemp =
                                new ByteArrayInputStream(
                                        StringUtils.decodeBase64(certsMap.get(certPolicy.getId())));
                        X509Certificate x509CertificateTemp =
                                (X509Certificate) certificateFactoryTemp.generateCertificate(byteArrayInputStreamTemp);
                        String dname = x509CertificateTemp.getSubjectDN().getName();
                        // The subject DN is split on commas and each part on '='. For example,
                        // "CN=Name,O=Org" gives CN→Name and O→Org. A part without '=' maps to an
                        // empty string, and if no part is keyed exactly CN the stored name is
                        // null.
                        String[] params = dname.split(",");
                        Map<String, Object> rdn = new HashMap<>();
                        for (int j = 0; j < params.length; j++) {
                            String[] item = params[j].split("=");
                            if (item.length == 1) {
                                rdn.put(item[0], "");
                            } else {
                                rdn.put(item[0], item[1]);
                            }
                        }
                        UserInfoStore.getInstance(context).updateField(msspId, "_USER_NAME",
                                (String) rdn.get("CN"));
                        isEna = true;
                    }

                    UserInfoStore.getInstance(context).updateField(msspId, certType, certsMap.get(certPolicy.getId()));
                    // Each stored certificate also resets the fingerprint result and IV fields to
                    // empty strings.
                    UserInfoStore.getInstance(context).updateField(msspId, "_FINGER_ENC_RESULT", "");
                    UserInfoStore.getInstance(context).updateField(msspId, "_FINGER_IV", "");
                }
            }

            // Only these eight request codes put the chosen PIN into SessionCache under USER_PIN.
            // Other codes leave that entry as it was.
            if (reqCode == 1002 || reqCode == 1008 || reqCode == 1001 || reqCode == 1009 ||
                    reqCode == 1078 || reqCode == 1079 || reqCode == 1031 || reqCode == 1036) {
                SessionCache.store.put("USER_PIN", pinOne);
            }
            UserInfoStore.getInstance(context).updateField(msspId, "_PRIVACY_READ_STATUS", "true");

            JsBridge.sendMessage(2116, null, handler);
        } catch (Exception e) {
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), handler);
        }
    }
}
