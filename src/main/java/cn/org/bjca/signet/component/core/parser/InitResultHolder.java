/*
 * Returns the error code and message of an operation from the session cache as a SignetBaseResult,
 * then calls release. The instance is created lazily inside the synchronized getInstance.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.OperationResultCallback;

public class InitResultHolder extends SessionCache implements
		OperationResultCallback {

	private static InitResultHolder instance;

	public static synchronized InitResultHolder getInstance() {
		if (null == instance) {
			instance = new InitResultHolder();
		}

		return instance;
	}

	@Override
	public SignetBaseResult fetchOperationResult() {
		SignetBaseResult result = new SignetBaseResult();

		// Both values pass through String.valueOf, so absent keys arrive as the text "null".
		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));

		release();

		return result;
	}

}
