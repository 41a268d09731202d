/*
 * Fetches where a document should be sealed and how to view it. Run reads the current mssp id and
 * its token and posts a version "2.0" request to m2/getsignlocation for the document id from the
 * bundle. On success it stores the document status, view URL, seal location and seal image in the
 * session store, then sends message 2110.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.LocationRequest;
import cn.org.bjca.signet.component.core.bean.protocols.LocationResponse;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

public class SignLocationTask implements SignetConstants.BundleKeys, SignetConstants.ErrorCodes, SignetConstants.Messages, SignetConstants.StatusCodes, SignetConstants.ApiPaths, java.lang.Runnable {

    private SignLocationTask() {
    }

    public SignLocationTask(Context paramContext, Handler paramHandler, Bundle paramBundle) {
        this.context = paramContext;
        this.handler = paramHandler;
        this.bundle = paramBundle;
        DialogHelper.showLoading(paramContext);
    }

    public void run() {
        try {
            String msspId = ConfigStore.getConfig(this.context, "CURRENT_MSSP_ID");
            String docuId = this.bundle.getString("BUNDLE_KEY_DOCU_ID");
            LocationRequest request = new LocationRequest();
            UserInfoStore localUserInfoStore = UserInfoStore.getInstance(this.context);
            String token = localUserInfoStore.getField(msspId, "_TOKEN");
            request.setAccessToken(token);
            request.setId(docuId);
            request.setVersion("2.0");
            // The request carries an empty image. The image from the response is what gets cached
            // as DOCU_SEAL_IMAGE.
            request.setImage("");

            LocationResponse locationResponse = NetworkClient.postWithRetryAs(this.context, "m2/getsignlocation", JsonUtils.toJson(request), LocationResponse.class);

            if (!locationResponse.getErrCode().equalsIgnoreCase("0")) {
                // Unlike the other tasks here, the exception keeps the server errCode as well as
                // the message, so both reach reportErrorAndNotify.
                throw new SignetException(locationResponse.getErrCode(), locationResponse.getErrMsg());
            }
            // The clear happens only after a successful reply, so a failed request does not reach
            // it.
            SessionCache.clear();

            SessionCache.store.put("DOCU_STATUS", locationResponse.getDocuStatus());
            SessionCache.store.put("DOCU_URL", locationResponse.getViewURL());
            // The location is stored under the key SEAL_LOCATIONA exactly as spelled, so readers
            // must use the same key.
            SessionCache.store.put("SEAL_LOCATIONA", locationResponse.getLocation());
            SessionCache.store.put("DOCU_SEAL_IMAGE", locationResponse.getImage());
            JsBridge.sendMessage(2110, null, this.handler);


        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, this.handler);
        }
    }

    private android.content.Context context;
    private android.os.Handler handler;
    private android.os.Bundle bundle;
}
