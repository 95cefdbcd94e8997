/*
 * Lists the gateway error codes, each with a short description; codes starting GW1 mark missing or
 * invalid input and codes starting GW2 mark failed remote calls.
 */
package com.meltatro.gateway.shared.gateway;

/**
 * 网关调用错误码
 */
public enum GatewayExceptionEnum {

    CALL_API_REQUEST_DATA_NOT_FOUND("GW1001", "调用接口请求参数缺失"),
    API_REQUEST_PARAM_ERROR("GW1002", "接口请求参数错误"),
    REFRESH_SECRET_DATA_NOT_FOUND("GW1003", "更新秘钥参数缺失"),
    /**
     * OpenServiceClientTest expects this code both for an unknown resource and for an unreachable
     * gateway.
     */
    REMOTE_CALL_GATEWAY_FAIL("GW2001", "远程调用网关"),
    REMOTE_CALL_SECRET_FAIL("GW2002", "远程更新秘钥");

    /** 错误码 */
    private final String code;

    /** 错误描述 */
    private final String description;

    GatewayExceptionEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
