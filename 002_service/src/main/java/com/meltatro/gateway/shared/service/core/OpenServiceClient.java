/*
 * Makes signed HTTP calls to the gateway. callGatewayService sends a GatewayRequest to the
 * resource resolved from its code, and refreshSecret posts a form to one of two configured secret
 * URIs. Each call starts a fresh OkHttps builder and registers a lambda preprocessor that hands
 * the task the shared X-Gateway values, then a signing preprocessor. It then maps the response
 * body through a TypeRef. AppConfig is read once at construction, and failures surface as
 * BizException.
 */
package com.meltatro.gateway.shared.service.core;

import static com.meltatro.gateway.shared.gateway.GatewayExceptionEnum.API_REQUEST_PARAM_ERROR;
import static com.meltatro.gateway.shared.gateway.GatewayExceptionEnum.CALL_API_REQUEST_DATA_NOT_FOUND;
import static com.meltatro.gateway.shared.gateway.GatewayExceptionEnum.REFRESH_SECRET_DATA_NOT_FOUND;
import static com.meltatro.gateway.shared.gateway.GatewayExceptionEnum.REMOTE_CALL_GATEWAY_FAIL;
import static com.meltatro.gateway.shared.gateway.GatewayExceptionEnum.REMOTE_CALL_SECRET_FAIL;

import com.meltatro.gateway.shared.OkHttps;
import com.meltatro.gateway.shared.b;
import com.meltatro.gateway.shared.c;
import com.meltatro.gateway.shared.core.TypeRef;
import com.meltatro.gateway.shared.f;
import com.meltatro.gateway.shared.gateway.AppConfig;
import com.meltatro.gateway.shared.gateway.BizException;
import com.meltatro.gateway.shared.gateway.GatewayExceptionEnum;
import com.meltatro.gateway.shared.gateway.GatewayResource;
import com.meltatro.gateway.shared.j;
import com.meltatro.gateway.shared.m;
import com.meltatro.gateway.shared.s;
import com.meltatro.gateway.shared.service.core.x.RefreshSignPreprocessor;
import com.meltatro.gateway.shared.service.core.x.RequestSignPreprocessor;
import com.meltatro.gateway.shared.service.info.GatewayRequest;
import com.meltatro.gateway.shared.service.info.GatewayResult;
import com.meltatro.gateway.shared.service.info.RefreshSecretResponse;

import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开放服务客户端，调用网关服务代理
 *
 */
public class OpenServiceClient implements b {
	
	
	private static final Logger logger=LoggerFactory.getLogger(OpenServiceClient.class);
			
    /** 应用配置  */
    private final AppConfig appConfig = c.a().b();

    @Override
    public <T, R> GatewayResult<R> callGatewayService(GatewayRequest<T> gatewayRequest, TypeRef<GatewayResult<R>> typeRef) {
        // A null request or a null resource code fails before any HTTP work; an empty resource
        // code is not rejected here.
        if (gatewayRequest == null || gatewayRequest.getResourceCode() == null) {
            throw new BizException(CALL_API_REQUEST_DATA_NOT_FOUND.getCode(),CALL_API_REQUEST_DATA_NOT_FOUND.getDescription());
        }

        try {
            // 配置客户端
            s sHttpTask = this.buildHttpClient().a(chain -> {
                // 根据资源编码获取资源地址
                GatewayResource resource = this.a(appConfig.getBaseUrl(), appConfig.getAccessKey(), gatewayRequest.getResourceCode());
                m<?> task = chain.getTask();
                // sync was given an empty string; the resolved full URI reaches the task here
                // through b.
                task.b(resource.getFullResourceUri());
                // If the resolved resource has no code, the header value falls back to the code
                // from the request.
                task.a("X-Gateway-Auth-ResourceCode", Optional.ofNullable(resource.getResourceCode()).orElse(gatewayRequest.getResourceCode()));
                this.addCommonAuthHeaders(task);
                chain.proceed();
            }).a(new RequestSignPreprocessor(appConfig.getAccessKey(), gatewayRequest.getRequestSecret())).p().sync("")
                    .a(gatewayRequest.getHeaders()).c(gatewayRequest.getContentType()).b(gatewayRequest.getUrlParams());
            // 根据 contentType 动态设置请求体数据
            if (StringUtils.equalsIgnoreCase("json", gatewayRequest.getContentType())) {
                sHttpTask.a(gatewayRequest.getBody());
            } else {
                // A form request with a non-Map body, for example a plain object or null, fails
                // with API_REQUEST_PARAM_ERROR, which the first catch rethrows unchanged.
                if (!(gatewayRequest.getBody() instanceof Map)) {
                    throw new BizException(API_REQUEST_PARAM_ERROR.getCode(), "表单类型请求必须提供 Map 类型的 body 参数");
                }
                sHttpTask.c((Map<?, ?>) gatewayRequest.getBody());
            }
            return sHttpTask.a(gatewayRequest.getMethod()).getBody().toBean(typeRef);
        } catch (BizException e) {
            throw e;
        } catch (Exception e) {
            throw this.handleException(REMOTE_CALL_GATEWAY_FAIL, e);
        }
    }

