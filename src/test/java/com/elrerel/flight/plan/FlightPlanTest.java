/*
 * UI tests that drive the main window through TestFX against a fresh SQLite database. Before each
 * test the database is seeded with two planes, two pilots and two points one degree of latitude
 * apart on the same longitude. A local HTTP server serves the maps script; it is created once and
 * kept in a static field for all tests, and its URL is put in AppContext before the window opens.
 * Each test either builds a plan through the search dialogs with createPlan or inserts rows with
 * insertPlan and reopens them for editing. It then checks table cells, summary fields and the rows
 * that saving writes, with the expected figures following from the seeded numbers.
 */
package com.elrerel.flight.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.testfx.matcher.control.LabeledMatchers.hasText;

import com.elrerel.flight.plan.util.AppContext;
import com.elrerel.flight.plan.util.SQLiteHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

/** Trabajos 10, 11 y 12: crear, planificar, guardar, buscar y editar planes de vuelo. */
class FlightPlanTest extends FxTestBase {

    /**
     * Shared by every test in the JVM: it is created on the first setup only and is not stopped
     * here.
     */
    private static HttpServer maps;
    private Stage stage;

    @BeforeEach
    void open() throws Exception {
        freshDatabase();
        if (maps == null) {
            // The maps stand-in, served as the stubs server serves it.
            byte[] js = Files.readAllBytes(new File(System.getProperty("basedir", "../.."), "stubs/maps.js").toPath());
            // Port 0 lets the system pick a free port, which is read back through getAddress when
            // the script URL is built.
            maps = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            maps.createContext("/maps.js", exchange -> {
                exchange.sendResponseHeaders(200, js.length);
                exchange.getResponseBody().write(js);
                exchange.close();
            });
            maps.start();
        }
        // Runs on every setup and points the maps.script.url key at the local server's bound port.
        AppContext.getInstance().set("maps.script.url", "http://127.0.0.1:" + maps.getAddress().getPort() + "/maps.js");
        // On the fresh database these get ids 1 and 2 in insertion order. TI-ABC flies at 100 and
        // burns 12 per hour in flight and 10 while taxiing; the expected leg figures are computed
        // from these numbers.
        update("INSERT INTO planes (model,registration,speed,flight_consume,tax_consume,fuel_capacity_unit,speed_unit) VALUES "
                + "(?,?,?,?,?,?,?),(?,?,?,?,?,?,?)", "C172", "TI-ABC", 100, 12, 10, "Gal", "Kn/h", "PA28", "TI-XYZ", 110, 10, 8, "Gal", "Kn/h");
        update("INSERT INTO pilot (name) VALUES (?),(?)", "Ana Mora", "Luis Solis");
        // Dep (id 1) and Norte (id 2) lie at latitude 10 and 11 on longitude -84, so a leg between
        // them runs due north for 60, one degree of latitude.
        update("INSERT INTO point (description,latitude,longitude,aerodrome) VALUES (?,?,?,?),(?,?,?,?)",
                "Dep", 10.0, -84.0, "S", "Norte", 11.0, -84.0, "S");
        stage = openPrincipal();
    }

    /** A saved plan: Dep - Norte on TI-ABC at ETD 10:00:00, legs alternating Dep and Norte. */
    private static void insertPlan(String name, int plane, int legs, int alternatives) throws Exception {
        // Pilot id 1 and officer id 2 are filled. ETD 36000 and ATA 38160 are seconds since
        // midnight, 10:00:00 and 10:36:00, matching the formatted columns. The fuel figures are 50
        // on ramp, 48 available, 7.2 used and 40.8 left.
        update("INSERT INTO flight_plan (name,plan_date,id_plane,id_pilot,id_officer,way,type,fuel_on_ramp,"
                + "tax_time,fuel_flight_available,flight_consume,fuel_remainder,ata_time,etd_time,ata_time_format,etd_time_format,"
                + "time_remainder) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", name, "2026-01-15", plane, 1, 2, "Costa", "IFR",
                50, 12, 48, 7.2, 40.8, 38160, 36000, "10:36:00 UTC", "10:00:00 UTC", "03:24:00");
        // The plan just inserted has the largest id, since this helper only adds plans.
        int id = Integer.parseInt(one("SELECT max(id) FROM flight_plan"));
        String route = "INSERT INTO flight_route_detail (id_flight_plan,id_point,alternative,position) VALUES (?,?,?,?)";
        // The two non-alternative route rows hold origin Dep at position 1 and destination Norte
        // at position 2.
        update(route, id, 1, "N", 1);
        update(route, id, 2, "N", 2);
        // One loop fills both lists. Alternative rows are all Norte with flag S, and leg rows are
        // numbered from 1. For legs = 3, i % 2 + 1 gives points 1, 2, 1 (Dep, Norte, Dep), and
        // only the first leg has speed 0.
        for (int i = 0; i < Math.max(legs, alternatives); i++) {
            if (i < alternatives) {
                update(route, id, 2, "S", i + 1);
            }
            if (i < legs) {
                update("INSERT INTO flight_plan_detail (id_flight_plan,id_point,speed,altitude,consume,remainder,position) "
                        + "VALUES (?,?,?,?,?,?,?)", id, i % 2 + 1, i == 0 ? 0 : 100, "", 0, 0, i + 1);
            }
        }
    }

