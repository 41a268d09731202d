/*
 * Copies the user sign image, the error code and the error message from the session cache into a
 * SignImageResult. It uses a single instance created lazily under a lock, and release runs after
 * the reads.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.callback.SignImageCallback;

public class SignImageParser extends SessionCache implements SignImageCallback {

    private static SignImageParser instance;

    private SignImageParser() {

    }

    public static synchronized SignImageParser getInstance() {

        if (null == instance) {
            instance = new SignImageParser();
        }

        return instance;
    }

    @Override
    public SignImageResult fetchSignImage() {

        SignImageResult result = new SignImageResult();
        result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));

        // USER_SIGN_IMAGE is stored as text, so an absent key gives "null".
        result.setSignImageSrc(String.valueOf(cache
                .get("USER_SIGN_IMAGE")));

        release();

        return result;

    }
}
