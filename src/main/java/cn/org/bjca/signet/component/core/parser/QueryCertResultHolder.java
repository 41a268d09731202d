/*
 * Builds a certificate query result from the session cache: the user certificate list plus the
 * error code and message. The instance is created on first use inside the synchronized
 * getInstance, and release follows the reads.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.QueryUserCertResult;
import cn.org.bjca.signet.component.core.callback.QueryUserCertCallback;

import java.util.List;

/**
 *
 * 类说明: 证书查询解析
 */
public class QueryCertResultHolder extends SessionCache implements QueryUserCertCallback {
	private static QueryCertResultHolder instance;
	public static synchronized QueryCertResultHolder getInstance() {

		if (null == instance) {
			instance = new QueryCertResultHolder();
		}

		return instance;
	}

	@Override
	public QueryUserCertResult fetchQueryUserCert() {
		QueryUserCertResult result = new QueryUserCertResult();
		// This is a raw cast, so a missing list stays null and a value of another type throws
		// ClassCastException.
		result.setUserCertList((List) cache.get("USERCERT_LIST"));
		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
		release();
		return result;
	}
}
