/*
 * Describes one configuration class for API output: its plugin, class name, config name, a numeric
 * type code and the list of its fields.
 */
package com.garrerio.center.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "ConfigDto", description = "配置信息")
public class ConfigDto {

    @ApiModelProperty("插件名")
    String pluginName;

    @ApiModelProperty("配置类")
    String clazz;

    @ApiModelProperty("配置名")
    String configName;

    @ApiModelProperty("配置类型")
    int configType;

    @ApiModelProperty("字段列表")
    List<ConfigFieldDto> configFieldList;
}
