package com.meltatro.gateway.shared.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltatro.gateway.shared.c;
import com.meltatro.gateway.shared.gateway.AppConfig;
import com.meltatro.gateway.shared.service.core.OpenServiceClient;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

/**
 * 应用无需自身代码，即通过 spring.factories 取得 SDK
 */
@SpringBootTest(classes = SdkAutoConfigurationTest.Application.class, properties = {
        "gateway.sdk.base-url=http://127.0.0.1:9000", "gateway.sdk.access-key=ak",
        "gateway.sdk.encrypt-text=text", "gateway.sdk.sdk-id=sdk",
        "gateway.sdk.secret-by-key-uri=http://127.0.0.1:9000/key",
        "gateway.sdk.secret-by-sec-uri=http://127.0.0.1:9000/sec"})
class SdkAutoConfigurationTest {

    @Configuration
    @EnableAutoConfiguration
    static class Application {
    }

    @Autowired
    private ApplicationContext context;

    @Test
    void applicationPicksUpSdk() {
        FilterRegistrationBean<?> filter = context.getBean("sdkRequestFilter", FilterRegistrationBean.class);
        assertTrue(filter.getFilter() instanceof SdkFilter);
        assertEquals(Collections.singleton("/*"), filter.getUrlPatterns());
        assertEquals(Ordered.HIGHEST_PRECEDENCE, filter.getOrder());
        assertNotNull(context.getBean(com.meltatro.gateway.shared.service.x.a.class));
        assertNotNull(context.getBean(OpenServiceClient.class));

        AppConfig config = c.a().b();
        assertEquals("http://127.0.0.1:9000", config.getBaseUrl());
        assertEquals("ak", config.getAccessKey());
        assertEquals("text", config.getEncryptText());
        assertEquals("sdk", config.getSdkId());
        assertEquals("http://127.0.0.1:9000/key", config.getSecretByKeyUri());
        assertEquals("http://127.0.0.1:9000/sec", config.getSecretBySecUri());
    }
}
