/*
 * Holds one entry of a flight plan's route: the owning plan id, a point id with its PointDto, an
 * alternative text and an ordering position, each reached through plain accessors.
 */
package com.elrerel.flight.plan.model;

/**
 * Has only the default constructor, so every field is null until set.
 */
public class FlightRouteDetailDto {

	private Integer id;
	private Integer id_flight_plan;
	private Integer id_point;
	private PointDto pointDto;
	private String alternative;
	private Integer position;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getId_flight_plan() {
		return id_flight_plan;
	}
	public void setId_flight_plan(Integer id_flight_plan) {
		this.id_flight_plan = id_flight_plan;
	}
	public Integer getId_point() {
		return id_point;
	}
	public void setId_point(Integer id_point) {
		this.id_point = id_point;
	}

	public Integer getPosition() {
		return position;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
	public PointDto getPointDto() {
		return pointDto;
	}
	public void setPointDto(PointDto pointDto) {
		this.pointDto = pointDto;
	}
	public String getAlternative() {
		return alternative;
	}
	public void setAlternative(String alternative) {
		this.alternative = alternative;
	}
	
	
}
