/*
 * Reads and deletes rows of the local SQLite database for points, pilots, planes and flight plans,
 * turning each result row into a DTO by copying named columns one at a time. Every read runs on
 * the single shared SQLiteHelper.statement, every delete goes through SQLiteHelper.executeUpdate,
 * and SQLiteResources supplies the SQL text for both. Because the statement is shared, a method
 * that needs several queries reads each result set to its end before running the next. Failures
 * are logged or swallowed and come back as an empty list, null or false rather than as exceptions,
 * so callers must check for those values.
 */
package com.elrerel.flight.plan.util;

import com.elrerel.flight.plan.model.FlightPlanDetailDto;
import com.elrerel.flight.plan.model.FlightPlanDto;
import com.elrerel.flight.plan.model.FlightRouteDetailDto;
import com.elrerel.flight.plan.model.PilotDto;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.model.PointDto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Has no state of its own beyond the logger; every instance works on the same static statement in
 * SQLiteHelper, so separate instances still share one statement and one open result set at a time.
 */
public class SQLiteServices {

    private  final static Logger Log = Logger.getLogger(SQLiteServices.class.getName());
    
    /**
     * Returns one PointDto per row of the points query built from attribute and aerodrome, copying
     * coordinates, runways, frequencies and dependencies. An empty list means either no matching
     * rows or a failed query, and callers cannot tell the two apart.
     */
    public List<PointDto> getPoints(String attribute, String aerodrome) {
        
        List<PointDto> points = new ArrayList<>();
                
        try {

            // The result set belongs to the shared statement and stays usable only until that
            // statement runs another query, which is why it is fully read in the loop below before
            // returning.
            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPoints(attribute, aerodrome));

            while (rs.next()) {

                PointDto objDto = new PointDto();
                objDto.setId(rs.getInt("id"));
                objDto.setDescription(rs.getString("description"));
                objDto.setLatitude(rs.getDouble("latitude"));
                objDto.setLongitude(rs.getDouble("longitude"));
                objDto.setElevation(rs.getString("elevation"));
                objDto.setLat_cardinal(rs.getString("lat_cardinal"));
                objDto.setLon_cardinal(rs.getString("lon_cardinal"));
                objDto.setLat_degree(rs.getDouble("lat_degree"));
                objDto.setLon_degree(rs.getDouble("lon_degree"));
                objDto.setLat_minutes(rs.getDouble("lat_minutes"));
                objDto.setLon_minutes(rs.getDouble("lon_minutes"));
                objDto.setLat_seconds(rs.getDouble("lat_seconds"));
                objDto.setLon_seconds(rs.getDouble("lon_seconds"));

                objDto.setLarge(rs.getString("large"));
                objDto.setRunWay1(rs.getString("run_way1"));
                objDto.setRunWay2(rs.getString("run_way2"));
                objDto.setRunWay3(rs.getString("run_way3"));
                objDto.setFrequency1(rs.getString("frequency1"));
                objDto.setFrequency2(rs.getString("frequency2"));
                objDto.setFrequency3(rs.getString("frequency3"));
                objDto.setDependency1(rs.getString("dependency1"));
                objDto.setDependency2(rs.getString("dependency2"));
                objDto.setDependency3(rs.getString("dependency3"));

                points.add(objDto);
            }

            return points;

        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + SQLiteResources.SqlSelectPlanes(attribute),e);
            // On SQLException the points read so far are dropped and a fresh empty list is
            // returned instead.
            return new ArrayList<>();
        }
    }

    /**
     * Lists pilots matching the attribute filter, copying id, name and identification from each
     * row; a failed query gives an empty list.
     */
    public List<PilotDto> getPilots(String attribute) {
        
        List<PilotDto> pilots = new ArrayList<>();
                
        try {

            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPilot(attribute));

            while (rs.next()) {

                PilotDto objDto = new PilotDto();
                objDto.setId(rs.getInt("id"));
                objDto.setName(rs.getString("name"));
                objDto.setIdentification(rs.getString("identification"));

                pilots.add(objDto);
            }

            return pilots;

        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + SQLiteResources.SqlSelectPlanes(attribute),e);
            return new ArrayList<>();
        }
    }
    
    /**
     * Fills one PilotDto from the rows for this id, setting only id and name. With no matching row
     * the DTO comes back with its fields unset rather than as null; with several rows the last one
     * wins, because each row overwrites the same object. Null is returned only when the query
     * throws.
     */
    public PilotDto getPilot(Integer id) {
        
        PilotDto objDto = new PilotDto();
                
        try {

            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPilot(id));

            while (rs.next()) {
                objDto.setId(rs.getInt("id"));
                objDto.setName(rs.getString("name"));
            }

            return objDto;

        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: " +SQLiteResources.SqlSelectPilot(id),e);
            return null;
        }
    }
    
    /**
     * Follows the same pattern as getPilot: an unfilled PlaneDto when no row matches, the last row
     * when several do, null only on SQLException. Unlike getPlanes, it also copies every unit
     * column.
     */
    public PlaneDto getPlane(Integer id) {
        
        PlaneDto objDto = new PlaneDto();
                
        try {

            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPlane(id));

            while (rs.next()) {
                objDto.setId(rs.getInt("id"));
                objDto.setModel(rs.getString("model"));
                objDto.setRegistration(rs.getString("registration"));
                objDto.setDescription(rs.getString("description"));
                objDto.setEmpty_weight(rs.getDouble("empty_weight"));
                objDto.setPayload(rs.getDouble("payload"));
                objDto.setTakeoff_weight(rs.getDouble("takeoff_weight"));
                objDto.setFlight_consume(rs.getDouble("flight_consume"));
                objDto.setTax_consume(rs.getDouble("tax_consume"));
                objDto.setTotal_fuel(rs.getDouble("total_fuel"));
                objDto.setUsable_fuel(rs.getDouble("usable_fuel"));
                objDto.setSpeed(rs.getDouble("speed"));
                objDto.setFuel_capacity(rs.getDouble("fuel_capacity"));
                objDto.setHour_consume(rs.getDouble("hour_consume"));
                objDto.setSpeed_unit(rs.getString("speed_unit"));
                objDto.setEmpty_weight_unit(rs.getString("empty_weight_unit"));
                objDto.setPayload_unit(rs.getString("payload_unit"));
                objDto.setTakeoff_weight_unit(rs.getString("takeoff_weight_unit"));
                objDto.setFlight_consume_unit(rs.getString("flight_consume_unit"));
                objDto.setTax_consume_unit(rs.getString("tax_consume_unit"));
                objDto.setUsable_fuel_unit(rs.getString("usable_fuel_unit"));
                objDto.setFuel_capacity_unit(rs.getString("fuel_capacity_unit"));

            }

            return objDto;

        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + SQLiteResources.SqlSelectPlane(id),e);
            return null;
        }
    }
    
    /**
     * Same single-row pattern as getPilot and getPlane, copying the same point columns as
     * getPoints; an unfilled PointDto for an unknown id, null only when the query throws.
     */
    public PointDto getPoint(Integer id) {
        
        PointDto objDto = new PointDto();
                
        try {

            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPoint(id));

            while (rs.next()) {
                objDto.setId(rs.getInt("id"));

                objDto.setDescription(rs.getString("description"));
                objDto.setLatitude(rs.getDouble("latitude"));
                objDto.setLongitude(rs.getDouble("longitude"));
                objDto.setElevation(rs.getString("elevation"));
                objDto.setLat_cardinal(rs.getString("lat_cardinal"));
                objDto.setLon_cardinal(rs.getString("lon_cardinal"));
                objDto.setLat_degree(rs.getDouble("lat_degree"));
                objDto.setLon_degree(rs.getDouble("lon_degree"));
                objDto.setLat_minutes(rs.getDouble("lat_minutes"));
                objDto.setLon_minutes(rs.getDouble("lon_minutes"));
                objDto.setLat_seconds(rs.getDouble("lat_seconds"));
                objDto.setLon_seconds(rs.getDouble("lon_seconds"));

                objDto.setLarge(rs.getString("large"));
                objDto.setRunWay1(rs.getString("run_way1"));
                objDto.setRunWay2(rs.getString("run_way2"));
                objDto.setRunWay3(rs.getString("run_way3"));
                objDto.setFrequency1(rs.getString("frequency1"));
                objDto.setFrequency2(rs.getString("frequency2"));
                objDto.setFrequency3(rs.getString("frequency3"));
                objDto.setDependency1(rs.getString("dependency1"));
                objDto.setDependency2(rs.getString("dependency2"));
                objDto.setDependency3(rs.getString("dependency3"));
            }

            return objDto;

        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + SQLiteResources.SqlSelectPoint(id),e);
            return null;
        }
    }
    
    /**
     * Returns whatever SQLiteHelper.executeUpdate reports; any exception, checked or not, becomes
     * false, so the caller learns nothing about the cause and nothing is logged.
     */
    public boolean deletePoint(Integer id) {
        
        try {

            return SQLiteHelper.executeUpdate(SQLiteResources.SqlDeletePoint(id));
            
        } catch (Exception ex) {
            
            return false;
        }        
    }
    
    public boolean deletePlane(Integer id) {
        
        try {

            return SQLiteHelper.executeUpdate(SQLiteResources.SqlDeletePlane(id));
            
        } catch (Exception ex) {
            
            return false;
        }        
    }
    
    /**
     * Deletes a plan in three steps keyed by the same plan id: its route rows, then its detail
     * rows, then the plan row itself. Each step must return true before the next runs, so the plan
     * row is removed only after both child deletes report success; the first false or exception
     * returns false and skips the remaining steps.
     */
    public boolean deleteFlightPlan(Integer id) {
        
        try {

            if(!SQLiteHelper.executeUpdate(SQLiteResources.SqlDeleteFlightRoutePlan(id))){
                return false;
            }
            
            if(!SQLiteHelper.executeUpdate(SQLiteResources.SqlDeleteFlightPlanDetail(id))){
                return false;
            }
            
            return SQLiteHelper.executeUpdate(SQLiteResources.SqlDeleteFlightPlan(id));
            
        } catch (Exception ex) {
            
            return false;
        }        
    }
        
    public boolean deletePilot(Integer id) {
        
        try {

            return SQLiteHelper.executeUpdate(SQLiteResources.SqlDeletePilot(id));
            
        } catch (Exception ex) {
            
            return false;
        }        
    }
    
    /**
     * Issues the same SqlDeletePoint statement as deletePoint for this id, with the same
     * false-on-exception handling.
     */
    public boolean deleteAerodrome(Integer id) {
        
        try {

            return SQLiteHelper.executeUpdate(SQLiteResources.SqlDeletePoint(id));
            
        } catch (Exception ex) {
            
            return false;
        }        
    }
    
    /**
     * Reads the id column of every row the id query returns and keeps only the last one. The
     * result is null when no row comes back or the query fails, so callers should check before
     * unboxing it.
     */
    public Integer getLastIdFlightPlan() {

        Integer id = null;

        try {

            // The query text is a constant rather than a method call, so it takes no arguments and
            // the same text is logged on failure.
            ResultSet rs2 = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectIdFlightPlan);

            while (rs2.next()) {
                id = rs2.getInt("id");
            }            
            
            return id;
        } catch (Exception ex) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + SQLiteResources.SqlSelectIdFlightPlan, ex);
            return null;
        }
    }
    
    /**
     * Runs the first step of deleteFlightPlan on its own, leaving the plan's detail rows and the
     * plan row in place.
     */
    public boolean deleteFlightRouteDetail(Integer id) {
        try {            
            return SQLiteHelper.executeUpdate(SQLiteResources.SqlDeleteFlightRoutePlan(id));
        } catch (Exception ex) {            
            return false;
        }        
    }
    
    /**
     * Runs the second step of deleteFlightPlan on its own, leaving the route rows and the plan row
     * in place.
     */
    public boolean deleteFlightPlanDetail(Integer id) {
        try {            
            return SQLiteHelper.executeUpdate(SQLiteResources.SqlDeleteFlightPlanDetail(id));
        } catch (Exception ex) {
            return false;
        }        
    }
    
    /**
     * Searches flight plans and fills each one with its plane, pilot, officer, detail rows and
     * route rows, so one call issues five queries per matching plan on top of the search itself.
     */
    public List<FlightPlanDto> getFlightPlans(Integer idPlane, String id, String name, String way, String date) {

        List<FlightPlanDto> plans = new ArrayList<FlightPlanDto>();
                
        // toString is called at once, so a null idPlane throws NullPointerException here, before
        // the try block, and is not caught.
        String id_plane = idPlane.toString();

        // When no text filter is given, all four become %% so each field can match anything.
        // Otherwise each given value is wrapped as %value% and each missing one becomes an empty
        // string; for example name abc alone gives id empty, name %abc%, way empty and date empty,
        // so missing fields are sent as empty strings rather than as %%.
        if(id == null && name == null && way == null && date == null){
            id = "%%";
            name = "%%";
            way = "%%";
            date = "%%";
        }else{
            id = id == null ? "" : "%" + id + "%";
            name = name == null ? "" : "%" + name + "%";
            way = way == null ? "" : "%" + way + "%";
            date = date == null ? "" : "%" + date + "%";
        }
        
        // A plane id of 0 becomes the single % instead, so the plane filter is not narrowed; any
        // other id is passed through as its plain decimal text.
        if(id_plane.equalsIgnoreCase("0")){
            id_plane = "%";
        }
        
        try {
            
            String sql = SQLiteResources.SqlSelectFlightPlans(id_plane, id, name, way, date);
            
            ResultSet rs = SQLiteHelper.statement.executeQuery(sql);

            //Consultar los planes de vuelo
            while (rs.next()) {
                
                FlightPlanDto objDto = new FlightPlanDto();
                
                objDto.setId(rs.getInt("id"));
                objDto.setName(rs.getString("name"));
                objDto.setPlan_date(rs.getString("plan_date"));
                objDto.setId_plane(rs.getInt("id_plane"));
                objDto.setId_pilot(rs.getInt("id_pilot"));
                objDto.setId_officer(rs.getInt("id_officer"));
                objDto.setWay(rs.getString("way"));
                objDto.setType(rs.getString("type"));
                objDto.setFuel_on_ramp(rs.getDouble("fuel_on_ramp"));
                objDto.setTax_time(rs.getDouble("tax_time"));
                objDto.setFuel_flight_available(rs.getDouble("fuel_flight_available"));
                objDto.setFlight_consume(rs.getDouble("flight_consume"));
                objDto.setFuel_remainder(rs.getDouble("fuel_remainder"));
                objDto.setAta_time(rs.getDouble("ata_time"));
                objDto.setEtd_time(rs.getDouble("etd_time"));
                objDto.setAta_time_format(rs.getString("ata_time_format"));
                objDto.setEtd_time_format(rs.getString("etd_time_format"));
                objDto.setTime_remainder(rs.getString("time_remainder"));

                plans.add(objDto);
            }

            //Ciclo para consultar la información adicional de cada vuelo.
            for (FlightPlanDto flightPlan : plans) {

                // This second pass starts only after the plan result set is fully read: getPlane,
                // getPilot and the detail queries below all run on the same shared statement, and
                // under JDBC running a new query on a statement closes the result set it returned
                // before, so doing these lookups inside the first loop would cut it short.
                // getPlane may return null if its query fails.
                flightPlan.setPlaneDto(getPlane(flightPlan.getId_plane()));

                flightPlan.setPilotDto(getPilot(flightPlan.getId_pilot()));

                // The officer is resolved through the same getPilot lookup, keyed by id_officer
                // instead of id_pilot; like the pilot, it is null only if that query throws.
                flightPlan.setOfficerDto(getPilot(flightPlan.getId_officer()));

                //Consultar el detalle del vuelo.
                List<FlightPlanDetailDto> planDetail = new ArrayList<FlightPlanDetailDto>();
                try {

                    // Fetches the ordered legs of this one plan; the position column is copied as
                    // it stands and no sorting is done here.
                    ResultSet rsPlanDetail = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectDetailPlan(flightPlan.getId()));

                    while (rsPlanDetail.next()) {

                        FlightPlanDetailDto objDto = new FlightPlanDetailDto();

                        objDto.setId(rsPlanDetail.getInt("id"));
                        objDto.setId_flight_plan(rsPlanDetail.getInt("id_flight_plan"));
                        objDto.setId_point(rsPlanDetail.getInt("id_point"));
                        objDto.setRhumb(rsPlanDetail.getString("rhumb"));
                        objDto.setDistance(rsPlanDetail.getDouble("distance"));
                        objDto.setAltitude(rsPlanDetail.getString("altitude"));
                        objDto.setSpeed(rsPlanDetail.getDouble("speed"));
                        objDto.setFlight_time(rsPlanDetail.getDouble("flight_time"));
                        objDto.setAccumulated(rsPlanDetail.getDouble("accumulated"));
                        objDto.setConsume(rsPlanDetail.getDouble("consume"));
                        objDto.setRemainder(rsPlanDetail.getDouble("remainder"));
                        objDto.setPosition(rsPlanDetail.getInt("position"));

                        planDetail.add(objDto);
                    }

                } catch (Exception e) {
                    // A failed detail query is logged and replaced by an empty list, so the
                    // remaining plans and this plan's route rows are still loaded.
                    Log.log(Level.SEVERE, "Error ejecutando consulta",e);
                    planDetail = new ArrayList<FlightPlanDetailDto>();
                }

                //Consultar las salidas alternaticas del vuelo.
                List<FlightRouteDetailDto> planRouteDetail = new ArrayList<FlightRouteDetailDto>();
                try {

                    // Route rows come from a separate query on the same statement, which is safe
                    // here because the detail result set above has already been read to its end.
                    String sqlRoute = SQLiteResources.SqlSelectRouteDetailPlan(flightPlan.getId());

                    ResultSet rsPlanRouteDetail = SQLiteHelper.statement.executeQuery(sqlRoute);

                    while (rsPlanRouteDetail.next()) {

                        FlightRouteDetailDto objDto = new FlightRouteDetailDto();

                        objDto.setId(rsPlanRouteDetail.getInt("id"));
                        objDto.setId_flight_plan(rsPlanRouteDetail.getInt("id_flight_plan"));
                        objDto.setId_point(rsPlanRouteDetail.getInt("id_point"));
                        objDto.setAlternative(rsPlanRouteDetail.getString("alternative"));
                        objDto.setPosition(rsPlanRouteDetail.getInt("position"));

                        planRouteDetail.add(objDto);
                    }

                } catch (Exception e) {
                    // As with the details, a failed route query is logged and yields an empty list
                    // for this plan only.
                    Log.log(Level.SEVERE, "Error ejecutando consulta: ", e);
                    planRouteDetail = new ArrayList<FlightRouteDetailDto>();
                }

                // Both lists are always set, possibly empty but never null, so callers can iterate
                // them without a null check.
                flightPlan.setFlightPlanDetailsDto(planDetail);
                flightPlan.setFlightRouteDetailsDto(planRouteDetail);

            }

            return plans;

        } catch (SQLException e) {
            // An SQLException from the search query or from reading its rows discards every plan
            // read so far and returns an empty list; failures in the per-plan lookups never reach
            // this catch because each is handled where it happens.
            Log.log(Level.SEVERE, "Error ejecutando consulta: ", e);
            plans = new ArrayList<FlightPlanDto>();
        }
        
        return plans;
    }
 
    /**
     * Returns the plan rows tied to a point id with the same columns as getFlightPlans but none of
     * its follow-up lookups, so plane, pilot, officer and the detail and route lists are not set
     * here.
     */
    public List<FlightPlanDto> getFlightPlansByPoint(int idPoint) {

        List<FlightPlanDto> plans = new ArrayList<FlightPlanDto>();
                
        try {
            
            String sql = SQLiteResources.SqlSelectFlightPlansByPoint(idPoint);
            
            // The one result set is fully read before returning, and no other query runs in
            // between, so the shared statement is free again for the caller.
            ResultSet rs = SQLiteHelper.statement.executeQuery(sql);

            //Consultar los planes de vuelo
            while (rs.next()) {
                
                FlightPlanDto objDto = new FlightPlanDto();
                
                objDto.setId(rs.getInt("id"));
                objDto.setName(rs.getString("name"));
                objDto.setPlan_date(rs.getString("plan_date"));
                objDto.setId_plane(rs.getInt("id_plane"));
                objDto.setId_pilot(rs.getInt("id_pilot"));
                objDto.setId_officer(rs.getInt("id_officer"));
                objDto.setWay(rs.getString("way"));
                objDto.setType(rs.getString("type"));
                objDto.setFuel_on_ramp(rs.getDouble("fuel_on_ramp"));
                objDto.setTax_time(rs.getDouble("tax_time"));
                objDto.setFuel_flight_available(rs.getDouble("fuel_flight_available"));
                objDto.setFlight_consume(rs.getDouble("flight_consume"));
                objDto.setFuel_remainder(rs.getDouble("fuel_remainder"));
                objDto.setAta_time(rs.getDouble("ata_time"));
                objDto.setEtd_time(rs.getDouble("etd_time"));
                objDto.setAta_time_format(rs.getString("ata_time_format"));
                objDto.setEtd_time_format(rs.getString("etd_time_format"));
                objDto.setTime_remainder(rs.getString("time_remainder"));

                plans.add(objDto);
            }

            return plans;

        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: ", e);
            plans = new ArrayList<FlightPlanDto>();
        }
        
        return plans;
    }
    
    
    /**
     * Lists every plane with its numeric fields; the unit columns that getPlane reads are not
     * copied here, so those fields are left unset in each PlaneDto of the list.
     */
    public List<PlaneDto> getPlanes() {
        
        List<PlaneDto> planes = new ArrayList<PlaneDto>();
                
        try {
            
            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPlanes());
            
            while (rs.next()) {
                
                PlaneDto planeDto = new PlaneDto();
                planeDto.setId(rs.getInt("id"));
                planeDto.setModel(rs.getString("model"));
                planeDto.setRegistration(rs.getString("registration"));
                planeDto.setDescription(rs.getString("description"));
                planeDto.setEmpty_weight(rs.getDouble("empty_weight"));
                planeDto.setPayload(rs.getDouble("payload"));
                planeDto.setTakeoff_weight(rs.getDouble("takeoff_weight"));
                planeDto.setFlight_consume(rs.getDouble("flight_consume"));
                planeDto.setTax_consume(rs.getDouble("tax_consume"));
                planeDto.setTotal_fuel(rs.getDouble("total_fuel"));
                planeDto.setUsable_fuel(rs.getDouble("usable_fuel"));
                planeDto.setSpeed(rs.getDouble("speed"));
                planeDto.setFuel_capacity(rs.getDouble("fuel_capacity"));
                planeDto.setHour_consume(rs.getDouble("hour_consume"));

                planes.add(planeDto);
            }
            
        } catch (SQLException e) {
            // On failure the partly filled list is replaced by an empty one, so callers never see
            // a partial result.
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + SQLiteResources.SqlSelectPlanes(),e);
            planes = new ArrayList<PlaneDto>();
        }
        
        return planes;
    }
    
}
