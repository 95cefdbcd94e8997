package com.meltatro.gateway.shared.service.info;

import java.util.Collections;
import java.util.Map;

/**
 * 接口请求参数封装类
 * <p>
 * 封装接口调用所需的请求参数，支持方法链式调用设置各种参数；
 *
 *
 * @param <T> 请求体数据类型 - 用于定义请求数据的具体类型
 *
 */
public class GatewayRequest<T> {

    /** 接口资源编码，用于标识调用的资源 */
    private final String resourceCode;

    /** 请求的 HTTP 方法（GET、POST 等） */
    private final String method;

    /** 请求头映射表，存储所有自定义请求头 */
    private final Map<String, String> headers;

    /** 请求体数据，支持泛型类型指定 */
    private final T body;

    /** 请求内容类型，当前仅支持 json、form */
    private final String contentType;

    /** 集成授权秘钥，用于请求验证 */
    private final String requestSecret;

    /** URL 查询参数映射表，支持任意类型值 */
    private final Map<String,?> urlParams;

    /**
     * 私有构造函数，通过建造者模式创建实例
     *
     * @param builder 建造者对象，包含所有必要的请求参数
     */
    private GatewayRequest(Builder<T> builder) {
        this.resourceCode = builder.resourceCode;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.contentType = builder.contentType;
        this.requestSecret = builder.requestSecret;
        this.urlParams = builder.urlParams;
    }

    /**
     * 创建建造者实例的静态工厂方法
     *
     * @param <T> 请求体数据类型
     * @return 新的建造者实例
     */
    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    // ==================== Getter 方法 ====================

    public Map<String, ?> getUrlParams() {
        return urlParams;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRequestSecret() {
        return requestSecret;
    }

    /**
     * 建造者类，用于构建 GatewayRequest 实例
     *
     * @param <T> 请求体数据类型
     */
    public static class Builder<T> {

        /** 接口资源编码，用于标识调用的资源 */
        private String resourceCode;

        /** 请求的 HTTP 方法，默认为 POST */
        private String method = "POST";

        /** 请求头映射表，初始化为不可变空映射 */
        private Map<String, String> headers = Collections.emptyMap();

        /** 请求体数据，支持泛型类型 */
        private T body;

        /** 请求内容类型，默认为 json */
        private String contentType = "json";

        /** 请求授权秘钥，用于请求验证 */
        private String requestSecret;

        /** URL 查询参数映射表，支持任意类型值，初始化为不可变空映射 */
        private Map<String,?> urlParams = Collections.emptyMap();

        /**
         * 设置 URL 参数
         *
         * @param urlParams URL 参数映射表
         * @return 当前建造者实例，支持链式调用
         */
        public Builder<T> urlParams(Map<String,?> urlParams) {
            this.urlParams = urlParams;
            return this;
        }

        /**
         * 设置接口资源编码
         *
         * @param resourceCode 接口资源编码
         * @return 当前建造者实例，支持链式调用
         */
        public Builder<T> resourceCode(String resourceCode) {
            this.resourceCode = resourceCode;
            return this;
        }

        /**
         * 设置 HTTP 请求方法
         *
         * @param method HTTP 方法（GET、POST 等）
         * @return 当前建造者实例，支持链式调用
         */
        public Builder<T> method(String method) {
            this.method = method;
            return this;
        }

        /**
         * 设置请求头
         *
         * @param headers 请求头映射表
         * @return 当前建造者实例，支持链式调用
         */
        public Builder<T> headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * 设置请求体数据
         *
         * @param body 请求体数据
         * @return 当前建造者实例，支持链式调用
         */
        public Builder<T> body(T body) {
            this.body = body;
            return this;
        }

        /**
         * 设置内容类型
         *
         * @param contentType 内容类型
         * @return 当前建造者实例，支持链式调用
         */
        public Builder<T> contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * 设置请求秘钥
         *
         * @param requestSecret 请求授权秘钥
         * @return 当前建造者实例，支持链式调用
         */
        public Builder<T> requestSecret(String requestSecret) {
            this.requestSecret = requestSecret;
            return this;
        }

        /**
         * 构建接口请求对象
         * <p>
         * 根据当前建造者中设置的参数创建 GatewayRequest 实例
         *
         * @return 构建完成的请求对象实例
         */
        public GatewayRequest<T> build() {
            return new GatewayRequest<>(this);
        }
    }
}
