/*
 * Declares the SDK's Spring beans: a registration that puts a new SdkFilter on every path under
 * the name sdkRequestFilter, an instance of x.a, and an OpenServiceClient made with its
 * no-argument constructor.
 */
package com.meltatro.gateway.shared.service;

import com.meltatro.gateway.shared.service.core.OpenServiceClient;

import javax.servlet.Filter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;

/**
 * SDK 自动配置类
 * <p>
 * 注册 Filter、上下文初始化器及开放服务客户端
 *
 */
public class SdkAutoConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(SdkAutoConfiguration.class);

    @Bean
    public FilterRegistrationBean<Filter> sdkRequestFilter() {
        FilterRegistrationBean<Filter> registration = new FilterRegistrationBean<>();
        registration.setFilter(new SdkFilter());
        registration.addUrlPatterns("/*");
        // HIGHEST_PRECEDENCE puts this filter ahead of other ordered filters. RequestHeaderContext
        // is therefore already filled when those filters and the controllers run, and it is
        // cleared only after they return.
        registration.setOrder(Ordered.HIGHEST_PRECEDENCE);
        registration.setName("sdkRequestFilter");
        if (logger.isInfoEnabled()) {
            logger.info("[SDK] SdkFilter registered by FilterRegistrationBean.");
        }
        return registration;
    }

    @Bean
    public com.meltatro.gateway.shared.service.x.a sdkFilterContextInitializer() {
        return new com.meltatro.gateway.shared.service.x.a();
    }

    @Bean
    public OpenServiceClient sdkOpenServiceClient() {
        return new OpenServiceClient();
    }
}
