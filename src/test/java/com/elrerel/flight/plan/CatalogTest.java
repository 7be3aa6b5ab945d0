/*
 * Drives the main window the way a user would, with clicks and typing, and then checks both what
 * the tables show and what was written to SQLite. Each test starts from a fresh database and a
 * newly opened main window, so no test depends on another. Helpers read back typed text, whole
 * table columns and single SQL values. The inherited update call seeds or alters tables directly.
 */
package com.elrerel.flight.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrerel.flight.plan.model.CardinalPoint;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.util.SQLiteHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Trabajos 5 a 9: aviones, pilotos, puntos de paso, aeródromos y parámetros, desde la ventana principal. */
class CatalogTest extends FxTestBase {

    @BeforeEach
    void open() throws Exception {
        // The database is reset before the window opens, so the window starts from the fresh
        // state.
        freshDatabase();
        openPrincipal();
    }

    /** Escribe en cada campo (id, texto, id, texto...) como un usuario: clic, seleccionar todo, escribir. */
    private void fill(String... idAndText) {
        // Arguments come in id and text pairs, so an odd count would index past the end. Control+A
        // makes the typing replace the existing text instead of appending to it.
        for (int i = 0; i < idAndText.length; i += 2) {
            clickOn(idAndText[i]).push(KeyCode.CONTROL, KeyCode.A).write(idAndText[i + 1]);
        }
    }

    private String text(String id) {
        return lookup(id).queryAs(TextField.class).getText();
    }

