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

/**
 * 激活码注册: 用激活码(授权码)在本设备激活其对应的用户
 */
public class ActiveCodeTask implements SignetConstants.BundleKeys, SignetConstants.ApiPaths, Runnable {

  private Handler handler;
  private Context context;
  private Bundle bundle;

  private ActiveCodeTask() {
  }

  public ActiveCodeTask(Context context, Handler handler, Bundle bundle) {
    this.context = context;
    this.handler = handler;
    this.bundle = bundle;

    DialogHelper.showLoading(context);
  }

  @Override
  public void run() {

    try {
      RegWithUserAccountRequest request = new RegWithUserAccountRequest();
      request.setAuthCode(bundle.getString("BUNDLE_KEY_ACTIVE_CODE"));
      request.setAppId(ConfigStore.getConfig(context, "APP_ID"));
      request.setVersion("2.0");
      request.setDeviceInfo(JsBridge.buildDeviceInfo(context));
      RegWithUserAccountResponse response = NetworkClient.postWithRetryAs(context, "m2/regwithuseraccount", JsonUtils.toJson(request), RegWithUserAccountResponse.class);

      if (!response.getErrCode().equalsIgnoreCase("0")) {
        throw new SignetException(response.getErrCode(), response.getErrMsg());
      }

      //update config
      ConfigStore.putConfig(context, "CURRENT_MSSP_ID", response.getUserId());
      ConfigStore.putConfig(context, "APP_POLICY", response.getAppPolicy());

      SessionCache.store.put("USER_MSSPID", response.getUserId());
      SessionCache.store.put("USER_MOBILE", response.getMobile());
      SessionCache.store.put("USER_NAME", response.getUserName());

      //update local info store
      UserInfoStore.getInstance(context).insertUser(response.getUserId());
      UserInfoStore.getInstance(context).updateField(response.getUserId(), "_TOKEN", response.getAccessToken());
      UserInfoStore.getInstance(context).updateField(response.getUserId(), "_USER_PHONE", response.getMobile());
      UserInfoStore.getInstance(context).updateField(response.getUserId(), "_USER_NAME", response.getUserName());

      JsBridge.sendMessage(2114, null, handler);

    } catch (SignetException se) {
      JsBridge.reportErrorAndNotify(se, handler);
    } finally {
      DialogHelper.dismissLoading();
    }
  }

}
