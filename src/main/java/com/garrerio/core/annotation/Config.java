/*
 * Marks a settings class and names the plugin and settings group it belongs to, with configType
 * choosing whether it is listed as plugin or system settings.
 */
package com.garrerio.core.annotation;

import com.garrerio.core.service.ConfigService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置类，其 @ConfigField 字段由 ConfigService 列出和保存
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {

    String pluginName();

    String configName();

    /** 配置类型：ConfigService.PLUGIN_CONFIG 或 ConfigService.SYSTEM_CONFIG */
    int configType() default ConfigService.PLUGIN_CONFIG;
}
