/*
 * Keeps a chosen time both as three text parts and as one numeric total. The two are set
 * separately, so nothing here keeps them consistent.
 */
package com.elrerel.flight.plan.model;

/**
 * Hora elegida (horas, minutos y segundos como texto) y su total en segundos.
 */
public class TimeDto {

    private String hours;
    private String minutes;
    private String seconds;
    /**
     * Starts at 0.0, so getValue does not return null before a time has been set.
     */
    private Double value = 0.0;

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
