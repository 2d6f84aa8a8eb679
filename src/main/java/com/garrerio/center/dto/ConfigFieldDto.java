package com.garrerio.center.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * One field of a config class; its property names match ConfigParam's, which ModelMapper maps both ways.
 */
@Data
@ApiModel(value = "ConfigFieldDto", description = "配置字段")
public class ConfigFieldDto {

    @ApiModelProperty("配置类")
    String clazz;

    @ApiModelProperty("字段名")
    String paramName;

    @ApiModelProperty("字段值")
    String paramValue;

    @ApiModelProperty("字段说明")
    String description;
}
