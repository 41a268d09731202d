/*
 * Wraps one notification as a Runnable. Run sends message 2026 with no payload to the handler. Any
 * exception from that send is reported through reportErrorAndNotify as a SignetException made from
 * its message.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.JsBridge;

public class MessageTask implements Runnable {

    private MessageTask() {
    }

    public MessageTask(Context context, Handler paramHandler, int code, String text) {
        this.context = context;
        this.handler = paramHandler;
        this.code = code;
        this.text = text;
    }


    public void run() {
        try {
            JsBridge.sendMessage(2026, null, this.handler);

        } catch (Exception e) {
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), this.handler);
        }
    }

    private android.content.Context context;
    private android.os.Handler handler;
    private int code;
    private java.lang.String text;
}
