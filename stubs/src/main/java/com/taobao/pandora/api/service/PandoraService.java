/*
 * Lifecycle callbacks taking a Context, plus a name.
 */
package com.taobao.pandora.api.service;

import com.taobao.pandora.common.exception.PandoraException;

/**
 * 替身（stand-in）：Pandora 容器的插件服务接口，只含插件调用的成员
 */
public interface PandoraService {

    void init(Context context) throws PandoraException;

    void start(Context context) throws PandoraException;

    void stop(Context context) throws PandoraException;

    String getName();
}
