/*
 * Deployment settings holding the upload password, listed among the system settings.
 */
package com.garrerio.core.config;

import com.garrerio.core.annotation.Config;
import com.garrerio.core.annotation.ConfigField;
import com.garrerio.core.service.ConfigService;
import lombok.Data;

@Data
@Config(pluginName = "插件中心", configName = "部署设置", configType = ConfigService.SYSTEM_CONFIG)
public class PluginConfig {

    @ConfigField(description = "上传密码")
    private String password;

    /**
     * Builds a fresh instance from the saved file on each call, so it reflects the latest save.
     */
    public static PluginConfig getInstance() throws Exception {
        return (PluginConfig) ConfigService.configService.getConfigSync(PluginConfig.class);
    }
}
