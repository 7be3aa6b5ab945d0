/*
 * Carries a service call's outcome back to its caller: a success flag, a message for the user, an
 * internal message, and any number of results stored under string names.
 */
package com.elrerel.flight.plan.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Resultado de un servicio: estado, mensaje para el usuario, mensaje interno y los objetos
 * resultantes por nombre.
 */
public class Respuesta {

    private Boolean estado;
    private String mensaje;
    private String mensajeInterno;
    private final Map<String, Object> resultado = new HashMap<>();

    public Respuesta(Boolean estado, String mensaje, String mensajeInterno) {
        this.estado = estado;
        this.mensaje = mensaje;
        this.mensajeInterno = mensajeInterno;
    }

    /**
     * Shortcut for the common case of a single named result.
     */
    public Respuesta(Boolean estado, String mensaje, String mensajeInterno, String nombre, Object resultado) {
        this(estado, mensaje, mensajeInterno);
        this.resultado.put(nombre, resultado);
    }

    public Boolean getEstado() {
        return estado;
    }

    public String getMensaje() {
        return mensaje;
    }

    /**
     * Returns null when nothing was stored under this name, and the caller must cast the value to
     * the expected type.
     */
    public Object getResultado(String nombre) {
        return resultado.get(nombre);
    }
}