    /**
     * Returns the first column of the first result row as text; SQL failures come out as
     * RuntimeException.
     */
    private static String one(String sql) {
        try (Statement st = SQLiteHelper.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.getString(1);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private String text(String id) {
        Node node = lookup(id).query();
        // Any node that is not a TextField is cast to Label, so the id passed must name one of the
        // two.
        return node instanceof TextField ? ((TextField) node).getText() : ((Label) node).getText();
    }

    /** The node showing text, or matching the query, in the newest window (the search dialog). */
    private Node inDialog(String query) {
        List<Window> windows = Window.getWindows();
        // Takes the last entry of Window.getWindows(), where a just-opened dialog is expected to
        // be. The lookup stays inside that window, so the same text in the main window is not
        // matched.
        return from(windows.get(windows.size() - 1).getScene().getRoot()).lookup(query).queryAs(Node.class);
    }

    /** Double-clicks the row showing text in the newest window (the search dialog). */
    private void pick(String text) {
        doubleClickOn(inDialog(text));
    }

    private TableCell<?, ?> cell(String column, int row) {
        // Matches a rendered cell by its column's fx:id and row index. The null check skips cells
        // with no column; rows not on screen have no cells to find.
        return lookup(".table-cell").match((TableCell<?, ?> c) -> c.getTableColumn() != null
                && column.equals(c.getTableColumn().getId()) && c.getIndex() == row).query();
    }

    private TableView<?> legs() {
        return lookup("#tv_points").query();
    }

    private void waitForMap() throws Exception {
        WebView map = lookup("#wvMap").query();
        // executeScript must run on the FX thread, so each poll goes through asyncFx. The map
        // counts as ready once the page defines flightPath as an object, with a limit of 20
        // seconds.
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> "object".equals(
                WaitForAsyncUtils.asyncFx(() -> map.getEngine().executeScript("typeof flightPath")).get()));
    }

    private void editFirstPlan() {
        // Clicks the first row showing that name in the plan list, then Editar to open it in the
        // plan screen.
        clickOn("#apListFlightPlans").clickOn("Dep - Norte").clickOn("Editar");
    }

    /** Saves and closes the post-save dialog, if it opened. */
    private void save() {
        clickOn("Guardar");
        // The other windows are copied into a list before hiding, because hiding removes a window
        // from the live Window.getWindows() list. The main stage stays open.
        interact(() -> Window.getWindows().stream().filter(w -> w != stage).toList().forEach(Window::hide));
    }

    /** A new plan on TI-ABC, Dep - Norte, with the departure and one leg to Norte. */
    private void createPlan() throws Exception {
        clickOn("#apAddFlightPlan").clickOn("Buscar avión");
        pick("TI-ABC");
        // Ramp fuel 50 and taxi time 12 fit the 48.00 available fuel checked later: 50 minus 10
        // per hour for 12 minutes (2).
        clickOn("#txtGasRamp").write("50").clickOn("#txtTaxTime").write("12").clickOn("Crear");

        clickOn("#btnPilot");
        pick("Ana Mora");
        clickOn("#btnETD");
        // Selects hour 10 on the FX thread, so Seleccionar sets ETD to 10:00:00.
        interact(() -> ((ComboBox<String>) lookup("#cbxHour").query()).getSelectionModel().select("10"));
        clickOn("Seleccionar").clickOn("#btnRoute1");
        pick("Dep");
        clickOn("#btnRoute2");
        pick("Norte");
        waitForMap();
        // The first added point is the departure Dep (row 0) and the second is the leg to Norte
        // (row 1).
        clickOn("Agregar punto");
        pick("Dep");
        clickOn("Agregar punto");
        pick("Norte");
    }

    @Test
    void createdPlanComputesItsLegsAndIsSavedToTheThreeTables() throws Exception {
        createPlan();
        // Pressing Seleccionar with no row chosen must show the warning instead of adding a point.
        clickOn("Agregar punto").clickOn(inDialog("Seleccionar"));
        assertTrue(lookup(hasText("Debe de seleccionar un punto para continuar.")).tryQuery().isPresent());
        clickOn(inDialog("Cerrar"));
        assertEquals("( Dep - Norte )", text("#lblFlightPlanName"));

        // Row 1 is Dep to Norte, due north for 60. At 100 this takes 0.6 h (00:36:00), so ETE is
        // 10:00 plus 36 minutes. At 12 per hour it burns 7.20, leaving 48 - 7.2 = 40.80.
        assertEquals("0º", cell("tbcRhumb", 1).getText());
        assertEquals("60", cell("tbcDistance", 1).getText());
        assertEquals("00:36:00", cell("tbcTime", 1).getText());
        assertEquals("10:36:00", cell("tbcETE", 1).getText());
        assertEquals("7.20", cell("tbcConsume", 1).getText());
        assertEquals("40.80", cell("tbcRemainder", 1).getText());
        assertEquals("10:36:00 UTC", text("#txtETA"));
        // The 40.80 left lasts 3.4 h at 12 per hour, shown as 03:24:00.
        assertEquals("03:24:00", text("#txtTimeRemainder"));
        assertEquals("48.00", text("#txtAvailableFuel"));

        // Opens the third route search and closes it without a choice; the saved route rows
        // checked below show that nothing was added.
        clickOn("#btnRoute3").clickOn("Cerrar");
        // Adds a route pane and picks Norte through its button, then reopens the search and closes
        // it without a choice; the description must keep Norte.
        clickOn("Agregar ruta").clickOn("#fpaneRoute .button");
        pick("Norte");
        clickOn("#fpaneRoute .button").clickOn("Cerrar");
        assertEquals("Norte", lookup("#fpaneRoute #txtDescription").queryAs(TextField.class).getText());
        save();
        // Plane and pilot are both id 1, the first ones seeded.
        assertEquals("Dep - Norte|1|1|7.2|40.8|10:36:00 UTC", one("SELECT name||'|'||id_plane||'|'||id_pilot||'|'||flight_consume"
                + "||'|'||fuel_remainder||'|'||ata_time_format FROM flight_plan"));
        // Only the origin and destination points are saved as route rows.
        assertEquals("1,2", one("SELECT group_concat(id_point) FROM flight_route_detail"));
        // flight_time 2160 is the leg's 36 minutes in seconds.
        assertEquals("0º|60|100|2160|7.2|2", one("SELECT rhumb||'|'||distance||'|'||speed||'|'||flight_time||'|'||consume"
                + "||'|'||position FROM flight_plan_detail WHERE id_point = 2"));
    }

    @Test
    void planeSearchClosedWithoutAChoiceKeepsThePlaneChosenBefore() throws Exception {
        clickOn("#apAddFlightPlan").clickOn("Buscar avión");
        pick("TI-ABC");
        // Reopens the plane search and presses Seleccionar with no row chosen, which warns instead
        // of choosing.
        clickOn("Buscar avión").clickOn(inDialog("Seleccionar"));
        assertTrue(lookup(hasText("Debe de seleccionar un avión para continuar.")).tryQuery().isPresent());
        update("ALTER TABLE planes RENAME TO planes_old");
        clickOn(inDialog("#txtAttribute")).write("T");
        update("ALTER TABLE planes_old RENAME TO planes");
        write("I");
        assertEquals(2, ((TableView<?>) inDialog("#tv_planes")).getItems().size());
        // Closing without a choice must keep TI-ABC, whose figures still give 48.00 available
        // fuel.
        clickOn(inDialog("Cerrar"));
        clickOn("#txtGasRamp").write("50").clickOn("#txtTaxTime").write("12").clickOn("Crear");
        assertEquals("TI-ABC", text("#txtRegistration"));
        assertEquals("48.00", text("#txtAvailableFuel"));
    }

    @Test
    void searchFiltersByPlaneAndNameAndDeletesAfterConfirming() throws Exception {
        // Plan 1 on plane 1 has 2 legs and 1 alternative (3 route rows); plan 2 on plane 2 has 2
        // legs and no alternative (2 route rows).
        insertPlan("Dep - Norte", 1, 2, 1);
        insertPlan("Norte - Dep", 2, 2, 0);
        clickOn("#apListFlightPlans");
        TableView<?> plans = lookup("#tv_flightPlan").query();
        assertEquals(2, plans.getItems().size());
        // Index 2 of the plane filter leaves only plan 2, on TI-XYZ.
        interact(() -> ((ComboBox<?>) lookup("#cbxPlanes").query()).getSelectionModel().select(2));
        assertEquals(1, plans.getItems().size());
        assertEquals("Norte - Dep", cell("tbcName", 0).getText());
        interact(() -> ((ComboBox<?>) lookup("#cbxPlanes").query()).getSelectionModel().select(0));
        // Only Dep - Norte contains the text Dep -; Norte - Dep does not.
        clickOn("#txtName").write("Dep -");
        assertEquals(1, plans.getItems().size());

        // Deletion takes place only after #btnConfirm. It must remove plan 1 with its detail and
        // route rows, leaving plan 2's id and its 2 and 2 rows.
        clickOn("Dep - Norte").clickOn("Eliminar").clickOn("#btnConfirm");
        assertEquals(0, plans.getItems().size());
        assertEquals("2|2|2", one("SELECT (SELECT group_concat(id) FROM flight_plan)||'|'||(SELECT count(*) FROM flight_plan_detail)"
                + "||'|'||(SELECT count(*) FROM flight_route_detail)"));
    }

    @Test
    void editReopensThePlanWithItsValuesAndSavesAnUpdate() throws Exception {
        // Every inserted value must come back on edit: officer id 2, ramp fuel shown as 50.0, one
        // alternative as one child of the box, and two legs.
        insertPlan("Dep - Norte", 1, 2, 1);
        editFirstPlan();
        assertEquals("1", text("#txtId"));
        assertEquals("Costa", text("#txtWay"));
        assertEquals("IFR", ((ComboBox<?>) lookup("#cbxType").query()).getValue());
        assertEquals("Ana Mora", text("#txtPilot"));
        assertEquals("Luis Solis", text("#txtOfficer"));
        assertEquals("10:00:00 UTC", text("#txtETD"));
        assertEquals("50.0", text("#txtGasRamp"));
        assertEquals("( Dep - Norte )", text("#lblFlightPlanName"));
        assertEquals(1, ((VBox) lookup("#vBoxAlternatives").query()).getChildren().size());
        assertEquals(2, legs().getItems().size());
        assertEquals("100.0", cell("tbcSpeed", 1).getText());
        assertEquals("7.20", cell("tbcConsume", 1).getText());
        assertEquals("10:36:00 UTC", text("#txtETA"));

        // Closing the ETD dialog without a choice must keep both ETD and ETA.
        clickOn("#btnETD").clickOn("Cerrar");
        assertEquals("10:00:00 UTC", text("#txtETD"));
        assertEquals("10:36:00 UTC", text("#txtETA"));
        doubleClickOn("#txtWay").write("Interior");
        save();
        // The id stays 1 and the row counts stay 2 and 3, so saving an opened plan updates it
        // instead of adding a new one.
        assertEquals("1|Interior|IFR|2|3|10:00:00 UTC", one("SELECT group_concat(id)||'|'||way||'|'||type||'|'||(SELECT count(*) FROM flight_plan_detail)"
                + "||'|'||(SELECT count(*) FROM flight_route_detail)||'|'||etd_time_format FROM flight_plan"));
    }

    @Test
    void editingASpeedOrDeletingTheLastLegRecomputesTimesAndFuel() throws Exception {
        // Three legs (Dep, Norte, Dep) give two 36-minute flights at 100, so ETA is 11:12.
        insertPlan("Dep - Norte", 1, 3, 0);
        editFirstPlan();
        waitForMap();
        assertEquals("11:12:00 UTC", text("#txtETA"));
        // At 120 the first leg takes 60/120 = 0.5 h (00:30:00) and burns 6.00. ETA becomes 10:30
        // plus 36 minutes = 11:06, the total burn is 6 + 7.2 = 13.20, and 48 - 13.2 = 34.80 is
        // left.
        doubleClickOn(cell("tbcSpeed", 1)).write("120").type(KeyCode.ENTER);
        assertEquals("00:30:00", cell("tbcTime", 1).getText());
        assertEquals("6.00", cell("tbcConsume", 1).getText());
        assertEquals("10:30:00", cell("tbcETE", 1).getText());
        assertEquals("11:06:00 UTC", text("#txtETA"));
        assertEquals("13.20", text("#txtFlightConsume"));
        assertEquals("34.80", text("#txtFuelRemainder"));

        // Visits the map tab and comes back before deleting, so the map must follow the removal:
        // two markers remain for the two rows left.
        clickOn("Mapa").clickOn(lookup(".tab-label").match(hasText("Plan de vuelo")).queryAs(Node.class));
        clickOn("Eliminar último punto");
        assertEquals(2, legs().getItems().size());
        WebView map = lookup("#wvMap").query();
        assertEquals(2, WaitForAsyncUtils.asyncFx(() -> map.getEngine().executeScript(
                "map.overlays.filter(function (o) { return o instanceof google.maps.Marker; }).length")).get());
        // Only the 30-minute first leg remains, giving ETA 10:30 and a burn of 6.00.
        assertEquals("10:30:00 UTC", text("#txtETA"));
        assertEquals("6.00", text("#txtFlightConsume"));

        // A new ramp fuel is where the legs added later start from.
        clickOn("#txtGasRamp").push(KeyCode.CONTROL, KeyCode.A).write("60").type(KeyCode.ENTER);
        clickOn("Agregar punto");
        pick("Dep");
        // Ramp 60 gives 58 available. The first leg at 120 leaves 52.00, and the new leg back to
        // Dep at 100 burns 7.2, leaving 44.80.
        assertEquals("52.00", cell("tbcRemainder", 1).getText());
        assertEquals("44.80", cell("tbcRemainder", 2).getText());
        // Removing both legs leaves only the departure row, so ETA falls back to ETD.
        clickOn("Eliminar último punto").clickOn("Eliminar último punto");
        assertEquals(1, legs().getItems().size());
        assertEquals("10:00:00 UTC", text("#txtETA"));
    }

    @Test
    void aPlanTakesAtMost18LegsAnd3Alternatives() throws Exception {
        // 17 legs and 2 alternatives are one below each limit, so one more of each reaches it.
        insertPlan("Dep - Norte", 1, 17, 2);
        editFirstPlan();
        waitForMap();
        clickOn("Agregar punto");
        pick("Norte");
        clickOn("Agregar alterno");
        pick("Dep");
        assertEquals(18, legs().getItems().size());
        assertEquals(3, ((VBox) lookup("#vBoxAlternatives").query()).getChildren().size());

        // At the limits both adds must be refused, each with its own message.
        clickOn("Agregar punto");
        clickOn("Agregar alterno");
        assertEquals(18, legs().getItems().size());
        assertEquals(3, ((VBox) lookup("#vBoxAlternatives").query()).getChildren().size());
        assertTrue(lookup(hasText("Límite de lineas alcanzado, el plande vuelo permite un máximo de 18.")).tryQuery().isPresent());
        assertTrue(lookup(hasText("Límite de alternativos alcanzado, el plande vuelo permite un máximo de 3.")).tryQuery().isPresent());
    }

    @Test
    void mapOfAnUnsavedPlanIsPrintedOnceSavedAndWrittenAsPng() throws Exception {
        // The report template is copied into the working directory, and printing goes to a printer
        // registered to write PostScript into printed.
        copyFromProject("FlightPlanningMaps.jrxml");
        ByteArrayOutputStream printed = capturePrinter("Impresora de prueba");
        createPlan();
        clickOn("Mapa").clickOn("Imprimir mapa");
        List<Window> windows = Window.getWindows();
        // Printing the map of an unsaved plan opens a dialog in the newest window. Its Guardar
        // saves the plan (one plan, two detail rows) before printing.
        clickOn(from(windows.get(windows.size() - 1).getScene().getRoot()).lookup("Guardar").queryAs(Node.class));
        assertEquals("1|2", one("SELECT count(*)||'|'||(SELECT count(*) FROM flight_plan_detail) FROM flight_plan"));
        // PostScript output begins with %!PS.
        assertTrue(printed.toString().startsWith("%!PS"));

        File png = new File(System.getProperty("java.io.tmpdir"), "plano.png");
        // The old file is deleted first so the width check reads this run's image.
        Files.deleteIfExists(png.toPath());
        clickOn("Guardar imagen");
        // The save dialog is the system's (GTK), outside the scene: once it shows, its name field
        // takes the keys, a whole path as well, wherever the dialog opened; it checks the path
        // before it takes Enter.
        sleep(5000);
        for (char c : png.getPath().toCharArray()) {
            // Types the path key by key: '.' and '/' go to their own keys, and each other
            // character goes to the key named by its upper-case form.
            type(c == '.' ? KeyCode.PERIOD : c == '/' ? KeyCode.SLASH : KeyCode.getKeyCode(String.valueOf(c).toUpperCase()));
        }
        sleep(1500);
        type(KeyCode.ENTER);
        // The success message shows once the image is written; its width must equal the map view's
        // width.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS,
                () -> lookup(hasText("El mapa del plan de vuelo se generó correctamente.")).tryQuery().isPresent());
        WebView map = lookup("#wvMap").query();
        assertEquals((int) map.getWidth(), ImageIO.read(png).getWidth());
    }
}
