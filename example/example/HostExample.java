package example;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.zl.authlib.Zjzs_AppProxy;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.MsspServer;

/**
 * The uni-app host's part: start the plugin through its hook, take the module registered as
 * "ZLAUTHPlugin", give it its instance context, then call the JS methods named in the input file
 * (system property example.input, one "method {json}" a line) and print what each callback gets.
 * A "${key.field}" in a line is replaced with a value of an earlier answer: key is the user of an
 * answered Cert (e.g. ${张三.signCertSn}, the user's last Cert answered) or the method whose answer's
 * data is a text (e.g. ${certEncrypt.data}).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Zjzs_AppProxy().onCreate(app);
        Class<?> moduleClass = WXSDKEngine.getModule("ZLAUTHPlugin");
        UniModule module = (UniModule) moduleClass.getDeclaredConstructor().newInstance();
        module.setUniSDKInstance(new UniSDKInstance(app));

        MsspServer server = DeviceUser.startServer();
        DeviceUser user = new DeviceUser(server);
        String input = System.getProperty("example.input", "example/start.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(input), "UTF-8"));
        final Map<String, String> values = new HashMap<String, String>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            final String name = space < 0 ? line : line.substring(0, space);
            String json = space < 0 ? null : line.substring(space + 1).trim();
            for (Map.Entry<String, String> value : values.entrySet()) {
                json = json == null ? null : json.replace("${" + value.getKey() + "}", value.getValue());
            }
            final AtomicInteger answers = new AtomicInteger();
            UniJSCallback callback = new UniJSCallback() {
                @Override
                public void invoke(Object data) {
                    System.out.println(name + " " + data);
                    remember(name, JsonParser.parseString(String.valueOf(data)).getAsJsonObject().get("data"), values);
                    answers.incrementAndGet();
                }
            };
            Method method = moduleClass.getMethod(name, String.class, UniJSCallback.class);
            method.invoke(module, json, callback);
            if (!user.waitFor(() -> answers.get() > 0)) {
                System.out.println(name + " (no answer within " + DeviceUser.WAIT_MS / 1000 + " s)");
            }
        }
        reader.close();
        server.stop();
    }

    private static void remember(String method, JsonElement data, Map<String, String> values) {
        if (data != null && data.isJsonPrimitive()) {
            values.put(method + ".data", data.getAsString());
        } else if (data != null) {
            for (JsonElement cert : data.isJsonArray() ? data.getAsJsonArray() : Collections.singletonList(data)) {
                JsonObject fields = cert.getAsJsonObject();
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    values.put(fields.get("user").getAsString() + "." + field.getKey(), field.getValue().getAsString());
                }
            }
        }
    }
}
