/*
 * Checks the database work done at start. After the database file is deleted, opening it creates
 * the nine tables, one active version row and one active FLIGHT parameters row, and that row is
 * loaded into GlobalApp. Then the version is set back to 1 and the connection is closed.
 * Constructing SQLiteHelper again must raise the stored version to GlobalApp.versionApp without
 * adding a second parameters row.
 */
package com.elrerel.flight.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.util.SQLiteHelper;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Trabajo 1: la base de datos al iniciar. */
class DatabaseStartTest {

    private static int count(String sql) throws Exception {
        try (Statement st = SQLiteHelper.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.getInt(1);
        }
    }

    @Test
    void startCreatesTablesVersionAndParametersThenUpgradesOldVersion() throws Exception {
        FxTestBase.freshDatabase();

        assertEquals(9, count("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN "
                + "('planes','point','pilot','flight_plan','flight_plan_detail','flight_route_detail','parameters','user','version')"));
        assertEquals(1, count("SELECT count(*) FROM version WHERE state='A'"));
        assertEquals(1, count("SELECT count(*) FROM parameters WHERE status='A' AND app='FLIGHT' AND organization IS NULL"));
        assertNotNull(GlobalApp.globalParametersDto.getId());

        FxTestBase.update("UPDATE version SET version = ?", 1);
        // Closing first makes the new SQLiteHelper open the file again, as a later start would.
        SQLiteHelper.getConnection().close();
        new SQLiteHelper();
        assertEquals((int) GlobalApp.versionApp, count("SELECT version FROM version WHERE state='A'"));
        assertEquals(1, count("SELECT count(*) FROM parameters"));
    }
}
