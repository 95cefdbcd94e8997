/*
 * Sends one request synchronously. a(method) first walks the preprocessor chain, which may change
 * this request through getTask, then builds the URL, body and headers from the fields m collected.
 * It runs the call on the shared OkHttp client and keeps the whole response text in a Result,
 * whose toBean parses it with the shared mapper into the type a TypeRef names.
 */
package com.meltatro.gateway.shared;

import com.meltatro.gateway.shared.core.TypeRef;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步请求任务
 */
public class s extends m<s> {

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    /** 预处理器，按注册顺序 */
    private final List<Preprocessor> preprocessors;

    s(List<Preprocessor> preprocessors) {
        this.preprocessors = preprocessors;
    }

    /** 依次执行预处理器后按 HTTP 方法发送请求 */
    public Result a(String method) {
        new Preprocessor.PreChain() {
            private int index;

            @Override
            public m<?> getTask() {
                return s.this;
            }

            @Override
            public void proceed() {
                // Each preprocessor must call proceed to reach the next; with two, index goes 0,
                // 1, 2 and the nested call at 2 returns. One that does not call it skips the rest,
                // but the request below is still sent.
                if (index < preprocessors.size()) {
                    preprocessors.get(index++).doProcess(this);
                }
            }
        }.proceed();

        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            // Values pass through String.valueOf, so an Integer 2 is sent as the text 2.
            urlParams.forEach((name, value) -> urlBuilder.addQueryParameter(name, String.valueOf(value)));
            // GET、HEAD 不带请求体
            boolean withBody = !"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method);
            RequestBody requestBody = null;
            if (withBody && "form".equalsIgnoreCase(bodyType)) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                form.forEach((name, value) -> formBuilder.add(String.valueOf(name), String.valueOf(value)));
                requestBody = formBuilder.build();
            } else if (withBody) {
                // Any other body type, null included, sends the body as JSON, and a null body
                // becomes the text null.
                requestBody = RequestBody.create(j.JSON.writeValueAsString(body), JSON_TYPE);
            }
            Request.Builder request = new Request.Builder().url(urlBuilder.build()).method(method, requestBody);
            // header() replaces an earlier value of the same name, so each name is sent once.
            headers.forEach(request::header);
            try (Response response = j.CLIENT.newCall(request.build()).execute()) {
                // Any status yields a Result with the response text, and the response is closed
                // once that text is read.
                return new Result(response.body().string());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 响应
     */
    public static class Result {

        private final String body;

        Result(String body) {
            this.body = body;
        }

        /** 响应体，即本响应的文本 */
        public Result getBody() {
            return this;
        }

        /** 按 JSON 读出响应体 */
        public <T> T toBean(TypeRef<T> typeRef) {
            try {
                return j.JSON.readValue(body, j.JSON.getTypeFactory().constructType(typeRef.getType()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
