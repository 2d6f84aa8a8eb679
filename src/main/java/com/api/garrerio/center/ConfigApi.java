/*
 * Exposes REST endpoints over the configuration service. Two read endpoints fetch flat parameter
 * rows and fold them into one group per configuration name, and a save endpoint decodes one field
 * value and hands it to the service. Each endpoint builds an ApiResult, fills it with success data
 * or a failure message, and returns it for any Exception instead of rethrowing. Validation
 * failures are logged at warn and other exceptions at error, both with full stack traces.
 * ModelMapper converts between the field DTO and the service's parameter type in both directions.
 */
package com.api.garrerio.center;

import com.alibaba.fastjson.JSONObject;
import com.garrerio.center.dto.ConfigDto;
import com.garrerio.center.dto.ConfigFieldDto;
import com.garrerio.common.dto.ApiResult;
import com.garrerio.common.exception.ValidationException;
import com.garrerio.core.pojo.ConfigParam;
import com.garrerio.core.service.ConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置管理
 */
@Api(value = "ConfigApi", tags = "配置管理")
@Path("/garrerio/center/config")
public class ConfigApi {

    private static final Logger log = LoggerFactory.getLogger(ConfigApi.class);

    @ApiOperation(value = "系统参数列表", notes = "系统参数列表", httpMethod = "GET")
    @GET
    @Path("/getSystemConfigList")
    @Produces(MediaType.APPLICATION_JSON)
    public ApiResult<List<ConfigDto>> getSystemConfigList() {

        ApiResult<List<ConfigDto>> result = new ApiResult<>();
        try {
            // Groups are kept in order of first appearance, and each group takes its plugin name,
            // class, config name and type from the first row that carries that name.
            List<ConfigDto> dtoList = new ArrayList<>();
            List<ConfigParam> list = ConfigService.configService.getSystemConfigList();
            for (ConfigParam configParam : list) {
                String configName = configParam.getConfigName();
                ConfigDto configDto = null;
                // The scan matches names case-insensitively, so rows named mail and MAIL join the
                // same group. For rows (mail, host), (MAIL, port), (sms, key) the result is two
                // groups: mail with two fields and sms with one.
                for (ConfigDto dto : dtoList) {
                    if(configName.equalsIgnoreCase(dto.getConfigName())) {
                        configDto = dto;
                    }
                }
                if(configDto == null) {
                    configDto = new ConfigDto();
                    configDto.setPluginName(configParam.getPluginName());
                    configDto.setClazz(configParam.getClazz());
                    configDto.setConfigName(configParam.getConfigName());
                    configDto.setConfigType(configParam.getConfigType());
                    configDto.setConfigFieldList(new ArrayList<>());
                    dtoList.add(configDto);
                }
                // Every row becomes one field entry, including the row that created the group, and
                // a new ModelMapper is built for each row.
                configDto.getConfigFieldList().add(new ModelMapper().map(configParam, ConfigFieldDto.class));
            }
            result.success(dtoList);

        } catch (ValidationException e) {

            // The stack trace is rendered into a string so it appears in a single log entry, while
            // the caller only receives the message.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.warn(sw.toString());
            result.fail(e.getMessage());
        } catch (Exception e) {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.error(sw.toString());
            result.fail(e.getMessage());
        }

        return result;
    }

    @ApiOperation(value = "参数列表", notes = "参数列表", httpMethod = "GET")
    @GET
    @Path("/getConfigList")
    @Produces(MediaType.APPLICATION_JSON)
    public ApiResult<List<ConfigDto>> getConfigList() {

        ApiResult<List<ConfigDto>> result = new ApiResult<>();
        try {
            List<ConfigDto> dtoList = new ArrayList<>();
            // Rows are grouped the same way as in the system list, but they come from the
            // service's general list instead of the system-only one.
            List<ConfigParam> list = ConfigService.configService.getConfigList();
            for (ConfigParam configParam : list) {
                String configName = configParam.getConfigName();
                ConfigDto configDto = null;
                for (ConfigDto dto : dtoList) {
                    if(configName.equalsIgnoreCase(dto.getConfigName())) {
                        configDto = dto;
                    }
                }
                if(configDto == null) {
                    configDto = new ConfigDto();
                    configDto.setPluginName(configParam.getPluginName());
                    configDto.setClazz(configParam.getClazz());
                    configDto.setConfigName(configParam.getConfigName());
                    configDto.setConfigType(configParam.getConfigType());
                    configDto.setConfigFieldList(new ArrayList<>());
                    dtoList.add(configDto);
                }
                configDto.getConfigFieldList().add(new ModelMapper().map(configParam, ConfigFieldDto.class));
            }
            result.success(dtoList);

        } catch (ValidationException e) {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.warn(sw.toString());
            result.fail(e.getMessage());
        } catch (Exception e) {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.error(sw.toString());
            result.fail(e.getMessage());
        }

        return result;
    }

    @ApiOperation(value = "保存设置", notes = "保存设置", httpMethod = "POST")
    @POST
    @Path("/save")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ApiResult<ConfigFieldDto> save( @ApiParam(value = "设置信息", required = true) ConfigFieldDto configField) {

        ApiResult<ConfigFieldDto> result = new ApiResult<>();
        try {
            // The value is decoded twice, so one sent as %2541 becomes %41 after the first pass
            // and A after the second. A plus sign becomes a space on each pass, and a null value
            // makes URLDecoder throw, which ends in the generic failure branch.
            String value = configField.getParamValue();
            value = URLDecoder.decode(value, "UTF-8");
            value = URLDecoder.decode(value, "UTF-8");
            configField.setParamValue(value);
            // Mapping happens after the value is replaced, so the service receives the decoded
            // text.
            ConfigParam configParam = new ModelMapper().map(configField, ConfigParam.class);
            log.info("保存配置: {}", JSONObject.toJSONString(configParam));
            ConfigService.configService.save(configParam);
            // The field returned to the client carries the decoded value, not the one it sent.
            result.success(configField);

        } catch (ValidationException e) {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.warn(sw.toString());
            result.fail(e.getMessage());

        } catch (Exception e) {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.error(sw.toString());
            result.fail(e.getMessage());
        }

        return result;
    }

}
