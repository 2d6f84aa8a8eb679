/*
 * Stand-in for the OA host that loads the plugin jar: embedded Jetty on 127.0.0.1 (port from the
 * system property host.port), with sessions, Jersey at /api/* serving the resources of package com.api,
 * the @WebListener classes of the classpath, static files from the classpath's META-INF/resources,
 * and a sign-in stand-in at /login that puts a user into the session under "weaver_user@bean".
 */
package host;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.EventListener;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.glassfish.jersey.server.ServerProperties;
import org.glassfish.jersey.servlet.ServletContainer;

public class HostServer {

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(System.getProperty("host.port", "8080"))).join();
    }

    public static Server start(int port) throws Exception {
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setBaseResource(Resource.newResource(HostServer.class.getClassLoader().getResource("META-INF/resources")));
        context.addServlet(ServletContainer.class, "/api/*").setInitParameter(ServerProperties.PROVIDER_PACKAGES, "com.api");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                request.getSession(true).setAttribute("weaver_user@bean", "sysadmin");
                response.getWriter().print("ok");
            }
        }), "/login");
        context.addServlet(DefaultServlet.class, "/");
        try (ScanResult scanResult = new ClassGraph().enableAnnotationInfo().scan()) {
            for (Class<?> listener : scanResult.getClassesWithAnnotation(WebListener.class).loadClasses()) {
                context.addEventListener((EventListener) listener.getDeclaredConstructor().newInstance());
            }
        }
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(context);
        server.start();
        return server;
    }
}
