/*
 * Hashes text as UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.meltatro.gateway.shared.core;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5 签名工具
 */
public final class Md5SignatureUtils {

    /** UTF-8 文本的 MD5，小写十六进制 */
    public static String hash(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
