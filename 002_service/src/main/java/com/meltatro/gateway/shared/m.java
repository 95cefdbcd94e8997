/*
 * Collects the parts of an HTTP request through chained setters that return the concrete subclass,
 * which reads these protected fields when it sends. Overloads share short names and differ only by
 * parameter type. b sets the URL or adds query parameters, a adds headers or sets the body, and c
 * sets the body type or adds form fields.
 */
package com.meltatro.gateway.shared;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 构建中的 HTTP 请求
 *
 * @param <C> 具体请求类型，设置方法返回它以便链式调用
 */
public abstract class m<C extends m<C>> {

    /** 请求地址 */
    protected String url;

    /** 请求头 */
    protected final Map<String, String> headers = new LinkedHashMap<>();

    /** 请求体类型：json 或 form */
    protected String bodyType;

    /** URL 查询参数 */
    protected final Map<String, Object> urlParams = new LinkedHashMap<>();

    /** JSON 请求体 */
    protected Object body;

    /** 表单字段 */
    protected final Map<Object, Object> form = new LinkedHashMap<>();

    /** 设置请求地址 */
    public C b(String url) {
        this.url = url;
        return self();
    }

    /** 添加请求头 */
    public C a(String name, String value) {
        headers.put(name, value);
        return self();
    }

    /** 添加多个请求头 */
    public C a(Map<String, String> headers) {
        // A null map is ignored here and for query parameters; a repeated name keeps the last
        // value put.
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    /** 设置请求体类型 */
    public C c(String bodyType) {
        this.bodyType = bodyType;
        return self();
    }

    /** 添加 URL 查询参数 */
    public C b(Map<String, ?> urlParams) {
        if (urlParams != null) {
            this.urlParams.putAll(urlParams);
        }
        return self();
    }

    /** 设置 JSON 请求体 */
    public C a(Object body) {
        this.body = body;
        return self();
    }

    /** 添加表单字段 */
    public C c(Map<?, ?> form) {
        this.form.putAll(form);
        return self();
    }

    @SuppressWarnings("unchecked")
    private C self() {
        return (C) this;
    }
}
