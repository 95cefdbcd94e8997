/*
 * Boots a Spring context whose only configuration is auto-configuration. It checks that the SDK
 * registers its servlet filter and its client, and that every gateway.sdk property is bound into
 * the shared AppConfig.
 */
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
        "gateway.sdk.base-url=u", "gateway.sdk.access-key=ak", "gateway.sdk.encrypt-text=e",
        "gateway.sdk.sdk-id=s", "gateway.sdk.secret-by-key-uri=k", "gateway.sdk.secret-by-sec-uri=r"})
class SdkAutoConfigurationTest {

    // Has no beans of its own, so any SDK bean found must come from auto-configuration.
    @Configuration
    @EnableAutoConfiguration
    static class Application {
    }

    @Autowired
    private ApplicationContext context;

    @Test
    void applicationPicksUpSdk() {
        // Looks the registration up by the bean name sdkRequestFilter and expects it on every path
        // at highest precedence.
        FilterRegistrationBean<?> filter = context.getBean("sdkRequestFilter", FilterRegistrationBean.class);
        assertTrue(filter.getFilter() instanceof SdkFilter);
        assertEquals(Collections.singleton("/*"), filter.getUrlPatterns());
        assertEquals(Ordered.HIGHEST_PRECEDENCE, filter.getOrder());
        assertNotNull(context.getBean(OpenServiceClient.class));

        // Read from the static holder rather than from the context: binding happened during
        // startup, and the values stay in that process-wide object after the test.
        AppConfig config = c.a().b();
        // Each property has a distinct one-letter value, so one joined string checks all six
        // values and their order.
        assertEquals("u ak e s k r", String.join(" ", config.getBaseUrl(), config.getAccessKey(),
                config.getEncryptText(), config.getSdkId(), config.getSecretByKeyUri(), config.getSecretBySecUri()));
    }
}
