/*
 * Drives the flight-planning screen: it collects plane, pilot, officer, date, ETD, five route
 * slots, alternatives and waypoint rows, draws the route on an embedded web map, and derives each
 * leg's rhumb, distance, time, accumulated time, fuel consumed and fuel remaining. Waypoints are
 * held twice, as PointDto objects in globalRoute and as PointTv rows in the table, and the two
 * lists are kept in the same order. Recalculation is a chain: refreshRoute rebuilds rows and leg
 * times, refreshAccumulatedTime adds ETE and ETA, and refreshConsumeData chains fuel per leg and
 * ends in processFuelPlane for the totals. Saving writes the plan header to SQLite and then
 * replaces its route and waypoint detail rows; printing fills a JasperReports report from the same
 * database.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.FlightPlanDetailDto;
import com.elrerel.flight.plan.model.FlightPlanDto;
import com.elrerel.flight.plan.model.FlightRouteDetailDto;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PilotDto;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.model.PointTv;
import com.elrerel.flight.plan.model.TimeDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.MapsFuntions;
import com.elrerel.flight.plan.util.Resources;
import com.elrerel.flight.plan.util.SQLiteHelper;
import com.elrerel.flight.plan.util.SQLiteResources;
import com.elrerel.flight.plan.util.SQLiteServices;
import com.elrerel.flight.plan.util.Unit;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * JavaFX controller for the planning view. setSelectedFlightPlan must be called after loading,
 * before the user saves or prints, because it fills the type list and sets the plan whose id
 * decides insert or update.
 */
public class PlanningViewController implements Initializable {

    @FXML
    WebView wvMap;
    @FXML
    VBox vBoxAirports;
    @FXML
    VBox vBoxPlaces;
    @FXML
    VBox vBoxAlternatives;
    @FXML
    DatePicker dpPlanningDate;
    @FXML
    TextField txtRegistration;
    @FXML
    TextField txtOfficer;
    @FXML
    TextField txtWay;
    @FXML
    TextField txtETD;
    @FXML
    TextField txtETA;
    @FXML
    TextField txtRoute;
    @FXML
    TextField txtDescriptionRoute2;
    @FXML
    TextField txtDescriptionRoute1;
    @FXML
    TextField txtGasRamp;
    @FXML
    TextField txtTimeRemainder;
    @FXML
    TextField txtFuelRemainder;
    @FXML
    TextField txtFlightConsume;
    @FXML
    TextField txtAvailableFuel;
    @FXML
    TextField txtTaxTime;
    @FXML
    TextField txtPilot;
    @FXML
    TextField txtDescriptionRoute3;
    @FXML
    TextField txtDescriptionRoute4;
    @FXML
    TextField txtDescriptionRoute5;
    @FXML
    TextField txtId;
    @FXML
    FlowPane fpaneRoute;
    @FXML
    private ComboBox<String> cbxType;
    @FXML
    Label lblFlightPlanName;
    @FXML
    Text lblGasRamp;
    @FXML
    Text lblAvailableFuel;
    @FXML
    Text lblFlightConsume;
    @FXML
    Text lblFuelRemainder;
    @FXML
    private TableView<PointTv> tv_points;
    @FXML
    private TableColumn<PointTv,String> tbcDescription;
    @FXML
    private TableColumn<PointTv,String> tbcETE;
    @FXML
    private TableColumn<PointTv,String> tbcRhumb;
    @FXML
    private TableColumn<PointTv,String> tbcDistance;
    @FXML
    private TableColumn<PointTv,String> tbcAltitude;
    @FXML
    private TableColumn<PointTv,String> tbcSpeed;
    @FXML
    private TableColumn<PointTv,String> tbcTime;
    @FXML
    private TableColumn<PointTv,String> tbcAccumulated;
    @FXML
    private TableColumn<PointTv,String> tbcConsume;
    @FXML
    private TableColumn<PointTv,String> tbcRemainder;
    /**
     * Replaced by setSelectedFlightPlan; its id decides between insert and update in saveFlightPlan.
     */
    private FlightPlanDto selectedFlightPlan = new FlightPlanDto();

    /**
     * Grows by one for each point passed to addPoint and gives that point its route position;
     * nothing in this class lowers it.
     */
    private Integer routeCount = 0;
    /**
     * Total leg time of the whole route, taken from the last row by refreshAccumulatedTime; it is
     * reset to 0.0 at the start of each pass.
     */
    private Double accomulatedTimeDetail = 0.0;
    private static final Logger Log = Logger.getLogger(PlanningViewController.class.getName());
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    /**
     * Holds the same points, in the same order, as the rows of tv_points; refreshRoute rebuilds
     * the rows from this list, so any add or remove must touch both.
     */
    private List<PointDto> globalRoute = new ArrayList<>();
    /**
     * Taken from wvMap in initController; each map change goes through executeScript calls on this
     * engine.
     */
    private WebEngine webEngine;

    private PlaneDto selectedPlane = new PlaneDto();
    private PilotDto selectedPilot = new PilotDto();
    private PilotDto selectedOfficer = new PilotDto();
    /**
     * Route shown by onBtnAddRoute; the five numbered slots below feed the plan name, the place
     * and airport panels, and the route detail saved with the plan.
     */
    private PointDto selectedRoute = new PointDto();
    private PointDto selectedRoute1 = new PointDto();
    private PointDto selectedRoute2 = new PointDto();
    private PointDto selectedRoute3 = new PointDto();
    private PointDto selectedRoute4 = new PointDto();
    private PointDto selectedRoute5 = new PointDto();
    /**
     * The point being added; addPoint reads and changes it in place, so the row it creates shares
     * this object.
     */
    private PointDto selectedPoint = new PointDto();

    /**
     * US locale keeps '.' as the decimal separator, so distances and fuel values formatted here
     * can be read back with Double.valueOf and Double.parseDouble.
     */
    private NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
    /**
     * One formatter shared by refreshRoute, processFuelPlane and refreshConsumeData; each applies
     * its own pattern just before formatting, since the last applied pattern stays in effect.
     */
    private DecimalFormat df = (DecimalFormat) nf;
    private SQLiteServices sqLiteServices = new SQLiteServices();
    private StringBuilder flightPlanName = new StringBuilder();
    /**
     * Departure time; its value is added to accumulated leg time to give each ETE and the ETA, so
     * it must be set before rows are added or refreshed.
     */
    TimeDto etdTime = new TimeDto();
    /**
     * Arrival time in the same unit as etdTime, saved as the plan's ata_time.
     */
    Double etaTime = 0.0;

