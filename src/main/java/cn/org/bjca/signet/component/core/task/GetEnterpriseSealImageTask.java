/*
 * Fetches one enterprise seal image, chosen by the image id in the bundle, for the current user
 * and leaves it in SessionCache under ENTERPRISE_SEAL_IMAGE. The user id is read from config and
 * the token from the user store at run time, while the loading dialog is shown at construction.
 * Success sends message 2110 to the handler, and errors go to JsBridge.reportErrorAndNotify.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageRequest;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageResponse;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.constant.SignetConstants;

public class GetEnterpriseSealImageTask implements SignetConstants.BundleKeys, SignetConstants.ApiPaths, Runnable {
  private Context context;
  private Handler handler;
  private Bundle bundle;

  private GetEnterpriseSealImageTask() {
  }

  public GetEnterpriseSealImageTask(Context context, Handler handler, Bundle bundle) {
    this.context = context;
    this.handler = handler;
    this.bundle = bundle;

    DialogHelper.showLoading(context);
  }

  @Override
  public void run() {
    try {
      // Read inside run, so the user who is current when the task executes is used, not the one
      // current at construction.
      String msspId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");

      String imageID = bundle.getString("BUNDLE_KEY_IMAGEID");
      EnterPriseSealImageRequest request = new EnterPriseSealImageRequest();
      request.setAccessToken(UserInfoStore.getInstance(context).getField(msspId, "_TOKEN"));
      request.setVersion("2.0");
      request.setImageID(imageID);

      // The request is serialised to JSON before posting, unlike the key state calls, which pass
      // the request object.
      EnterPriseSealImageResponse response = NetworkClient.postWithRetryAs(context, "m2/getenterprisesealimage", JsonUtils.toJson(request), EnterPriseSealImageResponse.class);
      if (!response.getErrCode().equalsIgnoreCase("0")) {
        throw new SignetException(response.getErrMsg());
      }

      // Clears the whole session store before writing the image, so earlier entries do not survive
      // a successful call; on failure the cache is left untouched.
      SessionCache.clear();
      SessionCache.store.put("ENTERPRISE_SEAL_IMAGE", response.getImage());
      JsBridge.sendMessage(2110, null, handler);
    } catch (SignetException se) {
      JsBridge.reportErrorAndNotify(se, handler);
    }
  }

}
