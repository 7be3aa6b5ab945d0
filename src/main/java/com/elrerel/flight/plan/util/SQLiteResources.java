/*
 * Builds the SQLite statement text for a flight-planning store of planes, points, pilots, flight
 * plans with their route and leg rows, parameters, users and a schema version row. All members are
 * static, and the class holds no state beyond the fixed strings. The CREATE constants set up the
 * tables. The methods turn DTOs or keys into INSERT, UPDATE, SELECT or DELETE text by
 * concatenation. Text values go through sqlText, which quotes them, doubles single quotes and
 * turns null into NULL. Numeric getters and ids are appended as Java string conversion of the
 * value. Child rows need the parent plan id, so SqlInsertFlightPlan is followed by
 * SqlSelectIdFlightPlan before the detail inserts.
 */
package com.elrerel.flight.plan.util;

import com.elrerel.flight.plan.model.FlightPlanDetailDto;
import com.elrerel.flight.plan.model.FlightPlanDto;
import com.elrerel.flight.plan.model.FlightRouteDetailDto;
import com.elrerel.flight.plan.model.ParametersDto;
import com.elrerel.flight.plan.model.PilotDto;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.model.VersionDto;

public class SQLiteResources {

	/**
	 * Each measure column is paired with a *_unit text column, and SqlInsertPlane and
	 * SqlUpdatePlane write them in this pairing. AUTOINCREMENT keeps SQLite from reusing an id
	 * after its row is deleted.
	 */
	static String SqlCreatePlane = "CREATE TABLE IF NOT EXISTS \"planes\" (\n" +
			"\t\"id\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
			"\t\"model\"\tTEXT,\n" +
			"\t\"registration\"\tTEXT,\n" +
			"\t\"description\"\tTEXT,\n" +
			"\t\"empty_weight\"\tNUMERIC,\n" +
			"\t\"payload\"\tNUMERIC,\n" +
			"\t\"takeoff_weight\"\tNUMERIC,\n" +
			"\t\"flight_consume\"\tNUMERIC,\n" +
			"\t\"tax_consume\"\tNUMERIC,\n" +
			"\t\"total_fuel\"\tNUMERIC,\n" +
			"\t\"usable_fuel\"\tNUMERIC,\n" +
			"\t\"speed\"\tNUMERIC,\n" +
			"\t\"fuel_capacity\"\tNUMERIC,\n" +
			"\t\"hour_consume\"\tNUMERIC,\n" +
			"\"speed_unit\"\t TEXT,\n"+
			"\t\"empty_weight_unit\"\t TEXT,\n"+
			"\t\"payload_unit\"\t TEXT,\n"+
			"\t\"takeoff_weight_unit\"\t TEXT,\n"+
			"\t\"flight_consume_unit\"\t TEXT,\n"+
			"\t\"tax_consume_unit\"\t TEXT,\n"+
			"\t\"usable_fuel_unit\"\t TEXT,\n"+
			"\t\"fuel_capacity_unit\"\tTEXT);";

	/**
	 * A position is kept both as decimal latitude/longitude and as degree/minute/second parts with
	 * cardinal letters. The writers keep these in step with the values the caller supplies.
	 * description is NOT NULL, so a null description becomes NULL in sqlText and the insert fails.
	 * The writers store aerodrome as 'S' or 'N'.
	 */
	static String SqlCreatePoint = "CREATE TABLE IF NOT EXISTS \"point\" (\n" +
			"\t\"id\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
			"\t\"description\"\tTEXT NOT NULL,\n" +
			"\t\"latitude\"\tNUMERIC,\n" +
			"\t\"longitude\"\tNUMERIC,\n" +
			"\t\"lat_cardinal\"\tTEXT,\n" +
			"\t\"lon_cardinal\"\tTEXT,\n" +
			"\t\"lat_degree\"\tNUMERIC,\n" +
			"\t\"lon_degree\"\tNUMERIC,\n" +
			"\t\"lat_minutes\"\tNUMERIC,\n" +
			"\t\"lon_minutes\"\tNUMERIC,\n" +
			"\t\"lat_seconds\"\tNUMERIC,\n" +
			"\t\"lon_seconds\"\tNUMERIC,\n" +
			"\t\"elevation\"\tTEXT,\n" +
			"\t\"aerodrome\"\tTEXT DEFAULT 'N',\n" +
			"\t\"large\"\tTEXT,\n" +
			"\t\"run_way1\"\tTEXT,\n" +
			"\t\"run_way2\"\tTEXT,\n" +
			"\t\"run_way3\"\tTEXT,\n" +
			"\t\"frequency1\"\tTEXT,\n" +
			"\t\"frequency2\"\tTEXT,\n" +
			"\t\"frequency3\"\tTEXT,\n" +
			"\t\"dependency1\"\tTEXT,\n" +
			"\t\"dependency2\"\tTEXT,\n" +
			"\t\"dependency3\"\tTEXT\n" +
			");";

