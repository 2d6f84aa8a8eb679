/*
 * Starts an external deployer program for plugin files. The endpoint checks a password, finds the
 * deployer class by scanning, locates the jar or directory that class was loaded from, and builds
 * a java -jar command line from the ecology settings and the requested files. It then passes that
 * command to CmdUtil.exec. Success is set once exec returns without throwing; validation failures
 * are logged at warn with the message only, and other exceptions at error with a stack trace.
 */
package com.api.garrerio.center;

import com.garrerio.center.dto.DeployReq;
import com.garrerio.center.util.CmdUtil;
import com.garrerio.common.dto.ApiResult;
import com.garrerio.common.exception.ValidationException;
import com.garrerio.core.config.EcologyConfig;
import com.garrerio.core.config.PluginConfig;
import com.garrerio.core.scanner.DeployerScanner;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weaver.general.MD5Coder;

/**
 * 插件部署管理
 */
@Api(value = "DeployApi", tags = "插件部署管理")
@Path("/garrerio/center/deploy")
public class DeployApi {

    private static final Logger log = LoggerFactory.getLogger(DeployApi.class);

    @ApiOperation(value = "部署插件", notes = "部署插件", httpMethod = "POST")
    @POST
    @Path("/deploy")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ApiResult<Boolean> deploy(@ApiParam(value = "插件信息", required = true) DeployReq deployReq) {

        ApiResult<Boolean> result = new ApiResult<>();
        try {
            EcologyConfig ecologyConfig = EcologyConfig.getInstance();
            PluginConfig pluginConfig = PluginConfig.getInstance();

            if (deployReq == null) {
                throw new ValidationException("参数格式错误");
            }
            // The client must send the MD5 digest of the configured plugin password, and the
            // comparison is an exact string match, so letter case must agree with MD5Coder's
            // output.
            if (!deployReq.getPassword().equals(MD5Coder.stringMD5(pluginConfig.getPassword()))) {
                throw new ValidationException("上传密码错误！");
            }
            Set<Class<?>> deployerSet = DeployerScanner.configScanner.scan();

            if (deployerSet == null || deployerSet.isEmpty()) {
                throw new ValidationException("没有找到可用的发布器！");
            }
            // Only the first class the set yields is used, so with several deployers the choice
            // follows the set's iteration order.
            Class<?> clazz = (Class<?>)deployerSet.toArray()[0];
            log.info("找到插件部署器类:[{}]", clazz.getName());

            // The URL path is percent-decoded so that a space stored as %20 becomes a real space
            // in the jar path.
            URL url = clazz.getProtectionDomain().getCodeSource().getLocation();
            String deployerJar = URLDecoder.decode(url.getPath(), "utf-8");
            // On Windows the URL path has the form /C:/app/deployer.jar, and dropping the leading
            // slash gives C:/app/deployer.jar.
            if(StringUtils.isNotBlank(deployerJar) && CmdUtil.isWindows() && deployerJar.startsWith("/")) {
                deployerJar = deployerJar.substring(1);
            }
            log.info("windows:[{}]", CmdUtil.isWindows());
            log.info("插件部署器:[{}]", deployerJar);

            // Each value is wrapped in double quotes so paths with spaces stay one argument. With
            // a java home of /opt/jdk, the command starts with the quoted /opt/jdk/bin/java, then
            // -jar with the quoted jar path, then the -j, -e, -s and -t options.
            String cmd = "\""+ecologyConfig.getJavaHome()+ File.separator+"bin"+ File.separator;
            cmd += "java\" -jar " + "\""+deployerJar+"\"";
            cmd += " -j " + "\""+ecologyConfig.getJavaHome()+"\"";
            cmd += " -e " + "\""+ecologyConfig.getEcologyHome()+"\"";
            cmd += " -s " + "\""+ecologyConfig.getStartCommand()+"\"";
            cmd += " -t " + "\""+ecologyConfig.getStopCommand()+"\"";
            // Each requested file adds its own -f option, in list order.
            for (String file : deployReq.getFileList()) {
                // characters that the command shell still interprets inside double quotes
                // would end the argument or expand into extra command text
                if (file != null && !isQuotableArgument(file)) {
                    throw new ValidationException("参数格式错误");
                }
                cmd += " -f " + "\""+file+"\"";
            }
            log.info("cmd : " + cmd);

            //使用 CMD 命令调用部署器部署插件
            CmdUtil.exec(cmd);

            result.success(true);

        } catch (ValidationException e) {

            log.warn(e.getMessage());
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

    /**
     * Rejects a trailing backslash, which would escape the closing quote, and any double quote,
     * dollar sign, backtick, percent sign, carriage return or line feed. For example,
     * C:\plugins\a.jar passes and a.jar\ fails.
     */
    private static boolean isQuotableArgument(String arg) {
        if (arg.endsWith("\\")) {
            return false;
        }
        for (char c : arg.toCharArray()) {
            if (c == '"' || c == '$' || c == '`' || c == '%' || c == '\r' || c == '\n') {
                return false;
            }
        }
        return true;
    }
}
