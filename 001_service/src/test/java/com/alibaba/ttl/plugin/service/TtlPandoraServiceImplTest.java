/*
 * Runs the plugin service through the init, start and stop calls a container makes. Each run uses
 * a fresh class loader whose only reactive classes come from a small jar built inside the test.
 * The reactive classes are compiled once from source before all tests. Each test then chooses
 * which of them go into the jar and which Specification-Version the jar's manifest declares. A
 * static counter in the compiled initializer, held separately by each loader, shows whether the
 * service ran it.
 */
package com.alibaba.ttl.plugin.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taobao.pandora.api.service.PandoraService;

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
 * 插件服务在容器中启动，类路径上的 reactive 依赖由测试自建的小 jar 模拟
 */
class TtlPandoraServiceImplTest {

    private static final String REGISTER = "com.alibaba.reactive.pipeline.RxJavaPluginRegister";

    /**
     * The static calls field counts init() invocations; each class loader holds its own copy, so
     * counts never carry from one test to another.
     */
    private static final String INITIALIZER = "com.alibaba.reactive.support.ReactiveInitializer";

    @TempDir
    static Path dir;

    @BeforeAll
    static void compileReactiveClasses() throws Exception {
        // Needs a JDK, since getSystemJavaCompiler returns null on a bare runtime; run returns 0
        // only when every source compiles, and classes land under dir in package folders where
        // loader copies them from.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(),
                source(REGISTER, "extends Base {} class Base {}"),
                source(INITIALIZER, "{ public static int calls; public static void init() { calls++; } }")));
    }

    @Test
    void startsWithoutReactiveLibraries() throws Exception {
        assertNull(start(loader("2.0")));
    }

    @Test
    void deprecatedPipelineApiStopsStart() throws Exception {
        // 父类未打入 jar，加载 RxJavaPluginRegister 时抛出 NoClassDefFoundError
        ClassLoader loader = loader("2.0", REGISTER, INITIALIZER);
        Throwable error = start(loader);
        // Compared by name because the exception class comes from the isolated loader and is a
        // different Class from any copy on the test's own class path.
        assertEquals("com.taobao.pandora.common.exception.PandoraException", error.getClass().getName());
        assertTrue(error.getMessage().startsWith("运行时依赖了已经废弃的 pipeline-api"));
        // The initializer is present in the jar but must not have run once start failed.
        assertEquals(0, calls(loader));
    }

    @Test
    void reactiveExtVersionDecidesInit() throws Exception {
        ClassLoader outdated = loader("1.0.5", INITIALIZER);
        // Version 1.0.5 is rejected with a too-old message, while 1.1.0 and 2.0 both pass and call
        // init exactly once.
        assertTrue(start(outdated).getMessage().startsWith("目前使用 reactive-ext 的版本过低"));
        assertEquals(0, calls(outdated));
        for (String version : new String[] {"1.1.0", "2.0"}) {
            ClassLoader loader = loader(version, INITIALIZER);
            assertNull(start(loader));
            assertEquals(1, calls(loader));
        }
    }

    /**
     * Writes one source file named after the simple class name, as a public class requires; for
     * INITIALIZER that is ReactiveInitializer.java declaring package com.alibaba.reactive.support
     * followed by the given body.
     */
    private static String source(String className, String body) throws Exception {
        int dot = className.lastIndexOf('.');
        Path file = dir.resolve(className.substring(dot + 1) + ".java");
        String text = "package " + className.substring(0, dot) + "; public class " + className.substring(dot + 1) + " " + body;
        Files.write(file, text.getBytes("UTF-8"));
        return file.toString();
    }

    /** 插件、容器 API 与含给定类的 jar 同在一个类加载器中，与测试自身的类路径隔开 */
    private static ClassLoader loader(String specificationVersion, String... classNames) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.SPECIFICATION_VERSION, specificationVersion);
        Path jar = Files.createTempFile(dir, "reactive", ".jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
            for (String className : classNames) {
                String entry = className.replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(entry));
                out.write(Files.readAllBytes(dir.resolve(entry)));
            }
        }
        // A null parent leaves only bootstrap classes visible beyond these three locations, so the
        // plugin, the container API and the jar are loaded afresh per call and cannot see the
        // test's class path.
        return new URLClassLoader(new URL[] {location(TtlPandoraServiceImpl.class), location(PandoraService.class),
                jar.toUri().toURL()}, null);
    }

    private static URL location(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    /** 像容器那样依次调用 init、start、stop，返回抛出的异常，正常时为 null */
    private static Throwable start(ClassLoader loader) throws Exception {
        Class<?> context = loader.loadClass("com.taobao.pandora.api.service.Context");
        Object service = loader.loadClass(TtlPandoraServiceImpl.class.getName()).getConstructor().newInstance();
        try {
            for (String step : new String[] {"init", "start", "stop"}) {
                // The single null is wrapped in an array because passing null alone as the varargs
                // would mean no arguments and fail the one-parameter call.
                service.getClass().getMethod(step, context).invoke(service, new Object[] {null});
            }
            return null;
        } catch (InvocationTargetException e) {
            // Returns what the service method threw; the first failing step ends the loop, so
            // later steps never run.
            return e.getCause();
        }
    }

    private static int calls(ClassLoader loader) throws Exception {
        // Must go through the same loader to read that loader's copy of the counter, and throws
        // ClassNotFoundException if the jar lacks the class.
        return loader.loadClass(INITIALIZER).getField("calls").getInt(null);
    }
}
