/*
 * Flat record for one setting: its class's @Config details plus the field name, description and
 * value as text.
 */
package com.garrerio.core.pojo;

import lombok.Data;

/**
 * 一个配置字段及其所属的配置类
 */
@Data
public class ConfigParam {

    String pluginName;

    /** 配置类的类名 */
    String clazz;

    String configName;

    int configType;

    /** 字段名 */
    String paramName;

    String description;

    String paramValue;
}
