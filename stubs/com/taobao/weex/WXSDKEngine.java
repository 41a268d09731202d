// Stand-in for the weex engine's com.taobao.weex.WXSDKEngine: keeps the modules registered by name so the host can find them.
package com.taobao.weex;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class> modules = new HashMap<String, Class>();

    public static void registerModule(String name, Class moduleClass) {
        modules.put(name, moduleClass);
    }

    public static Class getModule(String name) {
        return modules.get(name);
    }
}
