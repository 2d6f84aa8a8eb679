/*
 * Integration tests that drive the config endpoints over HTTP. Listings come back grouped by
 * config, each group with a configFieldList, and are checked for their split into plugin and
 * system settings and for initial values. Saves are checked too: an unknown class or field must be
 * refused without creating the settings file, and a saved value must come back as typed from both
 * the listing and PWConfig.getInstance.
 */
package com.api.garrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrerio.center.config.PWConfig;

import java.io.File;

import org.junit.Test;

public class ConfigApiIT extends HostTestBase {

    private static final String PW_CONFIG = "com.garrerio.center.config.PWConfig";

    /**
     * Asserts success before returning the data array, so a failed call stops the test here.
     */
    private JSONArray list(String path) throws Exception {
        JSONObject result = JSONObject.parseObject(send("GET", "/api/garrerio/center/config/" + path, null).body());
        assertTrue(result.getBooleanValue("success"));
        return result.getJSONArray("data");
    }

    /**
     * Returns null when the group or field is absent, which listsSystemSettings uses to show that
     * plugin fields stay out of the system listing.
     */
    private JSONObject field(JSONArray configs, String configName, String paramName) {
        for (JSONObject config : configs.toJavaList(JSONObject.class)) {
            if (config.getString("configName").equals(configName)) {
                for (JSONObject field : config.getJSONArray("configFieldList").toJavaList(JSONObject.class)) {
                    if (field.getString("paramName").equals(paramName)) {
                        return field;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void listsPluginSettingsWithInitialValues() throws Exception {
        JSONArray configs = list("getConfigList");
        // Exactly one plugin config is expected here, because system configs such as EcologyConfig
        // are listed by the other endpoint.
        assertEquals(1, configs.size());
        assertEquals("插件中心", configs.getJSONObject(0).getString("pluginName"));
        assertEquals("是否启用", field(configs, "基础设置", "enable").getString("description"));
        assertEquals("1", field(configs, "基础设置", "enable").getString("paramValue"));
        assertEquals("插件中心", field(configs, "基础设置", "name").getString("paramValue"));
        assertEquals("1,2,3", field(configs, "基础设置", "userIds").getString("paramValue"));
    }

    @Test
    public void listsSystemSettings() throws Exception {
        JSONArray configs = list("getSystemConfigList");
        assertEquals(System.getProperty("java.home"), field(configs, "系统设置", "javaHome").getString("paramValue"));
        for (String paramName : new String[] {"ecologyHome", "startCommand", "stopCommand"}) {
            assertTrue(field(configs, "系统设置", paramName) != null);
        }
        assertEquals("上传密码", field(configs, "部署设置", "password").getString("description"));
        assertEquals(null, field(configs, "基础设置", "name"));
    }

    @Test
    public void savesDecodedValueAndRefusesUnknownField() throws Exception {
        // password is expected to be refused as a field of PWConfig, with a message naming it.
        JSONObject unknownField = save(PW_CONFIG, "password", "x");
        assertFalse(unknownField.getBooleanValue("success"));
        assertTrue(unknownField.getString("msg").contains("password"));
        JSONObject unknownClass = save("com.garrerio.center.config.Nothing", "name", "x");
        assertFalse(unknownClass.getBooleanValue("success"));
        assertTrue(unknownClass.getString("msg").contains("Nothing"));
        // Neither refused save may create the settings file that clearSettings deleted before this
        // test.
        assertFalse(new File(System.getProperty("garrerio.config.file")).exists());

        // The value mixes spaces, &, + and %, which URL encoding changes, so the asserts show that
        // it is stored and returned exactly as typed.
        assertTrue(save(PW_CONFIG, "name", "新 名称&+%").getBooleanValue("success"));
        assertEquals("新 名称&+%", field(list("getConfigList"), "基础设置", "name").getString("paramValue"));
        assertEquals("新 名称&+%", PWConfig.getInstance().getName());
        // Saving one field leaves the other PWConfig fields at their initial values.
        assertEquals("1,2,3", PWConfig.getInstance().getUserIds());
    }
}
