package cn.org.bjca.signet.component.core.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 会话缓存: 任务写入结果, 解析器读取结果.
 */
public class SessionCache {

	// 结果/会话 Map (任务写入, 解析器以 cache 读取, REQ_CODE 也在此)
	public static final Map<String, Object> store = Collections.synchronizedMap(new HashMap<String, Object>());
	protected static final Map<String, Object> cache = store;

	// 身份证信息 Map
	public static final Map<String, String> idCardInfo = Collections.synchronizedMap(new HashMap<String, String>());

	// 临时数据 Map
	public static final Map<String, String> tempMap = Collections.synchronizedMap(new HashMap<String, String>());

	private static SessionCache instance;

	protected SessionCache() {
	}

	/**
	 * 写入结果前调用: 清除上次结果, 保留请求码
	 */
	public static synchronized SessionCache getInstance() {
		clear();
		if (null == instance) {
			instance = new SessionCache();
		}
		return instance;
	}

	/**
	 * 清除结果, 保留请求码
	 */
	public static void clear() {
		synchronized (store) {
			boolean hasCode = store.containsKey("REQ_CODE");
			Object reqCode = store.get("REQ_CODE");
			store.clear();
			if (hasCode) {
				store.put("REQ_CODE", reqCode);
			}
		}
	}

	/**
	 * 解析器读取结果后调用: 清空结果 Map
	 */
	public void release() {
		store.clear();
	}
}
