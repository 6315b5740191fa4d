/*
 * Keeps two static concurrent maps shared by every caller: token listeners keyed by a token string
 * and a_2 records keyed by trace id, with nothing removed except through removeListener.
 */
package com.cmic.gen.sdk.e;

import com.cmic.gen.sdk.a_2;
import com.cmic.gen.sdk.auth.GenTokenListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按请求标识保存监听器和请求信息
 */

public class ListenerRegistry {

    private static ConcurrentHashMap<String, GenTokenListener> listeners = new ConcurrentHashMap<>(16);
    private static ConcurrentHashMap<String, a_2> infos = new ConcurrentHashMap<>();

    /**
     * Skips the put when either argument is null, since ConcurrentHashMap rejects null keys and
     * values.
     */
    public static void putInfo(String traceId, a_2 info) {
        if (traceId != null && info != null) {
            infos.put(traceId, info);
        }
    }

    public static void putListener(String token, GenTokenListener listener) {
        listeners.put(token, listener);
    }

    public static boolean isAbsent(String token) {
        return !listeners.containsKey(token);
    }

    public static void removeListener(String token) {
        listeners.remove(token);
    }

    public static GenTokenListener getListener(String token) {
        return listeners.get(token);
    }

    /**
     * A null id gets a new a_2(0); an unknown non-null id gets null from the map.
     */
    public static a_2 getInfo(String traceId) {
        if (traceId != null) {
            return infos.get(traceId);
        }
        return new a_2(0);
    }
}
