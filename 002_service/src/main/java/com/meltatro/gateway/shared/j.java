/*
 * Builds HTTP clients: the nested builder collects preprocessors in order, p() freezes a copy into
 * a j, and sync(url) starts an s request that will run them. One OkHttp client and one Jackson
 * mapper are shared by every instance and every request.
 */
package com.meltatro.gateway.shared;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * HTTP 客户端，持有预处理器并创建同步请求
 */
public class j {

    /** 共享的 OkHttp 客户端 */
    static final OkHttpClient CLIENT = new OkHttpClient();

    /** JSON 读写，忽略未知属性 */
    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** 预处理器，按注册顺序 */
    private final List<Preprocessor> preprocessors;

    private j(List<Preprocessor> preprocessors) {
        this.preprocessors = preprocessors;
    }

    /** 创建同步请求 */
    public s sync(String url) {
        return new s(preprocessors).b(url);
    }

    /**
     * 客户端构建器
     */
    public static class a {

        private final List<Preprocessor> preprocessors = new ArrayList<>();

        /** 添加预处理器 */
        public a a(Preprocessor preprocessor) {
            preprocessors.add(preprocessor);
            return this;
        }

        /** 构建客户端 */
        public j p() {
            // Copying the list means preprocessors added to the builder afterwards never reach
            // clients already built.
            return new j(new ArrayList<>(preprocessors));
        }
    }
}
