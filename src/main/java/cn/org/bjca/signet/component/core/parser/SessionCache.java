package cn.org.bjca.signet.component.core.parser;

/**
 * 解析器使用的会话缓存, 与 core.cache.SessionCache 共用同一组 Map
 */
public class SessionCache extends cn.org.bjca.signet.component.core.cache.SessionCache {
}
