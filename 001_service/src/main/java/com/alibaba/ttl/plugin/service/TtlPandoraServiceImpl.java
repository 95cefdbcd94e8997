package com.alibaba.ttl.plugin.service;

import com.taobao.pandora.api.service.Context;
import com.taobao.pandora.api.service.PandoraService;
import com.taobao.pandora.common.exception.PandoraException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TtlPandoraServiceImpl implements PandoraService {
    @Override
    public void init(Context context) throws PandoraException {
    }

    @Override
    public void start(Context context) throws PandoraException {
        // Loading the class fails with NoClassDefFoundError when the deprecated pipeline-api is on the classpath
        try {
            Class.forName("com.alibaba.reactive.pipeline.RxJavaPluginRegister");
        } catch (ClassNotFoundException ignored) {
        } catch (NoClassDefFoundError e) {
            throw new PandoraException("运行时依赖了已经废弃的 pipeline-api,详见：http://gitlab.example/reactive/ttl-pandora-plugin#依赖问题", e);
        }

        // reactive-ext is optional; a missing class or failed reflective call is ignored.
        try {
            Class<?> clazz = Class.forName("com.alibaba.reactive.support.ReactiveInitializer");
            // Checked before init, so an outdated reactive-ext stops startup without being
            // initialized.
            checkReactiveExtVersion(clazz.getPackage().getSpecificationVersion());
            Method init = clazz.getDeclaredMethod("init");
            // Passing the class as receiver works only for a static init, which ignores it.
            init.invoke(clazz);
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }

    }

    @Override
    public void stop(Context context) throws PandoraException {
    }

    @Override
    public String getName() {
        return TtlPandoraServiceImpl.class.getName();
    }

    /**
     * Expects at least "major.minor" with numeric parts. For example, "1.0.5" reads as 1.0 and is
     * rejected, while "1.1.0" and "2.0" pass. Fewer parts or non-numeric text throw unchecked
     * exceptions out of start. A jar without a version is not checked.
     */
    private static void checkReactiveExtVersion(String specificationVersion) throws PandoraException {
        if (specificationVersion == null) {
            return;
        }
        final String[] versionArray = specificationVersion.split("\\.");
        final int major = Integer.valueOf(versionArray[0]);
        final int minor = Integer.valueOf(versionArray[1]);
        if (major < 1 || (major == 1 && minor < 1)) {
            throw new PandoraException("目前使用 reactive-ext 的版本过低，请使用 com.alibaba.reactive:reactive-ext:1.1.0 或者以上版本");
        }
    }
}
