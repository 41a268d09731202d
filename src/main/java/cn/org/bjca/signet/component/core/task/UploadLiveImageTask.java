/*
 * Uploads the face image whose path is cached as TEMP_BESTFACE_PATH for the current user. run
 * loads, scales, rotates and JPEG-compresses the image, then Base64-encodes the bytes. It posts
 * them with the user's access token to m2/uploadliveimage. Code "0" sends message 2023 to the
 * handler, and a SignetException is reported through it.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.UploadLiveImgRequest;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants.ApiPaths;
import cn.org.bjca.signet.component.core.constant.SignetConstants.StatusCodes;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.ImageUtils;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.StringUtils;

public class UploadLiveImageTask
        implements Runnable, StatusCodes, ApiPaths {

    private Context context;
    private Handler handler;
    /**
     * JPEG quality on the 0 to 100 scale passed to the compressor. Lower values give smaller
     * uploads.
     */
    private final int compressQuality = 70;

    private UploadLiveImageTask() {
    }

    public UploadLiveImageTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            String path = SessionCache.tempMap.get("TEMP_BESTFACE_PATH");
            // Decoding is bounded by 1600 by 1600 and uses RGB_565, which takes two bytes per
            // pixel where ARGB_8888 takes four.
            Bitmap bitmap =
                    ImageUtils.decodeScaled(path, 1600, 1600, Bitmap.Config.RGB_565);
            // undo the EXIF rotation before compressing
            bitmap = ImageUtils.rotateBitmap(
                    ImageUtils.readExifRotation(path), bitmap);
            byte[] jpegBytes =
                    ImageUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, compressQuality);
            String image = StringUtils.encodeBase64(jpegBytes);
            String msspId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
            String token = UserInfoStore.getInstance(context).getField(msspId, "_TOKEN");
            UploadLiveImgRequest request = new UploadLiveImgRequest();
            request.setImage(image);
            request.setAccessToken(token);
            // The request object is passed directly here, where the other tasks pass
            // JsonUtils.toJson output.
            MsspResponseBase responseBase = NetworkClient.postWithRetryAs(
                    context, "m2/uploadliveimage", request, MsspResponseBase.class);
            if (!responseBase.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(responseBase.getErrMsg());
            }
            JsBridge.sendMessage(2023, null, handler);
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        }
    }
}
