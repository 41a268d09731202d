/*
 * Turns the shared session cache into a result holding only an error code and an error message.
 * The synchronized getInstance creates one instance lazily, so concurrent first calls still share
 * one object, and fetchBaseResult calls release after both reads.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.BaseResultCallback;

/**
 *         类说明:基类结果解析
 */
public class BaseResultParser extends SessionCache implements BaseResultCallback {

	private static BaseResultParser instance;

	private BaseResultParser() {
	}

	public static synchronized BaseResultParser getInstance() {

		if (null == instance) {
			instance = new BaseResultParser();
		}

		return instance;
	}

	@Override
	public SignetBaseResult fetchBaseResult() {
		SignetBaseResult result = new SignetBaseResult();
		// String.valueOf turns an absent key into the text "null" rather than a null field.
		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
		release();
		return result;
	}

}
