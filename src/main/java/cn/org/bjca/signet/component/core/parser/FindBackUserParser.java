/*
 * Builds a recovered-user result from the session cache. The MSSP ID is added only when the error
 * code equals "0x00000000". One lazily created instance serves all callers, and release follows
 * the reads.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallback;

/**
 *
 * 类说明:找回用户数据（MSSPID）
 */
public class FindBackUserParser extends SessionCache implements FindBackUserCallback {

    private static FindBackUserParser instance;

    private FindBackUserParser() {
    }

    public static synchronized FindBackUserParser getInstance() {

        if (null == instance) {
            instance = new FindBackUserParser();
        }
        return instance;
    }

    @Override
    public FindBackUserResult fetchFindBackUser() {
        FindBackUserResult result = new FindBackUserResult();
        result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
        // Any other code leaves the ID unset. ERR_CODE must be present, because equals is called
        // directly on the cached object.
        if (cache.get("ERR_CODE").equals("0x00000000")){
            result.setMsspID(String.valueOf(cache.get("USER_MSSPID")));
        }
        release();
        return result;

    }

}
