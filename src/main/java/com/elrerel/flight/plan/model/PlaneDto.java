/*
 * Describes one aircraft as a mutable bean: identity and text fields, weights, fuel and
 * consumption figures, speed, and a separate unit string for most numeric figures. Numbers and
 * units are stored independently, so a caller that converts a value must update its unit field as
 * well; nothing here checks or converts either. toString returns the registration, so any list or
 * combo box that renders planes through toString shows that value.
 */
package com.elrerel.flight.plan.model;

public class PlaneDto {

    /**
     * Boxed, so it can be null; only the one-argument constructor and setId set it.
     */
    private Integer id;
    private String model;
    private String registration;
    private String description;
    /**
     * The numeric fields are Double wrappers and start null; code that unboxes them, such as
     * PlaneTv's data-taking constructor, needs them set first.
     */
    private Double empty_weight;
    private Double payload;
    private Double takeoff_weight;
    private Double flight_consume;
    private Double tax_consume;
    /**
     * total_fuel and hour_consume have no matching unit field, unlike the other figures, so their
     * unit is left to whatever code reads them.
     */
    private Double total_fuel;
    private Double usable_fuel;
    private Double speed;
    private Double fuel_capacity;
    private Double hour_consume;
    /**
     * Unit labels are free text, paired by name with the numeric field they describe, e.g.
     * empty_weight with empty_weight_unit.
     */
    private String empty_weight_unit;
    private String payload_unit;
    private String takeoff_weight_unit;
    private String flight_consume_unit;
    private String tax_consume_unit;
    private String usable_fuel_unit;
    private String speed_unit;
    private String fuel_capacity_unit;
    
    public PlaneDto() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public PlaneDto(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getEmpty_weight() {
        return empty_weight;
    }

    public void setEmpty_weight(Double empty_weight) {
        this.empty_weight = empty_weight;
    }

    public Double getPayload() {
        return payload;
    }

    public void setPayload(Double payload) {
        this.payload = payload;
    }

    public Double getTakeoff_weight() {
        return takeoff_weight;
    }

    public void setTakeoff_weight(Double takeoff_weight) {
        this.takeoff_weight = takeoff_weight;
    }

    public Double getFlight_consume() {
        return flight_consume;
    }

    public void setFlight_consume(Double flight_consume) {
        this.flight_consume = flight_consume;
    }

    public Double getTax_consume() {
        return tax_consume;
    }

    public void setTax_consume(Double tax_consume) {
        this.tax_consume = tax_consume;
    }

    public Double getTotal_fuel() {
        return total_fuel;
    }

    public void setTotal_fuel(Double total_fuel) {
        this.total_fuel = total_fuel;
    }

    public Double getUsable_fuel() {
        return usable_fuel;
    }

    public void setUsable_fuel(Double usable_fuel) {
        this.usable_fuel = usable_fuel;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getFuel_capacity() {
        return fuel_capacity;
    }

    public void setFuel_capacity(Double fuel_capacity) {
        this.fuel_capacity = fuel_capacity;
    }

    /**
     * Returns registration unchanged, so it returns null when registration is unset, and string
     * concatenation of such a plane yields the text null.
     */
    @Override
    public String toString() {
        return this.registration;
    }

    public Double getHour_consume() {
        return hour_consume;
    }

    public void setHour_consume(Double hour_consume) {
        this.hour_consume = hour_consume;
    }

    public String getEmpty_weight_unit() {
        return empty_weight_unit;
    }

    public void setEmpty_weight_unit(String empty_weight_unit) {
        this.empty_weight_unit = empty_weight_unit;
    }

    public String getPayload_unit() {
        return payload_unit;
    }

    public void setPayload_unit(String payload_unit) {
        this.payload_unit = payload_unit;
    }

    public String getTakeoff_weight_unit() {
        return takeoff_weight_unit;
    }

    public void setTakeoff_weight_unit(String takeoff_weight_unit) {
        this.takeoff_weight_unit = takeoff_weight_unit;
    }

    public String getFlight_consume_unit() {
        return flight_consume_unit;
    }

    public void setFlight_consume_unit(String flight_consume_unit) {
        this.flight_consume_unit = flight_consume_unit;
    }

    public String getTax_consume_unit() {
        return tax_consume_unit;
    }

    public void setTax_consume_unit(String tax_consume_unit) {
        this.tax_consume_unit = tax_consume_unit;
    }

    public String getUsable_fuel_unit() {
        return usable_fuel_unit;
    }

    public void setUsable_fuel_unit(String usable_fuel_unit) {
        this.usable_fuel_unit = usable_fuel_unit;
    }

    public String getSpeed_unit() {
        return speed_unit;
    }

    public void setSpeed_unit(String speed_unit) {
        this.speed_unit = speed_unit;
    }

    public String getFuel_capacity_unit() {
        return fuel_capacity_unit;
    }

    public void setFuel_capacity_unit(String fuel_capacity_unit) {
        this.fuel_capacity_unit = fuel_capacity_unit;
    }
    
}
