/*
 * Asks the server to remove one device, named by the device id in the bundle, from the current
 * user's account, authorised by the token from the user store. On a "0" error code SessionCache is
 * cleared and message 2110 goes to the handler. Otherwise the server message goes to
 * JsBridge.reportErrorAndNotify.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.DeleteDeviceRequest;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.exception.SignetException;

public class RemoveDeviceTask implements Runnable {

  private Handler handler;
  private Context context;
  private Bundle bundle;

  private RemoveDeviceTask() {
  }

  public RemoveDeviceTask(Context context, Handler handler, Bundle bundle) {
    this.context = context;
    this.handler = handler;
    this.bundle = bundle;

    DialogHelper.showLoading(context);
  }

  @Override
  public void run() {

    try {
      DeleteDeviceRequest request = new DeleteDeviceRequest();
      // The user id is looked up at run time, so the token belongs to whichever user is current
      // when the task executes.
      String msspId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
      request.setDeviceID(bundle.getString("BUNDLE_KEY_DEVICE_ID"));
      request.setAccessToken(UserInfoStore.getInstance(context).getField(msspId, "_TOKEN"));
      request.setVersion("2.0");

      MsspResponseBase response = NetworkClient.postWithRetryAs(context, "m2/removeuserdevice", JsonUtils.toJson(request), MsspResponseBase.class);
      if (!response.getErrCode().equalsIgnoreCase("0")) {
        throw new SignetException(response.getErrMsg());
      }

      // No local user record is changed; only the session cache is cleared.
      SessionCache.clear();
      JsBridge.sendMessage(2110, null, handler);

    } catch (SignetException se) {
      JsBridge.reportErrorAndNotify(se, handler);
    }
  }
}
