/*
 * Interprets a general QR result held in the session cache. It attaches a registration part, a
 * signing part, both or neither, depending on which codes were stored. The error code and message
 * are always copied, and release is called once after all reads.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.QrGeneralResult;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.callback.QrGeneralCallback;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.util.List;

/**
 * 说明:扫单解析
 */
public class QrGeneralResultHolder extends SessionCache implements QrGeneralCallback {

	private static QrGeneralResultHolder instance;

	public static synchronized QrGeneralResultHolder getInstance() {
		if (null == instance) {
			instance = new QrGeneralResultHolder();
		}
		return instance;
	}

	@Override
	public QrGeneralResult fetchQrGeneral() {

		QrGeneralResult result = new QrGeneralResult();
		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
		// The register code is checked in text form, so an absent key reaches isEmpty as "null".
		// Because && stops early, ERR_CODE is dereferenced only when a register code is present,
		// and it must exist then. Registration data is copied only for "0x00000000".
		if (!StringUtils.isEmpty(String.valueOf(cache.get("QR_GENERAL_REGISTERCODE"))) && cache.get("ERR_CODE").equals("0x00000000")) {
			RegisterResult registerResult = new RegisterResult();
			registerResult.setMsspID(String.valueOf(cache.get("USER_MSSPID")));
			registerResult.setUserName(String.valueOf(cache.get("USER_NAME")));
			registerResult.setUserMobile(String.valueOf(cache.get("USER_MOBILE")));
			result.setRegisterResult(registerResult);
		}

		// Unlike the register branch, the signing part is built without checking the error code.
		if (!StringUtils.isEmpty(String.valueOf(cache.get("QR_GENERAL_SIGNCODE")))) {
			SignDataResult signDataResult = new SignDataResult();
			signDataResult.setSignDataJobId(String.valueOf(cache.get("SIGN_DATA_JOB_ID")));
			signDataResult.setCert(String.valueOf(cache.get("USER_CERT")));
			signDataResult.setSignDataInfos((List) cache.get("SIGN_DATA_LIST"));
			result.setSignResult(signDataResult);
		}

		release();

		return result;
	}

}
