package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.JsBridge;

public class MessageTask implements Runnable {

    private MessageTask() {
    }

    public MessageTask(Context context, Handler paramHandler, int paramInt, String paramString) {
        this.context = context;
        this.handler = paramHandler;
        this.code = paramInt;
        this.text = paramString;
    }


    public void run() {
        try {
            JsBridge.sendMessage(2026, null, this.handler);

        } catch (Exception localException2) {
            JsBridge.reportErrorAndNotify(new SignetException(localException2.getMessage()), this.handler);
        }
    }

    private android.content.Context context;
    private android.os.Handler handler;
    private int code;
    private java.lang.String text;
}
