/*
 * Uploads the ID card captured earlier, then starts identity authentication. run decodes the two
 * side images held in SessionCache.idCardInfo to fixed files under the app's files directory and
 * compresses each in place. It uploads them one at a time to m2/uploadfile, then posts the card
 * number, name and head image to m2/uploadidcardimage. On success the two returned file ids go
 * into SessionCache.tempMap and into a Bundle that starts IdCardAuthTask on a new thread. Any
 * exception along the way is reported through the handler.
 */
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

    /**
     * Shows the loading indicator when the task is built. Success here sends no message to the
     * handler; it starts the next task instead.
     */
    public UploadIdCardTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        // Gives the worker thread its own Looper. prepare throws if the thread already has one.
        Looper.prepare();
        try {
            // Fixed file names mean each run overwrites the previous run's images.
            String infoSidePath =
                    context.getFilesDir().getPath() + "/" + "TEMP_USER_IDCARD_INFOSIDE.jpg";
            String flagSidePath =
                    context.getFilesDir().getPath() + "/" + "TEMP_USER_IDCARD_FLAGSIDE.jpg";
            FileUtils.writeBytes(
                    StringUtils.decodeBase64(
                            SessionCache.idCardInfo.get("USER_ID_CARD_INFOSIDE_IMGBASE64")),
                    infoSidePath);
            FileUtils.writeBytes(
                    StringUtils.decodeBase64(
                            SessionCache.idCardInfo.get("USER_ID_CARD_FLAGSIDE_IMGBASE64")),
                    flagSidePath);
            // Compression works on the written files, so the uploaded bytes are the compressed
            // ones, not the cached Base64 originals.
            ImageUtils.compressFileInPlace(infoSidePath);
            ImageUtils.compressFileInPlace(flagSidePath);
            UploadIDPicResponse infoSideResponse = JsonUtils.fromJson(
                    NetworkClient.uploadFile(context, "m2/uploadfile", infoSidePath), UploadIDPicResponse.class);
            // A null parse result, or any code other than "0", aborts before the second side is
            // sent. The fixed Chinese fallback message is used only when there is no response
            // object.
            if ((infoSideResponse == null) || (!infoSideResponse.getErrCode().equalsIgnoreCase("0"))) {
                if (infoSideResponse != null) {
                    infoSideResponse.getErrMsg();
                }
                throw new SignetException(infoSideResponse == null ? "上传文件失败" : infoSideResponse.getErrMsg());
            }
            // The info side's file id later fills TEMP_ID_POSPIC_FIELD and the POSPIC bundle key.
            // The flag side's file id fills the NEGPIC ones.
            String infoSideFileId = infoSideResponse.getFileId();
            UploadIDPicResponse flagSideResponse = JsonUtils.fromJson(
                    NetworkClient.uploadFile(context, "m2/uploadfile", flagSidePath), UploadIDPicResponse.class);
            if ((flagSideResponse == null) || (!flagSideResponse.getErrCode().equalsIgnoreCase("0"))) {
                if (flagSideResponse != null) {
                    flagSideResponse.getErrMsg();
                }
                throw new SignetException(flagSideResponse == null ? "上传文件失败" : flagSideResponse.getErrMsg());
            }
            String flagSideFileId = flagSideResponse.getFileId();
            UploadIdCardInfoRequest request = new UploadIdCardInfoRequest();
            request.setAppId(ConfigStore.getConfig(context, "APP_ID"));
            request.setIdCard(SessionCache.idCardInfo.get("USER_ID_CARD_NUMBER"));
            // The card type here is always "SF", matching the card type put in the Bundle below.
            request.setIdCardType("SF");
            request.setImage(SessionCache.idCardInfo.get("USER_ID_CARD_HEAD_IMGBASE64"));
            request.setName(SessionCache.idCardInfo.get("USER_NAME"));
            MsspResponseBase responseBase = NetworkClient.postWithRetryAs(
                    context,
                    "m2/uploadidcardimage",
                    JsonUtils.toJson(request),
                    MsspResponseBase.class);
            if (!responseBase.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(responseBase.getErrMsg());
            }
            SessionCache.tempMap.put("TEMP_ID_POSPIC_FIELD", infoSideFileId);
            SessionCache.tempMap.put("TEMP_ID_NEGPIC_FIELD", flagSideFileId);
            Bundle bundle = new Bundle();
            // The name, card number and card type keys are the same ones that ActiveDeviceTask
            // reads from its Bundle.
            bundle.putString("BUNDLE_KEY_USER_NAME", SessionCache.idCardInfo.get("USER_NAME"));
            bundle.putString(
                    "BUNDLE_KEY_USER_CARDNUMBER", SessionCache.idCardInfo.get("USER_ID_CARD_NUMBER"));
            bundle.putString("BUNDLE_KEY_CARD_TYPE", "SF");
            bundle.putString("BUNDLE_KEY_IDCARD_POSPIC_FIELD", infoSideFileId);
            bundle.putString("BUNDLE_KEY_IDCARD_NEGPIC_FIELD", flagSideFileId);
            // The new thread replaces the static SignetCoreApiActivity.taskThread reference before
            // it starts.
            SignetCoreApiActivity.taskThread = new Thread(new IdCardAuthTask(context, handler, bundle));
            SignetCoreApiActivity.taskThread.start();
        } catch (Exception e) {
            // Catches every exception, including file and decode errors, and keeps only its
            // message.
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), handler);
        }
        // quitSafely before loop makes loop return once no due messages remain, so the thread can
        // end.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