    /**
     * Alternative airports in the order they were added; saveRouteDetail stores them with
     * positions 1, 2, 3 in this order.
     */
    private List<PointDto> alternativesList = new ArrayList<>();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        initController();
    }

    /**
     * Sets up the table, map and fuel listeners once at load; it leaves selectedPoint null so
     * nothing is added until a point search returns one.
     */
    private void initController(){
        // Only speed and altitude get text-field cells, so those two columns are the ones a user
        // can edit; their edits reach onEditSpeed and onEditAltitude.
        tv_points.setEditable(true);
        tbcSpeed.setCellFactory(TextFieldTableCell.forTableColumn());
        tbcAltitude.setCellFactory(TextFieldTableCell.forTableColumn());
        // Set once here; later applyPattern calls leave the rounding mode in place, so every
        // shared format rounds half up, such as 87.5 to "88".
        df.setRoundingMode(RoundingMode.HALF_UP);
        Date date = new Date();
        Instant instant = date.toInstant();
        // Today's date in the system time zone becomes the default plan date.
        LocalDate localDate = instant.atZone(ZoneId.systemDefault()).toLocalDate();
        dpPlanningDate.setValue(localDate);
        crearRelacionTv();
        webEngine = wvMap.getEngine();
        // The map page is built from HTML that carries the maps key from the global parameters;
        // the route scripts used later run inside this page.
        webEngine.loadContent(Resources.mapHtml(GlobalApp.globalParametersDto.getMaps_key()));
        selectedPoint = null;

        // Leaving the ramp fuel field reruns the fuel chain: processFuelPlane first, so row 0 gets
        // the new available fuel before refreshConsumeData subtracts each leg from it.
        txtGasRamp.focusedProperty().addListener((ov, oldV, newV) -> {
            if (!newV) {
                processFuelPlane(selectedPlane);
                refreshAccumulatedTime();
                refreshConsumeData();
            }
        });

        // Enter in the ramp fuel field runs the same chain as losing focus.
        txtGasRamp.setOnKeyPressed (event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                processFuelPlane(selectedPlane);
                refreshAccumulatedTime();
                refreshConsumeData();
            }
        });

        // Taxi time feeds the taxi burn in processFuelPlane, so leaving this field reruns the
        // whole fuel chain in the same order.
        txtTaxTime.focusedProperty().addListener((ov, oldV, newV) -> {
            if (!newV) {
                processFuelPlane(selectedPlane);
                refreshAccumulatedTime();
                refreshConsumeData();
            }
        });

        // Enter in the taxi time field runs the same chain as losing focus.
        txtTaxTime.setOnKeyPressed (event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                processFuelPlane(selectedPlane);
                refreshAccumulatedTime();
                refreshConsumeData();
            }
        });
    }

    /**
     * Adds a route view for selectedRoute to the route pane; with no route selected a warning is
     * shown and nothing is added.
     */
    public void onBtnAddRoute(){
        if(selectedRoute!=null){
            PointDto pointDto = selectedRoute;
            RouteCCViewController routeCCViewController = new RouteCCViewController(pointDto);
            fpaneRoute.getChildren().add(routeCCViewController);

        }else{
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar una ruta pra continuar.");
        }
    }

    /**
     * Redraws the route on the map with scripts and then recomputes the times of the rebuilt rows.
     */
    @FXML
    private void onSelectMap(){
        refreshRoute(true);
        refreshAccumulatedTime();
    }

    /**
     * A null result from the plane search leaves the screen as it was. Otherwise the fuel and
     * speed labels take the plane's units, and for an already saved plan every leg takes the
     * plane's speed before times and fuel are recomputed.
     */
    @FXML
    private void onBtnRegistration(){
        selectedPlane = generalFunctions.ShowPlaneSearch();
        if(selectedPlane!=null){
            txtRegistration.setText(selectedPlane.getRegistration());
            lblGasRamp.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
            lblAvailableFuel.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
            lblFlightConsume.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
            lblFuelRemainder.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
            tbcRemainder.setText("Remanente " + getSymbolFromUnit(selectedPlane.getFuel_capacity_unit()));
            tbcConsume.setText("Consumo " + getSymbolFromUnit(selectedPlane.getFuel_capacity_unit()));
            tbcSpeed.setText("Velocidad " + getSymbolFromUnit(selectedPlane.getSpeed_unit()));

            // A new plan (id null or 0) only updates labels here; its numbers are recomputed
            // later, when the fuel fields or the rows change.
            if(selectedFlightPlan.getId() != null && selectedFlightPlan.getId() != 0){
                processFuelPlane(selectedPlane);
                // updateNewSpeed must come before refreshAccumulatedTime and refreshConsumeData,
                // since both read the leg times it rewrites.
                updateNewSpeed();
                refreshAccumulatedTime();
                refreshConsumeData();
            }
        }
    }

    /**
     * A null result from the pilot search keeps the previous pilot and text.
     */
    @FXML
    private void onBtnPilot(){
        selectedPilot = generalFunctions.ShowPilotSearch();
        if(selectedPilot!=null){
            txtPilot.setText(selectedPilot.getName());
        }
    }

    @FXML
    private void onBtnOfficer(){
        selectedOfficer = generalFunctions.ShowPilotSearch();
        if(selectedOfficer!=null){
            txtOfficer.setText(selectedOfficer.getName());
        }
    }

    /**
     * The time dialog opens on the current ETD and its result becomes the new ETD; if formatting
     * it fails the field shows midnight UTC and times are not refreshed.
     */
    @FXML
    private void onSelectTime(){
        TimeDto timeDto = generalFunctions.ShowTimeSelect(etdTime);
        etdTime = timeDto;
        try{
            String format = MapsFuntions.getTimeStringFormatUTC(timeDto.getValue());
            txtETD.setText(format);
            // Every ETE and the ETA add the ETD, so they are recomputed here.
            refreshAccumulatedTime();
        }
        catch(Exception ex){
            txtETD.setText("00:00:00 UTC");
        }
    }

    /**
     * Adds an empty route view with a new, unfilled PointDto.
     */
    @FXML
    private void onBtnRoute(){
        PointDto pointDto = new PointDto();
        RouteCCViewController routeCCViewController = new RouteCCViewController(pointDto);
        fpaneRoute.getChildren().add(routeCCViewController);
    }

    /**
     * Adds a waypoint row from the point search; the button stops at 18 rows, and a point with a
     * null or 0 id is ignored.
     */
    @FXML
    private void onBtnPoint(){
        if(tv_points.getItems().size() < 18) {
            selectedPoint = generalFunctions.ShowPointSearch(null);
            if(selectedPoint != null &&( selectedPoint.getId() != null && selectedPoint.getId() != 0 )){
                addPoint(true);
            }
        }else {
            generalFunctions.showNotification("WARNING", "Advertencia", "Límite de lineas alcanzado, el plande vuelo permite un máximo de 18.");
        }
    }

    /**
     * Removes only the last route view and never drops the pane below two children.
     */
    @FXML
    private void onBtnDeleteRoute(){
        if(fpaneRoute.getChildren().size()>2) {
            fpaneRoute.getChildren().remove(fpaneRoute.getChildren().size() - 1);
        }
    }

    @FXML
    private void onDeleteRow(){

        final boolean tv_points_empty = tv_points.getItems().isEmpty();

        if (!tv_points_empty) {

            // The last table row and the last globalRoute entry are removed together so the two
            // lists stay in the same order.
            tv_points.getItems().remove(tv_points.getItems().size() - 1);
            globalRoute.remove(globalRoute.size() - 1);
            // processFuelPlane runs before the rows are rebuilt so the total consume drops the
            // removed leg.
            processFuelPlane(selectedPlane);
            refreshRoute(true);
            refreshAccumulatedTime();
            // With no leg left the plan arrives when it departs.
            if (tv_points.getItems().size() < 2) {
                etaTime = etdTime.getValue();
                txtETA.setText(MapsFuntions.getTimeStringFormatUTC(etaTime));
            }
        }
    }

    /**
     * The limit of three is checked against the panel's children, which processAlternatives keeps
     * equal to alternativesList.
     */
    @FXML
    private void onBtnAddAlternative(){
        if (vBoxAlternatives.getChildren().size() < 3) {
            PointDto alt = generalFunctions.ShowPointSearch(true);
            // A point with a null id from the search is not added.
            if (alt.getId() != null) {
                alternativesList.add(alt);
                processAlternatives();
            }
        } else {
            generalFunctions.showNotification("WARNING", "Advertencia", "Límite de alternativos alcanzado, el plande vuelo permite un máximo de 3.");
        }
    }

    /**
     * Removes the most recently added alternative and rebuilds the panel; with no alternatives it
     * does nothing.
     */
    @FXML
    private void onBtnRemoveAlternative(){
        if(!alternativesList.isEmpty()){
            alternativesList.remove(alternativesList.size() - 1);
            processAlternatives();
        }
    }


    /**
     * Turns selectedPoint into a new row and reruns the whole route, time and fuel chain.
     * executeScripts false builds rows without touching the map, as when a saved plan is loaded.
     */
    private void addPoint(Boolean executeScripts) {
        final boolean tv_points_empty = tv_points.getItems().isEmpty();
        boolean refreshSpeed = false;
        PointDto pointDto = selectedPoint;
        if(selectedPoint!=null){
            routeCount +=1;

            // The first row is the departure: it has no leg, so distance and altitude are "-",
            // speed, time, accumulated time and consume are "0", and its remainder starts as the
            // available fuel.
            if(tv_points_empty) {
                pointDto.setDistance("-");
                pointDto.setAltitude("-");
                pointDto.setSpeed("0");
                pointDto.setTime("0");
                pointDto.setAccumulated("0");
                pointDto.setConsume("0");
                pointDto.setRemainder(txtAvailableFuel.getText());

            }else {
                // "-" is a placeholder; refreshRoute replaces it with the measured distance from
                // the previous point for every row after the first.
                pointDto.setDistance("-");

                // Sin velocidad propia se usa la velocidad del avión
                if(selectedPoint.getSpeed().equalsIgnoreCase("0")){
                    pointDto.setSpeed(selectedPlane.getSpeed().toString());
                    refreshSpeed = true;
                }else{
                    pointDto.setSpeed(selectedPoint.getSpeed());
                    refreshSpeed = false;
                }

                pointDto.setAccumulated(selectedPoint.getAccumulated());
                pointDto.setAltitude(selectedPoint.getAltitude());
                pointDto.setConsume(selectedPoint.getConsume());
                pointDto.setRemainder(selectedPoint.getRemainder());
            }
            // The position comes from routeCount, so it counts every point added since the view
            // opened.
            pointDto.setRoutePosition(routeCount);
            globalRoute.add(pointDto);
            refreshRoute(executeScripts);
            refreshAccumulatedTime();
            refreshConsumeData();
        }else{
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un punto de paso pra continuar.");
        }
    }

    /**
     * Recomputes every row from globalRoute and replaces the table items with new PointTv objects.
     * It sets icons, labels, rhumb, distance and leg time, but not accumulated time or ETE, so
     * callers run refreshAccumulatedTime after it.
     */
    private void refreshRoute(boolean executeScripts) {
        String route = Resources.getRoute(globalRoute);

        if (executeScripts) {
            // The map is cleared before the polyline and markers are drawn again, so repeated
            // calls do not stack routes.
            webEngine.executeScript("clearRoute();");
            webEngine.executeScript("addRoute(" + route + ");");
        }

        List<PointDto> placesUsed = new ArrayList<>();

        int index = 0;
        int position = 1;
        for (PointDto point : globalRoute) {

            // A point whose id already appeared earlier in the route still gets its label and leg
            // values but no second marker, such as a route that returns to its start.
            boolean used = false;
            for (PointDto p: placesUsed) {
                if (Objects.equals(p.getId(), point.getId())) {
                    used = true;
                }
            }

            placesUsed.add(point);

            boolean hasRhumb = false;
            // The first point is labelled "I", the last "F" and those between 1, 2, 3 in order; a
            // one-point route has only "I" and no leg.
            if (index == 0) {
                point.setIcon( "ic_place.png" );
                point.setLabelMarker("I");
                if (executeScripts){
                    if (!used) {
                        webEngine.executeScript(Resources.addMarker(point.getLatitude().toString(),
                                point.getLongitude().toString(), GeneralFuntionsCode.getLabelPoint(point)));
                    }
                }
                point.setRhumb("-");
            }else{
                // With two points the second is the last, so it gets "F" and no number.
                if (index == globalRoute.size() - 1) {
                    point.setIcon( "ic_place.png" );
                    point.setLabelMarker("F");
                    if (executeScripts) {
                        if (!used) {
                            webEngine.executeScript(Resources.addMarker(point.getLatitude().toString(),
                                    point.getLongitude().toString(), GeneralFuntionsCode.getLabelPoint(point)));
                        }
                    }
                    hasRhumb = true;
                } else {
                    point.setIcon( "ic_point.png" );
                    point.setLabelMarker(String.valueOf(position));
                    position++;
                    hasRhumb = true;
                    if (executeScripts) {
                        if (!used) {
                            webEngine.executeScript(Resources.addMarkerIntermediate(point.getLatitude().toString(),
                                    point.getLongitude().toString(), GeneralFuntionsCode.getLabelPoint(point)));
                        }
                    }
                }
            }

            if(hasRhumb){
                // Only rows after the first reach this, so index-1 is always a valid earlier
                // point.
                PointDto beforePoint =  globalRoute.get(index-1);
                String rhumbPattern = "###";
                // "###" rounds the bearing to a whole number, for example 87.5 becomes "88º".
                df.applyPattern(rhumbPattern);
                point.setRhumb(df.format(MapsFuntions.getRhumb(beforePoint, point)) + "º");
                String distancePattern = "########.#";
                // One decimal place: a distance of 123.46 NM is stored as "123.5", and the leg
                // time below is computed from that rounded text.
                df.applyPattern(distancePattern);
                point.setDistance(df.format(MapsFuntions.getDistance(beforePoint, point, Unit.NAUTICAL_MILE)));
                // Leg time comes from the distance in nautical miles and the point's speed in
                // knots; both strings must parse as numbers.
                point.setTime(String.valueOf(MapsFuntions.getTime(Double.valueOf(point.getDistance()), Unit.NAUTICAL_MILE, Double.valueOf(point.getSpeed()), Unit.KNOTS)));
            }

            index++;
        }
        ObservableList<PointTv> pointsTv = FXCollections.observableArrayList();
        for (PointDto objDto : globalRoute) {
            PointTv objTv = new PointTv(objDto);
            pointsTv.add(objTv);
        }
        // New PointTv objects replace the old ones, so any value set only on the old rows is lost
        // unless it is also in the PointDto.
        tv_points.getItems().clear();
        tv_points.setItems(pointsTv);

    }

    /**
     * Reads every point with the shared SQLite statement and copies its id, description, decimal
     * coordinates and degree, minute and second parts into a PointDto. On SQLException it logs and
     * returns null, not an empty list.
     */
    private List<PointDto> getPoints(){
        List<PointDto> allPoints = new ArrayList<>();
        try {
            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPoints("",""));
            while (rs.next()) {
                PointDto objDto = new PointDto();
                objDto.setId(rs.getInt("id"));
                objDto.setDescription(rs.getString("description"));
                objDto.setLatitude(rs.getDouble("latituded"));
                objDto.setLongitude(rs.getDouble("longituded"));
                objDto.setLat_cardinal(rs.getString("lat_cardinal"));
                objDto.setLon_cardinal(rs.getString("lon_cardinal"));
                objDto.setLat_degree(rs.getDouble("lat_degree"));
                objDto.setLon_degree(rs.getDouble("lon_degree"));
                objDto.setLat_minutes(rs.getDouble("lat_minutes"));
                objDto.setLon_minutes(rs.getDouble("lon_minutes"));
                objDto.setLat_seconds(rs.getDouble("lat_seconds"));
                objDto.setLon_seconds(rs.getDouble("lon_seconds"));
                allPoints.add(objDto);
            }
            return  allPoints;
        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta de los puntos de paso. ", e);
            return null;
        }
    }


    private void crearRelacionTv() {
        // Enlaza cada columna de la tabla con su propiedad en PointTv
        tbcDescription.setCellValueFactory(
                cd -> cd.getValue().description
        );

        tbcRhumb.setCellValueFactory(
                cd -> cd.getValue().rhumb
        );

        tbcDistance.setCellValueFactory(
                cd -> cd.getValue().distance
        );

        tbcAltitude.setCellValueFactory(
                cd -> cd.getValue().altitude
        );

        tbcSpeed.setCellValueFactory(
                cd -> cd.getValue().speed
        );

        tbcTime.setCellValueFactory(
                cd -> cd.getValue().time
        );

        tbcAccumulated.setCellValueFactory(
                cd -> cd.getValue().accumulated
        );

        tbcConsume.setCellValueFactory(
                cd -> cd.getValue().consume
        );

        tbcRemainder.setCellValueFactory(
                cd -> cd.getValue().remainder
        );

        tbcETE.setCellValueFactory(
                cd -> cd.getValue().eteTime
        );
    }

    /**
     * Wraps each PointDto in a new PointTv, keeping the list order; it builds the same list
     * refreshRoute builds at its end.
     */
    private ObservableList <PointTv> converterTv(List<PointDto> points){
        ObservableList<PointTv> pointsTv = FXCollections.observableArrayList();
        for (PointDto objDto : points) {
            PointTv objTv = new PointTv(objDto);
            pointsTv.add(objTv);
        }
        return pointsTv;
    }

    /**
     * The edited row is taken from the selection. The new text must parse as a number, and the leg
     * time is recomputed from distance in NM and speed in knots before times and fuel are
     * refreshed. The departure row, with distance "-", has no leg and keeps its time.
     */
    @FXML
    private void onEditSpeed(TableColumn.CellEditEvent<PointTv, String> pointTvStringCellEditEvent){
        PointTv pointTv = tv_points.getSelectionModel().getSelectedItem();
        pointTv.getPointDto().setSpeed(pointTvStringCellEditEvent.getNewValue());
        if (!"-".equals(pointTv.getPointDto().getDistance())) {
            pointTv.getPointDto().setTime(String.valueOf(MapsFuntions.getTime(Double.valueOf(pointTv.getPointDto().getDistance()), Unit.NAUTICAL_MILE, Double.valueOf(pointTv.getPointDto().getSpeed()), Unit.KNOTS)));
            pointTv.setTime(MapsFuntions.getTimeStringFormat(Double.valueOf(pointTv.getPointDto().getTime())));
        }
        refreshAccumulatedTime();
        refreshConsumeData();
    }

    /**
     * The edited row is taken from the selection and only the PointDto altitude changes; altitude
     * feeds no time or fuel figure here, so nothing is recomputed.
     */
    @FXML
    private void onEditAltitude(TableColumn.CellEditEvent<PointTv, String> pointTvStringCellEditEvent){
        PointTv pointTv = tv_points.getSelectionModel().getSelectedItem();
        pointTv.getPointDto().setAltitude(pointTvStringCellEditEvent.getNewValue());
    }

    /**
     * Gives every row after the departure the plane's speed and recomputes its leg time from
     * distance in NM and speed in knots. Row 0 is skipped because its distance is "-", which would
     * not parse as a number.
     */
    private void updateNewSpeed() {

        ObservableList<PointTv> pointsTv = tv_points.getItems();
        int index = 0;
        for (PointTv pointTv : pointsTv) {
            if (index != 0) {
                pointTv.getPointDto().setSpeed(selectedPlane.getSpeed().toString());
                pointTv.setSpeed(selectedPlane.getSpeed().toString());
                pointTv.getPointDto().setTime(String.valueOf(MapsFuntions.getTime(Double.valueOf(pointTv.getPointDto().getDistance()), Unit.NAUTICAL_MILE, Double.valueOf(pointTv.getPointDto().getSpeed()), Unit.KNOTS)));
                pointTv.setTime(MapsFuntions.getTimeStringFormat(Double.valueOf(pointTv.getPointDto().getTime())));
            }
            index++;
        }
    }

    /**
     * Walks the rows in order, each accumulated time being the previous row's accumulated time
     * plus its own leg time, and ETE being ETD plus that sum. Example: ETD 36000, legs 1200 and
     * 1800 give accumulated 1200 and 3000, ETEs 37200 and 39000, and ETA 39000.
     */
    private void refreshAccumulatedTime(){
        accomulatedTimeDetail = 0.0;
        ObservableList<PointTv> pointsTv = tv_points.getItems();
        Integer index = 0;
        for (PointTv pointTv : pointsTv) {
            if (index != 0) {
                PointTv beforePoint =  pointsTv.get(index-1);
                // Row 0's accumulated value comes from its PointDto, which addPoint sets to "0",
                // so the sum starts from zero.
                Double beforeAccumulated = Double.valueOf(beforePoint.getPointDto().getAccumulated());
                Double timeNow = Double.valueOf(pointTv.getPointDto().getTime());
                double accumulatedNow = beforeAccumulated + timeNow;

                double timeETE = etdTime.getValue() + accumulatedNow;
                pointTv.getPointDto().setEte(String.valueOf(timeETE));
                pointTv.setEteTime(MapsFuntions.getTimeStringFormat(timeETE));
                pointTv.getPointDto().setAccumulated(String.valueOf(accumulatedNow));
                pointTv.setAccumulated(MapsFuntions.getTimeStringFormat(accumulatedNow));

                // ETA is set only at the last row of a table with two or more rows; with fewer
                // rows txtETA keeps its previous text.
                if(index == pointsTv.size()-1) {
                    accomulatedTimeDetail = accumulatedNow;
                    etaTime = etdTime.getValue() + accomulatedTimeDetail;
                    txtETA.setText(MapsFuntions.getTimeStringFormatUTC(etaTime));
                }
            }
            index++;
        }
    }

    /**
     * The slot takes whatever the search returns; only a point with an id updates the text field
     * and rebuilds the plan name and panels.
     */
    @FXML
    private void onBtnRoute1(){
        selectedRoute1 = generalFunctions.ShowPointSearch(true);
        if(selectedRoute1.getId()!=null) {
            txtDescriptionRoute1.setText(selectedRoute1.getDescription());
            processRouteDetail();
        }
    }

    @FXML
    private void onBtnRoute2(){
        selectedRoute2 = generalFunctions.ShowPointSearch(true);
        if(selectedRoute2.getId()!=null) {
            txtDescriptionRoute2.setText(selectedRoute2.getDescription());
            processRouteDetail();
        }
    }

    @FXML
    private void onBtnRoute3(){
        selectedRoute3 = generalFunctions.ShowPointSearch(true);
        if(selectedRoute3.getId()!=null) {
            txtDescriptionRoute3.setText(selectedRoute3.getDescription());
            processRouteDetail();
        }
    }

    @FXML
    private void onBtnRoute4(){
        selectedRoute4 = generalFunctions.ShowPointSearch(true);
        if(selectedRoute4.getId()!=null) {
            txtDescriptionRoute4.setText(selectedRoute4.getDescription());
            processRouteDetail();
        }
    }

    @FXML
    private void onBtnRoute5(){
        selectedRoute5 = generalFunctions.ShowPointSearch(true);
        if(selectedRoute5.getId()!=null) {
            txtDescriptionRoute5.setText(selectedRoute5.getDescription());
            processRouteDetail();
        }
    }

    /**
     * Saves and leaves the view for the search screen.
     */
    @FXML
    private void OnBtnSaveFlightPlan(){
        saveFlightPlan(false);
    }

    /**
     * Writes the plan header and then replaces its detail rows. stay true keeps this view open, as
     * the print path needs; false shows the post-save dialog and goes to the search view. The fuel
     * text fields must hold numbers, since they are parsed here.
     */
    private void saveFlightPlan(boolean stay){

        boolean isNew = true;
        FlightPlanDto objDto = new FlightPlanDto();
        objDto.setId(selectedFlightPlan.getId());
        objDto.setName(flightPlanName.toString());
        // The plan date is stored in LocalDate's ISO text form, which setSelectedFlightPlan reads
        // back with LocalDate.parse.
        objDto.setPlan_date(dpPlanningDate.getValue().toString());
        objDto.setId_pilot(selectedPilot.getId());
        objDto.setId_officer(selectedOfficer.getId());
        objDto.setId_plane(selectedPlane.getId());
        objDto.setWay(txtWay.getText());
        objDto.setType(cbxType.getSelectionModel().getSelectedItem());
        objDto.setFuel_on_ramp(Double.valueOf(txtGasRamp.getText()));
        objDto.setTax_time(Double.valueOf(txtTaxTime.getText()));
        objDto.setFuel_flight_available(Double.valueOf(txtAvailableFuel.getText()));
        objDto.setFlight_consume(Double.valueOf(txtFlightConsume.getText()));
        objDto.setFuel_remainder(Double.valueOf(txtFuelRemainder.getText()));
        objDto.setAta_time(etaTime);
        objDto.setEtd_time(etdTime.getValue());
        objDto.setAta_time_format(txtETA.getText());
        objDto.setEtd_time_format(txtETD.getText());
        objDto.setTime_remainder(txtTimeRemainder.getText());

        String statement = null;
        String action = null;

        // A non-zero id means the plan already exists, so it is updated; otherwise it is inserted
        // and its new id is read afterwards.
        if(selectedFlightPlan.getId() !=0 ){
            statement = SQLiteResources.SqlUpdateFlightPlan(objDto);
            isNew = false;
            action = "actualizó";
        }else{
            statement = SQLiteResources.SqlInsertFlightPlan(objDto);
            isNew = true;
            action = "guardó";
        }

        if(SQLiteHelper.executeUpdate(statement)){
            Integer idFlightPlan = null;
            if(isNew == true){
                // The id of an inserted plan is read back from the database after the insert.
                idFlightPlan = sqLiteServices.getLastIdFlightPlan();
            }else{
                idFlightPlan = selectedFlightPlan.getId();
            }

            // Storing the id here means a later save in the same view, such as the one before
            // printing, takes the update branch.
            selectedFlightPlan.setId(idFlightPlan);

            if(idFlightPlan !=null ){

                // Detail rows are replaced, not merged: the old ones are deleted first and new
                // ones are inserted only if that delete reports success.
                boolean routeDetailDeleted = sqLiteServices.deleteFlightRouteDetail(idFlightPlan);
                if(routeDetailDeleted){
                    saveRouteDetail(idFlightPlan);
                    Log.log(Level.FINE, "Datos insertados correctamente.");
                }

                boolean planDetailDeleted = sqLiteServices.deleteFlightPlanDetail(idFlightPlan);
                if(planDetailDeleted){
                    saveFlightPlanDetail(tv_points.getItems(), idFlightPlan);
                    Log.log(Level.FINE, "Datos insertados correctamente.");
                }

                generalFunctions.showNotification("OK", "Guardar plan de vuelo", "El plan de vuelo ["+objDto.getName()+"] se "+action+" correctmente");

                if(!stay) {
                    // The post-save dialog gets the plan id, name, pilot, date and a map snapshot
                    // file taken from the web view.
                    generalFunctions.showPostSavePlanning(idFlightPlan, flightPlanName.toString(), txtPilot.getText(), dpPlanningDate.getValue().toString(), null, generalFunctions.getMapSnapshotFile(wvMap));
                        try {
                            GlobalApp.lblRuta.setText("Inicio > Planes de vuelo > Buscar plan de vuelo");
                            // The main panel's content is swapped for the search view, so this
                            // controller's view is no longer shown.
                            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/SearchPlanningView.fxml"));
                            AnchorPane anchor = fxmlLoader.load();
                            GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
                        } catch (IOException ex) {
                            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                }
            }
        }else{
            Log.log(Level.SEVERE, "Error al insertar los datos.");
            generalFunctions.showNotification("ERROR", "Guardar plan de vuelo", "Ocurrió un error al guardar el plan de vuelo ["+objDto.getName()+"].");
        }

    }

    /**
     * Stores the filled route slots as route detail with alternative "N", then the alternatives
     * with "S". Positions count only slots that have an id, so slots 1 and 3 filled are stored as
     * positions 1 and 2.
     */
    private void saveRouteDetail(Integer idFligtPlan){

        // Guardado de los planes de vuelo detalle 1
        List<PointDto> routePoints = new ArrayList<>();
        routePoints.add(selectedRoute1);
        routePoints.add(selectedRoute2);
        routePoints.add(selectedRoute3);
        routePoints.add(selectedRoute4);
        routePoints.add(selectedRoute5);

        Integer position = 1;
        for (PointDto route : routePoints) {
            if(route.getId() != null) {
                FlightRouteDetailDto detailDto = new FlightRouteDetailDto();
                detailDto.setAlternative("N");
                detailDto.setId_flight_plan(idFligtPlan);
                detailDto.setId_point(route.getId());
                detailDto.setPosition(position);
                String statement = SQLiteResources.SqlInsertFlightRouteDetail(detailDto);
                if (SQLiteHelper.executeUpdate(statement)) {
                    Log.log(Level.FINE, "Datos del detalle insertados correctamente.");
                }
                position++;
            }
        }

        // Guardado de los planes de vuelo detalle 2 (Alternos)
        position = 1;
        // Alternatives get their own numbering from 1, in the order they were added.
        for (PointDto route : alternativesList) {
            if(route.getId() != null) {
                FlightRouteDetailDto detailDto = new FlightRouteDetailDto();
                detailDto.setAlternative("S");
                detailDto.setId_flight_plan(idFligtPlan);
                detailDto.setId_point(route.getId());
                detailDto.setPosition(position);
                String statement = SQLiteResources.SqlInsertFlightRouteDetail(detailDto);
                if (SQLiteHelper.executeUpdate(statement)) {
                    Log.log(Level.FINE, "Datos del detalle insertados correctamente.");
                }
                position++;
            }
        }
    }

    /**
     * Each table row becomes a FlightPlanDetailDto for this plan, and positions 1, 2, 3 follow the
     * table order. A failed insert is logged and the loop goes on with the next row.
     */
    private void saveFlightPlanDetail(ObservableList<PointTv> planDetailTv, Integer idFligtPlan){

        List<FlightPlanDetailDto> planDetailList = new ArrayList<>();

        for (PointTv pointTv : planDetailTv) {
            FlightPlanDetailDto detailDto = new FlightPlanDetailDto(pointTv);
            detailDto.setId_flight_plan(idFligtPlan);
            planDetailList.add(detailDto);
        }

        Integer position = 1;
        for (FlightPlanDetailDto detailDto: planDetailList) {
            detailDto.setPosition(position);
            String statement = SQLiteResources.SqlInsertFlightPlanDetail(detailDto);
            if(SQLiteHelper.executeUpdate(statement)){
                Log.log(Level.FINE, "Datos del detalle insertados correctamente.");
            }else{
                Log.log(Level.FINE, "Error almacenando detalle de plan de vuelo.");
            }
            position++;
        }
    }

    private void processRouteDetail(){
        // flightPlanName is reset here and becomes the name stored by saveFlightPlan. With no slot
        // filled it is empty.
        flightPlanName = new StringBuilder();
        List<PointDto> absoluteRoutePoints = new ArrayList<>();
        List<PointDto> airportPoints = new ArrayList<>();
        List<PointDto> routePoints = new ArrayList<>();
        routePoints.add(selectedRoute1);
        routePoints.add(selectedRoute2);
        routePoints.add(selectedRoute3);
        routePoints.add(selectedRoute4);
        routePoints.add(selectedRoute5);

        for (PointDto route : routePoints)
        {
            try {
                // airportPoints keeps one entry per point id, while absoluteRoutePoints below
                // keeps every filled slot in order, repeats included.
                if (route.getId() != null && airportPoints.stream().noneMatch(e -> e.getId().equals(route.getId()))) {
                    airportPoints.add(route);
                }
            } catch (Exception ex) {

            }
        }

        for (PointDto route : routePoints)
        {
            try {
                if(route.getId() != null){
                    absoluteRoutePoints.add(route);
                }
            }catch (Exception ex) {

            }
        }

        // The name joins the filled slots with " - ": slots A, B, A give "A - B - A", three place
        // views and two airport views.
        Integer index = 0;
        if(!absoluteRoutePoints.isEmpty()) {
            for (PointDto route : absoluteRoutePoints) {
                if (index.equals(absoluteRoutePoints.size() - 1)) {
                    flightPlanName.append(route.getDescription());
                } else {
                    flightPlanName.append(route.getDescription() + " - ");
                }

                index++;
            }
            lblFlightPlanName.setText("( " + flightPlanName.toString() + " )");
        }else{
            lblFlightPlanName.setText("");
        }
        // Both panels are cleared before refilling, so calling this again after a slot change does
        // not duplicate views.
        vBoxAirports.getChildren().clear();
        vBoxPlaces.getChildren().clear();

        if(!absoluteRoutePoints.isEmpty()) {
            for (PointDto airport : absoluteRoutePoints) {
                PlaceCCViewController placeCCViewController = new PlaceCCViewController(airport);
                vBoxPlaces.getChildren().add(placeCCViewController);
            }
        }

        if(!airportPoints.isEmpty()) {
            for (PointDto airport : airportPoints) {
                AirportCCViewController airportCCViewController = new AirportCCViewController(airport);
                vBoxAirports.getChildren().add(airportCCViewController);
            }
        }
    }


    /**
     * Starts a new plan for the given plane and fuel inputs; gasRamp and taxTime must be numeric
     * text, since processFuelPlane parses them to derive available fuel, remainder and time
     * remaining.
     */
    public void createNewFlightPlan(PlaneDto plane, String gasRamp, String taxTime) {
        selectedPlane = plane;
        txtRegistration.setText(selectedPlane.getRegistration());
        if(selectedPlane != null){

            lblGasRamp.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
            lblAvailableFuel.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
            lblFlightConsume.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
            lblFuelRemainder.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
            tbcRemainder.setText("Remanente " + getSymbolFromUnit(selectedPlane.getFuel_capacity_unit()));
            tbcConsume.setText("Consumo " + getSymbolFromUnit(selectedPlane.getFuel_capacity_unit()));
            tbcSpeed.setText("Velocidad " + getSymbolFromUnit(selectedPlane.getSpeed_unit()));
        }

        txtGasRamp.setText(gasRamp);
        txtTaxTime.setText(taxTime);
        processFuelPlane(selectedPlane);
    }

    /**
     * Prepares the view for fp. An id that is null or 0 means a new plan, and then only the type
     * list is filled. This must run before saving, since saveFlightPlan reads selectedFlightPlan's id.
     */
    public void setSelectedFlightPlan(FlightPlanDto fp) {

        // The type list is filled on every call and its first entry is selected, so a new plan
        // defaults to the first type.
        ObservableList<String> types =
                FXCollections.observableArrayList();
        types.add("VFR");
        types.add("IFR");
        types.add("FERRY");
        cbxType.setItems(types);
        cbxType.getSelectionModel().selectFirst();

        selectedFlightPlan = fp;
        if(fp.getId() !=null && fp.getId()!= 0 ){
           txtId.setText(fp.getId().toString());
           txtWay.setText(fp.getWay());
           // A stored type is matched without regard to case against the three list entries.
           cbxType.getSelectionModel().select(cbxType.getItems().stream().filter(c -> c.equalsIgnoreCase(fp.getType())).findAny().orElse(null));
           dpPlanningDate.setValue(LocalDate.parse(fp.getPlan_date()));
           selectedPlane = fp.getPlaneDto();
           txtRegistration.setText(selectedPlane.getRegistration());
            if(selectedPlane != null){

                txtRegistration.setText(selectedPlane.getRegistration());
                lblGasRamp.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
                lblAvailableFuel.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
                lblFlightConsume.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
                lblFuelRemainder.setText("("+ selectedPlane.getFuel_capacity_unit() + ")");
                tbcRemainder.setText("Remanente " + getSymbolFromUnit(selectedPlane.getFuel_capacity_unit()));
                tbcConsume.setText("Consumo " + getSymbolFromUnit(selectedPlane.getFuel_capacity_unit()));
                tbcSpeed.setText("Velocidad " + getSymbolFromUnit(selectedPlane.getSpeed_unit()));

            }

           selectedPilot = fp.getPilotDto();
           txtPilot.setText(selectedPilot.getName());

           selectedOfficer = fp.getOfficerDto();
           txtOfficer.setText(selectedOfficer.getName());

           txtETD.setText(fp.getEtd_time_format());
           txtETA.setText(fp.getAta_time_format());
           etaTime = fp.getAta_time();
           // The ETD value is set before any rows are added, since addPoint's time refresh adds it
           // to each ETE.
           etdTime.setValue(fp.getEtd_time());


           // Stored fuel figures are shown first; the first added row triggers processFuelPlane,
           // which recomputes the derived ones from ramp fuel and taxi time.
           txtGasRamp.setText(fp.getFuel_on_ramp().toString());
           txtTaxTime.setText(fp.getTax_time().toString());
           txtAvailableFuel.setText(fp.getFuel_flight_available().toString());
           txtFlightConsume.setText(fp.getFlight_consume().toString());
           txtFuelRemainder.setText(fp.getFuel_remainder().toString());
           txtTimeRemainder.setText(fp.getTime_remainder().toString());

           if(!fp.getFlightRouteDetailsDto().isEmpty()){
               for (FlightRouteDetailDto route : fp.getFlightRouteDetailsDto().stream().filter(c -> c.getAlternative().equalsIgnoreCase("N")).collect(Collectors.toList())) {

                   PointDto pointDto = sqLiteServices.getPoint(route.getId_point());
                   // Each stored route detail goes back into the slot matching its position;
                   // positions outside 1 to 5 are not shown.
                   if(route.getPosition().equals(1)){
                       selectedRoute1 = pointDto;
                       txtDescriptionRoute1.setText(pointDto.getDescription());
                   }
                   if(route.getPosition().equals(2)){
                       selectedRoute2 = pointDto;
                       txtDescriptionRoute2.setText(pointDto.getDescription());
                   }
                   if(route.getPosition().equals(3)){
                       selectedRoute3 = pointDto;
                       txtDescriptionRoute3.setText(pointDto.getDescription());
                   }
                   if(route.getPosition().equals(4)){
                       selectedRoute4 = pointDto;
                       txtDescriptionRoute4.setText(pointDto.getDescription());
                   }
                   if(route.getPosition().equals(5)){
                       selectedRoute5 = pointDto;
                       txtDescriptionRoute5.setText(pointDto.getDescription());
                   }
               }
               // Runs once after all slots are set, so the name and panels reflect the full stored
               // route.
               processRouteDetail();
               for (FlightRouteDetailDto route : fp.getFlightRouteDetailsDto().stream().filter(c -> c.getAlternative().equalsIgnoreCase("S")).collect(Collectors.toList())) {
                    PointDto alt = sqLiteServices.getPoint(route.getId_point());
                    alternativesList.add(alt);
               }
               processAlternatives();
           }

           if(!fp.getFlightPlanDetailsDto().isEmpty()){
               for (FlightPlanDetailDto detail : fp.getFlightPlanDetailsDto()) {
                   // Each stored row becomes a point read by id, with its stored speed, altitude,
                   // consume and remainder laid over it, then added without map scripts; the map
                   // is drawn later by the refresh or map buttons.
                   PointDto pointDto = sqLiteServices.getPoint(detail.getId_point());
                   pointDto.setSpeed(detail.getSpeed().toString());
                   pointDto.setAltitude(detail.getAltitude());
                   pointDto.setConsume(detail.getConsume().toString());
                   pointDto.setRemainder(detail.getRemainder().toString());
                   selectedPoint = pointDto;
                   addPoint(false);
                   refreshAccumulatedTime();
               }

           }
        }
    }

    /**
     * Computes fuel available after taxi, total flight consume, the fuel left and the time it
     * lasts. Taxi time is in minutes and plane rates are per hour: ramp 50, taxi 15 min at 8 per
     * hour burns 2, leaving 48; with 24 consumed and 12 per hour, 24 remain for 2 h, shown as 7200
     * s. Both fields must parse as numbers.
     */
    private void processFuelPlane(PlaneDto plane) {

        String pattern = "######0.00";
        df.applyPattern(pattern);

        double gasRamp = Double.parseDouble(txtGasRamp.getText());
        double taxTime = Double.parseDouble(txtTaxTime.getText());
        double taxHours = taxTime / 60;
        double spendTax = taxHours * plane.getTax_consume();
        double availableFuel = gasRamp - spendTax;
        txtAvailableFuel.setText(df.format(availableFuel)); //Se coloca en el UI el valor calculado para el fuelAvailable

        double flightConsume = flightFuelConsume(); // Calculo del consumo total del plan de vuelo
        txtFlightConsume.setText(df.format(flightConsume)); // Se coloca en el UI el Consumo total del plan de vuelo
        double fuelRemainder = availableFuel - flightConsume; //Se resta el fuel inicial menos el consumo del plando de vuelo
        txtFuelRemainder.setText(df.format(fuelRemainder));
        double planeFlightConsume = plane.getFlight_consume(); // combustible que gasta el avion x hora de vuelo

        double timeRemainder = fuelRemainder / planeFlightConsume; //gasolina remanente en horas
        double timeRemainderSeconds = timeRemainder * 3600;
        txtTimeRemainder.setText(MapsFuntions.getTimeStringFormat(timeRemainderSeconds));

        // Row 0 is the departure. Its remainder is the starting value that refreshConsumeData
        // subtracts each leg from; its point keeps it too, for when refreshRoute rebuilds the rows.
        if(!tv_points.getItems().isEmpty()){
            tv_points.getItems().get(0).setRemainder(txtAvailableFuel.getText());
            tv_points.getItems().get(0).getPointDto().setRemainder(txtAvailableFuel.getText());
        }
    }

    /**
     * Sums the consume text of every row; each must parse as a number, the departure row
     * contributing "0". An empty table gives 0.0.
     */
    private Double flightFuelConsume(){
        Double totalConsume = 0.0;

        if(tv_points.getItems().isEmpty()){
            return  totalConsume;
        }else{
            for (PointTv point: tv_points.getItems()) {
                Double consume = Double.valueOf(point.getConsume());
                totalConsume = totalConsume + consume;
            }
        }
        return totalConsume;
    }

    /**
     * Chains fuel down the rows: each leg burns the plane's hourly rate over its leg time, and its
     * remainder is the previous row's remainder less that burn. Example: remainder 48.00, leg 1500
     * s is 25 min, 9 per hour is 0.15 per minute, so 3.75 burned and 44.25 left.
     */
    private void refreshConsumeData(){

        double totalConsume = 0;
        String pattern = "######0.00";
        df.applyPattern(pattern);
        df.setRoundingMode(RoundingMode.HALF_UP);
        ObservableList<PointTv> pointsTv = tv_points.getItems();
        int index = 0;
        for (PointTv pointTv : pointsTv) {
            if (index != 0) {
                PointTv beforePoint = pointsTv.get(index - 1);

                // The previous remainder is read from the row, not its PointDto, which is why
                // processFuelPlane writes row 0's remainder to both.
                double beforeRemainder = Double.parseDouble(beforePoint.getRemainder());
                double timeNowSMin = Double.parseDouble(pointTv.getPointDto().getTime()) / 60;
                double planeConsumenMin =  selectedPlane.getFlight_consume() /60;

                // Each burn, remainder and running total is rounded to two decimals half up, so
                // the shown values add up to the shown total.
                double consume = new BigDecimal(planeConsumenMin * timeNowSMin).setScale(2, RoundingMode.HALF_UP).doubleValue();

                pointTv.getPointDto().setConsume(df.format(consume));
                pointTv.setConsume(df.format(consume));

                double nowRemainder = new BigDecimal(beforeRemainder - consume).setScale(2, RoundingMode.HALF_UP).doubleValue();

                pointTv.getPointDto().setRemainder(df.format(nowRemainder));
                pointTv.setRemainder(df.format(nowRemainder));

                totalConsume =  new BigDecimal(totalConsume + consume).setScale(2, RoundingMode.HALF_UP).doubleValue();
            }
            index++;
        }
        txtFlightConsume.setText(df.format(totalConsume));
        // processFuelPlane then recomputes the totals from the new per-row consume values and
        // resets row 0's remainder.
        processFuelPlane(selectedPlane);
    }

    /**
     * Rebuilds the alternatives panel from alternativesList, one airport view per entry in list
     * order; an empty list leaves the panel empty.
     */
    private void processAlternatives() {
        vBoxAlternatives.getChildren().clear();
        if (!alternativesList.isEmpty()) {
            for (PointDto alt : alternativesList) {
                AirportCCViewController airportCCViewController = new AirportCCViewController(alt);
                vBoxAlternatives.getChildren().add(airportCCViewController);
            }
        }
    }

    /**
     * Maps a known unit name, matched without regard to case, to the label used in column headers,
     * for example "Lib" to "(Lb)"; any other name gives an empty string. The unit must not be
     * null.
     */
    private String getSymbolFromUnit(String unit){
        String value = "";
        if(unit.equalsIgnoreCase("Gal")){
            value = "(Gal)";
        }
        if(unit.equalsIgnoreCase("Kn/h")){
            value = "(Kn/h)";
        }
        if(unit.equalsIgnoreCase("Gal/h")){
            value = "(Gal/h)";
        }
        if(unit.equalsIgnoreCase("Lib")){
            value = "(Lb)";
        }
        if(unit.equalsIgnoreCase("Mn/h")){
            value = "(Mn/h)";
        }
        if(unit.equalsIgnoreCase("Km/h")){
            value = "(Km/h)";
        }
        if(unit.equalsIgnoreCase("Lib/h")){
            value = "(Lb/h)";
        }
        return value;
    }

    /**
     * Redraws the route on the map and recomputes times, which a loaded plan needs since its rows
     * were added without map scripts.
     */
    @FXML
    private void OnBtnRefreshMap() {
        refreshRoute(true);
        refreshAccumulatedTime();
    }

    /**
     * A saved plan prints at once; an unsaved one prints only if the user confirms saving first,
     * and the save keeps this view open so printing can follow.
     */
    @FXML
    private void OnBtnPrintMap() {
        if (selectedFlightPlan.getId() != 0) {
            printMap();
        } else {
            if (generalFunctions.ConfirmSavePlanModal()) {
                saveFlightPlan(true);
                printMap();
            }
        }
    }

    /**
     * Compiles the map report from its source file, fills it with the plan id, organization,
     * hangar, logo and a base64 map snapshot over the shared SQLite connection, and sends it to
     * the configured printer. A compile error stops here; a fill error skips printing.
     */
    private void printMap() {
        String reportSrcFile = "FlightPlanningMaps.jrxml";
        JasperReport jasperReport = null;
        try {
            jasperReport = JasperCompileManager.compileReport(reportSrcFile);
        } catch (JRException e) {
            e.printStackTrace();
            generalFunctions.showNotification("ERROR", "Imprimir mapa", "Ocurrió un error al generar el reporte del mapa.");
            return;
        }

        Connection conn = SQLiteHelper.getConnection();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("p_id_flight_plan", selectedFlightPlan.getId());
        parameters.put("p_organization", GlobalApp.globalParametersDto.getOrganization());
        parameters.put("p_hangar", GlobalApp.globalParametersDto.getHangar());
        parameters.put("p_image", GlobalApp.globalParametersDto.getLogo());
        // The snapshot is taken from the web view as it is now, so the map shown is what the
        // report prints.
        parameters.put("p_map", generalFunctions.getMapSnapshotBase64(wvMap));

        JasperPrint print = null;

        try {
            print = JasperFillManager.fillReport(jasperReport, parameters, conn);
        } catch (JRException e) {
            e.printStackTrace();
            generalFunctions.showNotification("ERROR", "Imprimir mapa", "Ocurrió un error al generar el reporte del mapa.");
        }

        if (print != null) {
            generalFunctions.printFlightPlan(print, GlobalApp.globalParametersDto.getPrinter());
        }
    }

    /**
     * Saves the current map as a PNG chosen by the user. The snapshot is taken before the dialog
     * opens, and closing the dialog without a file writes nothing.
     */
    @FXML
    private void OnBtnTakeMapSnapshot() {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Guardar plan de vuelo");
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("PNG", "*.png"));

        Image imageView = generalFunctions.getMapSnapshot(wvMap);

        // The dialog is owned by the window that holds this view, found through any of its nodes.
        Stage stage = (Stage) this.txtId.getScene().getWindow();
        File file = fileChooser.showSaveDialog(stage);
        if (file != null) {
            try {
                // The JavaFX image is converted to a BufferedImage so ImageIO can write it; a
                // write error is logged and reported.
                ImageIO.write( SwingFXUtils.fromFXImage(imageView, null), "png", file );
                generalFunctions.showNotification("OK", "Generar mapa", "El mapa del plan de vuelo se generó correctamente.");
            } catch (IOException ex) {
                Logger.getLogger(PlanningViewController.class.getName()).log(Level.SEVERE, null, ex);
                generalFunctions.showNotification("ERROR", "Generar mapa", "Ocurrió un error al generar el mapa.");
            }
        }
    }
}
