/*
 * Asks the server for a verification id on a worker thread. It fills a ReqVerifyRequest from the
 * bundle, device details and stored configuration, then posts it as JSON to the reqVerify
 * endpoint. On a 200 status it stores the returned verify id in SessionCache.tempMap and sends
 * message 2033 through the handler. Any SignetException is reported through
 * JsBridge.reportErrorAndNotify instead.
 */
package cn.org.bjca.signet.component.core.task2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.bean.protocols.xtx.ReqVerifyRequest;
import cn.org.bjca.signet.component.core.bean.protocols.xtx.ReqVerifyResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.config.CoreConfig;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DeviceInfoHelper;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

public class VerifyRequestTask implements Runnable
{
    private Context        context  = null;

    private Handler        handler  = null;

    private Bundle bundle   = null;

    /**
     * Shows the loading dialog when the task is built, on the creating thread, before run is
     * called.
     */
    public VerifyRequestTask(Context ctx, Handler handler, Bundle bundle)
    {
        this.context  = ctx;
        this.handler  = handler;
        this.bundle   = bundle;
        DialogHelper.showLoading(this.context);
    }

    @Override
    public void run() {
        // Looper.prepare throws if this thread already has a Looper, so each run needs a thread
        // that has none.
        Looper.prepare();
        try {
            ReqVerifyRequest reqVerifyRequest = new ReqVerifyRequest();
            // Falls back to SM3withSM2 when the bundle has no algorithm entry; an empty bundle,
            // for example, sends SM3withSM2.
            String algo = bundle.getString("BUNDLE_KEY_REQ_VERIFY_ALGO") == null ? AlgoPolicy.SM3withSM2.toString() : bundle.getString("BUNDLE_KEY_REQ_VERIFY_ALGO");
            reqVerifyRequest.setAlgo(algo);

            reqVerifyRequest.setDeviceId(DeviceInfoHelper.getImei(this.context));

            reqVerifyRequest.setDeviceName(DeviceInfoHelper.getModel());

            reqVerifyRequest.setClientVersion(CoreConfig.sdkVersion);
            reqVerifyRequest.setAppId(ConfigStore.getConfig(context, "APP_ID"));

            ReqVerifyResponse reqVerifyResponse = NetworkClient.postWithRetryAs(this.context, "/AuthSignService/clientsign/v2/sign/reqVerify", JsonUtils.toJson(reqVerifyRequest)  ,ReqVerifyResponse.class);
            // Any status other than the string "200" becomes a SignetException with the server's
            // status and message, which skips storing the id and sending 2033.
            if(!reqVerifyResponse.getStatus().equals("200"))
            {
                throw new SignetException(reqVerifyResponse.getStatus(), reqVerifyResponse.getMessage());
            }
            SessionCache.tempMap.put("TEMP_REQ_VERIFYID", reqVerifyResponse.getData().getVerifyId());

            JsBridge.sendMessage(2033, null, this.handler);

        } catch (SignetException ex) {
            // Only the caught exception's message is carried into the new SignetException that
            // gets reported.
            JsBridge.reportErrorAndNotify(new SignetException(ex.getMessage()), this.handler);
        }
        // Quitting before loop means loop handles messages already due on this thread and then
        // returns, so run ends instead of blocking.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
