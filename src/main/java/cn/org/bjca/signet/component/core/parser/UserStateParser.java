/*
 * Builds a user-state result from the session cache. The stored state code is translated through
 * CoreConfig.errorCodeMap before it is set. The error code and message are copied as text, and
 * release follows.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.callback.UserStateCallback;
import cn.org.bjca.signet.component.core.config.CoreConfig;

public class UserStateParser extends SessionCache implements UserStateCallback {

	private static UserStateParser instance;

	private UserStateParser() {}

	public static synchronized UserStateParser getInstance() {

		if (null == instance) {
			instance = new UserStateParser();
		}
		return instance;
	}

	@Override
	public UserStateResult parse() {

		UserStateResult result = new UserStateResult();
		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
		// The lookup key is the text form of USER_STATE_CODE, so an absent code is looked up as
		// "null".
		result.setUserStateCode(CoreConfig.errorCodeMap.get(String.valueOf(cache.get("USER_STATE_CODE"))));
		release();
		
		return result;

	}
}
