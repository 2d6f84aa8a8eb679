/*
 * Lists, saves and reads the String fields marked @ConfigField in classes marked @Config, keeping
 * saved values in one properties file. Each call rescans the classpath and rereads the file, so
 * nothing is cached and a save is seen by the next read. save and getConfigSync lock the shared
 * configService singleton, so reads in this process never overlap a rewrite.
 */
package com.garrerio.core.service;

import com.garrerio.common.exception.ValidationException;
import com.garrerio.core.annotation.Config;
import com.garrerio.core.annotation.ConfigField;
import com.garrerio.core.pojo.ConfigParam;
import com.garrerio.core.scanner.DeployerScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 配置管理：列出、保存、读取 @Config 配置类的字段
 */
public class ConfigService {

    public static final ConfigService configService = new ConfigService();

    /** 插件设置 */
    public static final int PLUGIN_CONFIG = 0;

    /** 系统设置 */
    public static final int SYSTEM_CONFIG = 1;

    /** 保存的配置，按 类名.字段名 存放；文件由系统属性 garrerio.config.file 指定 */
    private final File configFile = new File(System.getProperty("garrerio.config.file", "garrerio-config.properties"));

    public List<ConfigParam> getConfigList() throws Exception {
        return getConfigList(PLUGIN_CONFIG);
    }

    public List<ConfigParam> getSystemConfigList() throws Exception {
        return getConfigList(SYSTEM_CONFIG);
    }

    private List<ConfigParam> getConfigList(int configType) throws Exception {
        List<ConfigParam> list = new ArrayList<>();
        for (Class<?> clazz : DeployerScanner.configScanner.scan(Config.class)) {
            Config config = clazz.getAnnotation(Config.class);
            if (config.configType() != configType) {
                continue;
            }
            Object instance = getConfigSync(clazz);
            for (Field field : getConfigFields(clazz)) {
                ConfigParam configParam = new ConfigParam();
                configParam.setPluginName(config.pluginName());
                configParam.setClazz(clazz.getName());
                configParam.setConfigName(config.configName());
                configParam.setConfigType(configType);
                configParam.setParamName(field.getName());
                configParam.setDescription(field.getAnnotation(ConfigField.class).description());
                // This cast requires every @ConfigField field to be declared as String.
                configParam.setParamValue((String) field.get(instance));
                list.add(configParam);
            }
        }
        return list;
    }

    public synchronized void save(ConfigParam configParam) throws Exception {
        Class<?> configClass = null;
        // Every scanned class is checked, and the match has to be on the full class name.
        for (Class<?> clazz : DeployerScanner.configScanner.scan(Config.class)) {
            if (clazz.getName().equals(configParam.getClazz())) {
                configClass = clazz;
            }
        }
        if (configClass == null) {
            throw new ValidationException("配置类不存在：" + configParam.getClazz());
        }
        // The class and the field are both checked before the file is touched, so a rejected save
        // leaves the file unchanged or absent.
        if (getConfigFields(configClass).stream().noneMatch(field -> field.getName().equals(configParam.getParamName()))) {
            throw new ValidationException("配置字段不存在：" + configParam.getParamName());
        }
        Properties properties = load();
        // For example, EcologyConfig's javaHome is stored under
        // com.garrerio.core.config.EcologyConfig.javaHome. A null paramValue makes Properties
        // throw NullPointerException.
        properties.setProperty(key(configClass, configParam.getParamName()), configParam.getParamValue());
        // Rewrites the whole file from the merged properties, which keeps the values saved for
        // other fields.
        try (OutputStream out = new FileOutputStream(configFile)) {
            properties.store(out, null);
        }
    }

    /**
     * 配置类的新实例：保存过的字段取保存的值，其余取初始值
     */
    public synchronized Object getConfigSync(Class<?> clazz) throws Exception {
        Properties properties = load();
        // Needs a no-argument constructor, and the field initializers supply the defaults that
        // unsaved fields keep.
        Object config = clazz.getDeclaredConstructor().newInstance();
        for (Field field : getConfigFields(clazz)) {
            String value = properties.getProperty(key(clazz, field.getName()));
            if (value != null) {
                field.set(config, value);
            }
        }
        return config;
    }

    /** 保存的配置的键：类名.字段名 */
    private static String key(Class<?> clazz, String paramName) {
        return clazz.getName() + "." + paramName;
    }

    private Properties load() throws Exception {
        Properties properties = new Properties();
        // A missing file gives empty properties, so every field keeps its initial value.
        if (configFile.exists()) {
            try (InputStream in = new FileInputStream(configFile)) {
                properties.load(in);
            }
        }
        return properties;
    }

    private static List<Field> getConfigFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Only fields declared on the class itself count, not inherited ones, and setAccessible
        // lets private fields be read and set.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(ConfigField.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
