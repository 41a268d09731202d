package com.zl.bjca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.zhouyou.http.EasyHttp;
import com.zl.authlib.Zjzs_AppProxy;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BjcaWxMoudleStartTest {
    private final List<Object> answers = new ArrayList<Object>();
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data);
        }
    };

    @Test
    public void hookRegistersModuleThatInitsAndChecksItsArguments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Zjzs_AppProxy().onCreate(app);
        assertFalse("HTTP logging in a release build", ReflectionHelpers.<Boolean>getField(EasyHttp.getInstance(), "debug"));
        BjcaWxMoudle module = (BjcaWxMoudle) WXSDKEngine.getModule("ZLAUTHPlugin").getDeclaredConstructor().newInstance();
        module.setUniSDKInstance(new UniSDKInstance(app));

        module.getCertInfo("{\"keyInfo\":{\"msspid\":\"a\",\"signCertSn\":\"b\"}}", callback);
        module.init("{}", callback);
        module.getP10("{}", callback);
        module.modifyCertPIN("{}", callback);
        module.getCertInfo(null, callback);
        module.getCertInfo("{not json", callback);
        module.getCertInfo("{\"keyInfo\":{\"msspid\":\"a\"}}", callback);

        assertEquals("{\"code\":-1,\"message\":\"尚未初始化\"}", answers.get(0));
        assertEquals("{\"code\":0,\"message\":\"初始化成功\"}", answers.get(1));
        assertEquals("{\"code\":-1,\"message\":\"北京CA无需调用\"}", answers.get(2));
        assertEquals("{\"code\":-1,\"message\":\"暂不支持此操作\"}", answers.get(3));
        assertEquals("{\"code\":-1,\"message\":\"参数为空\"}", answers.get(4));
        assertEquals("{\"code\":-1,\"message\":\"参数解析异常\"}", answers.get(5));
        assertEquals("{\"code\":-1,\"message\":\"参数异常\"}", answers.get(6));
    }
}
