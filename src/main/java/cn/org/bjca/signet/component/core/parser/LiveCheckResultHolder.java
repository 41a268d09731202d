/*
 * Reads the best face image of a live check, together with the error code and message, from the
 * session cache into a LiveCheckResult. getInstance creates the one instance lazily under a lock.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.component.core.callback.LiveCheckCallback;

public class LiveCheckResultHolder extends SessionCache implements
		LiveCheckCallback {

	private static LiveCheckResultHolder instance;

	private LiveCheckResultHolder() {

	}

	public static synchronized LiveCheckResultHolder getInstance() {

		if (null == instance) {
			instance = new LiveCheckResultHolder();
		}
		return instance;
	}

	@Override
	public LiveCheckResult fetchLiveCheck() {

		LiveCheckResult result = new LiveCheckResult();

		result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
		// The image is stored as text from LIVECHECK_BEST_FACE_IMAGE and, like the other keys, is
		// read before release.
		result.setBestFace(String.valueOf(cache.get("LIVECHECK_BEST_FACE_IMAGE")));

		release();

		return result;

	}

}
