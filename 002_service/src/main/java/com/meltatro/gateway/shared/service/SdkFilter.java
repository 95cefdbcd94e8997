/*
 * Fills RequestHeaderContext for the length of one request. For HTTP requests it copies every
 * header into a map, picks a client IP from a fixed order of proxy headers, and falls back to the
 * remote address as a last resort. It stores both before passing the request down the chain. The
 * finally block clears the context whether the chain returns normally or throws, so the values
 * never outlive the request.
 */
package com.meltatro.gateway.shared.service;

import com.meltatro.gateway.shared.core.RequestHeaderContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SDK Filter
 * <p>
 * 统一处理 Header 和 IP 解析，提取请求上下文并存入 RequestHeaderContext。
 *
 */
public class SdkFilter implements Filter {

    private static final Logger logger = LoggerFactory.getLogger(SdkFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        logger.info("[SDK] Filter initialized.");
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            // Non-HTTP requests skip all extraction but still go down the chain and still reach
            // clear().
            if (request instanceof HttpServletRequest) {
                HttpServletRequest httpRequest = (HttpServletRequest) request;

                // 1. 提取全部 Header
                Map<String, String> headers = new HashMap<>();
                Enumeration<String> headerNames = httpRequest.getHeaderNames();
                while (headerNames.hasMoreElements()) {
                    String name = headerNames.nextElement();
                    // getHeader gives only the first value of a repeated header, so later values
                    // are dropped from the map. Keys keep whatever case the container reports.
                    headers.put(name, httpRequest.getHeader(name));
                }
                RequestHeaderContext.setHeaders(headers);

                // 2. 提取真实 IP
                String ip = httpRequest.getHeader("X-Forwarded-For");
                // Each step below runs only while ip is still null, empty or "unknown" in any
                // letter case. The first header with other text wins, and whitespace-only text
                // counts as a value.
                if (!hasText(ip) || "unknown".equalsIgnoreCase(ip)) {
                    ip = getHeaderIfValid(httpRequest, "X-Real-IP");
                }
                if (!hasText(ip)) {
                    ip = getHeaderIfValid(httpRequest, "Proxy-Client-IP");
                }
                if (!hasText(ip)) {
                    ip = getHeaderIfValid(httpRequest, "WL-Proxy-Client-IP");
                }
                if (!hasText(ip)) {
                    ip = getHeaderIfValid(httpRequest, "HTTP_CLIENT_IP");
                }
                if (!hasText(ip)) {
                    ip = getHeaderIfValid(httpRequest, "HTTP_X_FORWARDED_FOR");
                }
                if (!hasText(ip)) {
                    // Reached only when none of the six headers has usable text.
                    ip = httpRequest.getRemoteAddr();
                    // 保证 ::1 格式化为 127.0.0.1
                    if ("::1".equals(ip)) {
                        ip = "127.0.0.1";
                    }
                }
                if (ip != null && ip.contains(",")) {
                    ip = ip.split(",")[0].trim();
                }
                RequestHeaderContext.setRequestIp(ip);
            }

            // 放行，执行后续过滤链
            chain.doFilter(request, response);
        } finally {
            // 清除请求上下文
            RequestHeaderContext.clear();
        }
    }

    private static boolean hasText(String str) {
        return str != null && !str.isEmpty() && !"unknown".equalsIgnoreCase(str);
    }

    /**
     * Returns null instead of the raw value, so an "unknown" header does not stop the caller's
     * chain of fallbacks.
     */
    private static String getHeaderIfValid(HttpServletRequest request, String headerName) {
        String header = request.getHeader(headerName);
        return hasText(header) ? header : null;
    }
}
