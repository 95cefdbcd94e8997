/*
 * Plain mutable bean holding the SDK's gateway address, credentials and the two secret-refresh
 * addresses. The single shared instance from c is filled by x.a through Spring's Binder, which
 * matches kebab-case keys such as gateway.sdk.base-url and gateway.sdk.secret-by-key-uri to these
 * setters. Tests also set fields directly, and a property that is never bound stays null.
 */
package com.meltatro.gateway.shared.gateway;

/**
 * 应用配置，绑定 gateway.sdk.* 属性
 */
public class AppConfig {

    /** 网关地址  */
    private String baseUrl;

    /** 应用标识  */
    private String accessKey;

    /** 鉴权密文  */
    private String encryptText;

    /** SDK 标识  */
    private String sdkId;

    /** 通过应用秘钥更新秘钥的地址  */
    private String secretByKeyUri;

    /** 通过续期秘钥更新秘钥的地址  */
    private String secretBySecUri;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getEncryptText() {
        return encryptText;
    }

    public void setEncryptText(String encryptText) {
        this.encryptText = encryptText;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getSecretByKeyUri() {
        return secretByKeyUri;
    }

    public void setSecretByKeyUri(String secretByKeyUri) {
        this.secretByKeyUri = secretByKeyUri;
    }

    public String getSecretBySecUri() {
        return secretBySecUri;
    }

    public void setSecretBySecUri(String secretBySecUri) {
        this.secretBySecUri = secretBySecUri;
    }
}