	/**
	 * SqlSelectVersion reads only rows whose state is 'A', and SqlInsertVersion seeds one such
	 * row.
	 */
	static String SqlCreateVersion = "CREATE TABLE IF NOT EXISTS \"version\" (\n" +
			"\t\"id\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
			"\t\"version\"\tINTEGER,\n" +
			"\t\"state\"\tTEXT\n" +
			")";

	/**
	 * identification is already declared here, which matters for SqlAddIdPilot.
	 */
	static String SqlCreatePilot = "CREATE TABLE IF NOT EXISTS \"pilot\" (\n" +
			"\t\"id\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
			"\t\"identification\"\tTEXT DEFAULT NULL,\n" +
			"\t\"name\"\tTEXT\n" +
			")";

	static String SqlCreateFlightPlan = "CREATE TABLE IF NOT EXISTS \"flight_plan\" (\n" +
			"\t\"id\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
			"\t\"name\"\tTEXT,\n" +
			"\t\"plan_date\"\tTEXT,\n" +
			"\t\"id_plane\"\tINTEGER,\n" +
			"\t\"id_pilot\"\tINTEGER,\n" +
			"\t\"id_officer\"\tINTEGER,\n" +
			"\t\"way\"\tTEXT,\n" +
			"\t\"type\"\tTEXT,\n" +
			"\t\"fuel_on_ramp\"\tNUMERIC,\n" +
			"\t\"tax_time\"\tNUMERIC,\n" +
			"\t\"fuel_flight_available\"\tNUMERIC,\n" +
			"\t\"flight_consume\"\tNUMERIC,\n" +
			"\t\"fuel_remainder\"\tNUMERIC,\n" +
			"\t\"ata_time\"\tNUMERIC,\n" +
			"\t\"etd_time\"\tNUMERIC,\n" +
			"\t\"ata_time_format\"\tTEXT,\n" +
			"\t\"etd_time_format\"\tTEXT,\n" +
			"\t\"time_remainder\"\tTEXT,\n" +
			"\tFOREIGN KEY(\"id_plane\") REFERENCES \"planes\"(\"id\"),\n" +
			"\tFOREIGN KEY(\"id_pilot\") REFERENCES \"pilot\"(\"id\")\n" +
			")";

	/**
	 * Links a plan to its route points. position carries the order of the points, and alternative
	 * is free text. Because the rows reference flight_plan, SqlDeleteFlightRoutePlan has to run
	 * before SqlDeleteFlightPlan whenever foreign keys are enforced.
	 */
	static String SqlCreateFlightRouteDetail = "CREATE TABLE IF NOT EXISTS \"flight_route_detail\" (\n" +
			"\t\"id\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
			"\t\"id_flight_plan\"\tINTEGER,\n" +
			"\t\"id_point\"\tINTEGER,\n" +
			"\t\"alternative\"\tTEXT,\n" +
			"\t\"position\"\tINTEGER,\n" +
			"\tFOREIGN KEY(\"id_flight_plan\") REFERENCES \"flight_plan\"(\"id\"),\n" +
			"\tFOREIGN KEY(\"id_point\") REFERENCES \"point\"(\"id\")\n" +
			")";

