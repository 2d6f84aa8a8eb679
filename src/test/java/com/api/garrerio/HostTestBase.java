/*
 * Base class for the HTTP tests. It starts the embedded server once on a free port and deletes the
 * settings file before each test. It sends JSON requests through a cookie-keeping client per test
 * instance, so a session lasts across calls within one test.
 */
package com.api.garrerio;

import com.alibaba.fastjson.JSONObject;

import host.HostServer;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the host stand-in with the plugin jar once, and begins each test with no saved settings.
 */
public abstract class HostTestBase {

    private static String baseUrl;

    protected final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    @BeforeClass
    public static void startHost() throws Exception {
        // baseUrl is static, so later test classes in the same JVM reuse the first server instead
        // of binding another.
        if (baseUrl == null) {
            // Port 0 asks for any free port, and the bound port is then read back from the first
            // connector.
            Server server = HostServer.start(0);
            baseUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
    }

    @Before
    public void clearSettings() {
        // Uses the same system property that ConfigService reads, so each test starts from the
        // defaults, and delete does nothing if the file is absent.
        new File(System.getProperty("garrerio.config.file")).delete();
    }

    protected HttpResponse<String> send(String method, String path, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + path)).header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    protected JSONObject post(String path, JSONObject body) throws Exception {
        return JSONObject.parseObject(send("POST", path, body.toJSONString()).body());
    }

    protected JSONObject save(String clazz, String paramName, String value) throws Exception {
        // Encodes the value twice, as the save endpoint is expected to receive it; for example, "a
        // b" becomes a+b and then a%2Bb.
        String encoded = URLEncoder.encode(URLEncoder.encode(value, "UTF-8"), "UTF-8");
        return post("/api/garrerio/center/config/save", new JSONObject().fluentPut("clazz", clazz)
                .fluentPut("paramName", paramName).fluentPut("paramValue", encoded));
    }
}
