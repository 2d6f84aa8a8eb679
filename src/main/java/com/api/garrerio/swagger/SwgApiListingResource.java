/*
 * Serves the Swagger definition at swagger.json or swagger.yaml by delegating to the Swagger
 * JAX-RS listing base class and passing along the injected servlet context. For JSON it takes the
 * Swagger model from the base response, sets a fixed title on its info block, and returns a new
 * 200 response. Any exception is logged with its stack trace, after which the method returns null.
 */
package com.api.garrerio.swagger;

import io.swagger.annotations.ApiOperation;
import io.swagger.jaxrs.listing.ApiListingResource;
import io.swagger.models.Swagger;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * swagger接口文档
 *
 */
@Path("/swagger.{type:json|yaml}")
public class SwgApiListingResource extends ApiListingResource {

    private static final Logger log = LoggerFactory.getLogger(SwgApiListingResource.class);

    @Context
    ServletContext context;

    @GET
    @Produces({MediaType.APPLICATION_JSON, "application/yaml"})
    @ApiOperation(value = "The swagger definition in either JSON or YAML", hidden = true)
    public Response getListing(
            @Context Application app,
            @Context ServletConfig sc,
            @Context HttpHeaders headers,
            @Context UriInfo uriInfo,
            @PathParam("type") String type) {
        try {
            // The path template only admits json or yaml, so the blank check is a guard, and YAML
            // output is returned exactly as the base class built it.
            Response resp = StringUtils.isNotBlank(type) && type.trim().equalsIgnoreCase("yaml") ? getListingYamlResponse(app, context, sc, headers, uriInfo)
                    : getListingJsonResponse(app, context, sc, headers, uriInfo);
            if (StringUtils.isNotBlank(type) && type.trim().equalsIgnoreCase("json") && resp.getEntity() != null) {
                Swagger swagger = (Swagger)resp.getEntity();
                if(swagger != null && swagger.getInfo() != null){
                    swagger.getInfo().setTitle("接口文档");
                }
                // The rebuilt response keeps only the entity and the JSON media type, so any
                // status or headers from the base response are not carried over; when the entity
                // is null the original response is returned instead.
                resp = Response.ok()
                        .entity(swagger)
                        .type(MediaType.APPLICATION_JSON)
                        .build();
            }
            return resp;
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.error(sw.toString());
        }
        return null;
    }
}