	/**
	 * The ALTER only succeeds on a pilot table that lacks identification. On a table made by
	 * SqlCreatePilot, SQLite rejects it as a duplicate column.
	 */
	static String SqlAddIdPilot = "ALTER TABLE pilot ADD COLUMN identification TEXT default null";
	/**
	 * SqlSelectParameters looks up the row by app = 'FLIGHT' and status = 'A', the two column
	 * defaults declared here.
	 */
	static String SqlCreateParameters = "CREATE TABLE IF NOT EXISTS \"parameters\" (\n" +
			"\t\"id\"\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
			"\t\"app\"\tTEXT DEFAULT 'FLIGHT',\n" +
			"\t\"organization\"\tTEXT,\n" +
			"\t\"hangar\"\tTEXT,\n" +
			"\t\"email_account\"\tTEXT,\n" +
			"\t\"email_pass\"\tTEXT,\n" +
			"\t\"maps_key\"\tTEXT,\n" +
			"\t\"logo\"\tBLOB,\n" +
			"\t\"printer\"\tTEXT,\n" +
			"\t\"status\"\tTEXT DEFAULT 'A'\n" +
			");";
	/**
	 * Uses the table-constraint form of PRIMARY KEY with AUTOINCREMENT, and email is required.
	 */
	static String SqlCreateUser = "CREATE TABLE IF NOT EXISTS \"user\" (\n" +
			"\t\"id\"\tINTEGER NOT NULL,\n" +
			"\t\"email\"\tTEXT NOT NULL,\n" +
			"\t\"password\"\tTEXT,\n" +
			"\t\"role\"\tTEXT,\n" +
			"\t\"state\"\tTEXT,\n" +
			"\tPRIMARY KEY(\"id\" AUTOINCREMENT)\n" +
			");";
	/**
	 * Holds one row per leg of a plan. Its numeric times and distances sit beside the *_format
	 * text copies of the times, and position gives the leg order.
	 */
	static String SqlCreateFlightPlanDetail = "CREATE TABLE  IF NOT EXISTS \"flight_plan_detail\" (\n" +
			"\t\"id\"\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
			"\t\"id_flight_plan\"\tINTEGER,\n" +
			"\t\"id_point\"\tINTEGER,\n" +
			"\t\"rhumb\"\tTEXT,\n" +
			"\t\"distance\"\tNUMERIC,\n" +
			"\t\"altitude\"\tTEXT,\n" +
			"\t\"speed\"\tNUMERIC,\n" +
			"\t\"flight_time\"\tNUMERIC,\n" +
			"\t\"ete\"\tNUMERIC,\n" +
			"\t\"accumulated\"\tNUMERIC,\n" +
			"\t\"consume\"\tNUMERIC,\n" +
			"\t\"remainder\"\tNUMERIC,\n" +
			"\t\"position\"\tINTEGER,\n" +
			"\"flight_time_format\"\tTEXT, \n" +
			"\"ete_format\"\tTEXT, \n" +
			"\t\"accumulated_format\"\tTEXT, "+
			"\tFOREIGN KEY(\"id_point\") REFERENCES \"point\"(\"id\"),\n" +
			"\tFOREIGN KEY(\"id_flight_plan\") REFERENCES \"flight_plan\"(\"id\")\n" +
			")";

	/**
	 * The id is given explicitly as 1, so running this a second time on the same table fails on
	 * the primary key.
	 */
	public static String SqlInsertVersion = "INSERT INTO version VALUES(1, 1,'A')";

	/**
	 * Literal de texto para SQL: entre comillas simples, o NULL cuando no hay valor.
	 */
	private static String sqlText(Object value) {
		// Worked example: O'Neil becomes 'O''Neil'. A null value becomes the unquoted keyword
		// NULL, so the column gets SQL NULL rather than the text "null".
		return value == null ? "NULL" : "'" + escapeSingle(value) + "'";
	}

	private static String escapeSingle(Object value) {
		// String.valueOf turns a null argument into the four letters null. The LIKE builders that
		// call this directly therefore search for the text "null" when given a null filter.
		return String.valueOf(value).replace("'", "''");
	}

	public static String SqlInsertPilot(PilotDto pilotDto) {
		// Both values go through sqlText, so either one may be null.
		return "INSERT INTO pilot (name,identification) VALUES("+sqlText(pilotDto.getName())+","+sqlText(pilotDto.getIdentification())+")";
	}

