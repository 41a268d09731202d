/*
 * Copies the error code, the error message and the ENC_DATA entry from the session cache into a
 * DataResult. It uses one lazily created instance and releases the cache after the last read.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.DataResult;
import cn.org.bjca.signet.component.core.callback.DataResultCallback;

public class DecDataResultHolder extends SessionCache implements DataResultCallback {

	private static DecDataResultHolder instance = null;

	public static synchronized DecDataResultHolder getInstance() {
		if (null == instance) {
			instance = new DecDataResultHolder();
		}
		return instance;
	}

	@Override
	public DataResult fetchDataResult() {
		DataResult result = new DataResult();
		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
		// The data comes from ENC_DATA as text, so an absent entry yields "null".
		result.setData(String.valueOf(cache.get("ENC_DATA")));
		release();
		return result;
	}

}
