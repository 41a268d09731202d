/*
 * Copies the scanned code, the error code and the error message from the session cache into a
 * QrScanResult, using one lazily created instance. release runs after the reads.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.QrScanResult;
import cn.org.bjca.signet.component.core.callback.QrScanCallback;

/**
 * 说明:扫码解析
 */
public class QrScanResultHolder extends SessionCache implements QrScanCallback {

	private static QrScanResultHolder instance;

	private QrScanResultHolder() {

	}

	public static synchronized QrScanResultHolder getInstance() {

		if (null == instance) {
			instance = new QrScanResultHolder();
		}

		return instance;
	}

	@Override
	public QrScanResult fetchQrScan() {

		QrScanResult result = new QrScanResult();
		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
		// QR_SCAN_CODE is converted to text, so the result is "null" when the key is absent.
		result.setScanCode(String.valueOf(cache.get("QR_SCAN_CODE")));

		release();

		return result;

	}

}