	public static String SqlInsertPlane(PlaneDto planeDto) {

		// The column list and VALUES list must stay in the same order, 21 entries each. The
		// numeric getters are appended unquoted. If one returns a null wrapper, string conversion
		// writes null, which SQLite reads as NULL.
		return "INSERT INTO planes (\n" +
				"\tmodel\t,\n" +
				"\tregistration\t,\n" +
				"\tdescription\t,\n" +
				"\tempty_weight\t,\n" +
				"\tpayload\t,\n" +
				"\ttakeoff_weight\t,\n" +
				"\tflight_consume\t,\n" +
				"\ttax_consume\t,\n" +
				"\ttotal_fuel\t,\n" +
				"\tusable_fuel\t,\n" +
				"\tspeed\t,\n" +
				"\tfuel_capacity\t,\n" +
				"\thour_consume\t,\n" +
				"speed_unit,\n"+
				"empty_weight_unit,\n"+
				"payload_unit,\n"+
				"takeoff_weight_unit,\n"+
				"flight_consume_unit,\n"+
				"tax_consume_unit,\n"+
				"usable_fuel_unit,\n"+
				"fuel_capacity_unit) VALUES ("+
				sqlText(planeDto.getModel())+","+
				sqlText(planeDto.getRegistration())+","+
				sqlText(planeDto.getDescription())+","+
				planeDto.getEmpty_weight()+","+
				planeDto.getPayload()+","+
				planeDto.getTakeoff_weight()+","+
				planeDto.getFlight_consume()+","+
				planeDto.getTax_consume()+","+
				planeDto.getTotal_fuel()+","+
				planeDto.getUsable_fuel()+","+
				planeDto.getSpeed()+","+
				planeDto.getFuel_capacity()+","+
				planeDto.getHour_consume()+","+
				sqlText(planeDto.getSpeed_unit())+","+
				sqlText(planeDto.getEmpty_weight_unit())+","+
				sqlText(planeDto.getPayload_unit())+","+
				sqlText(planeDto.getTakeoff_weight_unit())+","+
				sqlText(planeDto.getFlight_consume_unit())+","+
				sqlText(planeDto.getTax_consume_unit())+","+
				sqlText(planeDto.getUsable_fuel_unit())+","+
				sqlText(planeDto.getFuel_capacity_unit())+")"	;
	}

	/**
	 * The aerodrome flag becomes 'S' or 'N' rather than a quoted boolean. elevation is appended
	 * unquoted even though its column is TEXT. SQLite's text affinity then stores its text form.
	 */
	public static String SqlInsertPoint(PointDto obj) {
		return "INSERT INTO point (\n" +
				"\tdescription\t,\n" +
				"\tlatitude\t,\n" +
				"\tlongitude\t,\n" +
				"\tlat_cardinal\t,\n" +
				"\tlon_cardinal    ,\n" +
				"\tlat_degree\t,\n" +
				"\tlon_degree\t,\n" +
				"\tlat_minutes\t,\n" +
				"\tlon_minutes\t,\n" +
				"\tlat_seconds\t,\n" +
				"\tlon_seconds\t,\n" +
				"\televation\t,\n" +
				"\taerodrome\t,\n" +
				"\tlarge\t,\n" +
				"\trun_way1    ,\n" +
				"\trun_way2\t,\n" +
				"\trun_way3\t,\n" +
				"\tfrequency1\t,\n" +
				"\tfrequency2\t,\n" +
				"\tfrequency3\t,\n" +
				"\tdependency1\t,\n" +
				"\tdependency2\t,\n" +
				"\tdependency3\t\n" +
				") VALUES ("+
				sqlText(obj.getDescription())+","+
				obj.getLatitude() +","+
				obj.getLongitude() +","+
				sqlText(obj.getLat_cardinal())+","+
				sqlText(obj.getLon_cardinal())+","+
				obj.getLat_degree() +","+
				obj.getLon_degree() +","+
				obj.getLat_minutes() +","+
				obj.getLon_minutes() +","+
				obj.getLat_seconds() +","+
				obj.getLon_seconds() +","+
				obj.getElevation() +","+
				(obj.isAerodrome()?"'S'":"'N'")+","+
				sqlText(obj.getLarge())+","+
				sqlText(obj.getRunWay1())+","+
				sqlText(obj.getRunWay2())+","+
				sqlText(obj.getRunWay3())+","+
				sqlText(obj.getFrequency1())+","+
				sqlText(obj.getFrequency2())+","+
				sqlText(obj.getFrequency3())+","+
				sqlText(obj.getDependency1())+","+
				sqlText(obj.getDependency2())+","+
				sqlText(obj.getDependency3())+")";
	}


