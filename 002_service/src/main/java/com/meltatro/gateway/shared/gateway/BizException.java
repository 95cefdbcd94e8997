/*
 * Unchecked exception that carries a string error code beside its message, so callers can branch
 * on the code.
 */
package com.meltatro.gateway.shared.gateway;

/**
 * 业务异常
 */
public class BizException extends RuntimeException {

    /** 错误码 */
    private final String code;

    public BizException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
