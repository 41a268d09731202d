/*
 * Checks that a given user has all certificates stored locally and that the server does not report
 * the key as PIN-locked. It then clears SessionCache and sends message 2110 to the handler. The
 * user id comes from the bundle rather than from config, so any stored user can be checked.
 * Failures go to JsBridge.reportErrorAndNotify.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.exception.SignetException;

public class KeyStateCheckTask implements Runnable {

  private Handler handler;
  private Context context;
  private Bundle bundle;

  private KeyStateCheckTask() {
  }

  /**
   * Unlike the other tasks, this constructor takes the bundle before the handler and shows no
   * loading dialog.
   */
  public KeyStateCheckTask(Context context, Bundle bundle, Handler handler) {
    this.bundle = bundle;
    this.context = context;
    this.handler = handler;
  }

  @Override
  public void run() {
    try {
      String msspId = bundle.getString("BUNDLE_KEY_MSSP_ID");
      // The local check runs first, so no network call is made for a user without certificates.
      if(!UserInfoStore.getInstance(context).hasAllCerts(msspId)){
        throw new SignetException("0x14300001", "本地无证书");
      }
      String token = UserInfoStore.getInstance(context).getField(msspId, "_TOKEN");

      GetKeyStateRequest request = new GetKeyStateRequest();
      request.setAccessToken(token);
      GetKeyStateResponse response = NetworkClient.postWithRetryAs(context, "m2/getuserkeystate", request, GetKeyStateResponse.class);

      if (!response.getErrCode().equalsIgnoreCase("0")) {
        throw new SignetException(response.getErrMsg());
      }

      if (response.getState().equalsIgnoreCase("PIN_LOCKED")) {
        throw new SignetException("密钥已冻结,请 " + JsBridge.formatDuration(response.getLockTime()) + "后重试");
      }

      SessionCache.clear();
      JsBridge.sendMessage(2110, null, handler);
    } catch (SignetException se) {
      JsBridge.reportErrorAndNotify(se, handler);
    }
  }
}