	public static String SqlInsertFlightPlan(FlightPlanDto obj) {

		// The three id columns and the fuel and time figures are appended as bare numbers. The
		// *_format fields and the remaining text fields are quoted. The statement keeps the column
		// order of flight_plan minus its id.
		return "INSERT INTO flight_plan (name,plan_date,id_plane,id_pilot,id_officer,way,type,fuel_on_ramp,tax_time,fuel_flight_available,flight_consume,fuel_remainder,ata_time,etd_time,ata_time_format,etd_time_format,time_remainder) VALUES (\n" +
				sqlText(obj.getName())+","+
					sqlText(obj.getPlan_date())+","+
						   obj.getId_plane()+","+
								obj.getId_pilot()+","+
								   obj.getId_officer()+","+
										sqlText(obj.getWay())+","+
										   sqlText(obj.getType())+","+
										   obj.getFuel_on_ramp()+","+
										   obj.getTax_time()+","+
										   obj.getFuel_flight_available()+","+
										   obj.getFlight_consume()+","+
										   obj.getFuel_remainder()+","+
										   obj.getAta_time()+","+
   										   obj.getEtd_time()+","+
   												sqlText(obj.getAta_time_format())+","+
   												   sqlText(obj.getEtd_time_format())+","+
   														sqlText(obj.getTime_remainder())+");";
	}


	public static String SqlInsertFlightRouteDetail(FlightRouteDetailDto obj) {

		// intValue() throws NullPointerException when the plan id is unset. The parent plan
		// therefore has to be inserted, and its id read back, before this is built.
		return "INSERT INTO flight_route_detail (id_flight_plan,id_point,alternative,position) VALUES (\n" +
				obj.getId_flight_plan().intValue()+","+
					obj.getId_point()+","+
						sqlText(obj.getAlternative())+","+
							obj.getPosition()+");";
	}


	public static String SqlInsertFlightPlanDetail(FlightPlanDetailDto obj) {

		// SQLite accepts the single-quoted table name as an identifier here. The call to
		// intValue() needs the parent plan id already set, as in SqlInsertFlightRouteDetail.
		return "INSERT INTO 'flight_plan_detail' (id_flight_plan,id_point,rhumb,distance,altitude,speed,flight_time,ete,accumulated,consume,remainder,position,flight_time_format,ete_format,accumulated_format) VALUES (\n" +
				obj.getId_flight_plan().intValue()+","+
					obj.getId_point()+","+
						sqlText(obj.getRhumb())+","+
							obj.getDistance()+","+
								sqlText(obj.getAltitude())+","+
									obj.getSpeed()+","+
										obj.getFlight_time()+","+
											obj.getEte()+","+
												obj.getAccumulated()+","+
													obj.getConsume()+","+
														obj.getRemainder()+","+
															obj.getPosition()+","+
																sqlText(obj.getFlight_time_format())+","+
																	sqlText(obj.getEte_format())+","+
																		sqlText(obj.getAccumulated_format())+");";
	}



	public static String SqlInsertParameter(ParametersDto obj) {

		// app and status are written explicitly, so the column defaults do not apply. A null app
		// or status stores NULL, and SqlSelectParameters then never returns that row.
		return "INSERT INTO 'parameters' (app,organization,hangar,email_account,email_pass,maps_key,logo,printer,status) VALUES (\n" +
				sqlText(obj.getApp())+","+
				sqlText(obj.getOrganization())+","+
					sqlText(obj.getHangar())+","+
						   sqlText(obj.getEmail_account())+","+
							   sqlText(obj.getEmail_pass())+","+
								   sqlText(obj.getMaps_key())+","+
									   sqlText(obj.getLogo())+","+
   									   sqlText(obj.getPrinter())+","+
												sqlText(obj.getStatus())+");";
	}

