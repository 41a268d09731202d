/*
 * Fetches the current user's enterprise name and seal list, without images, and stores them in
 * SessionCache as ENTERPRISE_NAME and ENTERPRISE_SEAL_LIST after clearing the cache. The token
 * comes from the user store for the user id in config, and the request is posted as JSON. Success
 * sends message 2110 to the handler, while errors go to JsBridge.reportErrorAndNotify.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealRequest;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealResponse;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.constant.SignetConstants;

public class GetEnterpriseSealTask implements SignetConstants.ErrorCodes, SignetConstants.Messages, SignetConstants.StatusCodes, SignetConstants.ApiPaths, Runnable {
  private Context context;
  private Handler handler;

  private GetEnterpriseSealTask() {
  }

  /**
   * Takes no bundle because the request needs only the stored token; the loading dialog is shown
   * right away.
   */
  public GetEnterpriseSealTask(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;

    DialogHelper.showLoading(context);
  }

  @Override
  public void run() {
    try {
      String msspId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
      EnterPriseSealRequest request = new EnterPriseSealRequest();
      String token = UserInfoStore.getInstance(context).getField(msspId, "_TOKEN");
      request.setAccessToken(token);

      request.setVersion("2.0");

      EnterPriseSealResponse response = NetworkClient.postWithRetryAs(context, "m2/getenterpriseseal", JsonUtils.toJson(request), EnterPriseSealResponse.class);
      if(!response.getErrCode().equalsIgnoreCase("0")) {
        throw new SignetException(response.getErrMsg());
      }

      // Both values are written only after a "0" error code, and the earlier cache content is
      // dropped first.
      SessionCache.clear();
      SessionCache.store.put("ENTERPRISE_NAME", response.getName());
      SessionCache.store.put("ENTERPRISE_SEAL_LIST", response.getEnterpriseSeal());
      JsBridge.sendMessage(2110, null, handler);
    } catch (SignetException se) {
      JsBridge.reportErrorAndNotify(se, handler);
    }
  }
}
