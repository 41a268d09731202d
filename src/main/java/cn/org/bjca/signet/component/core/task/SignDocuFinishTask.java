/*
 * Finishes a document signing that SignDocuInitTask started and cached. run() reads the document
 * id and the serialized init response from SessionCache.tempMap and signs the returned hash
 * locally with the PIN. It then posts the signature to m2/signdocufinish. On success it caches the
 * account's sign certificate as USER_CERT and a one-entry SIGN_DATA_LIST, then sends message 2020.
 * A non-zero server code instead sends 2111 and returns with nothing cached.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.SignetCrypto;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档签名过程任务：并非一个完整的流程链，依赖 SignDocuInitTask 暂存的结果
 */
public class SignDocuFinishTask implements SignetConstants.CertConstants, SignetConstants.ApiPaths, Runnable {
    private Context context;
    private Handler handler;
    private String pin;
    private String accountId;

    private SignDocuFinishTask() {
    }

    public SignDocuFinishTask(Context appContext, String pin, Handler handler) {
        this.context = appContext;
        this.handler = handler;
        this.pin = pin;

        // The account id is captured when the task is built, so a change to CURRENT_MSSP_ID
        // between construction and run() is not seen.
        this.accountId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            // SignDocuInitTask writes both temp entries only after its init call succeeds, so this
            // task has nothing to read unless that task completed in the same session.
            String tempTaskId = SessionCache.tempMap.get("TEMP_DOCU_ID");
            UserSignDocuInitResponse docuSignInitResp = JsonUtils.fromJson(SessionCache.tempMap.get("TEMP_SIGNDOC_INIT_RESULT"),
                    UserSignDocuInitResponse.class);

            //1、签名
            UserSignDocuFinishRequest request = new UserSignDocuFinishRequest();
            // 【1】签名原文数据。
            byte[] signStrByte = SignetCrypto.signData(context, docuSignInitResp.getSignAlgo(),
                    docuSignInitResp.getHash(), this.pin, this.accountId);
            // <><><><><><><><><><><><>
            // 【2】调用 m2/signdocufinish
            // <><><><><><><><><><><><>

            //2、提交
            request.setAccessToken(UserInfoStore.getInstance(context).getField(this.accountId, "_TOKEN"));
            // The server receives the raw signature bytes. The cached result further down stores
            // the same bytes Base64-encoded.
            request.setSignData(signStrByte);
            request.setTaskID(tempTaskId);
            request.setVersion("2.0");

            UserSignDocuFinishResponse rsp = NetworkClient.postWithRetryAs(context, "m2/signdocufinish"
                    , request, UserSignDocuFinishResponse.class);
            // Unlike the other tasks, this failure is not thrown: message 2111 is sent without the
            // server text, and neither USER_CERT nor SIGN_DATA_LIST is updated.
            if (!rsp.getErrCode().equalsIgnoreCase("0")) {
                JsBridge.sendMessage(2111, null, handler);
                return;
            }
            // Any algorithm name containing "RSA" selects the RSA sign certificate, and every
            // other value falls back to the SM2 field. For example, "SM2" gives _SM2_SIGN_CERT.
            String selectedCert = docuSignInitResp.getSignAlgo().contains("RSA") ? "_RSA_SIGN_CERT" : "_SM2_SIGN_CERT";
            //3、存储证书
            String certB64 = UserInfoStore.getInstance(context).getField(this.accountId, selectedCert);
            SessionCache.store.put("USER_CERT", certB64);

            List<SignDataInfos> signedList = new ArrayList<SignDataInfos>();
            SignDataInfos sign = new SignDataInfos();
            sign.setSignDataJobID(tempTaskId);
            // The entry is keyed by the document id and pairs the signed hash with the local
            // signature, so a reader can match them without the init response.
            sign.setData(docuSignInitResp.getHash());//需要签的哈希
            sign.setSignature(StringUtils.toBase64(signStrByte));

            signedList.add(sign);
            // UserSignTask writes the same SIGN_DATA_LIST and USER_CERT keys, so whichever task
            // finished last determines what these keys hold.
            SessionCache.store.put("SIGN_DATA_LIST", signedList);
            JsBridge.sendMessage(2020, null, handler);
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        } finally {

        }
    }
}