	public static String SqlUpdatePlane(PlaneDto planeDto) {
		// Every column is overwritten, including those the caller left null. With a null id the
		// condition reads id = null, which matches no row, so nothing changes.
		return "UPDATE planes SET \n" +
				"\tmodel = \t"+sqlText(planeDto.getModel())+"," +
				"\tregistration =\t"+sqlText(planeDto.getRegistration())+"," +
				"\tdescription =\t"+sqlText(planeDto.getDescription())+"," +
				"\tempty_weight = "+planeDto.getEmpty_weight()+"," +
				"\tpayload =\t"+planeDto.getPayload()+"," +
				"\ttakeoff_weight =\t"+planeDto.getTakeoff_weight()+"," +
				"\tflight_consume =\t"+planeDto.getFlight_consume()+"," +
				"\ttax_consume =\t"+planeDto.getTax_consume()+"," +
				"\ttotal_fuel =\t"+planeDto.getTotal_fuel()+"," +
				"\tusable_fuel =\t"+planeDto.getUsable_fuel()+"," +
				"\tspeed =\t"+planeDto.getSpeed()+"," +
				"\tfuel_capacity =\t"+planeDto.getFuel_capacity()+"," +
				"\thour_consume =\t"+planeDto.getHour_consume()+"," +
				"\tspeed_unit =\t"+sqlText(planeDto.getSpeed_unit())+"," +
				"\tempty_weight_unit =\t"+sqlText(planeDto.getEmpty_weight_unit())+"," +
				"\tpayload_unit =\t"+sqlText(planeDto.getPayload_unit())+"," +
				"\ttakeoff_weight_unit =\t"+sqlText(planeDto.getTakeoff_weight_unit())+"," +
				"\tflight_consume_unit =\t"+sqlText(planeDto.getFlight_consume_unit())+"," +
				"\ttax_consume_unit =\t"+sqlText(planeDto.getTax_consume_unit())+"," +
				"\tusable_fuel_unit =\t"+sqlText(planeDto.getUsable_fuel_unit())+"," +
				"\tfuel_capacity_unit =\t"+sqlText(planeDto.getFuel_capacity_unit())+"" +
				" WHERE  id = "+planeDto.getId();
	}

	public static String SqlUpdatePoint(PointDto obj) {
		// Rewrites the whole row in the same column order as SqlInsertPoint. aerodrome is again
		// reduced to 'S' or 'N'.
		return "UPDATE point SET \n" +
				"\tdescription = "+sqlText(obj.getDescription())+"," +
				"\tlatitude =  "+obj.getLatitude()+"," +
				"\tlongitude = "+obj.getLongitude()+"," +
				"\tlat_cardinal = "+sqlText(obj.getLat_cardinal())+"," +
				"\tlon_cardinal = "+sqlText(obj.getLon_cardinal())+"," +
				"\tlat_degree = "+obj.getLat_degree()+"," +
				"\tlon_degree = "+obj.getLon_degree()+"," +
				"\tlat_minutes = "+obj.getLat_minutes()+"," +
				"\tlon_minutes = "+obj.getLon_minutes()+"," +
				"\tlat_seconds = "+obj.getLat_seconds()+"," +
				"\tlon_seconds = "+obj.getLon_seconds()+"," +
				"\televation = "+obj.getElevation()+"," +
				"\taerodrome = "+(obj.isAerodrome()?"'S'":"'N'")+"," +
				"\tlarge = "+sqlText(obj.getLarge())+"," +
				"\trun_way1 = "+sqlText(obj.getRunWay1())+"," +
				"\trun_way2 = "+sqlText(obj.getRunWay2())+"," +
				"\trun_way3 = "+sqlText(obj.getRunWay3())+"," +
				"\tfrequency1 = "+sqlText(obj.getFrequency1())+"," +
				"\tfrequency2 = "+sqlText(obj.getFrequency2())+"," +
				"\tfrequency3 = "+sqlText(obj.getFrequency3())+"," +
				"\tdependency1 = "+sqlText(obj.getDependency1())+"," +
				"\tdependency2 = "+sqlText(obj.getDependency2())+"," +
				"\tdependency3 = "+sqlText(obj.getDependency3())+"" +
				" WHERE  id = "+obj.getId();
	}

	public static String SqlUpdatePilot(PilotDto obj) {
		// Replaces both name and identification on the row whose id matches.
		return "UPDATE pilot SET \n" +
				"\tname = "+sqlText(obj.getName())+" , identification = "+sqlText(obj.getIdentification())+"" +
				" WHERE  id = "+obj.getId();
	}

