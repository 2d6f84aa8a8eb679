package com.api.garrerio.swagger;

import io.swagger.jaxrs.listing.SwaggerSerializers;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

/**
 * swagger接口文档
 *
 */
@Provider
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML, "application/yaml"})
public class SwgSwaggerSerializers extends SwaggerSerializers {
}
