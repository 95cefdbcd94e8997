package com.taobao.pandora.api.service;

/**
 * 替身（stand-in）：Pandora 容器交给插件服务的上下文
 */
public interface Context {
}
