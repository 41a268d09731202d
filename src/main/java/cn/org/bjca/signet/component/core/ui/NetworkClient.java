package cn.org.bjca.signet.component.core.ui;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import cn.org.bjca.signet.component.core.exception.SignetException;

/**
 * 与服务端通信: POST JSON 到 SERV_URL + path (m2/...),
 * 以 "/" 开头的 path (/AuthSignService/...) 发往主机根地址
 */
public class NetworkClient {

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 30000;
    private static final int MAX_TRIES = 2;

    private static SSLSocketFactory sslSocketFactory;

    public static <T> T postWithRetryAs(Context context, String path, Object body, Class<T> clazz) throws SignetException {
        String response = postWithRetry(context, path, body);
        T result;
        try {
            result = JsonUtils.fromJson(response, clazz);
        } catch (RuntimeException e) {
            throw new SignetException("服务端返回数据格式错误 : " + e.getMessage());
        }
        if (result == null) {
            throw new SignetException("服务端返回数据为空");
        }
        return result;
    }

    public static String postWithRetry(Context context, String path, Object body) throws SignetException {
        String json = body instanceof String ? (String) body : JsonUtils.toJson(body);
        byte[] data;
        try {
            data = json.getBytes("UTF-8");
        } catch (IOException e) {
            throw new SignetException(e.getMessage());
        }
        return send(buildUrl(context, path), "application/json;charset=UTF-8", data);
    }

    public static String uploadFile(Context context, String path, String localFile) throws SignetException {
        File file = new File(localFile);
        String boundary = "----SignetBoundary" + System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
            out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            throw new SignetException(e.getMessage());
        }
        return send(buildUrl(context, path), "multipart/form-data; boundary=" + boundary, out.toByteArray());
    }

    public static boolean checkServerReachable(Context context, String baseUrl) {
        HttpURLConnection connection = null;
        try {
            connection = open(baseUrl);
            connection.setRequestMethod("GET");
            return connection.getResponseCode() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 信任给定证书 (assets 中的自签名证书)
     */
    public static void setCertificates(InputStream... certificates) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            keyStore.setCertificateEntry(String.valueOf(index++), certificateFactory.generateCertificate(certificate));
            certificate.close();
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        sslSocketFactory = sslContext.getSocketFactory();
    }

    private static String buildUrl(Context context, String path) {
        String servUrl = ConfigStore.getConfig(context, "SERV_URL");
        if (path.startsWith("/")) {
            return servUrl.replace("/MSSPServer/", "") + path;
        }
        return servUrl + path;
    }

    private static String send(String url, String contentType, byte[] data) throws SignetException {
        for (int i = 0; i < MAX_TRIES; i++) {
            HttpURLConnection connection = null;
            try {
                connection = open(url);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try {
                    copy(in, buffer);
                } finally {
                    in.close();
                }
                return new String(buffer.toByteArray(), "UTF-8");
            } catch (IOException e) {
                // 重试一次
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        throw new SignetException("0x18000002", "网络不可用，请检查网络设置");
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
