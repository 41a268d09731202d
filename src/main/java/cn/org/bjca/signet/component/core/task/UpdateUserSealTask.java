/*
 * Uploads a new personal seal image for the current user. Once the server accepts it with code
 * "0", the same image string is cached, stored locally, and message 2110 is sent to the handler.
 * The access token comes from the user record found via CURRENT_MSSP_ID. A SignetException from
 * the server reply is printed and reported through the handler.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UpdateUserSealRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UpdateUserSealResponse;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants.ApiPaths;
import cn.org.bjca.signet.component.core.constant.SignetConstants.ErrorCodes;
import cn.org.bjca.signet.component.core.constant.SignetConstants.Messages;
import cn.org.bjca.signet.component.core.constant.SignetConstants.StatusCodes;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.ConfigStore;

public class UpdateUserSealTask
        implements Runnable, ErrorCodes, Messages, StatusCodes, ApiPaths {

    private Context context;
    private Handler handler;
    private String image;

    /**
     * image is passed unchanged to the request, the session cache and the _HANDWRITE_IMG field.
     */
    public UpdateUserSealTask(Context context, Handler handler, String image) {
        this.context = context;
        this.handler = handler;
        this.image = image;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            String msspId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
            UpdateUserSealRequest request = new UpdateUserSealRequest();
            request.setAccessToken(
                    UserInfoStore.getInstance(context).getField(msspId, "_TOKEN"));
            request.setImage(image);
            // This endpoint is under m/ rather than the m2/ paths that the other tasks use.
            UpdateUserSealResponse response = NetworkClient.postWithRetryAs(
                    context,
                    "m/updatepersonalseal",
                    JsonUtils.toJson(request),
                    UpdateUserSealResponse.class);
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrMsg());
            }
            // The new image is added after the cache is cleared, so the clear does not remove it.
            SessionCache.clear();
            SessionCache.store.put("USER_SIGN_IMAGE", this.image);
            UserInfoStore.getInstance(context).updateField(msspId, "_HANDWRITE_IMG", this.image);
            JsBridge.sendMessage(2110, null, handler);
        } catch (SignetException e) {
            e.printStackTrace();
            JsBridge.reportErrorAndNotify(e, handler);
        }
    }
}
