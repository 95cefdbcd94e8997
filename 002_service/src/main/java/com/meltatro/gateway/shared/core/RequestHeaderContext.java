/*
 * Keeps the current request's headers and client IP in thread-local slots, so code later on the
 * same thread can read them without passing them along.
 */
package com.meltatro.gateway.shared.core;

import java.util.Collections;
import java.util.Map;

/**
 * 请求上下文，按线程保存当前请求的请求头与请求 IP
 */
public final class RequestHeaderContext {

    /**
     * A thread that never set headers sees an empty map, while the IP reads null until set.
     */
    private static final ThreadLocal<Map<String, String>> HEADERS = ThreadLocal.withInitial(Collections::emptyMap);

    private static final ThreadLocal<String> REQUEST_IP = new ThreadLocal<>();

    public static void setHeaders(Map<String, String> headers) {
        HEADERS.set(headers);
    }

    public static Map<String, String> getHeaders() {
        return HEADERS.get();
    }

    public static void setRequestIp(String requestIp) {
        REQUEST_IP.set(requestIp);
    }

    public static String getRequestIp() {
        return REQUEST_IP.get();
    }

    /** 清除当前线程的请求上下文 */
    public static void clear() {
        // Removing both restores those defaults; a pooled thread would otherwise carry one
        // request's values into the next.
        HEADERS.remove();
        REQUEST_IP.remove();
    }
}
