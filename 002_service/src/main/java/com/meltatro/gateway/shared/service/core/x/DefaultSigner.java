/*
 * Signs with the current time. The map holds appKey, requestTime in milliseconds, and sign, which
 * is the Md5SignatureUtils hash of accessKey, secret and that time joined as text; for example
 * "ak" + "sk" + 1000 gives "aksk1000".
 */
package com.meltatro.gateway.shared.service.core.x;

import com.meltatro.gateway.shared.core.Md5SignatureUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认签名实现类
 *
 *
 */
public final class DefaultSigner implements Signer {

    @Override
    public final Map<String, String> sign(final String accessKey, final String secret) {
        return new HashMap<String, String>() {{
            long requestTime = System.currentTimeMillis();
            // 构建请求签名信息：包含应用标识、签名值和请求时间戳
            this.put("appKey", accessKey);
            this.put("sign", Md5SignatureUtils.hash(accessKey + secret + requestTime));
            this.put("requestTime", requestTime + "");
        }};
    }
}