    private List<Object> column(String table, int col) {
        // Values are read through each column's cell data rather than rendered cells. Rows out of
        // view still count, and numbers keep their type, e.g. 800.0 as a Double.
        TableView<?> tv = lookup(table).queryTableView();
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < tv.getItems().size(); row++) {
            values.add(tv.getColumns().get(col).getCellData(row));
        }
        return values;
    }

    private static String db(String sql) throws Exception {
        // Returns the first column of the first row as text, or null when the query yields no
        // rows. count(*) therefore comes back as "0" rather than null.
        try (Statement st = SQLiteHelper.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void planeIsSavedListedFilteredEditedAndDeleted() throws Exception {
        clickOn("#paneBtnClientes").clickOn("Agregar avión");
        // #txtHour_consume is left out and #txtTotal_fuel is given letters, so the first save must
        // be refused with nothing stored.
        fill("#txtModel", "C172", "#txtRegistration", "TI-ABC", "#txtDescription", "Escuela", "#txtSpeed", "110",
                "#txtFuel_capacity", "56", "#txtTax_consume", "1.5", "#txtFlight_consume", "8.5",
                "#txtEmpty_weight", "1500", "#txtPayload", "800", "#txtTakeoff_weight", "2300", "#txtUsable_fuel", "53",
                "#txtTotal_fuel", "abc");
        clickOn("Guardar");
        assertTrue(lookup("Debe de completar todos los campos requeridos.").tryQueryAs(Label.class).isPresent());
        assertEquals("0", db("SELECT count(*) FROM planes"));
        // Supplying the missing field and a numeric fuel total lets the second save succeed.
        fill("#txtHour_consume", "9", "#txtTotal_fuel", "56");
        clickOn("#cbxUnitSpeed").clickOn("Kn/h");
        clickOn("Guardar");
        assertEquals(List.of("TI-ABC"), column("#tv_planes", 0));
        // Column 3 holds the payload as a number, so the typed "800" comes back as 800.0.
        assertEquals(List.of(800.0), column("#tv_planes", 3));

        // "XYZ" matches no plane, while "ABC" matches the registration TI-ABC.
        clickOn("#txtAttribute").write("XYZ");
        assertEquals(0, column("#tv_planes", 0).size());
        push(KeyCode.CONTROL, KeyCode.A).write("ABC");
        assertEquals(1, column("#tv_planes", 0).size());
        // While the table is renamed, the search triggered by the extra "D" cannot reach planes.
        // Once the name is restored, filtering again must still list the plane, so a failed search
        // has to leave the screen usable.
        update("ALTER TABLE planes RENAME TO planes_old");
        write("D");
        update("ALTER TABLE planes_old RENAME TO planes");
        push(KeyCode.CONTROL, KeyCode.A).write("ABC");
        assertEquals(1, column("#tv_planes", 0).size());

        clickOn("TI-ABC").clickOn("Ver / Editar");
        // The unit chosen when the plane was created must be restored into the edit form.
        assertEquals("Kn/h", lookup("#cbxUnitSpeed").queryComboBox().getValue().toString());
        assertEquals("800.0", text("#txtPayload"));
        fill("#txtModel", "C172S", "#txtPayload", "850");
        clickOn("Guardar");
        assertEquals(List.of("C172S"), column("#tv_planes", 1));
        // The row is found by its new payload, which shows that the edit updated the existing row
        // and kept its unit.
        assertEquals("Kn/h", db("SELECT speed_unit FROM planes WHERE payload = 850"));

        // The registration still reads TI-ABC after the model edit, so the row can be selected by
        // that text.
        clickOn("TI-ABC").clickOn("Eliminar").clickOn("#btnConfirm");
        assertEquals(0, column("#tv_planes", 0).size());
        assertEquals("0", db("SELECT count(*) FROM planes"));
    }

    @Test
    void pilotIsSavedListedFilteredEditedAndDeleted() throws Exception {
        clickOn("#paneBtnComprobantes").clickOn("Pilotos");
        clickOn("Agregar");
        fill("#txtName", "Ana Rojas", "#txtIdentification", "1-1111-1111");
        clickOn("Guardar");
        clickOn("Agregar");
        fill("#txtName", "Bruno Solis", "#txtIdentification", "2-2222-2222");
        clickOn("Guardar");
        // Two saves give two rows, listed in insertion order.
        assertEquals(List.of("Ana Rojas", "Bruno Solis"), column("#tv_pilots", 1));

        // The partial text "Bru" keeps only the matching name.
        clickOn("#txtAttribute").write("Bru");
        assertEquals(List.of("Bruno Solis"), column("#tv_pilots", 1));

        clickOn("Bruno Solis").clickOn("Editar");
        // On a fresh database the second pilot saved gets key 2.
        assertEquals("2", text("#txtId"));
        fill("#txtName", "Bruno Solis Mora");
        clickOn("Guardar");
        assertEquals(List.of("Ana Rojas", "Bruno Solis Mora"), column("#tv_pilots", 1));

        clickOn("Ana Rojas").clickOn("Eliminar").clickOn("#btnConfirm");
        assertEquals(List.of("Bruno Solis Mora"), column("#tv_pilots", 1));
        // Only Bruno's row remains, so the single-value query returns his identification.
        assertEquals("2-2222-2222", db("SELECT identification FROM pilot"));
    }

    @Test
    void waypointIsSavedListedEditedAndDeleted() throws Exception {
        clickOn("#apAddPoint");
        fill("#txtDescription", "Alfa", "#txtLat_degree", "9", "#txtLat_minutes", "30", "#txtLat_seconds", "0",
                "#txtLon_degree", "84", "#txtLon_minutes", "15", "#txtLon_seconds", "0", "#txtElevation", "1200");
        clickOn("Guardar");
        // 9° 30' 0" north is 9 + 30/60 = 9.5. Longitude 84° 15' 0" is 84 + 15/60 = 84.25, and it
        // comes out negative without a direction being picked. Column 1 keeps a trailing space
        // after the seconds mark.
        assertEquals(List.of("N 9.0° 30.0' 0.0\" "), column("#tv_points", 1));
        assertEquals(List.of(9.5), column("#tv_points", 4));
        assertEquals(List.of(-84.25), column("#tv_points", 5));

        clickOn("Alfa").clickOn("Editar");
        assertEquals("1200", text("#txtElevation"));
        // Opening an existing point must not raise the coordinate warning.
        assertFalse(lookup("Debe de ingresar un dato válido para las coordenadas.").tryQuery().isPresent());
        fill("#txtDescription", "Alfa 2", "#txtElevation", "1300");
        clickOn("Guardar");
        // Elevation is kept as text, so column 3 holds the string "1300".
        assertEquals(List.of("1300"), column("#tv_points", 3));

        clickOn("Alfa 2").clickOn("Eliminar").clickOn("#btnConfirm");
        assertEquals(0, column("#tv_points", 0).size());
        assertEquals("0", db("SELECT count(*) FROM point"));
    }

    @Test
    void degreesMinutesSecondsAndDecimalDegreesAreKeptInStep() {
        clickOn("#paneBtnFacturacion").clickOn("Agregar punto");
        fill("#txtLat_degree", "9", "#txtLat_minutes", "30", "#txtLat_seconds", "0",
                "#txtLon_degree", "84", "#txtLon_minutes", "15", "#txtLon_seconds", "0");
        // The decimal fields update as the parts are typed: 9 + 30/60 = 9.5 and 84 + 15/60 =
        // 84.25, shown negative. Choosing Sur then flips the latitude to -9.5.
        assertEquals("9.5", text("#txtLatituded"));
        assertEquals("-84.25", text("#txtLongituded"));
        clickOn("#cbxLatDir").clickOn("Sur");
        assertEquals("-9.5", text("#txtLatituded"));

        fill("#txtLatituded", "10.1234", "#txtLongituded", "85.5");
        // Calcular converts back the other way. For 10.1234, the degrees are 10, 0.1234 × 60 =
        // 7.404 gives 7 minutes, and 0.404 × 60 = 24.24 seconds. A positive 85.5 gives 85° 30' 0"
        // East.
        clickOn("Calcular");
        ComboBox<?> lat = lookup("#cbxLatDir").queryComboBox();
        ComboBox<?> lon = lookup("#cbxLonDir").queryComboBox();
        assertEquals("N", ((CardinalPoint) lat.getValue()).getPoint());
        assertEquals(List.of("10", "7", "24.24"), List.of(text("#txtLat_degree"), text("#txtLat_minutes"), text("#txtLat_seconds")));
        assertEquals("E", ((CardinalPoint) lon.getValue()).getPoint());
        assertEquals(List.of("85", "30"), List.of(text("#txtLon_degree"), text("#txtLon_minutes")));
        assertEquals(0.0, Double.parseDouble(text("#txtLon_seconds")));
        assertEquals(10.1234, Double.parseDouble(text("#txtLatituded")), 1e-9);
        // 0.1 × 60 must come out as exactly 6 minutes and 0 seconds, not 5 minutes and nearly 60
        // seconds.
        fill("#txtLatituded", "10.1");
        clickOn("Calcular");
        assertEquals(List.of("10", "6"), List.of(text("#txtLat_degree"), text("#txtLat_minutes")));
        assertEquals(0.0, Double.parseDouble(text("#txtLat_seconds")));
        clickOn("Cerrar");
    }

    @Test
    void waypointUsedByAPlanIsNotDeletedAndThePlansAreListed() throws Exception {
        // Seeds a plane, point 1 at 9° 30' N 84° 15' O, plan 1 using that plane, and a detail
        // linking plan 1 to point 1, so the point is referenced by a plan.
        update("INSERT INTO planes (registration) VALUES (?)", "TI-ABC");
        update("INSERT INTO point (description, latitude, longitude, lat_cardinal, lon_cardinal, lat_degree, lon_degree,"
                + " lat_minutes, lon_minutes, lat_seconds, lon_seconds, elevation, aerodrome)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", "Alfa", 9.5, -84.25, "N", "O", 9, 84, 30, 15, 0, 0, "1200", "N");
        update("INSERT INTO flight_plan (name, id_plane) VALUES (?, ?)", "MROC - MRLB", 1);
        update("INSERT INTO flight_plan_detail (id_flight_plan, id_point, position) VALUES (?, ?, ?)", 1, 1, 1);

        clickOn("#paneBtnFacturacion").clickOn("Ver puntos");
        clickOn("Alfa").clickOn("Eliminar").clickOn("#btnConfirm");
        // Instead of deleting, the screen names the point in parentheses and lists each plan that
        // uses it, one line per plan.
        assertEquals("(Alfa)", lookup("#txtPoint").queryAs(Text.class).getText());
        assertEquals("* Plan id: 1 - Avión: TI-ABC - Ruta: MROC - MRLB\n", lookup("#txaPlanes").queryAs(TextArea.class).getText());
        clickOn("Cerrar");
        // The point row is still there after the window closes.
        assertEquals("1", db("SELECT count(*) FROM point"));
    }

    @Test
    void aerodromeIsSavedListedEditedAndDeleted() throws Exception {
        clickOn("#paneBtnPS").clickOn("Agregar aeródromo");
        fill("#txtDescription", "MROC", "#txtLatituded", "10.1", "#txtLongituded", "-84.2088");
        clickOn("Calcular");
        // 10.1 gives 10° 6' 0", since 0.1 × 60 = 6.
        assertEquals(List.of("10", "6"), List.of(text("#txtLat_degree"), text("#txtLat_minutes")));
        assertEquals(0.0, Double.parseDouble(text("#txtLat_seconds")));
        // 9.9939 gives 9°, then 0.9939 × 60 = 59.634 gives 59', and 0.634 × 60 = 38.04". Column 2
        // shows exactly this after saving.
        fill("#txtLatituded", "9.9939");
        clickOn("Calcular");
        assertFalse(lookup("Debe de ingresar un dato válido para las coordenadas.").tryQuery().isPresent());
        fill("#txtElevation", "3021", "#txtLarge", "3012", "#txtRunWay1", "07", "#txtRunWay2", "25", "#txtRunWay3", "S",
                "#txtFrequency1", "118.6", "#txtFrequency2", "121.9", "#txtFrequency3", "126.8",
                "#txtDependency1", "Torre", "#txtDependency2", "Superficie", "#txtDependency3", "Radar");
        clickOn("Guardar");
        assertEquals(List.of("MROC"), column("#tv_points", 0));
        assertEquals(List.of("N 9.0° 59.0' 38.04\" "), column("#tv_points", 2));
        // Aerodromes are stored with aerodrome 'S', the same code that ShowPointSearch sends for
        // aerodromes only.
        assertEquals("S", db("SELECT aerodrome FROM point"));

        clickOn("MROC").clickOn("Ver / Editar");
        // Runway, frequency and dependency fields must all reload into the edit form unchanged.
        assertEquals(List.of("3012", "25", "126.8", "Torre"),
                List.of(text("#txtLarge"), text("#txtRunWay2"), text("#txtFrequency3"), text("#txtDependency1")));
        fill("#txtFrequency1", "118.7");
        clickOn("Guardar");
        assertEquals("118.7", db("SELECT frequency1 FROM point"));

        clickOn("MROC").clickOn("Eliminar").clickOn("#btnConfirm");
        assertEquals(0, column("#tv_points", 0).size());
        assertEquals("0", db("SELECT count(*) FROM point"));
    }

    @Test
    void parametersAreSavedAndShownAgain() throws Exception {
        // A 4×4 PNG is encoded to Base64 and set as the logo, so the screen has an image to load
        // and the saved column can be compared with the exact string.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String logo = Base64.getEncoder().encodeToString(png.toByteArray());
        GlobalApp.globalParametersDto.setLogo(logo);
        // The printer is only registered: the screen makes the choice.
        capturePrinter("Impresora de prueba");
        // With the printer cleared, the choice made on screen is the only source of the saved
        // value.
        GlobalApp.globalParametersDto.setPrinter(null);

        clickOn("Mi cuenta").clickOn("Configuración");
        fill("#txtOrganization", "Aeroclub", "#txtaHangar", "Hangar 3", "#txtMapsKey", "clave",
                "#txtAccountMail", "plan@aeroclub.test", "#txtPassMail", "secreto");
        clickOn("Guardar");
        // One concatenated query checks six columns at once, joined by '|'.
        assertEquals("Aeroclub|Hangar 3|clave|plan@aeroclub.test|secreto|" + logo,
                db("SELECT organization||'|'||hangar||'|'||maps_key||'|'||email_account||'|'||email_pass||'|'||logo FROM parameters"));

        clickOn("#paneBtnComprobantes").clickOn("Parámetros generales");
        // Typed values must come back after reopening. #txtUser is not typed in this test, yet it
        // must read "piloto@prueba".
        assertEquals(List.of("Aeroclub", "Hangar 3", "piloto@prueba", "plan@aeroclub.test"),
                List.of(text("#txtOrganization"), text("#txtaHangar"), text("#txtUser"), text("#txtAccountMail")));
        assertNotNull(lookup("#imgLogo").queryAs(ImageView.class).getImage());
        List<String> printers = new ArrayList<>();
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            printers.add(service.getName());
        }
        ComboBox<?> box = lookup("#cbxPrinters").queryComboBox();
        // The printer list must match the system's print services exactly and in the same order.
        assertEquals(printers, box.getItems());
        clickOn(box).clickOn("Impresora de prueba");
        clickOn("Guardar");
        assertEquals("Impresora de prueba", db("SELECT printer FROM parameters"));
    }

    @Test
    void emptyRequiredFieldWarnsAndStoresNothing() throws Exception {
        clickOn("#apAddPoint");
        fill("#txtDescription", "Alfa", "#txtLat_degree", "9", "#txtLat_minutes", "30", "#txtLat_seconds", "0",
                "#txtLon_degree", "84", "#txtLon_minutes", "15", "#txtLon_seconds", "0");
        clickOn("Guardar");
        assertTrue(lookup("Debe de completar todos los campos requeridos.").tryQueryAs(Label.class).isPresent());
        // Elevation is left empty, so saving is refused: the warning shows, no row is written and
        // the form stays open.
        assertEquals("0", db("SELECT count(*) FROM point"));
        assertTrue(lookup("#txtElevation").query().getScene().getWindow().isShowing());
        clickOn("Cerrar");
    }
}
