/*
 * Named string codes for result states, connection modes and document kinds. VALUE(), toString()
 * and the public value field all return the code, so CONEXION_NORMAL concatenates as "1".
 */
package com.elrerel.flight.plan.util;

public enum ESTADO {
    OK("OK"),
    ERROR("ERROR"),
    CONEXION_NORMAL("1"),
    SITUACION_CONTIGENCIA("2"),
    SIN_CONEXION("3"),
    EMPTY_PARAM("9*9*9*9"),
    COMPROBANTE("comprobante"),
    REPORTE("reporte"),
    PROFORMA("proforma");
    
    
      public final String value;

    private ESTADO(String status) {
        value = status;
    }
    public String VALUE(){
        return this.value;    
    }

    @Override
    public String toString() {
        return this.value;
    }
}
