/*
 * Fetches the user's certificate list from the queryUserCert service, sending the MSSP id, app id
 * and the verify id stored for that MSSP id. On "200" it saves the new verify id, puts the list in
 * the session cache under `USERCERT_LIST` and sends 2110. Statuses 87907002, 87908045 and 88500001
 * send 2036 instead; any other status becomes an error report.
 */
package cn.org.bjca.signet.component.core.task2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.bean.protocols.xtx.QueryUserCertRequest;
import cn.org.bjca.signet.component.core.bean.protocols.xtx.QueryUserCertResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.config.CoreConfig;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

public class QueryUserCertTask implements Runnable {
    private Context context;
    private Handler handler;
    private String msspId;
    public QueryUserCertTask(Context context, Handler handler,String msspId) {
        this.context = context;
        this.handler = handler;
        this.msspId = msspId;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        // `Looper.prepare` throws if this thread already has a Looper.
        Looper.prepare();
        try {
            QueryUserCertRequest certRequest = new QueryUserCertRequest();
            certRequest.setMsspId(this.msspId);
            // The verify id is looked up under sdkVersion + "_" + MSSP id, the key the status task
            // writes after a successful check.
            certRequest.setVerifyId(ConfigStore.getConfig(context,CoreConfig.sdkVersion + "_" + msspId));
            certRequest.setAppId(ConfigStore.getConfig(this.context, "APP_ID"));
            QueryUserCertResponse certResponse = NetworkClient.postWithRetryAs(
                    this.context, "/AuthSignService/clientsign/v2/cert/queryUserCert", JsonUtils.toJson(certRequest), QueryUserCertResponse.class);
            if (certResponse.getStatus().equals("200")) {
                // The server's new verify id replaces the stored one, so the next request for this
                // MSSP id sends it.
                ConfigStore.putConfig(context,CoreConfig.sdkVersion + "_" + msspId,certResponse.getData().getNewVerifyId());
                SessionCache.getInstance();
                SessionCache.store.put("USERCERT_LIST", certResponse.getData().getCertList());
                JsBridge.sendMessage(2110, null, handler);
            } else {
                if (!certResponse.getStatus().equals("87907002") && !certResponse.getStatus().equals("87908045") && !certResponse.getStatus().equals("88500001")) {
                    // This exception carries the status as its code, but the catch below keeps
                    // only the message.
                    throw new SignetException(certResponse.getStatus(), certResponse.getMessage());
                }
                JsBridge.sendMessage(2036, null, handler);
            }
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), this.handler);
        }
        Looper.myLooper().quitSafely();
        // `loop` after `quitSafely` only drains messages already due, then returns.
        Looper.loop();
    }
}
