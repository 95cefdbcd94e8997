/*
 * Holds one eagerly created AppConfig for the whole process; every caller of c.a().b() reads and
 * changes that same object.
 */
package com.meltatro.gateway.shared;

import com.meltatro.gateway.shared.gateway.AppConfig;

/**
 * 应用配置持有者，全局唯一
 */
public final class c {

    private static final c INSTANCE = new c();

    private final AppConfig appConfig = new AppConfig();

    private c() {
    }

    public static c a() {
        return INSTANCE;
    }

    /** 应用配置，始终为同一实例 */
    public AppConfig b() {
        return appConfig;
    }
}
