/*
 * Payload of a secret-refresh reply, which OpenServiceClient receives inside a GatewayResult. It
 * holds a refresh secret and a request secret, each paired with the end time of its validity. Both
 * field types are Serializable, so the whole object can be serialized.
 */
package com.meltatro.gateway.shared.service.info;

import java.io.Serializable;
import java.util.Date;

/**
 * 更新秘钥结果对象
 *
 */
public class RefreshSecretResponse implements Serializable {

    /** 续期授权秘钥  */
    private String refreshSecret;

    /** 续期授权秘钥过期时间  */
    private Date refreshSecretEndTime;

    /** 请求授权秘钥  */
    private String requestSecret;

    /** 请求授权秘钥过期时间  */
    private Date requestSecretEndTime;

    public String getRefreshSecret() {
        return refreshSecret;
    }

    public void setRefreshSecret(String refreshSecret) {
        this.refreshSecret = refreshSecret;
    }

    /**
     * Getters return the stored Date itself, so a caller that changes it also changes this
     * response.
     */
    public Date getRefreshSecretEndTime() {
        return refreshSecretEndTime;
    }

    public void setRefreshSecretEndTime(Date refreshSecretEndTime) {
        this.refreshSecretEndTime = refreshSecretEndTime;
    }

    public String getRequestSecret() {
        return requestSecret;
    }

    public void setRequestSecret(String requestSecret) {
        this.requestSecret = requestSecret;
    }

    public Date getRequestSecretEndTime() {
        return requestSecretEndTime;
    }

    public void setRequestSecretEndTime(Date requestSecretEndTime) {
        this.requestSecretEndTime = requestSecretEndTime;
    }
}
