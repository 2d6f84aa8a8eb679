/*
 * Holds the plugin's basic settings as string fields with defaults, which ConfigService loads by
 * class and returns as one instance.
 */
package com.garrerio.center.config;

import com.garrerio.core.annotation.Config;
import com.garrerio.core.annotation.ConfigField;
import com.garrerio.core.service.ConfigService;
import lombok.Data;

@Data
@Config(pluginName = "插件中心", configName = "基础设置")
public class PWConfig {

    @ConfigField(description = "是否启用")
    private String enable = "1";

    @ConfigField(description = "名称")
    private String name = "插件中心";

    /**
     * A comma-separated ID list; the default holds three IDs.
     */
    @ConfigField(description = "可用用户ID")
    private String userIds = "1,2,3";

    /**
     * Blocks until ConfigService returns the config for this class, then casts it; any failure
     * propagates as Exception.
     */
    public static PWConfig getInstance() throws Exception {
        return (PWConfig) ConfigService.configService.getConfigSync(PWConfig.class);
    }
}
