package com.zl.bjca.responseBean;

import com.google.gson.Gson;

public class UniDataResponse {

    private int code;
    private String message;
    private String data;

    public UniDataResponse(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
