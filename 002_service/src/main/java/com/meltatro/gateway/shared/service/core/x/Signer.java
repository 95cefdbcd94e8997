package com.meltatro.gateway.shared.service.core.x;

import java.util.Map;

/**
 * 签名器接口
 * <p>
 * 定义签名规范
 *
 *
 */
public interface Signer {

    /**
     * 生成签名
     *
     * @param accessKey 应用标识
     * @param secret 秘钥
     * @return 包含签名信息的映射
     */
    Map<String,String> sign(String accessKey, String secret);
}
