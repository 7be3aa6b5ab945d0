/*
 * Adapts a FlightPlanDto for table display. The constructor copies id, plane registration, name,
 * way and date into public JavaFX properties once and keeps the DTO for later retrieval.
 */
package com.elrerel.flight.plan.model;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class FlightPlanTv {

    private FlightPlanDto flightPlanDto;

    public SimpleIntegerProperty id;
    public SimpleStringProperty plane;
    public SimpleStringProperty name;
    public SimpleStringProperty way;
    public SimpleStringProperty date;
    
    


    public FlightPlanTv() {
    	flightPlanDto = new FlightPlanDto();
        id = new SimpleIntegerProperty();
        name = new SimpleStringProperty();
        plane = new SimpleStringProperty();
        way = new SimpleStringProperty();
        date = new SimpleStringProperty();
    }

    /**
     * The plan must have a PlaneDto and a non-null id, since the registration is read from it and
     * the Integer id is unboxed. Later changes to the DTO, or a call to setFlightPlanDto, do not
     * refresh these properties.
     */
    public FlightPlanTv(FlightPlanDto obj) {
        flightPlanDto = obj;
        id = new SimpleIntegerProperty();
        plane = new SimpleStringProperty();
        name = new SimpleStringProperty();
        way = new SimpleStringProperty();
        date = new SimpleStringProperty();
        
        plane.set(obj.getPlaneDto().getRegistration());
        name.set(obj.getName());
        id.set(obj.getId());
        way.set(obj.getWay());
        date.set(obj.getPlan_date());

    }

	public FlightPlanDto getFlightPlanDto() {
		return flightPlanDto;
	}

	public void setFlightPlanDto(FlightPlanDto flightPlanDto) {
		this.flightPlanDto = flightPlanDto;
	}
}
