/*
 * Logs a user in against the remote credentials endpoint and reports every outcome as a Respuesta
 * instead of throwing. loginService sends one GET with the credentials in a header. A failed call,
 * status 500 and status 404 each map to their own failure message. Any other response is read as
 * an AppUserDto and returned with ESTADO.OK's code.
 */
package com.elrerel.flight.plan.service;

import com.elrerel.flight.plan.model.AppUserDto;
import com.elrerel.flight.plan.util.ESTADO;
import com.elrerel.flight.plan.util.Request;
import com.elrerel.flight.plan.util.Respuesta;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SecurityService {

    public Respuesta loginService(String usuario, String clave) {
        try {
            
            Map<String, Object> parameters = new HashMap<>();
            // A fixed application name fills the {app} placeholder, so the user name and password
            // are the only caller inputs.
            parameters.put("app", "SPACE-FLIGHT-PLANNER");
            

            Request request = new Request("AppUser/credentials","/{app}", parameters);
            
            // The value is the word "Base", a space, and the Base64 of "usuario:clave" encoded in
            // the platform default charset. For example, "a" and "b" give "Base YTpi".
            request.setHeader(
                    "Authorization",
                    "Base " + new String(Base64.getEncoder().encode((usuario + ":" + clave).getBytes()))
            );


            try{
                // A failure of the call itself is reported as a connection problem and is not
                // logged.
                request.get();
            }catch(Exception ex){
                
                return new Respuesta(false,
                        "No se pudo establecer conexión con el servidor. Verifique su conexión",
                        ""
                );
            }
            if(request.getStatus()==500){
                return new Respuesta(false,
                        "No se pudo establecer conexión con el servidor. status: "+request.getStatus(),
                        ""
                );
                
            }
            if(request.getStatus()==404){
                return new Respuesta(false,
                        "El usuario o contrseña no son correctos.",
                        ""
                );
            }

            // Every status other than 500 and 404, other error statuses included, reaches this
            // read.
            AppUserDto appUserDto =request.readEntity(AppUserDto.class);
            if(appUserDto==null){
                 return new Respuesta(false,
                        "Error",
                        "Error al cargar usurio"
                );
            }
            
            return new Respuesta(true,
                "",
                "",
               ESTADO.OK.VALUE(),appUserDto );
        } catch (Exception ex) {
            // Exceptions after the call, such as a body that cannot be mapped, are reported as
            // wrong credentials, with "ingresar " plus the exception message as detail.
            Logger.getLogger(SecurityService.class.getName()).log(Level.SEVERE, "Ingresando al sistema.", ex);
            return new Respuesta(false, "El usuario o contrseña no son correctos.", "ingresar "+ex.getMessage());
        }
    }
}
