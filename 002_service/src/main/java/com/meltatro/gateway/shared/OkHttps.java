/*
 * Starts building an HTTP client by returning a fresh j.a builder.
 */
package com.meltatro.gateway.shared;

/**
 * HTTP 客户端入口
 */
public final class OkHttps {

    /** 创建客户端构建器 */
    public static j.a newBuilder() {
        return new j.a();
    }
}
