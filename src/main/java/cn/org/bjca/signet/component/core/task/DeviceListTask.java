/*
 * Loads the devices bound to the current account and publishes them through the session cache. Run
 * looks up the current mssp id, reads its stored access token, posts a version "2.0" request to
 * m2/getdevicelist and parses the raw reply with org.json. Each array entry becomes a DeviceInfo,
 * the list is stored under DEVICE_LIST and message 2110 is sent. A SignetException at any step,
 * including unparsable JSON, is reported to the handler instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.protocols.GetDeviceRequest;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListTask implements SignetConstants.BundleKeys, SignetConstants.ApiPaths, java.lang.Runnable {

    private DeviceListTask() {
    }

    public DeviceListTask(Context paramContext, Handler paramHandler) {
        this.context = paramContext;
        this.handler = paramHandler;
        DialogHelper.showLoading(paramContext);
    }

    public void run() {
        try {
            String msspId = ConfigStore.getConfig(this.context, "CURRENT_MSSP_ID");
            GetDeviceRequest request = new GetDeviceRequest();
            UserInfoStore localUserInfoStore = UserInfoStore.getInstance(this.context);
            String token = localUserInfoStore.getField(msspId, "_TOKEN");
            request.setAccessToken(token);
            request.setVersion("2.0");

            String responseString = NetworkClient.postWithRetry(this.context, "m2/getdevicelist", JsonUtils.toJson(request));
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(responseString);
            } catch (JSONException localJSONException) {
                throw new SignetException(localJSONException.getMessage());
            }

            // optString returns an empty string when errCode is absent, so a reply without it
            // counts as a failure.
            if (!jsonObject.optString("errCode").equalsIgnoreCase("0")) {
                throw new SignetException(jsonObject.optString("errMsg"));

            }
            JSONArray jsonArray = jsonObject.optJSONArray("devices");
            List<DeviceInfo> localList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectTemp = jsonArray.optJSONObject(i);
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceName(jsonObjectTemp.optString("deviceName"));
                deviceInfo.setId(jsonObjectTemp.optString("id"));
                deviceInfo.setMobile(jsonObjectTemp.optString("mobile"));
                // The imei is kept only when it contains the SIGNET_SDK marker, and then it is cut
                // just before the marker: "abc123SIGNET_SDKx" becomes "abc123". Otherwise the
                // DeviceInfo gets no imei.
                String imeiTemp = jsonObjectTemp.optString("imei");
                if(imeiTemp.contains("SIGNET_SDK")){
                    deviceInfo.setImei(imeiTemp.substring(0,imeiTemp.indexOf("SIGNET_SDK")));
                }

                localList.add(deviceInfo);
            }
            // The clear runs before the put, so the new list is stored after it and is not removed
            // by it.
            SessionCache.clear();
            SessionCache.store.put("DEVICE_LIST", localList);
            JsBridge.sendMessage(2110, null, this.handler);

        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, this.handler);
        }
    }

    private android.content.Context context;
    private android.os.Handler handler;
}
