/*
 * Exercises OpenServiceClient against a GatewayStub started with access key ak, app secret
 * app-secret and the single resource ECHO. The stub's addresses, the access key, the SDK id and
 * the encrypted text are written into the process-wide AppConfig held by c, so all tests share
 * that state. Each call test first gets a request secret by refreshing with the app secret, then
 * sends it in a GatewayRequest and reads back what the stub echoes.
 */
package com.meltatro.gateway.shared.service.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltatro.gateway.shared.c;
import com.meltatro.gateway.shared.core.RequestHeaderContext;
import com.meltatro.gateway.shared.core.TypeRef;
import com.meltatro.gateway.shared.gateway.AppConfig;
import com.meltatro.gateway.shared.gateway.BizException;
import com.meltatro.gateway.shared.gateway.GatewayExceptionEnum;
import com.meltatro.gateway.shared.service.info.GatewayRequest;
import com.meltatro.gateway.shared.service.info.GatewayResult;
import com.meltatro.gateway.shared.service.info.RefreshSecretResponse;
import com.meltatro.gateway.stub.GatewayStub;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * 经网关替身调用资源与更新秘钥
 */
class OpenServiceClientTest {

    private static final AppConfig config = c.a().b();

    private static GatewayStub gateway;

    /**
     * JUnit makes a new test instance per method, so each test gets its own client while the
     * config stays shared.
     */
    private final OpenServiceClient client = new OpenServiceClient();

    @BeforeAll
    static void startGateway() throws Exception {
        // Port 0 leaves the choice of port to the system; getPort gives the port actually bound,
        // which the URLs use.
        gateway = new GatewayStub(0, "ak", "app-secret", Collections.singletonList("ECHO"));
        useGateway(gateway.getPort());
        config.setAccessKey("ak");
        config.setSdkId("sdk");
        config.setEncryptText("text");
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop();
    }

    @Test
    void refreshSecretByKey() {
        RefreshSecretResponse secrets = client.refreshSecretByKey("app-secret").getData();
        assertTrue(secrets.getRequestSecretEndTime().getTime() > System.currentTimeMillis());
        // A wrong app secret comes back as result code 401, not as an exception.
        assertEquals("401", client.refreshSecretByKey("wrong").getCode());
    }

    @Test
    void refreshSecretBySec() {
        RefreshSecretResponse first = client.refreshSecretByKey("app-secret").getData();
        GatewayResult<RefreshSecretResponse> second = client.refreshSecretBySec(first.getRefreshSecret());
        assertNotEquals(first.getRequestSecret(), second.getData().getRequestSecret());
    }

    @Test
    void callGatewayService() {
        String secret = client.refreshSecretByKey("app-secret").getData().getRequestSecret();
        // Set before the call so the echoed requestIp shows the thread's context reached the
        // gateway; it is cleared right after so it cannot leak into later tests on this thread.
        RequestHeaderContext.setRequestIp("203.0.113.7");
        Map<String, Object> json = call(request(secret).urlParams(Collections.singletonMap("page", 2))
                .body(Collections.singletonMap("name", "张三")));
        RequestHeaderContext.clear();
        assertEquals("POST ECHO sdk 203.0.113.7", json.get("method") + " " + json.get("resourceCode") + " "
                + json.get("sdkId") + " " + json.get("requestIp"));
        // The integer 2 comes back as the string 2, since query values travel as text.
        assertEquals(Collections.singletonMap("page", "2"), json.get("query"));
        assertEquals(Collections.singletonMap("name", "张三"), json.get("body"));

        Map<String, Object> form = call(request(secret).contentType("form").body(Collections.singletonMap("page", 3)));
        assertEquals("application/x-www-form-urlencoded", form.get("contentType"));
        assertEquals(Collections.singletonMap("page", "3"), form.get("body"));

        Map<String, Object> get = call(request(secret).method("GET"));
        assertEquals("GET", get.get("method"));
        assertNull(get.get("body"));
    }

    @Test
    void errorPaths() throws Exception {
        String secret = client.refreshSecretByKey("app-secret").getData().getRequestSecret();
        // A missing resource code gives GW1001, an unknown resource GW2001, a form body that is a
        // plain string instead of a map GW1002, and an empty app secret GW1003.
        assertFails(GatewayExceptionEnum.CALL_API_REQUEST_DATA_NOT_FOUND, () -> call(request(secret).resourceCode(null)));
        assertFails(GatewayExceptionEnum.REMOTE_CALL_GATEWAY_FAIL, () -> call(request(secret).resourceCode("NONE")));
        assertFails(GatewayExceptionEnum.API_REQUEST_PARAM_ERROR, () -> call(request(secret).contentType("form").body("a=1")));
        assertFails(GatewayExceptionEnum.REFRESH_SECRET_DATA_NOT_FOUND, () -> client.refreshSecretByKey(""));
        // A wrong request secret raises no exception; the result simply has no data.
        assertNull(call(request("wrong")));

        // Stopping the stub at once leaves a port with nothing listening, so the call cannot
        // connect.
        GatewayStub stopped = new GatewayStub(0, "ak", "app-secret", Collections.<String>emptyList());
        stopped.stop();
        useGateway(stopped.getPort());
        try {
            assertFails(GatewayExceptionEnum.REMOTE_CALL_GATEWAY_FAIL, () -> call(request(secret)));
        } finally {
            // Restored in finally, so later tests reach the live stub even if the assertion fails.
            useGateway(gateway.getPort());
        }
    }

    private static void useGateway(int port) {
        config.setBaseUrl("http://127.0.0.1:" + port);
        // Both secret addresses hang off the base URL, at /secret/key and /secret/sec.
        config.setSecretByKeyUri(config.getBaseUrl() + "/secret/key");
        config.setSecretBySecUri(config.getBaseUrl() + "/secret/sec");
    }

    private static GatewayRequest.Builder<Object> request(String requestSecret) {
        return GatewayRequest.builder().resourceCode("ECHO").requestSecret(requestSecret);
    }

    /** 发出请求，返回网关回显的数据 */
    private Map<String, Object> call(GatewayRequest.Builder<Object> request) {
        return client.callGatewayService(request.build(), new TypeRef<GatewayResult<Map<String, Object>>>() {}).getData();
    }

    private static void assertFails(GatewayExceptionEnum expected, Executable call) {
        // Compares only the error code, not the message.
        assertEquals(expected.getCode(), assertThrows(BizException.class, call).getCode());
    }
}
