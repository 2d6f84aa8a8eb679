/*
 * Response giving the server's current time as a numeric timestamp and as a date-time string.
 */
package com.garrerio.center.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "ServerTime", description = "服务器时间")
public class ServerTimeResp {

    @ApiModelProperty("时间戳")
    long timestamp;

    @ApiModelProperty("日期时间")
    String dataTime;
}