	public static String SqlUpdateDataVersion(VersionDto obj) {
		// Only the version number changes. The state column keeps its value, so the row stays
		// visible to SqlSelectVersion.
		return "UPDATE version SET \n" +
				"\tversion = "+obj.getNewVersion()+"" +
				" WHERE  id = "+obj.getId();
	}
	public static String SqlUpdateParameters(ParametersDto obj) {
		// app and status are left alone, so an updated row still matches SqlSelectParameters.
		return "UPDATE parameters SET \n" +
				"\torganization = 	"+sqlText(obj.getOrganization())+"," +
				"\thangar =\t"+sqlText(obj.getHangar())+"," +
				"\temail_account =\t"+sqlText(obj.getEmail_account())+"," +
				"\temail_pass =\t"+sqlText(obj.getEmail_pass())+"," +
				"\tmaps_key =\t"+sqlText(obj.getMaps_key())+"," +
				"\tlogo =\t"+sqlText(obj.getLogo())+"," +
				"\tprinter =\t"+sqlText(obj.getPrinter())+"" +
				" WHERE  id = "+obj.getId();
	}

	public static String SqlUpdateFlightPlan(FlightPlanDto obj) {
		// Overwrites every column except id. As in the other updates, a null id matches no row.
		return "UPDATE flight_plan SET \n" +
				"\tname = 	"+sqlText(obj.getName())+"," +
				"\tplan_date = 	"+sqlText(obj.getPlan_date())+"," +
				"\tid_plane = 	"+obj.getId_plane()+"," +
				"\tid_pilot = 	"+obj.getId_pilot()+"," +
				"\tid_officer = 	"+obj.getId_officer()+"," +
				"\tway = 	"+sqlText(obj.getWay())+"," +
				"\ttype = 	"+sqlText(obj.getType())+"," +
				"\tfuel_on_ramp = 	"+obj.getFuel_on_ramp()+"," +
				"\ttax_time = 	"+obj.getTax_time()+"," +
				"\tfuel_flight_available = 	"+obj.getFuel_flight_available()+"," +
				"\tflight_consume = 	"+obj.getFlight_consume()+"," +
				"\tfuel_remainder = 	"+obj.getFuel_remainder()+"," +
				"\tata_time = 	"+obj.getAta_time()+"," +
				"\tetd_time = 	"+obj.getEtd_time()+"," +
				"\tata_time_format = 	"+sqlText(obj.getAta_time_format())+"," +
				"\tetd_time_format = 	"+sqlText(obj.getEtd_time_format())+"," +
				"\ttime_remainder = 	"+sqlText(obj.getTime_remainder())+"" +
				" WHERE  id = "+obj.getId();
	}

	/**
	 * Returns one row when a table named version exists and none otherwise. An empty result is
	 * therefore the sign that the schema has not been created yet.
	 */
	static String SqlExistsVersion = "SELECT name FROM sqlite_master WHERE type='table' AND name='version'";

	static String SqlSelectVersion = "SELECT id,version FROM version WHERE state='A'";

	static String SqlSelectParameters = "SELECT * FROM parameters WHERE status='A' and app = 'FLIGHT'";

	/**
	 * last_insert_rowid() gives the rowid of the latest insert on the same connection. It has to
	 * run right after SqlInsertFlightPlan and before any other insert. The FROM clause repeats
	 * that value once per flight_plan row.
	 */
	static String SqlSelectIdFlightPlan = "SELECT last_insert_rowid() as id FROM flight_plan";
	
	public static String SqlSelectPlanes(String attribute) {
        // The search is a substring match over three columns joined by OR. Example: "C1" matches a
        // model "C172" or a registration containing "C1". An empty attribute gives '%%', which
        // matches any row with a non-null value in one of the three columns. % and _ typed by the
        // user act as wildcards.
        return "SELECT * from planes where" +
                " model like '%"+escapeSingle(attribute)+"%'"+
                " or registration like '%"+escapeSingle(attribute)+"%'"+
                " or description like '%"+escapeSingle(attribute)+"%'";
    }

	public static String SqlSelectPlane(Integer id) {
		// A null id renders as id = null, so the query returns no rows.
		return "SELECT * from planes where" +
				" id = "+id+"";
	}

	public static String SqlSelectPlanes() {
		return "SELECT * from planes;";
	}

