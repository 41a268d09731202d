package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.UploadIDPicResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UploadIdCardInfoRequest;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants.ApiPaths;
import cn.org.bjca.signet.component.core.constant.SignetConstants.BundleKeys;
import cn.org.bjca.signet.component.core.constant.SignetConstants.RegionCodes;
import cn.org.bjca.signet.component.core.constant.SignetConstants.StatusCodes;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.FileUtils;
import cn.org.bjca.signet.component.core.ui.ImageUtils;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.StringUtils;

public class UploadIdCardTask
        implements Runnable, BundleKeys, RegionCodes, StatusCodes, ApiPaths {

    private Context context;
    private Handler handler;

    private UploadIdCardTask() {
    }

    public UploadIdCardTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        Looper.prepare();
        try {
            String filePath =
                    context.getFilesDir().getPath() + "/" + "TEMP_USER_IDCARD_INFOSIDE.jpg";
            String filePath2 =
                    context.getFilesDir().getPath() + "/" + "TEMP_USER_IDCARD_FLAGSIDE.jpg";
            FileUtils.writeBytes(
                    StringUtils.decodeBase64(
                            SessionCache.idCardMap.get("USER_ID_CARD_INFOSIDE_IMGBASE64")),
                    filePath);
            FileUtils.writeBytes(
                    StringUtils.decodeBase64(
                            SessionCache.idCardMap.get("USER_ID_CARD_FLAGSIDE_IMGBASE64")),
                    filePath2);
            ImageUtils.compressFileInPlace(filePath);
            ImageUtils.compressFileInPlace(filePath2);
            UploadIDPicResponse response = JsonUtils.fromJson2(
                    NetworkClient.uploadFile(context, "m2/uploadfile", filePath), UploadIDPicResponse.class);
            if ((response == null) || (!response.getErrCode().equalsIgnoreCase("0"))) {
                if (response != null) {
                    response.getErrMsg();
                }
                throw new SignetException(response == null ? "上传文件失败" : response.getErrMsg());
            }
            String fileId = response.getFileId();
            UploadIDPicResponse response2 = JsonUtils.fromJson2(
                    NetworkClient.uploadFile(context, "m2/uploadfile", filePath2), UploadIDPicResponse.class);
            if ((response2 == null) || (!response2.getErrCode().equalsIgnoreCase("0"))) {
                if (response2 != null) {
                    response2.getErrMsg();
                }
                throw new SignetException(response2 == null ? "上传文件失败" : response2.getErrMsg());
            }
            String fileId2 = response2.getFileId();
            UploadIdCardInfoRequest request = new UploadIdCardInfoRequest();
            request.setAppId(ConfigStore.getConfig(context, "APP_ID"));
            request.setIdCard(SessionCache.idCardMap.get("USER_ID_CARD_NUMBER"));
            request.setIdCardType("SF");
            request.setImage(SessionCache.idCardMap.get("USER_ID_CARD_HEAD_IMGBASE64"));
            request.setName(SessionCache.idCardMap.get("USER_NAME"));
            MsspResponseBase responseBase = NetworkClient.postWithRetryAs(
                    context,
                    "m2/uploadidcardimage",
                    JsonUtils.toJson2(request),
                    MsspResponseBase.class);
            if (!responseBase.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(responseBase.getErrMsg());
            }
            SessionCache.tempMap.put("TEMP_ID_POSPIC_FIELD", fileId);
            SessionCache.tempMap.put("TEMP_ID_NEGPIC_FIELD", fileId2);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_USER_NAME", SessionCache.idCardMap.get("USER_NAME"));
            bundle.putString(
                    "BUNDLE_KEY_USER_CARDNUMBER", SessionCache.idCardMap.get("USER_ID_CARD_NUMBER"));
            bundle.putString("BUNDLE_KEY_CARD_TYPE", "SF");
            bundle.putString("BUNDLE_KEY_IDCARD_POSPIC_FIELD", fileId);
            bundle.putString("BUNDLE_KEY_IDCARD_NEGPIC_FIELD", fileId2);
            SignetCoreApiActivity.taskThread = new Thread(new IdCardAuthTask(context, handler, bundle));
            SignetCoreApiActivity.taskThread.start();
        } catch (Exception e) {
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), handler);
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
