/*
 * Declares gateway operations for implementations to supply, plus one default lookup that queries
 * the gateway's resource endpoint directly, using a client without preprocessors, and unwraps the
 * data from the JSON envelope.
 */
package com.meltatro.gateway.shared;

import com.meltatro.gateway.shared.core.TypeRef;
import com.meltatro.gateway.shared.gateway.CommonBaseResult;
import com.meltatro.gateway.shared.gateway.GatewayResource;
import com.meltatro.gateway.shared.service.info.GatewayRequest;
import com.meltatro.gateway.shared.service.info.GatewayResult;
import com.meltatro.gateway.shared.service.info.RefreshSecretResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 开放服务接口
 */
public interface b {

    /** 调用网关服务 */
    <T, R> GatewayResult<R> callGatewayService(GatewayRequest<T> gatewayRequest, TypeRef<GatewayResult<R>> typeRef);

    /** 通过应用秘钥更新秘钥 */
    GatewayResult<RefreshSecretResponse> refreshSecretByKey(String appSecret);

    /** 通过续期秘钥更新秘钥 */
    GatewayResult<RefreshSecretResponse> refreshSecretBySec(String refreshSecret);

    /** 根据资源编码向网关查询资源，未找到时为 null */
    default GatewayResource a(String baseUrl, String accessKey, String resourceCode) {
        Map<String, String> params = new HashMap<>();
        params.put("accessKey", accessKey);
        params.put("resourceCode", resourceCode);
        // The single-String a overload sends the request instead of setting a body; the call is
        // GET baseUrl + "/resource" with accessKey and resourceCode as query parameters, and a
        // missing data field yields null.
        return OkHttps.newBuilder().p().sync(baseUrl + "/resource").b(params).a("GET").getBody()
                .toBean(new TypeRef<CommonBaseResult<GatewayResource>>() {}).getData();
    }
}
