/*
 * Process-wide key-value registry reached through a lazily created singleton. Values are stored as
 * Object, so each caller casts what it reads.
 */
package com.elrerel.flight.plan.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Registro de objetos compartidos por la aplicación (servicios y configuración).
 */
public class AppContext {

    private static AppContext instance;

    private final Map<String, Object> context = new HashMap<>();

    private AppContext() {
    }

    /**
     * synchronized so that two first callers cannot create two separate registries.
     */
    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public Object get(String parameter) {
        return context.get(parameter);
    }

    /**
     * A value set under an existing key overwrites the old one. get returns null for a key that
     * was never set.
     */
    public void set(String nombre, Object valor) {
        context.put(nombre, valor);
    }
}
