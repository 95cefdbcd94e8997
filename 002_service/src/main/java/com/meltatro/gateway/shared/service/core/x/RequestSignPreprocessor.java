/*
 * Follows the same steps as the refresh preprocessor, but signs with the secret taken from the
 * GatewayRequest; callGatewayService builds a new one for each call.
 */
package com.meltatro.gateway.shared.service.core.x;

import com.meltatro.gateway.shared.Preprocessor;
import com.meltatro.gateway.shared.m;

import java.util.Map;

/**
 * 请求签名预处理器
 *
 *
 */
public final class RequestSignPreprocessor implements Preprocessor {

    /** 鉴权秘钥  */
    private final String secret;

    /** 应用标识  */
    private final String accessKey;

    /** 默认签名算法  */
    private final Signer signer = new DefaultSigner();

    /**
     * 构造函数
     *
     * @param accessKey 应用标识
     * @param secret 鉴权秘钥
     */
    public RequestSignPreprocessor(String accessKey, String secret) {
        this.secret = secret;
        this.accessKey = accessKey;
    }

    /**
     * With a null secret, which GatewayRequest's builder leaves by default, the hashed input
     * contains the text "null".
     */
    @Override
    public final void doProcess(PreChain chain) {
        // 获取请求任务
        m<?> task = chain.getTask();
        // 获取签名参数
        Map<String,String> params = this.signer.sign(accessKey, secret);
        // 将签名附加到请求头
        params.forEach(task::a);
        // 继续处理请求
        chain.proceed();
    }
}
