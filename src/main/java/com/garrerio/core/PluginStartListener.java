/*
 * When the web app starts, registers each class under com.garrerio marked @PluginWebFilter as a
 * servlet filter, mapped to the URL patterns of its @WebFilter. It then sets up Swagger to scan
 * the resource package com.api.garrerio under the base path /api.
 */
package com.garrerio.core;

import com.garrerio.core.annotation.PluginWebFilter;
import com.garrerio.core.scanner.DeployerScanner;

import io.swagger.jaxrs.config.BeanConfig;

import javax.servlet.Filter;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebFilter;
import javax.servlet.annotation.WebListener;

/**
 * 插件启动：注册插件的过滤器，配置 swagger 接口文档
 */
@WebListener
public class PluginStartListener implements ServletContextListener {

    @Override
    @SuppressWarnings("unchecked")
    public void contextInitialized(ServletContextEvent event) {
        ServletContext context = event.getServletContext();
        for (Class<?> clazz : DeployerScanner.configScanner.scan(PluginWebFilter.class)) {
            WebFilter webFilter = clazz.getAnnotation(WebFilter.class);
            // Each marked class is expected to implement Filter and carry @WebFilter. A null
            // dispatcher set means REQUEST only, and false places these mappings before any
            // filters declared in the deployment descriptor.
            context.addFilter(clazz.getName(), (Class<? extends Filter>) clazz)
                    .addMappingForUrlPatterns(null, false, webFilter.urlPatterns());
        }

        BeanConfig beanConfig = new BeanConfig();
        beanConfig.setResourcePackage("com.api.garrerio");
        beanConfig.setBasePath("/api");
        // setScan(true) runs the scan, so it has to come after the package and base path are set.
        beanConfig.setScan(true);
    }
}
