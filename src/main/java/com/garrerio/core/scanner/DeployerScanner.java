/*
 * Finds loaded classes under com.garrerio and its subpackages that carry a given annotation,
 * rescanning the classpath with ClassGraph on every call. The no-argument form looks for
 * @PluginDeployer, and the results keep the scan's order.
 */
package com.garrerio.core.scanner;

import com.garrerio.core.annotation.PluginDeployer;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import java.lang.annotation.Annotation;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 类路径扫描：查找 com.garrerio 下带有某个注解的类
 */
public class DeployerScanner {

    public static final DeployerScanner configScanner = new DeployerScanner();

    /**
     * 插件部署器
     */
    public Set<Class<?>> scan() {
        return scan(PluginDeployer.class);
    }

    public Set<Class<?>> scan(Class<? extends Annotation> annotation) {
        // loadClasses runs before try-with-resources closes the scan result, so the returned Class
        // objects stay usable afterwards.
        try (ScanResult scanResult = new ClassGraph().enableAnnotationInfo().acceptPackages("com.garrerio").scan()) {
            return new LinkedHashSet<>(scanResult.getClassesWithAnnotation(annotation).loadClasses());
        }
    }
}
