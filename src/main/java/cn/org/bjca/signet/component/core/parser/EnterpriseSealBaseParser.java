/*
 * Gathers the enterprise name and the enterprise seal list from the session cache into one result,
 * together with the error code and message. The list goes through a raw List cast with no element
 * check, and release is called only after every key has been read.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealBaseInfoCallback;

import java.util.List;

/**
 * 说明: 获取企业印章列表解析
 * 
 */

public class EnterpriseSealBaseParser extends SessionCache implements EnterpriseSealBaseInfoCallback{

    private static EnterpriseSealBaseParser instance = null;

    private EnterpriseSealBaseParser() {
    }

    public static synchronized EnterpriseSealBaseParser getInstance() {
        if (null == instance) {
            instance = new EnterpriseSealBaseParser();
        }
        return instance;
    }

    @Override
    public EnterpriseSealBaseInfo fetchSealBaseInfo() {
        EnterpriseSealBaseInfo result = new EnterpriseSealBaseInfo();
        result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
        result.setEnterpriseName(String.valueOf(cache.get("ENTERPRISE_NAME")));
        // A non-list value throws ClassCastException here. A missing key gives a null list, unlike
        // the string fields, which become "null".
        result.setList((List)cache.get("ENTERPRISE_SEAL_LIST"));
        release();
        return result;
    }
}
