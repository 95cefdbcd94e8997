package com.meltatro.gateway.shared.core;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5 签名工具
 */
public final class Md5SignatureUtils {

    private Md5SignatureUtils() {
    }

    /**
     * 计算 UTF-8 文本的 MD5
     *
     * @param text 文本
     * @return 小写十六进制摘要
     */
    public static String hash(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
