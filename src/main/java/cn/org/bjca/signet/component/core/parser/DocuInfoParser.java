/*
 * Fills a document-detail result from the session cache. It copies the error code and message,
 * status, URL, seal location and seal image, each converted to text. getInstance creates the
 * single instance lazily under a lock, and release follows the last read.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.callback.DocuInfoCallback;

/**
 *
 * 类说明:获取单据详情
 */
public class DocuInfoParser extends SessionCache implements DocuInfoCallback {

    private static DocuInfoParser instance;

    private DocuInfoParser() {
    }

    public static synchronized DocuInfoParser getInstance() {

        if (null == instance) {
            instance = new DocuInfoParser();
        }
        return instance;
    }

    @Override
    public DocuInfoResult fetchDocuInfo() {
        DocuInfoResult result = new DocuInfoResult();
        result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
        result.setDocuStatus(String.valueOf(cache.get("DOCU_STATUS")));
        result.setDocuURL(String.valueOf(cache.get("DOCU_URL")));
        // Location is read from the SEAL_LOCATIONA key and the personal sign image from
        // DOCU_SEAL_IMAGE. These keys must match the ones the cache was filled with.
        result.setLocation(String.valueOf(cache.get("SEAL_LOCATIONA")));
        result.setPersionSingImage(String.valueOf(cache.get("DOCU_SEAL_IMAGE")));
        release();
        return result;

    }

}
