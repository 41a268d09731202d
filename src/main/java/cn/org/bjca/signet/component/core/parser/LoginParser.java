/*
 * Collects a login result from the session cache: the error code and message, the user
 * certificate, the sign-data list and the sign-data job ID. One instance is created lazily, and
 * release is called after the last read.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.callback.LoginCallback;

import java.util.List;

public class LoginParser extends SessionCache implements LoginCallback {
	private static LoginParser instance;

	private LoginParser() {

	}

	public static synchronized LoginParser getInstance() {

		if (null == instance) {
			instance = new LoginParser();
		}

		return instance;
	}

	@Override
	public LoginResult fetchLogin() {

		LoginResult result = new LoginResult();
		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
		result.setCert(String.valueOf(cache.get("USER_CERT")));
		// The list is cast raw, so a missing key leaves a null list while the string fields become
		// "null".
		result.setSignDataInfos((List) cache.get("SIGN_DATA_LIST"));
		result.setSignDataJobId(String.valueOf(cache.get("SIGN_DATA_JOB_ID")));

		release();

		return result;

	}

}
