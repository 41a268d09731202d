/*
 * Builds the current user's full enterprise seal list with images. One call fetches the enterprise
 * name and its seals, then one image call per seal fills an EnterPriseImage with the seal name and
 * the returned image. The combined EnterpriseResultInfo is stored in SessionCache under
 * ENTERPRISE_SEAL_TOTAL after the cache is cleared, and message 2110 is sent to the handler. The
 * bundle is kept but never read by run. Any SignetException, from either kind of call, goes to
 * JsBridge.reportErrorAndNotify.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.EnterPriseImage;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageRequest;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageResponse;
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

import java.util.ArrayList;
import java.util.List;

public class GetEnterpriseSealListTask implements SignetConstants.BundleKeys, SignetConstants.ErrorCodes, SignetConstants.Messages, SignetConstants.StatusCodes, SignetConstants.ApiPaths, Runnable {
  private Context context;
  private Handler handler;
  private Bundle bundle;

  private GetEnterpriseSealListTask() {
  }

  public GetEnterpriseSealListTask(Context context, Handler handler, Bundle bundle) {
    this.context = context;
    this.handler = handler;
    this.bundle = bundle;

    DialogHelper.showLoading(context);
  }

  @Override
  public void run() {
    try {
      String msspId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
      EnterPriseSealRequest request = new EnterPriseSealRequest();
      // The same token is reused for the list call and for every image call in the loop.
      String token = UserInfoStore.getInstance(context).getField(msspId, "_TOKEN");
      request.setAccessToken(token);
      request.setVersion("2.0");
      EnterpriseResultInfo enterpriseResultInfo = new EnterpriseResultInfo();
      List<EnterPriseImage> list = new ArrayList<EnterPriseImage>();

      EnterPriseSealResponse response = NetworkClient.postWithRetryAs(context, "m2/getenterpriseseal", JsonUtils.toJson(request), EnterPriseSealResponse.class);
      if(!response.getErrCode().equalsIgnoreCase("0")) {
        throw new SignetException(response.getErrMsg());
      }
      enterpriseResultInfo.setGongsiname(response.getName());

      // Calls are made one after another, so N seals cost N+1 requests, and the list keeps server
      // order. A failure on any image aborts the whole task and discards the images already
      // fetched, so a partial list is never stored. Iterating requires getEnterpriseSeal to return
      // a non-null list.
      for (EnterpriseSeal enterpriseSeal : response.getEnterpriseSeal() ) {
        EnterPriseSealImageRequest EnterpriseSealImageRequest = new EnterPriseSealImageRequest();
        EnterpriseSealImageRequest.setAccessToken(token);
        EnterpriseSealImageRequest.setImageID(enterpriseSeal.getImageID());
        EnterpriseSealImageRequest.setVersion("2.0");
        EnterPriseSealImageResponse enterPriseSealImageResponse = NetworkClient.postWithRetryAs(context, "m2/getenterprisesealimage", JsonUtils.toJson(EnterpriseSealImageRequest), EnterPriseSealImageResponse.class);
        if (!enterPriseSealImageResponse.getErrCode().equalsIgnoreCase("0")) {
          throw new SignetException(enterPriseSealImageResponse.getErrMsg());
        }
        EnterPriseImage enterPriseImage = new EnterPriseImage();
        enterPriseImage.setName(enterpriseSeal.getName());
        enterPriseImage.setImgurl(enterPriseSealImageResponse.getImage());
        list.add(enterPriseImage);
      }
      enterpriseResultInfo.setValue(list);

      // Clearing happens only after all requests have succeeded, so a failed run leaves the
      // previous cache intact.
      SessionCache.clear();
      SessionCache.store.put("ENTERPRISE_SEAL_TOTAL", enterpriseResultInfo);
      JsBridge.sendMessage(2110, null, handler);
    } catch (SignetException se) {
      JsBridge.reportErrorAndNotify(se, handler);
    }
  }

}
