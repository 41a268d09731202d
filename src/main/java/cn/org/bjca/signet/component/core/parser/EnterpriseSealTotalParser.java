/*
 * Wraps the stored EnterpriseResultInfo object, the error code and the error message from the
 * session cache into an EnterpriseSealTotalInfo. The first call to the synchronized getInstance
 * creates the single instance, and release runs after the reads.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealTotalInfoCallback;

/**
 * 说明: 企业全息印章解析
 * 
 */

public class EnterpriseSealTotalParser extends SessionCache implements EnterpriseSealTotalInfoCallback{

    private static EnterpriseSealTotalParser instance = null;

    private EnterpriseSealTotalParser() {
    }

    public static synchronized EnterpriseSealTotalParser getInstance() {
        if (null == instance) {
            instance = new EnterpriseSealTotalParser();
        }
        return instance;
    }

    @Override
    public EnterpriseSealTotalInfo fetchSealTotalInfo() {

        EnterpriseSealTotalInfo result = new EnterpriseSealTotalInfo();
        result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
        // The cached value must be an EnterpriseResultInfo or null. Any other type throws
        // ClassCastException, and null passes through as a null field.
        result.setEnterPriseResultInfo((EnterpriseResultInfo)cache.get("ENTERPRISE_SEAL_TOTAL"));
        release();
        return result;
    }
}
