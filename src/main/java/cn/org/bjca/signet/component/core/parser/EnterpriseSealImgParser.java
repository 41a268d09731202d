/*
 * Reads the enterprise seal image, the error code and the error message from the session cache
 * into an EnterpriseSealImg, using one lazily created instance.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealImgCallback;

/**
 * 说明:获取企业印章图片解析
 * 
 */

public class EnterpriseSealImgParser extends SessionCache implements EnterpriseSealImgCallback{

    private static EnterpriseSealImgParser instance = null;

    private EnterpriseSealImgParser() {
    }

    public static synchronized EnterpriseSealImgParser getInstance() {
        if (null == instance) {
            instance = new EnterpriseSealImgParser();
        }
        return instance;
    }

    @Override
    public EnterpriseSealImg fetchSealImg() {
        EnterpriseSealImg img = new EnterpriseSealImg();
        img.setErrCode(String.valueOf(cache.get("ERR_CODE")));
        img.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
        // The image is stored as text, so the field holds "null" when ENTERPRISE_SEAL_IMAGE is
        // absent.
        img.setEnterpriseImage(String.valueOf(cache.get("ENTERPRISE_SEAL_IMAGE")));

        release();
        return img;
    }
}
