/*
 * Packs the calling thread's request IP and headers from RequestHeaderContext into one string, as
 * JSON written by the shared mapper and then standard Base64.
 */
package com.meltatro.gateway.shared;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.meltatro.gateway.shared.core.RequestHeaderContext;

import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 调用方应用上下文
 */
public final class f {

    /** 请求头 X-Gateway-Call-AppContext 的值：当前线程请求 IP 与请求头的 JSON，Base64 编码 */
    public static String a() {
        // LinkedHashMap keeps requestIp ahead of headers in the JSON; with nothing set it holds a
        // null IP and an empty header map.
        Map<String, Object> context = new LinkedHashMap<>();
        context.put("requestIp", RequestHeaderContext.getRequestIp());
        context.put("headers", RequestHeaderContext.getHeaders());
        try {
            return Base64.getEncoder().encodeToString(j.JSON.writeValueAsBytes(context));
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
