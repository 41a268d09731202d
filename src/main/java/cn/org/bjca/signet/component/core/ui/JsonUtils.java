package cn.org.bjca.signet.component.core.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON 工具 (Gson)
 */
public class JsonUtils {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