    public GatewayResult<RefreshSecretResponse> refreshSecret(String secret, boolean isAppSecret) {
        // Checked outside the try, so a missing secret is thrown as REFRESH_SECRET_DATA_NOT_FOUND
        // and is not rewrapped.
        if (secret == null || secret.isEmpty()) {
            throw new BizException(REFRESH_SECRET_DATA_NOT_FOUND.getCode(),REFRESH_SECRET_DATA_NOT_FOUND.getDescription());
        }

        try {
            // refreshSecretByKey passes true and uses the by-key URI; refreshSecretBySec passes
            // false and uses the by-sec URI.
            String refreshUri = isAppSecret ? appConfig.getSecretByKeyUri() : appConfig.getSecretBySecUri();
            // Unlike in callGatewayService, any exception here, BizException included, is
            // rewrapped as REMOTE_CALL_SECRET_FAIL. The trailing {} on TypeRef makes an anonymous
            // subclass, the usual way to keep the full generic type at run time.
            return this.buildHttpClient().a(chain -> {
                m<?> task = chain.getTask();
                this.addCommonAuthHeaders(task);
                chain.proceed();
            }).a(new RefreshSignPreprocessor(appConfig.getAccessKey(), secret))
                    .p().sync(refreshUri)
                    .c("form")
                    .a("POST")
                    .getBody().toBean(new TypeRef<GatewayResult<RefreshSecretResponse>>() {});
        } catch (Exception e) {
            throw this.handleException(REMOTE_CALL_SECRET_FAIL, e);
        }
    }

    /**
     * 统一添加公共鉴权头信息
     *
     * @param task 请求任务
     */
    private void addCommonAuthHeaders(m<?> task) {
        task.a("X-Gateway-Auth-EncryptText", appConfig.getEncryptText());
        task.a("X-Gateway-Auth-AccessKey", appConfig.getAccessKey());
        task.a("X-Gateway-Auth-SdkId", appConfig.getSdkId());
        task.a("X-Gateway-Call-AppContext", f.a());
    }

	@Override
	public GatewayResult<RefreshSecretResponse> refreshSecretByKey(String appSecret) {
        return this.refreshSecret(appSecret, true);
	}

	@Override
	public GatewayResult<RefreshSecretResponse> refreshSecretBySec(String refreshSecret) {
        return this.refreshSecret(refreshSecret, false);
	}

    /**
     * 构建 HTTP 客户端
     *
     * @return HTTP 客户端
     */
    private j.a buildHttpClient() {
        return OkHttps.newBuilder();
    }

    /**
     * 处理异常并转换为业务异常
     *
     * @param errorCodeEnum 错误码枚举
     * @param e 原始异常
     * @return 业务异常实例
     */
    private BizException handleException(GatewayExceptionEnum errorCodeEnum, Exception e) {
        // Passing e as the last argument after two placeholders makes SLF4J log its stack trace.
        // The returned exception carries only the code and the description.
        logger.error("{}异常: {}", errorCodeEnum.getDescription(), e.getMessage(), e);
        return new BizException(errorCodeEnum.getCode(), errorCodeEnum.getDescription());
    }
}
