/*
 * Preprocessor for secret-refresh requests. Each time doProcess runs, it asks a DefaultSigner for
 * appKey, sign and requestTime built from the stored access key and secret, and passes every pair
 * to the task's a method. It then calls proceed so the chain continues. Because signing happens at
 * run time, each execution gets its own timestamp.
 */
package com.meltatro.gateway.shared.service.core.x;

import com.meltatro.gateway.shared.Preprocessor;
import com.meltatro.gateway.shared.m;

import java.util.Map;

/**
 * 更新秘钥预处理器
 *
 *
 */
public final class RefreshSignPreprocessor implements Preprocessor {

    /** 鉴权秘钥  */
    private final String secret;

    /** 应用标识  */
    private final String accessKey;

    /** 默认签名实现  */
    private final Signer signer = new DefaultSigner();

    /**
     * 构造函数，初始化预处理器
     *
     * @param accessKey 应用接入标识
     * @param secret 签名密钥
     */
    public RefreshSignPreprocessor(String accessKey, String secret) {
        this.secret = secret;
        this.accessKey = accessKey;
    }

    /**
     * 执行预处理逻辑，向请求添加签名信息
     *
     * @param chain 预处理器链
     */
    @Override
    public final void doProcess(PreChain chain) {
        m<?> task = chain.getTask();
        Map<String,String> params = this.signer.sign(accessKey, secret);
        params.forEach(task::a);
        chain.proceed();
    }
}
