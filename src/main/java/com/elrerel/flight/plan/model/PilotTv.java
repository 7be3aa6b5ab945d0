/*
 * Wraps a pilot DTO for JavaFX binding by exposing its id, name and identification as observable
 * properties. The data-taking constructor copies the three values once, so later edits to either
 * side are not mirrored to the other. getPilotDto returns the object the properties were built
 * from.
 */
package com.elrerel.flight.plan.model;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class PilotTv {

    private PilotDto pilotDto;
    public SimpleIntegerProperty id;
    public SimpleStringProperty name;
    public SimpleStringProperty identification;

    /**
     * Starts with a new empty PilotDto; the properties hold 0 and null until set.
     */
    public PilotTv() {
        this.pilotDto = new PilotDto();
        this.id = new SimpleIntegerProperty();
        this.name = new SimpleStringProperty();
        this.identification = new SimpleStringProperty();
    }

    public PilotTv(PilotDto obj) {
        this.pilotDto = obj;

        this.id = new SimpleIntegerProperty();
        this.name = new SimpleStringProperty();
        this.identification = new SimpleStringProperty();

        this.name.set(obj.getName());
        this.id.set(obj.getId());
        this.identification.set(obj.getIdentification());
    }

    /**
     * @return the pilotDto
     */
    public PilotDto getPilotDto() {
        return pilotDto;
    }

    /**
     * @param pilotDto the pilotDto to set
     */
    private void setPilotDto(PilotDto pilotDto) {
        this.pilotDto = pilotDto;
    }

    /**
     * @return the id
     */
    private int getId() {
        return id.get();
    }

    /**
     * The xxxProperty methods are the public way to reach the values and follow the name pattern
     * that JavaFX's PropertyValueFactory looks up. The plain getters and setters are private.
     */
    public SimpleIntegerProperty idProperty() {
        return id;
    }

    /**
     * @param id the id to set
     */
    private void setId(int id) {
        this.id.set(id);
    }

    /**
     * @return the name
     */
    private String getName() {
        return name.get();
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    /**
     * @param name the name to set
     */
    private void setName(String name) {
        this.name.set(name);
    }

    /**
     * @return the identification
     */
    private String getIdentification() {
        return identification.get();
    }

    public SimpleStringProperty identificationProperty() {
        return identification;
    }

    /**
     * @param identification the identification to set
     */
    private void setIdentification(String identification) {
        this.identification.set(identification);
    }

}