	public static String SqlSelectPoints(String attribute, String aerodrome) {
		// Both filters are substring matches, combined with AND. Passing "S" keeps aerodromes
		// only, while "" keeps any point whose aerodrome is not null. Descending order puts 'S'
		// rows before 'N' rows.
		return "SELECT * from point where" +
				" description LIKE '%"+escapeSingle(attribute)+"%'"+
				" and aerodrome LIKE  '%"+escapeSingle(aerodrome)+"%'"+
				" ORDER By aerodrome DESC";
	}
	
	public static String SqlSelectPoint(Integer id) {
		return "SELECT * from point where" +
				" id = "+id+"";
	}

	public static String SqlSelectPilot(String attribute) {
		// Substring match on name only, so identification is not searched.
		return "SELECT * from pilot where" +
				" name LIKE '%"+escapeSingle(attribute)+"%'";
	}

	/**
	 * This package-private overload takes an Integer and picks the row by key rather than by name
	 * pattern.
	 */
	static String SqlSelectPilot(Integer id) {
		return "SELECT * from pilot where" +
				" id = "+id+"";
	}

	static String SqlSelectFlightPlans(String idPlane, String id, String name, String way, String date) {
		// No % is added, so each value matches as a whole unless the caller includes wildcards.
		// Passing "%" as idPlane accepts any plane. A plan must match idPlane and at least one of
		// id, name, way or date. Example: idPlane "3", name "%norte%" and the others "" return
		// plane 3's plans whose name contains "norte".
		return "SELECT * FROM flight_plan"+
				" WHERE id_plane LIKE '"+escapeSingle(idPlane)+"'"+
				" and (id LIKE  '"+escapeSingle(id)+"'"+
				" or name LIKE '"+escapeSingle(name)+"'"+
				" or way LIKE '"+escapeSingle(way)+"'"+
				" or plan_date LIKE '"+escapeSingle(date)+"')"+
				" order by name asc, way asc;";

	}

	static String SqlSelectFlightPlansByPoint(int idPoint) {
		// A plan can pass through the same point on several legs, and DISTINCT keeps it to one row
		// per plan. idPoint is an int, so it always renders as a number.
		return "SELECT DISTINCT f.* FROM flight_plan f " +
				"JOIN flight_plan_detail d ON f.id = d.id_flight_plan " +
				"WHERE d.id_point = " + idPoint + " " +
				"ORDER BY id ASC;";
	}

	public static String SqlSelectDetailPlan(Integer idPlan) {
		// Returns all leg rows of one plan without an ORDER BY. Leg order has to be taken from
		// position.
		return "SELECT * FROM flight_plan_detail " +
				"WHERE id_flight_plan = " + idPlan + ";";
	}

	public static String SqlSelectRouteDetailPlan(Integer idPlan) {
		// Returns the route points of one plan without an ORDER BY. position gives their order.
		return "SELECT * FROM flight_route_detail " +
				"WHERE id_flight_plan = " + idPlan + ";";
	}

	public static String SqlDeletePlane(Integer id) {
		// With foreign keys enforced, this fails while any flight_plan still references the plane.
		return "DELETE FROM planes WHERE id =" + id;
	}

	public static String SqlDeletePoint(Integer id) {
		// With foreign keys enforced, this fails while route or leg rows still reference the
		// point.
		return "DELETE FROM point WHERE id =" + id;
	}

	public static String SqlDeletePilot(Integer id) {
		// With foreign keys enforced, this fails while any flight_plan still references the pilot
		// through id_pilot.
		return "DELETE FROM pilot WHERE id =" + id;
	}

	public static String SqlDeleteFlightRoutePlan(Integer idFlightPlan) {
		// Removes every route point of the plan at once. This has to come before
		// SqlDeleteFlightPlan whenever foreign keys are enforced.
		return "DELETE FROM flight_route_detail WHERE id_flight_plan =" + idFlightPlan;
	}

	public static String SqlDeleteFlightPlanDetail(Integer idFlightPlan) {
		// Clears all leg rows of the plan, so an edited plan can have its legs inserted again.
		// Like the route delete, it precedes removal of the plan itself.
		return "DELETE FROM flight_plan_detail WHERE id_flight_plan =" + idFlightPlan;
	}

	public static String SqlDeleteFlightPlan(Integer idFlightPlan) {
		// Deletes only the plan row. Its route and leg rows have to be removed first through the
		// two deletes above.
		return "DELETE FROM flight_plan WHERE id =" + idFlightPlan;
	}

}
