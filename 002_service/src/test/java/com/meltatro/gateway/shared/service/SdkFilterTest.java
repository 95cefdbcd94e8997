/*
 * Drives SdkFilter with a mocked request and checks, from inside the filter chain, that the
 * headers and a chosen client IP are in RequestHeaderContext, and that both are gone once doFilter
 * returns.
 */
package com.meltatro.gateway.shared.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.meltatro.gateway.shared.core.RequestHeaderContext;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/**
 * 过滤器在过滤链执行期间提供请求头与真实 IP，之后清除
 */
class SdkFilterTest {

    @Test
    void realIpFollowsHeaderOrderThenRemoteAddress() throws Exception {
        // Traced cases: a comma list in X-Forwarded-For gives its first entry, and the value
        // unknown is skipped for the next header, X-Real-IP and then Proxy-Client-IP.
        // HTTP_X_FORWARDED_FOR is read too. With none of these headers the remote address is used,
        // and an IPv6 loopback remote address comes back as the IPv4 loopback.
        assertEquals("203.0.113.1", ipSeen("198.51.100.9", "X-Forwarded-For", "203.0.113.1, 10.0.0.2", "X-Real-IP", "203.0.113.2"));
        assertEquals("203.0.113.2", ipSeen("198.51.100.9", "X-Forwarded-For", "unknown", "X-Real-IP", "203.0.113.2"));
        assertEquals("203.0.113.3", ipSeen("198.51.100.9", "X-Real-IP", "unknown", "Proxy-Client-IP", "203.0.113.3"));
        assertEquals("203.0.113.6", ipSeen("198.51.100.9", "HTTP_X_FORWARDED_FOR", "203.0.113.6"));
        assertEquals("198.51.100.9", ipSeen("198.51.100.9", "Accept", "*/*"));
        assertEquals("127.0.0.1", ipSeen("::1"));
    }

    /** 经过滤器执行一次请求，返回过滤链中看到的请求 IP */
    private static String ipSeen(String remoteAddr, String... headerPairs) throws Exception {
        Map<String, String> headers = new LinkedHashMap<>();
        // Arguments come as name and value pairs, so their count must be even.
        for (int i = 0; i < headerPairs.length; i += 2) {
            headers.put(headerPairs[i], headerPairs[i + 1]);
        }
        HttpServletRequest request = mock(HttpServletRequest.class);
        // The same Enumeration is returned on every call, so it can be walked only once; absent
        // names read as null through the map.
        when(request.getHeaderNames()).thenReturn(Collections.enumeration(headers.keySet()));
        when(request.getHeader(anyString())).thenAnswer(call -> headers.get(call.<String>getArgument(0)));
        when(request.getRemoteAddr()).thenReturn(remoteAddr);

        // A one-element array lets the lambda record the IP, since captured locals must be
        // effectively final.
        String[] seen = new String[1];
        new SdkFilter().doFilter(request, mock(ServletResponse.class), (req, res) -> {
            assertEquals(headers, RequestHeaderContext.getHeaders());
            seen[0] = RequestHeaderContext.getRequestIp();
        });
        assertNull(RequestHeaderContext.getRequestIp());
        assertTrue(RequestHeaderContext.getHeaders().isEmpty());
        return seen[0];
    }
}
