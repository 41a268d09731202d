package cn.org.bjca.signet.sdk;

import android.content.Context;

import cn.org.bjca.signet.component.core.enums.SetFingerOperType;

/**
 * 关闭指纹签名：与开启相同的核心回调（请求码 1032），操作类型由 operType 区分
 */
public class DisableFingerTask extends EnableFingerTask {

    public DisableFingerTask(SignetSDKInstance2 outer, Context context, String userId, SetFingerOperType operType, Context ctx) {
        super(outer, context, userId, operType, ctx);
    }
}
