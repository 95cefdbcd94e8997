/*
 * Generic code, message and data envelope; Jackson fills it through the setters, and with a
 * TypeRef such as CommonBaseResult<GatewayResource> the data field is built as that concrete type,
 * as b.a does.
 */
package com.meltatro.gateway.shared.gateway;

/**
 * 通用返回结果
 *
 * @param <T> 数据类型
 */
public class CommonBaseResult<T> {

    /** 结果码 */
    private String code;

    /** 结果信息 */
    private String message;

    /** 数据 */
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
