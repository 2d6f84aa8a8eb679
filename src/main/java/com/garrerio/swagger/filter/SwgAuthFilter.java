/*
 * Guards the Swagger documentation URLs: a request passes only when its HTTP session holds an
 * object under "weaver_user@bean". Without it, a GET is forwarded to a login error page and any
 * other method gets a JSON failure result. An exception, whether from the check or from later in
 * the chain, is logged with its stack trace. If the response is still uncommitted, the exception
 * is answered with a JSON failure carrying its message.
 */
package com.garrerio.swagger.filter;

import com.alibaba.fastjson.JSONObject;
import com.garrerio.common.dto.ApiResult;
import com.garrerio.core.annotation.PluginWebFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@PluginWebFilter
@WebFilter(servletNames = "swgAuthFilter", urlPatterns = { "/garrerio/api-docs", "/garrerio/swagger/doc.html", "/api/swagger.json", "/garrerio/swagger/api/swagger.json" })
public class SwgAuthFilter implements Filter {

    Log log = LogFactory.getLog(SwgAuthFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        try {
            // getSession(true) creates a session when none exists, so a first visit finds no user
            // and falls through to the not-logged-in branch.
            Object userObj = ((HttpServletRequest) servletRequest).getSession(true).getAttribute("weaver_user@bean");

            if (userObj != null) {
                // Exceptions thrown further down the chain also land in the catch below.
                filterChain.doFilter(servletRequest, servletResponse);
                return;
            }
            log.warn("user is null!");
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw= new PrintWriter(sw);
            e.printStackTrace(pw);
            log.error(sw);
            // A reply already on its way can't take the error JSON any more.
            if (servletResponse.isCommitted()) {
                // Rethrowing the caught Exception compiles because the try block can only throw
                // IOException, ServletException or unchecked exceptions.
                throw e;
            }
            // Drops unsent buffered output so the JSON body is not appended to partial content.
            servletResponse.resetBuffer();
            ApiResult<String> result = new ApiResult<>();
            result.fail("系统出错："+e.getMessage());
            servletResponse.setCharacterEncoding("UTF-8");
            servletResponse.setContentType("application/json; charset=utf-8");
            try (PrintWriter out = servletResponse.getWriter()) {
                out.append(JSONObject.toJSONString(result));
            }
            return;
        }
        // not logged in: pages get the login error page, other requests a JSON error
        if("get".equals(((HttpServletRequest) servletRequest).getMethod().toLowerCase())) {
            // The method name is lower-cased first, so "GET" matches.
            servletRequest.getRequestDispatcher("/garrerio/main/login_error.html").forward(servletRequest, servletResponse);
        } else {
            // Non-GET callers receive the failure as JSON rather than a page.
            ApiResult<String> result = new ApiResult<>();
            result.fail("登录过期或者没有权限，请重新登录！");
            servletResponse.setCharacterEncoding("UTF-8");
            servletResponse.setContentType("application/json; charset=utf-8");
            try (PrintWriter out = servletResponse.getWriter()) {
                out.append(JSONObject.toJSONString(result));
            }
        }
    }
}
