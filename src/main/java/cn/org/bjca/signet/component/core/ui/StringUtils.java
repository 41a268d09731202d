package cn.org.bjca.signet.component.core.ui;

import android.util.Base64;

/**
 * Base64 (NO_WRAP) 与字符串工具
 */
public class StringUtils {

    /**
     * null, "" 与 "null" 视为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException 非 Base64 数据
     */
    public static byte[] decode(String data) {
        // android.util.Base64 跳过非 Base64 字符, 此处拒绝
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (!(c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
                    || c == '+' || c == '/' || c == '=' || Character.isWhitespace(c))) {
                throw new IllegalArgumentException("bad base-64");
            }
        }
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] data) {
        return encode(data);
    }

    public static String base64Encode(byte[] data) {
        return encode(data);
    }

    public static String toBase64(byte[] data) {
        return encode(data);
    }

    public static byte[] decodeBase64(String data) {
        return decode(data);
    }

    public static byte[] base64Decode(String data) {
        return decode(data);
    }
}
