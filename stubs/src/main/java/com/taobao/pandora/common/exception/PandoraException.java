/*
 * Checked exception with a message and optional cause.
 */
package com.taobao.pandora.common.exception;

/**
 * 替身（stand-in）：Pandora 容器的受检异常
 */
public class PandoraException extends Exception {

    public PandoraException(String message) {
        super(message);
    }

    public PandoraException(String message, Throwable cause) {
        super(message, cause);
    }
}
