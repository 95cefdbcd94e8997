/*
 * When Spring supplies the Environment, binds the gateway.sdk properties into the shared AppConfig
 * instance itself rather than a new object, so everything reading c.a().b() sees them.
 */
package com.meltatro.gateway.shared.service.x;

import com.meltatro.gateway.shared.c;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

/**
 * 上下文初始化器，把 gateway.sdk.* 属性绑定到应用配置
 */
public class a implements EnvironmentAware {

    @Override
    public void setEnvironment(Environment environment) {
        Binder.get(environment).bind("gateway.sdk", Bindable.ofInstance(c.a().b()));
    }
}
