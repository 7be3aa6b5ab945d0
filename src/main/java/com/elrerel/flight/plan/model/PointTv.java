/*
 * Wraps one PointDto as a set of JavaFX observable properties for display, and keeps the DTO it
 * was built from. The DTO constructor copies each field into a property once. Coordinates become a
 * degrees-minutes-seconds string plus decimal values, and time and accumulated, read as second
 * counts, become HH:MM:SS text through MapsFuntions. Later setter calls change only the
 * properties, never the held PointDto, and eteTime is never filled from the DTO. Each value has
 * the getter, setter and xxxProperty accessor trio that follows the JavaFX property naming
 * convention.
 */
package com.elrerel.flight.plan.model;

import com.elrerel.flight.plan.util.MapsFuntions;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;

public class PointTv {

    /**
     * Source DTO: the one passed in, or a fresh empty PointDto in the no-arg constructor.
     * setPointDto can replace it without refreshing any property.
     */
    private PointDto pointDto;
    /**
     * The property fields are public as well as exposed through accessors. Assigning a new
     * property object to a field detaches anything already bound to or listening on the old one.
     */
    public SimpleStringProperty description;
    public SimpleStringProperty latGMS;
    public SimpleStringProperty lonGMS;
    public SimpleDoubleProperty latGD;
    public SimpleDoubleProperty lonGD;
    public SimpleStringProperty rhumb;
    public SimpleStringProperty distance;
    public SimpleStringProperty altitude;
    public SimpleStringProperty speed;
    public SimpleStringProperty time;
    public SimpleStringProperty accumulated;

    public SimpleStringProperty consume;
    public SimpleStringProperty remainder;
    public SimpleStringProperty elevation;
    public SimpleStringProperty eteTime;

    /**
     * Every property starts empty: string properties hold null and the two double properties hold
     * 0.0.
     */
    public PointTv() {
        pointDto = new PointDto();
        description = new SimpleStringProperty();
        latGMS = new SimpleStringProperty();
        lonGMS = new SimpleStringProperty();
        elevation = new SimpleStringProperty();
        latGD = new SimpleDoubleProperty();
        lonGD = new SimpleDoubleProperty();
        rhumb = new SimpleStringProperty();
        distance = new SimpleStringProperty();
        altitude = new SimpleStringProperty();
        speed = new SimpleStringProperty();
        time = new SimpleStringProperty();
        accumulated = new SimpleStringProperty();
        consume = new SimpleStringProperty();
        remainder = new SimpleStringProperty();
        
        this.eteTime = new SimpleStringProperty();

    }

    /**
     * The lat/lon degree, minutes and seconds getters must return non-null values, because
     * toString() is called on each before any field is assigned. A null cardinal only prints as
     * the text "null".
     */
    public PointTv(PointDto obj) {
        // With cardinal "N", degree 9, minutes 20 and seconds 21, this builds "N 9° 20' 21\" ",
        // including the trailing space.
        String latiGMS = obj.getLat_cardinal() + " " + obj.getLat_degree().toString() + "° "
                + obj.getLat_minutes().toString() + "' " + obj.getLat_seconds().toString() + "\" ";
        String longGMS = obj.getLon_cardinal() + " " + obj.getLon_degree().toString() + "° "
                + obj.getLon_minutes().toString() + "' " + obj.getLon_seconds().toString() + "\" ";

        this.pointDto = obj;
        this.description = new SimpleStringProperty();
        this.latGMS = new SimpleStringProperty();
        this.lonGMS = new SimpleStringProperty();
        this.elevation = new SimpleStringProperty();
        this.latGD = new SimpleDoubleProperty();
        this.lonGD = new SimpleDoubleProperty();
        this.rhumb = new SimpleStringProperty();
        this.distance = new SimpleStringProperty();
        this.altitude = new SimpleStringProperty();
        this.speed = new SimpleStringProperty();
        this.time = new SimpleStringProperty();
        this.accumulated = new SimpleStringProperty();
        this.consume = new SimpleStringProperty();
        this.remainder = new SimpleStringProperty();

        this.description.set(obj.getDescription());
        this.latGMS.set(latiGMS);
        this.lonGMS.set(longGMS);
        // String values are copied as given, nulls included, so a null DTO field leaves its
        // property null.
        this.elevation.set(obj.getElevation());
        this.latGD.set(obj.getLatitude());
        this.lonGD.set(obj.getLongitude());
        this.eteTime=new SimpleStringProperty();
        
        
        this.rhumb.set(obj.getRhumb());
        this.distance.set(obj.getDistance());
        this.altitude.set(obj.getAltitude());
        // Double.valueOf throws NumberFormatException on a non-numeric speed, which aborts
        // construction. The parsed number is not kept, and the raw string is what gets stored.
        if (obj.getSpeed() != null) {
            Double.valueOf(obj.getSpeed());
        }
        this.speed.set(obj.getSpeed());

        // The DTO time is read as a count of seconds. For example, "3725.5" formats to "01:02:05".
        // A null time leaves the property null, and non-numeric text throws NumberFormatException.
        if(obj.getTime()!=null){
            String time = MapsFuntions.getTimeStringFormat(Double.parseDouble(obj.getTime()));
            this.time.set(time);
        }
        // Same rule as time: a null accumulated value stays null, and anything else must parse as
        // seconds.
        if(obj.getAccumulated()!=null){
            String accum=MapsFuntions.getTimeStringFormat(Double.parseDouble(obj.getAccumulated()));
            accumulated.set(accum);
        }

        this.consume.set(obj.getConsume());
        this.remainder.set(obj.getRemainder());
    }

