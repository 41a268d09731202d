package cn.org.bjca.signet.component.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;

public class SignetCoreApi {

    public static void useCoreFunc(SignetBaseCallBack callBack) {
        SignetCoreApiActivity.callBack = callBack;
        Context context = callBack.getContext();
        Intent intent = new Intent(context, SignetCoreApiActivity.class);
        intent.putExtras(callBack.getBundle());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
