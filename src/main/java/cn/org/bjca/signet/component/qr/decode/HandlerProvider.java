package cn.org.bjca.signet.component.qr.decode;

import android.os.Handler;

public interface HandlerProvider {
    Handler getHandler();
}
