/*
 * Submits a signing job for the current user as a background Runnable. It first asks the server
 * whether the key is PIN-locked, Base64-checks the data when the type is clear data, and requires
 * the matching certificate to be stored locally. Only then does it post the job. The bundle
 * supplies the algorithm, data type, memo and signature type. The data list itself comes from
 * SessionCache under SIGN_DATA_LIST and must be placed there before run. On success the JSON
 * response is left in SessionCache.tempMap and message 2118 goes to the handler; any
 * SignetException is passed to JsBridge.reportErrorAndNotify.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobRequest;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.StringUtils;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.constant.SignetConstants;

import java.util.List;

public class AddSignDataTask implements SignetConstants.BundleKeys, SignetConstants.ApiPaths, Runnable {

  private Handler handler;
  private Context context;
  private Bundle bundle;
  /**
   * Id of the active user, read once in the constructor, so a later change to CURRENT_MSSP_ID does
   * not affect a task that is already built.
   */
  private String msspId;
  /**
   * Key state value that makes run stop before any data is sent.
   */
  private final String pinLockedState = "PIN_LOCKED";

  private AddSignDataTask() {
  }

  public AddSignDataTask(Context context, Handler handler, Bundle bundle) {
    this.context = context;
    this.handler = handler;
    this.bundle = bundle;
    msspId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");

    DialogHelper.showLoading(context);
  }

  @Override
  public void run() {
    try {
      String token = UserInfoStore.getInstance(context).getField(msspId, "_TOKEN");

      GetKeyStateRequest keyStateRequest = new GetKeyStateRequest();
      keyStateRequest.setAccessToken(token);
      // The key state is checked first, so a locked key fails before any signing job is created on
      // the server.
      GetKeyStateResponse keyStateResponse = NetworkClient.postWithRetryAs(context, "m2/getuserkeystate", keyStateRequest, GetKeyStateResponse.class);

      if (!keyStateResponse.getErrCode().equalsIgnoreCase("0")) {
        throw new SignetException(keyStateResponse.getErrMsg());
      }
      if (keyStateResponse.getState().equalsIgnoreCase(pinLockedState)) {
        // The message says the key is frozen and gives the remaining lock time as formatted by
        // JsBridge.formatDuration.
        throw new SignetException("密钥已冻结,请 " + JsBridge.formatDuration(keyStateResponse.getLockTime()) + "后重试");
      }
      // Only clear data is Base64-checked; other data types are sent as given. The bundle must
      // hold a data type string, or this call throws NullPointerException, which the
      // SignetException catch does not handle.
      if (bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE").equalsIgnoreCase(DataType.CLEAR_DATA.toString())) {
        List<SignDataInfos> signDataList = (List<SignDataInfos>) SessionCache.store.get("SIGN_DATA_LIST");
        // The first entry that fails to decode stops the loop; the code and message are also
        // stored in SessionCache, so readers of the cache see the same failure as the thrown
        // exception.
        for (SignDataInfos signDataInfos : signDataList) {
          try{
            //验证用户输入的待签名数据是否为base64格式
            StringUtils.decodeBase64(signDataInfos.getData());
          }catch (Exception e) {
            SessionCache.store.put("ERR_CODE", "0x12100000");
            SessionCache.store.put("ERR_MSG", "参数异常 :  :待签数据必须为Base64格式");
            throw new SignetException("0x12100000", "参数异常 :  :待签数据必须为Base64格式");
          }
        }
      }
      //获取算法策略
      String algoPolicy = bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
      String certType = bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE");
      String certKey = "";
      // RSA is tested before SM2, so a policy naming both picks RSA. AUTH, in any case, selects
      // the auth certificate and every other type selects the sign certificate. Example: policy
      // "SM3withSM2" with type "SIGN" gives "_SM2_SIGN_CERT".
      if(algoPolicy.contains("RSA")){
        if(certType.equalsIgnoreCase("AUTH")){
          certKey = "_RSA_AUTH_CERT";
        }else {
          certKey = "_RSA_SIGN_CERT";
        }
      }else if(algoPolicy.contains("SM2")){
        if(certType.equalsIgnoreCase("AUTH")){
          certKey = "_SM2_AUTH_CERT";
        }else {
          certKey = "_SM2_SIGN_CERT";
        }
      }
      String localCert = UserInfoStore.getInstance(context).getField(msspId, certKey);
      // A job is submitted only if the matching certificate is stored locally; an empty value
      // raises 0x8000100D.
      if(StringUtils.isEmpty(localCert)){
        throw new SignetException("0x8000100D", "本地无证书");
      }

      AddSignDataJobRequest request = new AddSignDataJobRequest();
      request.setAccessToken(token);
      request.setVersion("2.0");
      request.setAlgoPolicy(bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO"));
      request.setDataType(bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE"));
      request.setMemo(bundle.getString("BUNDLE_KEY_ADD_MEMO"));
      // The list is read again from SessionCache, so the same cache entry is sent whether or not
      // it was checked above.
      request.setSignDataInfos((List<SignDataInfos>) SessionCache.store.get("SIGN_DATA_LIST"));
      request.setSignType(bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE"));

      AddSignDataJobResponse response = NetworkClient.postWithRetryAs(context, "m2/addsigndatajob", request, AddSignDataJobResponse.class);
      if (!response.getErrCode().equalsIgnoreCase("0")) {
        throw new SignetException(response.getErrMsg());
      }

      // The result is handed over as JSON in tempMap, not returned; the receiver of message 2118
      // reads TEMP_ADD_SIGN_RESULT.
      SessionCache.tempMap.put("TEMP_ADD_SIGN_RESULT", JsonUtils.toJson(response));
      JsBridge.sendMessage(2118, null, handler);
    } catch (SignetException se) {
      JsBridge.reportErrorAndNotify(se, handler);
    }
  }
}
