package com.zl.bjca.responseBean;

import com.google.gson.Gson;

public class UniCertResponse {

    private int code;
    private String message;
    private Cert data;

    public UniCertResponse() {
    }

    public UniCertResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Cert getData() {
        return data;
    }

    public void setData(Cert data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
