package com.meltatro.gateway.shared;

/**
 * HTTP 客户端入口
 */
public final class OkHttps {

    private OkHttps() {
    }

    /**
     * 创建客户端构建器
     *
     * @return 构建器
     */
    public static j.a newBuilder() {
        return new j.a();
    }
}
