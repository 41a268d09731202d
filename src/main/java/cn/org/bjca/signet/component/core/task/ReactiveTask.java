package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.protocols.MsspRequestAuthBase;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

/**
 * 设备重新激活: 为当前用户重新下发激活短信验证码
 */
public class ReactiveTask implements SignetConstants.ApiPaths, Runnable {

    private Context context;
    private Handler handler;

    private ReactiveTask() {
    }

    public ReactiveTask(Context context) {
        this.context = context;
        this.handler = ((SignetCoreApiActivity) context).getHandler();
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            String msspId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
            MsspRequestAuthBase request = new MsspRequestAuthBase();
            request.setAccessToken(UserInfoStore.getInstance(context).getField(msspId, "_TOKEN"));
            request.setVersion("2.0");
            MsspResponseBase response = NetworkClient.postWithRetryAs(context, "m2/reactivedevice", JsonUtils.toJson(request), MsspResponseBase.class);
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrCode(), response.getErrMsg());
            }
            JsBridge.sendMessage(2114, null, handler);
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        } finally {
            DialogHelper.dismissLoading();
        }
    }
}
