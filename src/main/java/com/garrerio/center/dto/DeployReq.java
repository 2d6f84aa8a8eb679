/*
 * Request body for a deploy call: an upload password plus the file names to deploy, both marked
 * required in Swagger.
 */
package com.garrerio.center.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "DeployReq", description = "部署请求")
public class DeployReq {

    @ApiModelProperty(value = "上传密码", required = true)
    String password;

    @ApiModelProperty(value = "文件名", required = true)
    List<String> fileList;

}
