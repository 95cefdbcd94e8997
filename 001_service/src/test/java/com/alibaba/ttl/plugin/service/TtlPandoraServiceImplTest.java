package com.alibaba.ttl.plugin.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taobao.pandora.api.service.PandoraService;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 插件服务在容器中启动：自带小 jar 模拟用户类路径上的 reactive 依赖
 */
class TtlPandoraServiceImplTest {

    private static final String REGISTER = "com.alibaba.reactive.pipeline.RxJavaPluginRegister";

    private static final String INITIALIZER = "com.alibaba.reactive.support.ReactiveInitializer";

    @TempDir
    static Path dir;

    @BeforeAll
    static void compileReactiveClasses() throws IOException {
        Path base = source("com.alibaba.reactive.pipeline.Base", "public class Base {}");
        Path register = source(REGISTER, "public class RxJavaPluginRegister extends Base {}");
        Path initializer = source(INITIALIZER,
                "public class ReactiveInitializer { public static int calls; public static void init() { calls++; } }");
        int status = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.resolve("classes").toString(),
                base.toString(), register.toString(), initializer.toString());
        assertEquals(0, status);
    }

    @Test
    void startsWithoutReactiveLibraries() throws Exception {
        assertNull(start(loader(null)));
    }

    @Test
    void deprecatedPipelineApiStopsStart() throws Exception {
        // 父类未打入 jar，加载 RxJavaPluginRegister 时抛出 NoClassDefFoundError
        URLClassLoader loader = loader(jar("2.0", REGISTER, INITIALIZER));
        Throwable error = start(loader);
        assertEquals("com.taobao.pandora.common.exception.PandoraException", error.getClass().getName());
        assertTrue(error.getMessage().startsWith("运行时依赖了已经废弃的 pipeline-api"));
        assertEquals(0, calls(loader));
    }

    @Test
    void reactiveExtVersionDecidesInit() throws Exception {
        URLClassLoader outdated = loader(jar("1.0.5", INITIALIZER));
        Throwable error = start(outdated);
        assertTrue(error.getMessage().startsWith("目前使用 reactive-ext 的版本过低"));
        assertEquals(0, calls(outdated));

        for (String version : new String[] {"1.1.0", "2.0"}) {
            URLClassLoader loader = loader(jar(version, INITIALIZER));
            assertNull(start(loader));
            assertEquals(1, calls(loader));
        }
    }

    private static Path source(String className, String body) throws IOException {
        int dot = className.lastIndexOf('.');
        Path file = dir.resolve("src").resolve(className.replace('.', '/') + ".java");
        Files.createDirectories(file.getParent());
        Files.write(file, ("package " + className.substring(0, dot) + "; " + body).getBytes("UTF-8"));
        return file;
    }

    private static Path jar(String specificationVersion, String... classNames) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.SPECIFICATION_VERSION, specificationVersion);
        Path jar = Files.createTempFile(dir, "reactive", ".jar");
        try (OutputStream file = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(file, manifest)) {
            for (String className : classNames) {
                String entry = className.replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(entry));
                out.write(Files.readAllBytes(dir.resolve("classes").resolve(entry)));
            }
        }
        return jar;
    }

    /** 插件、容器 API 与给定 jar 同在一个类加载器中，与测试自身的类路径隔开 */
    private static URLClassLoader loader(Path jar) throws IOException {
        URL plugin = TtlPandoraServiceImpl.class.getProtectionDomain().getCodeSource().getLocation();
        URL container = PandoraService.class.getProtectionDomain().getCodeSource().getLocation();
        URL[] urls = jar == null ? new URL[] {plugin, container} : new URL[] {plugin, container, jar.toUri().toURL()};
        return new URLClassLoader(urls, null);
    }

    /** 依次调用 init、start，返回抛出的异常，正常启动时为 null */
    private static Throwable start(ClassLoader loader) throws Exception {
        Class<?> context = loader.loadClass("com.taobao.pandora.api.service.Context");
        Object service = loader.loadClass(TtlPandoraServiceImpl.class.getName()).getConstructor().newInstance();
        try {
            service.getClass().getMethod("init", context).invoke(service, new Object[] {null});
            service.getClass().getMethod("start", context).invoke(service, new Object[] {null});
            service.getClass().getMethod("stop", context).invoke(service, new Object[] {null});
            return null;
        } catch (InvocationTargetException e) {
            return e.getCause();
        }
    }

    private static int calls(ClassLoader loader) throws Exception {
        return loader.loadClass(INITIALIZER).getField("calls").getInt(null);
    }
}
