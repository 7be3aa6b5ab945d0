/*
 * Opens the SQLite file spaceflightplan.db through JDBC and keeps one connection and one statement
 * in static fields, which the static executeUpdate and executeQuery helpers then share. The
 * constructor must run before those helpers, since the statement is null until then. On startup it
 * reads the stored version, creates the tables, loads the parameter row into GlobalApp, and either
 * writes a first version row or reruns the structure statements when the versions differ.
 */
package com.elrerel.flight.plan.util;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.ParametersDto;
import com.elrerel.flight.plan.model.VersionDto;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.elrerel.flight.plan.util.SQLiteResources.*;

public class SQLiteHelper {

    private static final Logger Log = Logger.getLogger(SQLiteHelper.class.getName());

    /**
     * Shared by every caller and replaced each time a new SQLiteHelper is constructed.
     */
    private static Connection connection = null;

    /**
     * By JDBC rules, running another query or update on this one Statement closes any ResultSet it
     * returned before, so a caller must finish reading rows before issuing the next call.
     */
    public static Statement statement = null;

    public SQLiteHelper() {
        initialize();
    }

    //<editor-fold defaultstate="collapsed" desc=" Funcion para iniciar la base de datos. ">
    private void initialize() {

        try {
            // The relative file name resolves against the process working directory.
            connection = DriverManager.getConnection("jdbc:sqlite:spaceflightplan.db");
            
            statement = connection.createStatement();
            statement.setQueryTimeout(30);

            // Read before the tables are created; version 0 means no version row was found.
            VersionDto actualVersion = getVersionDataBase();

            createInitTables();
            // Loaded after createInitTables because getParameters reads, and may insert into, the
            // parameters table.
            GlobalApp.globalParametersDto = getParameters();

            // Worked cases: stored 0 gives a new version table and row; stored equal to versionApp
            // only logs; any other value reruns the structure statements and then
            // updateVersionData.
            if (actualVersion.getVersion().intValue() != 0) {

                if (actualVersion.getVersion().equals(GlobalApp.versionApp)) {
                    Log.log(Level.INFO, "Las version de la aplicacion concuerda con la de la base de datos.");
                } else {
                    Log.log(Level.INFO, "Las version de la aplicacion no concuerda con la de la base de datos, se actualizará automaticamente.");
                    updateStructureTables();
                    updateVersionData(actualVersion);
                }
            } else {
                executeUpdate(SqlCreateVersion);
                executeUpdate(SqlInsertVersion);
            }

        } catch (SQLException ex) {
            // The error is only logged, so the statement can stay null and later static calls
            // would then fail.
            Log.log(Level.SEVERE, "Error al inicializar la base de datos.", ex);
        }
    }

    private void updateVersionData(VersionDto versionDto) {
        try {
            executeUpdate(SqlUpdateDataVersion(versionDto));
        } catch (Exception ex) {
            Log.log(Level.SEVERE, "Error al actualizar la base de datos.", ex);
        }
    }

    /**
     * Errors are logged and reported as false rather than thrown, so callers must check the
     * result.
     */
    public static boolean executeUpdate(String sql) {

        try {
            statement.executeUpdate(sql);
            return true;
        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + sql, e);
            return false;
        }

    }

    /**
     * Null means either an SQL error or a result with no rows, so callers must check for null
     * before reading.
     */
    public static ResultSet executeQuery(String sql) {

        try {

            ResultSet rs = statement.executeQuery(sql);

            // The cursor stays before the first row, so the caller reads every row.
            if (rs.isBeforeFirst()) {
                return rs;
            } else {
                return null;
            }

        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + sql, e);
            return null;
        }

    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" Funciones para creacion y actualizacion de tablas por defecto. ">
    private void createInitTables() {
        // Runs on every startup; a failing statement is logged and the remaining ones still run.
        executeUpdate(SqlCreatePlane);
        executeUpdate(SqlCreatePoint);
        executeUpdate(SqlCreatePilot);
        executeUpdate(SqlCreateFlightPlan);
        executeUpdate(SqlCreateFlightPlanDetail);
        executeUpdate(SqlCreateFlightRouteDetail);
        executeUpdate(SqlCreateParameters);
        executeUpdate(SqlCreateUser);
    }

    private void updateStructureTables() {
        executeUpdate(SqlCreatePlane);
        executeUpdate(SqlCreatePoint);
        executeUpdate(SqlCreatePilot);
        executeUpdate(SqlCreateFlightPlan);
        executeUpdate(SqlCreateFlightPlanDetail);
        executeUpdate(SqlCreateFlightRouteDetail);
        executeUpdate(SqlCreateParameters);
        executeUpdate(SqlCreateUser);

        try {
            // executeUpdate already catches SQLException, so a failure here is logged and startup
            // continues.
            executeUpdate(SqlAddIdPilot);
        } catch (Exception ex) {
        }

    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Funciones para obtener la version de la aplicacion y crear parametros por defecto. ">
    VersionDto getVersionDataBase() {
        // Returned unchanged, as version 0, when the version table has no rows or a query fails.
        VersionDto version = new VersionDto(0, 0);
        boolean exists;

        try {

            int rows = 0;
            ResultSet rs = statement.executeQuery(SqlExistsVersion);

            // Rows are counted only to decide whether the version table exists.
            while (rs.next()) {
                rows++;
            }
            exists = rows != 0;

            if (exists) {
                ResultSet rs2 = statement.executeQuery(SqlSelectVersion);
                // If several rows come back, the last one's values are kept.
                while (rs2.next()) {
                    version.setId(rs2.getInt("id"));
                    version.setVersion(rs2.getInt("version"));
                }
            }

            return version;
        } catch (SQLException ex) {
            Logger.getLogger(SQLiteHelper.class.getName()).log(Level.SEVERE, null, ex);
            return version;
        }
    }

    /**
     * Returns null on SQLException, and that null is what the constructor stores in GlobalApp.
     */
    ParametersDto getParameters() {
        boolean exists;

        try {
            int rows = 0;
            ParametersDto parametersDto = new ParametersDto();
            ResultSet rs = statement.executeQuery(SqlSelectParameters);

            while (rs.next()) {
                rows++;
            }
            exists = rows != 0;

            // With no parameter row, a default with status A and app FLIGHT is inserted, then read
            // back below so the DTO gets the id the database assigned.
            if (!exists) {
                parametersDto.setStatus("A");
                parametersDto.setApp("FLIGHT");
                SQLiteHelper.executeUpdate(SQLiteResources.SqlInsertParameter(parametersDto));
            }

            ResultSet rs2 = statement.executeQuery(SqlSelectParameters);

            // If several rows exist, each setter is overwritten and the last row wins.
            while (rs2.next()) {
                parametersDto.setId(rs2.getInt("id"));
                parametersDto.setApp(rs2.getString("app"));
                parametersDto.setOrganization(rs2.getString("organization"));
                parametersDto.setHangar(rs2.getString("hangar"));
                parametersDto.setEmail_account(rs2.getString("email_account"));
                parametersDto.setEmail_pass(rs2.getString("email_pass"));
                parametersDto.setMaps_key(rs2.getString("maps_key"));
                parametersDto.setLogo(rs2.getString("logo"));
                parametersDto.setPrinter(rs2.getString("printer"));
                parametersDto.setStatus(rs2.getString("status"));
            }

            return parametersDto;
        } catch (SQLException ex) {
            Logger.getLogger(SQLiteHelper.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" Getters de la clase ">
    public static Connection getConnection() {
        // Null until a SQLiteHelper has been constructed.
        return connection;
    }
    //</editor-fold>

}
