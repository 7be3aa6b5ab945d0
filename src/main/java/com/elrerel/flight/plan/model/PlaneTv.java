/*
 * Adapts a PlaneDto for JavaFX tables by copying its registration, model, description and seven
 * numeric figures into public observable properties. The copy happens once in the constructor, so
 * later changes to the DTO or to a property are not reflected in the other. setPlaneDto replaces
 * the stored DTO without refreshing any property. Speed, fuel capacity, hourly consumption and all
 * unit strings are not mirrored.
 */
package com.elrerel.flight.plan.model;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;

public class PlaneTv {

    private PlaneDto planeDto;
    public SimpleStringProperty registration;
    public SimpleStringProperty model;
    public SimpleStringProperty description;
    public SimpleDoubleProperty empty_weight;
    public SimpleDoubleProperty payload;
    public SimpleDoubleProperty takeoff_weight;
    public SimpleDoubleProperty flight_consume;
    public SimpleDoubleProperty tax_consume;
    public SimpleDoubleProperty total_fuel;
    public SimpleDoubleProperty usable_fuel;

    /**
     * Builds an empty PlaneDto, with properties holding null text and 0.0.
     */
    public PlaneTv() {
        this.planeDto = new PlaneDto();
        this.registration = new SimpleStringProperty();
        this.model = new SimpleStringProperty();
        this.description = new SimpleStringProperty();
        this.empty_weight = new SimpleDoubleProperty();
        this.payload = new SimpleDoubleProperty();
        this.takeoff_weight = new SimpleDoubleProperty();
        this.flight_consume = new SimpleDoubleProperty();
        this.tax_consume = new SimpleDoubleProperty();
        this.total_fuel = new SimpleDoubleProperty();
        this.usable_fuel = new SimpleDoubleProperty();
    }

    /**
     * obj must be non-null, and its seven Double figures must be set, because each is auto-unboxed
     * into SimpleDoubleProperty.set(double); a null one throws NullPointerException.
     */
    public PlaneTv(PlaneDto obj) {
        this.planeDto = obj;
        this.registration = new SimpleStringProperty();
        this.model = new SimpleStringProperty();
        this.description = new SimpleStringProperty();
        this.empty_weight = new SimpleDoubleProperty();
        this.payload = new SimpleDoubleProperty();
        this.takeoff_weight = new SimpleDoubleProperty();
        this.flight_consume = new SimpleDoubleProperty();
        this.tax_consume = new SimpleDoubleProperty();
        this.total_fuel = new SimpleDoubleProperty();
        this.usable_fuel = new SimpleDoubleProperty();

        // Text fields copy as-is; a null registration simply leaves that property null.
        this.registration.set(obj.getRegistration());
        this.model.set(obj.getModel());
        this.description.set(obj.getDescription());
        this.empty_weight.set(obj.getEmpty_weight());
        this.payload.set(obj.getPayload());
        this.takeoff_weight.set(obj.getTakeoff_weight());
        this.flight_consume.set(obj.getFlight_consume());
        this.tax_consume.set(obj.getTax_consume());
        this.total_fuel.set(obj.getTotal_fuel());
        this.usable_fuel.set(obj.getUsable_fuel());
    }

    /**
     * @return the planeDto
     */
    public PlaneDto getPlaneDto() {
        return planeDto;
    }

    /**
     * @param planeDto the planeDto to set
     */
    public void setPlaneDto(PlaneDto planeDto) {
        this.planeDto = planeDto;
    }

}
