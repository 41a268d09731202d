/*
 * Turns a registration reply held in the session cache into a RegisterResult. The error code and
 * message are always set. The MSSP ID, user name and mobile are copied only when the error code
 * equals "0x00000000".
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.RegisterCallback;

/**
 * 说明: 注册结果解析
 */
public class RegisterParser extends SessionCache implements RegisterCallback {

	private static RegisterParser instance;

	private RegisterParser() {

	}

	public static synchronized RegisterParser getInstance() {
		if (null == instance) {
			instance = new RegisterParser();
		}
		return instance;
	}

	@Override
	public RegisterResult fetchRegister() {

		RegisterResult result = new RegisterResult();

		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
		// ERR_CODE must be present, because equals is called on the cached object itself. For any
		// other code the user fields stay unset.
		if (cache.get("ERR_CODE").equals("0x00000000")){
			result.setMsspID(String.valueOf(cache.get("USER_MSSPID")));
			result.setUserName(String.valueOf(cache.get("USER_NAME")));
			result.setUserMobile(String.valueOf(cache.get("USER_MOBILE")));

		}
		release();

		return result;

	}

}