    /**
     * After setter calls, the returned DTO may no longer match the values shown in the properties.
     */
    public PointDto getPointDto() {
        return pointDto;
    }

    public void setPointDto(PointDto pointDto) {
        this.pointDto = pointDto;
    }

    public String getSpeed() {
        return speed.get();
    }

    /**
     * The xxxProperty name follows the JavaFX convention that reflection-based lookups such as
     * PropertyValueFactory("speed") use to find a property.
     */
    public SimpleStringProperty speedProperty() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed.set(speed);
    }

    public String getDescription() {
        return description.get();
    }

    public SimpleStringProperty descriptionProperty() {
        return description;
    }

    public void setDescription(String description) {
        this.description.set(description);
    }

    public String getLatGMS() {
        return latGMS.get();
    }

    public SimpleStringProperty latGMSProperty() {
        return latGMS;
    }

    public void setLatGMS(String latGMS) {
        this.latGMS.set(latGMS);
    }

    public String getLonGMS() {
        return lonGMS.get();
    }

    public SimpleStringProperty lonGMSProperty() {
        return lonGMS;
    }

    public void setLonGMS(String lonGMS) {
        this.lonGMS.set(lonGMS);
    }

    /**
     * Decimal-degree latitude copied from the DTO. latGMS holds the same position as text.
     */
    public double getLatGD() {
        return latGD.get();
    }

    public SimpleDoubleProperty latGDProperty() {
        return latGD;
    }

    public void setLatGD(double latGD) {
        this.latGD.set(latGD);
    }

    public double getLonGD() {
        return lonGD.get();
    }

    public SimpleDoubleProperty lonGDProperty() {
        return lonGD;
    }

    public void setLonGD(double lonGD) {
        this.lonGD.set(lonGD);
    }

    public String getRhumb() {
        return rhumb.get();
    }

    public SimpleStringProperty rhumbProperty() {
        return rhumb;
    }

    public void setRhumb(String rhumb) {
        this.rhumb.set(rhumb);
    }

    public String getDistance() {
        return distance.get();
    }

    public SimpleStringProperty distanceProperty() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance.set(distance);
    }

    public String getAltitude() {
        return altitude.get();
    }

    public SimpleStringProperty altitudeProperty() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude.set(altitude);
    }


    public String getTime() {
        return time.get();
    }

    public SimpleStringProperty timeProperty() {
        return time;
    }

    public void setTime(String time) {
        this.time.set(time);
    }

    public String getAccumulated() {
        return accumulated.get();
    }

    public SimpleStringProperty accumulatedProperty() {
        return accumulated;
    }

    public void setAccumulated(String accumulated) {
        this.accumulated.set(accumulated);
    }

    public String getConsume() {
        return consume.get();
    }

    public SimpleStringProperty consumeProperty() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume.set(consume);
    }

    public String getRemainder() {
        return remainder.get();
    }

    public SimpleStringProperty remainderProperty() {
        return remainder;
    }

    public void setRemainder(String remainder) {
        this.remainder.set(remainder);
    }

    public String getElevation() {
        return elevation.get();
    }

    public SimpleStringProperty elevationProperty() {
        return elevation;
    }

    public void setElevation(String elevation) {
        this.elevation.set(elevation);
    }

    /**
     * Only the setter fills this; both constructors leave it null.
     */
    public String getEteTime() {
        return eteTime.get();
    }

    public SimpleStringProperty eteTimeProperty() {
        return eteTime;
    }

    public void setEteTime(String eteTime) {
        this.eteTime.set(eteTime);
    }

}
