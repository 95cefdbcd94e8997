package com.meltatro.gateway.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * 替身（stand-in）：网关服务，仅供本地运行示例与测试，真实网关在此无法获得。
 * 在 127.0.0.1 上提供资源查询、秘钥更新与资源代理，返回 code、message、data 形式的 JSON。
 */
public class GatewayStub {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;

    private final String accessKey;

    private final String appSecret;

    private final Collection<String> resourceCodes;

    /** 最近一次签发的请求秘钥与续期秘钥 */
    private String requestSecret;

    private String refreshSecret;

    public GatewayStub(int port, String accessKey, String appSecret, Collection<String> resourceCodes) throws IOException {
        this.accessKey = accessKey;
        this.appSecret = appSecret;
        this.resourceCodes = resourceCodes;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /** 参数：PORT ACCESS_KEY APP_SECRET RESOURCE_CODE... */
    public static void main(String[] args) throws IOException {
        GatewayStub stub = new GatewayStub(Integer.parseInt(args[0]), args[1], args[2],
                Arrays.asList(args).subList(3, args.length));
        System.out.println("gateway stand-in on http://127.0.0.1:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        Headers headers = exchange.getRequestHeaders();
        Map<String, Object> data = null;
        if ("/resource".equals(path)) {
            String code = query.get("resourceCode");
            if (accessKey.equals(query.get("accessKey")) && resourceCodes.contains(code)) {
                data = new LinkedHashMap<>();
                data.put("resourceCode", code);
                data.put("fullResourceUri", "http://127.0.0.1:" + getPort() + "/api/" + code);
            }
        } else if ("/secret/key".equals(path) && signed(headers, appSecret)
                || "/secret/sec".equals(path) && signed(headers, refreshSecret)) {
            data = issueSecrets();
        } else if (path.startsWith("/api/") && signed(headers, requestSecret)
                && accessKey.equals(headers.getFirst("X-Gateway-Auth-AccessKey"))) {
            data = echo(exchange, query);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", data != null ? "200" : "401");
        result.put("message", data != null ? "success" : "failure");
        result.put("data", data);
        byte[] body = JSON.writeValueAsBytes(result);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** 校验 appKey 与 sign = MD5(appKey + secret + requestTime) */
    private boolean signed(Headers headers, String secret) {
        return secret != null && accessKey.equals(headers.getFirst("appKey"))
                && md5(accessKey + secret + headers.getFirst("requestTime")).equals(headers.getFirst("sign"));
    }

    private Map<String, Object> issueSecrets() {
        long now = System.currentTimeMillis();
        requestSecret = UUID.randomUUID().toString();
        refreshSecret = UUID.randomUUID().toString();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("requestSecret", requestSecret);
        data.put("requestSecretEndTime", now + 2 * 3600 * 1000L);
        data.put("refreshSecret", refreshSecret);
        data.put("refreshSecretEndTime", now + 30 * 24 * 3600 * 1000L);
        return data;
    }

    /** 回显收到的请求 */
    private Map<String, Object> echo(HttpExchange exchange, Map<String, String> query) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String contentType = headers.getFirst("Content-Type");
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("method", exchange.getRequestMethod());
        data.put("resourceCode", headers.getFirst("X-Gateway-Auth-ResourceCode"));
        data.put("query", query);
        data.put("contentType", contentType);
        data.put("body", body.isEmpty() ? null
                : contentType.contains("json") ? JSON.readValue(body, Object.class) : decode(body));
        data.put("sdkId", headers.getFirst("X-Gateway-Auth-SdkId"));
        String appContext = headers.getFirst("X-Gateway-Call-AppContext");
        data.put("requestIp", appContext == null ? null
                : JSON.readTree(Base64.getDecoder().decode(appContext)).path("requestIp").asText(null));
        return data;
    }

    private static Map<String, String> decode(String text) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return fields;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
