/*
 * Builds a sign result that also carries the user PIN. The cached request code decides between an
 * offline signature and the online certificate, sign-data list and job ID. After the PIN is
 * copied, its cache entry is overwritten with an empty string, and release follows.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.OfflineSignResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.callback.SignDataPinCallback;

import java.util.List;

/**
 * 说明:签名密码解析
 */
public class SignDataPinResultHolder extends SessionCache implements SignDataPinCallback {

	private static SignDataPinResultHolder instance;

	private SignDataPinResultHolder() {

	}

	public static synchronized SignDataPinResultHolder getInstance() {

		if (null == instance) {
			instance = new SignDataPinResultHolder();
		}

		return instance;
	}

	@Override
	public SignDataPinResult fetchSignDataPin() {

		SignDataPinResult result = new SignDataPinResult();
		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));

		// An absent REQ_CODE counts as 0 and so takes the online branch. A present value must
		// parse as an int, or parseInt throws NumberFormatException.
		int code = cache.get("REQ_CODE") == null ? 0 : Integer.parseInt(String.valueOf(cache.get("REQ_CODE")));
		// request code 1051 carries an offline signature
		if (1051 == code) {
			OfflineSignResult offlineSignResult = new OfflineSignResult();
			offlineSignResult.setSignatrue(String.valueOf(cache.get("OFFLINE_SIGNATURE")));
			offlineSignResult.setSignCert(String.valueOf(cache.get("OFFLINE_CERT")));
			result.setOfflineSignResult(offlineSignResult);
		} else {
			result.setCert(String.valueOf(cache.get("USER_CERT")));
			result.setSignDataInfos((List) cache.get("SIGN_DATA_LIST"));
			result.setSignDataJobId(String.valueOf(cache.get("SIGN_DATA_JOB_ID")));
		}
		// setPin must read USER_PIN before the put below empties it. Swapping these two lines
		// would return an empty PIN.
		result.setPin(String.valueOf(cache.get("USER_PIN")));
		cache.put("USER_PIN", "");

		release();

		return result;

	}

}
