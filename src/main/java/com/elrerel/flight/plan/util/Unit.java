package com.elrerel.flight.plan.util;

public class Unit {

    /**
     * Representa unidad de metro.
     */
    public final static String METER = "M";
    /**
     * Representa unidad de milas nauticas.
     */
    public final static String NAUTICAL_MILE = "NM";
    /**
     * Representa unidad de kilometros.
     */
    public final static String KILOMETER = "K";
    /**
     * Representa unidad de millas terrestres.
     */
    public final static String LAND_MILE = "LM";
    /**
     * Representa unidad de nudos.
     */
    public final static String KNOTS = "KNOTS";
}
