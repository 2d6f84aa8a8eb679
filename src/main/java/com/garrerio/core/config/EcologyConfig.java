/*
 * System settings for the Java home, the system folder and the start and stop commands, listed as
 * system settings and read through ConfigService, where saved values override the defaults below.
 */
package com.garrerio.core.config;

import com.garrerio.core.annotation.Config;
import com.garrerio.core.annotation.ConfigField;
import com.garrerio.core.service.ConfigService;
import lombok.Data;

@Data
@Config(pluginName = "插件中心", configName = "系统设置", configType = ConfigService.SYSTEM_CONFIG)
public class EcologyConfig {

    /**
     * Defaults to the running JVM's java.home until a value is saved.
     */
    @ConfigField(description = "JAVA_HOME")
    private String javaHome = System.getProperty("java.home");

    @ConfigField(description = "系统目录")
    private String ecologyHome;

    @ConfigField(description = "启动命令")
    private String startCommand;

    @ConfigField(description = "停止命令")
    private String stopCommand;

    public static EcologyConfig getInstance() throws Exception {
        return (EcologyConfig) ConfigService.configService.getConfigSync(EcologyConfig.class);
    }
}
