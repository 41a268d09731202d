package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.exception.SignetException;

/**
 * 任务与界面之间的消息及公共方法
 */
public class JsBridge {

    public static void sendMessage(int what, Object obj, Handler handler) {
        handler.sendMessage(Message.obtain(handler, what, obj));
    }

    /**
     * 记录错误码与错误信息, 通知 2111
     */
    public static void reportErrorAndNotify(SignetException e, Handler handler) {
        SessionCache.store.put("ERR_CODE", e.getErrCode());
        SessionCache.store.put("ERR_MSG", e.getMessage());
        sendMessage(2111, null, handler);
    }

    public static DeviceInfo buildDeviceInfo(Context context) {
        String imei = DeviceInfoHelper.getImei(context) + "SIGNET_SDK";
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceName(DeviceInfoHelper.getModel());
        deviceInfo.setImei(imei);
        deviceInfo.setId(imei);
        return deviceInfo;
    }

    /**
     * 秒数转为 "N分钟M秒"
     */
    public static String formatDuration(String seconds) {
        long total;
        try {
            total = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            return seconds;
        }
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        if (hours > 0 || minutes > 0) {
            builder.append(minutes).append("分钟");
        }
        builder.append(secs).append("秒");
        return builder.toString();
    }

    /**
     * assets 根目录下的可信证书 (.cer / .crt)
     */
    public static InputStream[] loadCertificates(Context context) throws Exception {
        List<InputStream> certificates = new ArrayList<InputStream>();
        String[] names = context.getAssets().list("");
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".cer") || name.endsWith(".crt")) {
                    certificates.add(context.getAssets().open(name));
                }
            }
        }
        if (certificates.isEmpty()) {
            throw new SignetException("assets目录下未设置可信证书");
        }
        return certificates.toArray(new InputStream[certificates.size()]);
    }
}
