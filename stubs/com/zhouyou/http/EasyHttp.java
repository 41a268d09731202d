// Stand-in for the EasyHttp library (com.zhouyou.http.EasyHttp): only stores the settings Zjzs_AppProxy makes.
package com.zhouyou.http;

import android.app.Application;

public class EasyHttp {
    private static EasyHttp instance;
    private Application context;
    private String baseUrl;
    private String debugTag;
    private boolean debug;
    private long readTimeOut;
    private long writeTimeOut;
    private long connectTimeout;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;

    public static void init(Application application) {
        getInstance().context = application;
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            instance = new EasyHttp();
        }
        return instance;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp debug(String tag, boolean debug) {
        this.debugTag = tag;
        this.debug = debug;
        return this;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public EasyHttp setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }
}
