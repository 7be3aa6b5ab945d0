/*
 * Fetches the general parameters for an application code and state from the remote service, and
 * wraps the outcome in a Respuesta. getParametrosApp issues one GET. An error status becomes a
 * failed Respuesta with a message; otherwise the body is read as ParametrosGeneralesDto. Any
 * exception is logged and returned as a failure instead of being thrown.
 */
package com.elrerel.flight.plan.service;

import com.elrerel.flight.plan.model.ParametrosGeneralesDto;
import com.elrerel.flight.plan.util.Request;
import com.elrerel.flight.plan.util.Respuesta;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ParametroService {

    public Respuesta getParametrosApp(String codigoApp, String estadoApp) {
        try {
            
            Map<String, Object> parametros = new HashMap<>();
            parametros.put("codigoApp", codigoApp);
            parametros.put("estadoApp", estadoApp);
         
            // The map keys match the placeholder names in the path template, one entry per
            // placeholder.
            Request request = new Request("Parametro/parametros","/{codigoApp}/{estadoApp}", parametros);
            request.get();

            if (request.isError()) {
                 // A 404 yields a fixed connection message. Any other error status passes on the
                 // body text the server sent.
                 return new Respuesta(false,
                        request.getStatus() == 404 ?
                                "No se pudo establecer conexión con el servidor." :
                                request.readEntity(String.class),""
                );
            }

            ParametrosGeneralesDto parametro = request.readEntity(ParametrosGeneralesDto.class);
            
            return new Respuesta(
                    true,
                    "",
                    "",
                    "ParametrosGenerales",
                    parametro
            );

            

        } catch (Exception ex) {
            // Exceptions from readEntity, including body-mapping failures, land here as well.
            Logger.getLogger(ParametroService.class.getName()).log(Level.SEVERE, "Error obteniendo los parametros para el codigo [" + codigoApp+"]" , ex);
            return new Respuesta(false, "Error obteniendo los parametros generales del sistemaa.", "getParametrosApp "+ex.getMessage());
        }
    }

}
