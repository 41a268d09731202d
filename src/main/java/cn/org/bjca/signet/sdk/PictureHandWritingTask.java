package cn.org.bjca.signet.sdk;

import android.content.Context;

import cn.org.bjca.signet.component.core.enums.SetSignImgType;

/**
 * 设置手写图片签名：与手写签名相同的核心回调（请求码 1063 手写 / 1065 图片），由 signImgType 区分
 */
public class PictureHandWritingTask extends SetHandWritingTask {

    public PictureHandWritingTask(SignetSDKInstance2 outer, Context context, String userId, SetSignImgType signImgType, Context ctx) {
        super(outer, context, userId, signImgType, ctx);
    }
}
