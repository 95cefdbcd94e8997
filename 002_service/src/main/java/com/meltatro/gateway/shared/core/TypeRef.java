/*
 * Captures a full generic type at run time: new TypeRef<List<String>>() {} reads List<String> from
 * its anonymous superclass.
 */
package com.meltatro.gateway.shared.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型类型引用，由匿名子类给出类型
 *
 * @param <T> 引用的类型
 */
public abstract class TypeRef<T> {

    private final Type type;

    protected TypeRef() {
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
