/*
 * Carries one flight plan: name, date, way and type; ids of plane, pilot and officer alongside the
 * loaded objects; fuel figures; tax_time, ata and etd times with formatted strings; and two lists
 * of detail rows. Each field is read and written through a plain getter and setter with no checks.
 * The list setters store the given list itself, not a copy. The no-argument constructor creates
 * both lists empty, while the id constructor leaves them null.
 */
package com.elrerel.flight.plan.model;

import java.util.ArrayList;
import java.util.List;

public class FlightPlanDto {
	private Integer id;
    private String name;
    private String plan_date;
    /**
     * Each id field sits beside its matching object. Setting one does not change the other, and
     * nothing here keeps them in step.
     */
    private Integer id_plane;
    private PlaneDto planeDto;
    private Integer id_pilot;
    private PilotDto pilotDto;
    private Integer id_officer;
    /**
     * The officer is held as a PilotDto, the same type as the pilot.
     */
    private PilotDto officerDto;
    private String way;
    private String type;
    private Double fuel_on_ramp;
    private Double tax_time;
    private Double fuel_flight_available;
    private Double flight_consume;
    private Double fuel_remainder;
    /**
     * Times are held twice, as a Double and as a preformatted string, with no link between the
     * two.
     */
    private Double ata_time;
    private Double etd_time;
    private String ata_time_format;
    private String etd_time_format;
    /**
     * Unlike fuel_remainder, the time remainder is held as text.
     */
    private String time_remainder;
    private List<FlightPlanDetailDto> flightPlanDetailsDto;
    private List<FlightRouteDetailDto> flightRouteDetailsDto;
    
    public FlightPlanDto() {  	
    	this.flightPlanDetailsDto = new ArrayList<>();
    	this.flightRouteDetailsDto = new ArrayList<>();
    }
    
    /**
     * Leaves both lists null, so iterating getFlightPlanDetailsDto or getFlightRouteDetailsDto on
     * such an object throws NullPointerException unless a list is set first.
     */
    public FlightPlanDto(Integer id) {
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

	public String getPlan_date() {
		return plan_date;
	}

	public void setPlan_date(String plan_date) {
		this.plan_date = plan_date;
	}

	public Integer getId_plane() {
		return id_plane;
	}

	public void setId_plane(Integer id_plane) {
		this.id_plane = id_plane;
	}

	public Integer getId_pilot() {
		return id_pilot;
	}

	public void setId_pilot(Integer id_pilot) {
		this.id_pilot = id_pilot;
	}
	
	

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public Double getFuel_on_ramp() {
		return fuel_on_ramp;
	}

	public void setFuel_on_ramp(Double fuel_on_ramp) {
		this.fuel_on_ramp = fuel_on_ramp;
	}

	public Double getTax_time() {
		return tax_time;
	}

	public void setTax_time(Double tax_time) {
		this.tax_time = tax_time;
	}

	public Double getFuel_flight_available() {
		return fuel_flight_available;
	}

	public void setFuel_flight_available(Double fuel_flight_available) {
		this.fuel_flight_available = fuel_flight_available;
	}

	public Double getFlight_consume() {
		return flight_consume;
	}

	public void setFlight_consume(Double flight_consume) {
		this.flight_consume = flight_consume;
	}

	public Double getFuel_remainder() {
		return fuel_remainder;
	}

	public void setFuel_remainder(Double fuel_remainder) {
		this.fuel_remainder = fuel_remainder;
	}


	public String getTime_remainder() {
		return time_remainder;
	}

	public void setTime_remainder(String time_remainder) {
		this.time_remainder = time_remainder;
	}

	public PlaneDto getPlaneDto() {
		return planeDto;
	}

	public void setPlaneDto(PlaneDto planeDto) {
		this.planeDto = planeDto;
	}

	public PilotDto getPilotDto() {
		return pilotDto;
	}

	public void setPilotDto(PilotDto pilotDto) {
		this.pilotDto = pilotDto;
	}
	
	

	public List<FlightPlanDetailDto> getFlightPlanDetailsDto() {
		return flightPlanDetailsDto;
	}
	
	

	/**
	 * Stores the given list itself, so later changes made through either reference show in both.
	 */
	public void setFlightPlanDetailsDto(List<FlightPlanDetailDto> flightPlanDetailsDto) {
		this.flightPlanDetailsDto = flightPlanDetailsDto;
	}
	
	

	public List<FlightRouteDetailDto> getFlightRouteDetailsDto() {
		return flightRouteDetailsDto;
	}

	public void setFlightRouteDetailsDto(List<FlightRouteDetailDto> flightRouteDetailsDto) {
		this.flightRouteDetailsDto = flightRouteDetailsDto;
	}

	public Integer getId_officer() {
		return id_officer;
	}

	public void setId_officer(Integer id_officer) {
		this.id_officer = id_officer;
	}

	public PilotDto getOfficerDto() {
		return officerDto;
	}

	public void setOfficerDto(PilotDto officerDto) {
		this.officerDto = officerDto;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Double getAta_time() {
		return ata_time;
	}

	public void setAta_time(Double ata_time) {
		this.ata_time = ata_time;
	}

	public Double getEtd_time() {
		return etd_time;
	}

	public void setEtd_time(Double etd_time) {
		this.etd_time = etd_time;
	}

	public String getAta_time_format() {
		return ata_time_format;
	}

	public void setAta_time_format(String ata_time_format) {
		this.ata_time_format = ata_time_format;
	}

	public String getEtd_time_format() {
		return etd_time_format;
	}

	public void setEtd_time_format(String etd_time_format) {
		this.etd_time_format = etd_time_format;
	}
}
