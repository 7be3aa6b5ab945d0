/*
 * Holds one row of a flight plan's leg table: point id, rhumb, distance, altitude, speed, times,
 * consumption and remainder as values, plus preformatted time strings. The PointTv constructor
 * copies a table row into this form and parses its numeric strings. id, id_flight_plan, pointDto
 * and position are not set there and stay null until their setters are called.
 */
package com.elrerel.flight.plan.model;

public class FlightPlanDetailDto {

	private Integer id;
	private Integer id_flight_plan;
	private Integer id_point;
	private PointDto pointDto;
	private String rhumb;
	private Double distance;
	private String altitude;
	private Double speed;
	private Double flight_time;
	/**
	 * Numeric times and their _format strings are kept side by side. The PointTv constructor fills
	 * both, but the setters are independent, so changing one does not update the other.
	 */
	private Double ete;
	private Double accumulated;
	private Double consume;
	private Double remainder;
	private Integer position;	
	private String accumulated_format;
	private String ete_format;
	private String flight_time_format;
	
	public FlightPlanDetailDto() {}
	
	/**
	 * A distance of "-" becomes 0.0 and any other value is parsed, so a non-numeric distance
	 * throws NumberFormatException. A null distance throws NullPointerException at
	 * equalsIgnoreCase. A null altitude becomes an empty string.
	 */
	public FlightPlanDetailDto(PointTv pointTv) {
		this.id_point = pointTv.getPointDto().getId();
		this.rhumb = pointTv.getRhumb();
		if(pointTv.getPointDto().getDistance().equalsIgnoreCase("-")) {
			this.distance = 0.0;
		} else {
			this.distance = Double.valueOf(pointTv.getPointDto().getDistance());
		}
		if(pointTv.getPointDto().getAltitude() != null) {
			this.altitude = pointTv.getPointDto().getAltitude();
		} else {
			this.altitude = "";
		}
		
		// The remaining numbers go through Double.valueOf, so each must be convertible. The three
		// format strings fall back to an empty string when null.
		this.speed = Double.valueOf(pointTv.getPointDto().getSpeed());
		this.flight_time = Double.valueOf(pointTv.getPointDto().getTime());
		this.ete = Double.valueOf(pointTv.getPointDto().getEte());
		this.accumulated = Double.valueOf(pointTv.getPointDto().getAccumulated());
		this.consume = Double.valueOf(pointTv.getConsume());
		this.remainder = Double.valueOf(pointTv.getRemainder());
		this.ete_format = pointTv.getEteTime() == null ? "" : pointTv.getEteTime();
		this.flight_time_format = pointTv.getTime() == null ? "" : pointTv.getTime();
		this.accumulated_format = pointTv.getAccumulated() == null ? "" : pointTv.getAccumulated();
	}
	
	/**
	 * Sets only the id; every other field stays null.
	 */
	public FlightPlanDetailDto(Integer id) {
		super();
		this.id = id;
	}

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

	public String getRhumb() {
		return rhumb;
	}

	public void setRhumb(String rhumb) {
		this.rhumb = rhumb;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public Double getSpeed() {
		return speed;
	}

	public void setSpeed(Double speed) {
		this.speed = speed;
	}

	public Double getFlight_time() {
		return flight_time;
	}

	public void setFlight_time(Double flight_time) {
		this.flight_time = flight_time;
	}

	public Double getAccumulated() {
		return accumulated;
	}

	public void setAccumulated(Double accumulated) {
		this.accumulated = accumulated;
	}

	public Double getConsume() {
		return consume;
	}

	public void setConsume(Double consume) {
		this.consume = consume;
	}

	public Double getRemainder() {
		return remainder;
	}

	public void setRemainder(Double remainder) {
		this.remainder = remainder;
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
	

	public String getAccumulated_format() {
		return accumulated_format;
	}

	public void setAccumulated_format(String accumulated_format) {
		this.accumulated_format = accumulated_format;
	}

	public String getFlight_time_format() {
		return flight_time_format;
	}

	public void setFlight_time_format(String flight_time_format) {
		this.flight_time_format = flight_time_format;
	}

	public Double getEte() {
		return ete;
	}

	public void setEte(Double ete) {
		this.ete = ete;
	}

	public String getEte_format() {
		return ete_format;
	}

	public void setEte_format(String ete_format) {
		this.ete_format = ete_format;
	}
}
