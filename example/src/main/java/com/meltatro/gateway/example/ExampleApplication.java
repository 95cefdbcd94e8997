/*
 * Web application that gets an OpenServiceClient injected and exposes it through three POST
 * endpoints: two refresh secrets from a request parameter, and one forwards a JSON body to a
 * gateway resource. Each endpoint returns the client's GatewayResult as the response body.
 */
package com.meltatro.gateway.example;

import com.meltatro.gateway.shared.core.TypeRef;
import com.meltatro.gateway.shared.service.core.OpenServiceClient;
import com.meltatro.gateway.shared.service.info.GatewayRequest;
import com.meltatro.gateway.shared.service.info.GatewayResult;
import com.meltatro.gateway.shared.service.info.RefreshSecretResponse;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例：引入 SDK 的 Web 应用，把请求交给 OpenServiceClient
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    @Autowired
    private OpenServiceClient client;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @PostMapping("/refresh/key")
    public GatewayResult<RefreshSecretResponse> refreshByKey(@RequestParam String appSecret) {
        return client.refreshSecretByKey(appSecret);
    }

    @PostMapping("/refresh/sec")
    public GatewayResult<RefreshSecretResponse> refreshBySec(@RequestParam String refreshSecret) {
        return client.refreshSecretBySec(refreshSecret);
    }

    @PostMapping("/call/{resourceCode}")
    public GatewayResult<Object> call(@PathVariable String resourceCode, @RequestParam String requestSecret,
            @RequestParam(defaultValue = "json") String contentType, @RequestBody Map<String, Object> body) {
        // The resource code comes from the path, contentType defaults to json, and the request
        // body must be a JSON object to bind to the Map.
        GatewayRequest<Map<String, Object>> request = GatewayRequest.<Map<String, Object>>builder()
                .resourceCode(resourceCode).requestSecret(requestSecret).contentType(contentType).body(body).build();
        // Typing the data as Object keeps whatever JSON the resource returns, as maps, lists or
        // plain values.
        return client.callGatewayService(request, new TypeRef<GatewayResult<Object>>() {});
    }
}
