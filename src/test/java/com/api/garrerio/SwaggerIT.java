/*
 * Checks that the API docs need a signed-in session. Before sign-in, a GET of swagger.json returns
 * an HTML page asking the user to sign in again, and a POST returns a failed JSON result. After
 * /login, the same client's session gets the JSON docs listing the config and deploy paths, and
 * the YAML form as well.
 */
package com.api.garrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.net.http.HttpResponse;

import org.junit.Test;

public class SwaggerIT extends HostTestBase {

    @Test
    public void docsOnlyForSignedInSession() throws Exception {
        HttpResponse<String> page = send("GET", "/api/swagger.json", null);
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("请重新登录"));
        assertTrue(page.headers().firstValue("Content-Type").get().startsWith("text/html"));

        JSONObject refused = JSONObject.parseObject(send("POST", "/api/swagger.json", "{}").body());
        assertFalse(refused.getBooleanValue("success"));
        assertEquals("登录过期或者没有权限，请重新登录！", refused.getString("msg"));

        // Signs in on this client's cookie session; the response body is not needed.
        send("GET", "/login", null);
        JSONObject swagger = JSONObject.parseObject(send("GET", "/api/swagger.json", null).body());
        assertEquals("接口文档", swagger.getJSONObject("info").getString("title"));
        JSONObject paths = swagger.getJSONObject("paths");
        for (String path : new String[] {"getConfigList", "getSystemConfigList", "save"}) {
            assertTrue(paths.containsKey("/garrerio/center/config/" + path));
        }
        assertTrue(paths.containsKey("/garrerio/center/deploy/deploy"));
        assertTrue(send("GET", "/api/swagger.yaml", null).body().contains("  /garrerio/center/deploy/deploy:"));
    }
}
