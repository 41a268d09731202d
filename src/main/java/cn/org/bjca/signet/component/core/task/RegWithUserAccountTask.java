/*
 * Registers a user with an auth code and an account id from the bundle, then makes the returned
 * user the current one. The request carries the configured app id and device info from
 * JsBridge.buildDeviceInfo. On a "0" error code, the new user id and app policy are written to
 * config, the user id and mobile to SessionCache, and a user record with token and phone to
 * UserInfoStore; then message 2114 goes to the handler. The loading dialog shown at construction
 * is dismissed in finally, on success or failure alike.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.RegWithUserAccountRequest;
import cn.org.bjca.signet.component.core.bean.protocols.RegWithUserAccountResponse;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.constant.SignetConstants;

import java.util.HashMap;
import java.util.Map;

public class RegWithUserAccountTask implements SignetConstants.BundleKeys, SignetConstants.ApiPaths, Runnable {

  /**
   * Key under which the account id is sent in the request's user info map.
   */
  private final String userAccountKey = "USER_ACCOUNT";
  private Handler handler;
  private Context context;
  private Bundle bundle;

  private RegWithUserAccountTask() {
  }

  public RegWithUserAccountTask(Context context, Handler handler, Bundle bundle) {
    this.context = context;
    this.handler = handler;
    this.bundle = bundle;

    DialogHelper.showLoading(context);
  }

  @Override
  public void run() {

    try {
      String authcode = bundle.getString("BUNDLE_KEY_ANONYMOUS_AUTHCODE");
      RegWithUserAccountRequest request = new RegWithUserAccountRequest();
      request.setAuthCode(authcode);
      request.setAppId(ConfigStore.getConfig(context, "APP_ID"));
      request.setVersion("2.0");

      // User info holds exactly one entry: the anonymous id from the bundle.
      Map<String, String> userInfo = new HashMap<String, String>();
      userInfo.put(userAccountKey, bundle.getString("BUNDLE_KEY_ANONYMOUS_ID"));
      request.setUserInfo(userInfo);
      request.setDeviceInfo(JsBridge.buildDeviceInfo(context));
      RegWithUserAccountResponse response = NetworkClient.postWithRetryAs(context, "m2/regwithuseraccount", JsonUtils.toJson(request), RegWithUserAccountResponse.class);

      if (!response.getErrCode().equalsIgnoreCase("0")) {
        throw new SignetException(response.getErrMsg());
      }

      //update config
      ConfigStore.putConfig(context, "CURRENT_MSSP_ID", response.getUserId());
      ConfigStore.putConfig(context, "APP_POLICY", response.getAppPolicy());

      // Config is updated before the user store, so CURRENT_MSSP_ID already points at the new user
      // when its record is inserted below.
      SessionCache.store.put("USER_MSSPID", response.getUserId());
      SessionCache.store.put("USER_MOBILE", response.getMobile());

      //update local info store
      UserInfoStore.getInstance(context).insertUser(response.getUserId());
      // The record is inserted before its fields are set, and both the token and the phone are
      // keyed on the returned user id.
      UserInfoStore.getInstance(context).updateField(response.getUserId(), "_TOKEN", response.getAccessToken());
      UserInfoStore.getInstance(context).updateField(response.getUserId(), "_USER_PHONE", response.getMobile());

      JsBridge.sendMessage(2114, null, handler);

    } catch (SignetException se) {
      JsBridge.reportErrorAndNotify(se, handler);
    } finally {
      DialogHelper.dismissLoading();
    }
  }

}
