/*
 * Plain pilot record with a key, a full name and an identification number, all mutable and
 * unchecked.
 */
package com.elrerel.flight.plan.model;

public class PilotDto {

    private Integer id;
    private String name;
    private String identification;

    public PilotDto() {
    }

    /**
     * Sets only the key and leaves name and identification null, for when just the reference is
     * needed.
     */
    public PilotDto(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }
}
