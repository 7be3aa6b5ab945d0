/*
 * Wraps one JAX-RS GET call. The target is built once in the constructor and headers are added to
 * the same builder. get must run before isError, getStatus or readEntity, since the response field
 * stays null until then.
 */
package com.elrerel.flight.plan.util;

import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Petición al servidor de cuentas: la URL base sale de la configuración (config.properties,
 * clave server.url), más el servicio y la ruta con sus {parámetros}.
 */
public class Request {

    private final Invocation.Builder builder;
    private Response response;

    public Request(String service, String path, Map<String, Object> parametros) {
        Client client = ClientBuilder.newClient();
        // The base URL and the service are joined by plain string concatenation, so any separator
        // must already be in one of them. path then appends the route, and resolveTemplates fills
        // each {name} from the map.
        WebTarget target = client.target(AppContext.getInstance().get("server.url") + service)
                .path(path).resolveTemplates(parametros);
        builder = target.request(MediaType.APPLICATION_JSON);
    }

    public void setHeader(String nombre, String valor) {
        builder.header(nombre, valor);
    }

    public void get() {
        response = builder.get();
    }

    public boolean isError() {
        // Only 2xx statuses count as success; redirects, client errors and server errors all
        // report true.
        return response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL;
    }

    public int getStatus() {
        return response.getStatus();
    }

    public <T> T readEntity(Class<T> clazz) {
        return response.readEntity(clazz);
    }
}
