/*
 * End-to-end test of the deploy endpoint. It saves the upload password and the system settings,
 * then checks that a wrong password and a file path containing quotes are refused. It also checks
 * that a valid request runs the stop command, copies both files into the system folder and then
 * runs the start command.
 */
package com.api.garrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class DeployApiIT extends HostTestBase {

    private static final String ECOLOGY_CONFIG = "com.garrerio.core.config.EcologyConfig";

    private JSONObject deploy(String password, String... files) throws Exception {
        return post("/api/garrerio/center/deploy/deploy",
                new JSONObject().fluentPut("password", password).fluentPut("fileList", Arrays.asList(files)));
    }

    @Test
    public void deploysFilesThroughDeployer() throws Exception {
        Path home = Files.createTempDirectory("home");
        Path source = Files.createTempDirectory("upload");
        Path plugin = Files.write(source.resolve("plugin.jar"), new byte[] {1});
        Path page = Files.write(source.resolve("page.html"), new byte[] {2});
        // Builds a Java home whose path has a space in it, with bin/java linked to the running
        // JVM, so deploying must cope with spaced paths.
        Path javaHome = Files.createDirectories(Files.createTempDirectory("java home").resolve("bin")).getParent();
        Files.createSymbolicLink(javaHome.resolve("bin/java"), Paths.get(System.getProperty("java.home"), "bin", "java"));
        save("com.garrerio.core.config.PluginConfig", "password", "secret");
        save(ECOLOGY_CONFIG, "javaHome", javaHome.toString());
        save(ECOLOGY_CONFIG, "ecologyHome", home.toString());
        save(ECOLOGY_CONFIG, "stopCommand", "echo stop >> " + home.resolve("log"));
        save(ECOLOGY_CONFIG, "startCommand", "echo start >> " + home.resolve("log"));
        // The endpoint takes the MD5 hex of the password, not the plain text saved above.
        String password = DigestUtils.md5Hex("secret");

        assertEquals("上传密码错误！", deploy(DigestUtils.md5Hex("wrong"), plugin.toString()).getString("msg"));
        assertEquals("参数格式错误", deploy(password, plugin + "\" \"x").getString("msg"));

        assertTrue(deploy(password, plugin.toString(), page.toString()).getBooleanValue("success"));
        Path log = home.resolve("log");
        // The commands may finish after the response, so this polls up to 100 times at 100 ms
        // each, about ten seconds, until the log has two lines.
        for (int i = 0; i < 100 && !(Files.exists(log) && Files.readAllLines(log).size() == 2); i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("stop", "start"), Files.readAllLines(log));
        assertTrue(Files.exists(home.resolve("plugin.jar")));
        assertTrue(Files.exists(home.resolve("page.html")));
    }
}
