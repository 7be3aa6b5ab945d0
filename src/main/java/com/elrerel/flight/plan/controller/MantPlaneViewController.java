/*
 * Edits one aircraft record and its measurement units in its own window. At FXML load, initialize
 * fills the eight unit combo boxes with fixed UnitDto lists and attaches decimal input formats to
 * the ten numeric fields. Because this runs before the caller can invoke setPlane, the combo items
 * already exist when setPlane searches them to restore saved units. OnBtnGuardar checks the
 * required fields and builds a fresh PlaneDto from the form plus the stored id. It then uses that
 * id to choose between an update and an insert, executes the statement through SQLiteHelper,
 * notifies the user and reloads the planes list into the shared main panel.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.model.UnitDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteHelper;
import com.elrerel.flight.plan.util.SQLiteResources;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class MantPlaneViewController implements Initializable {

    @FXML
    private TextField txtModel;
    @FXML
    private TextField txtRegistration;
    @FXML
    private TextField txtDescription;
    @FXML
    private TextField txtSpeed;
    @FXML
    private TextField txtFuel_capacity;
    @FXML
    private TextField txtHour_consume;
    @FXML
    private TextField txtTax_consume;
    @FXML
    private TextField txtFlight_consume;
    @FXML
    private TextField txtEmpty_weight;
    @FXML
    private TextField txtPayload;
    @FXML
    private TextField txtTakeoff_weight;
    @FXML
    private TextField txtTotal_fuel;
    @FXML
    private TextField txtUsable_fuel;

    @FXML
    private ComboBox<UnitDto> cbxUnitSpeed;
    @FXML
    private ComboBox<UnitDto> cbxUnitCapacity;
    @FXML
    private ComboBox<UnitDto> cbxUnitTax;
    @FXML
    private ComboBox<UnitDto> cbxUnitOnFlight;
    @FXML
    private ComboBox<UnitDto> cbxUnitEmpty;
    @FXML
    private ComboBox<UnitDto> cbxUnitPayLoad;
    @FXML
    private ComboBox<UnitDto> cbxUnitWeight;
    @FXML
    private ComboBox<UnitDto> cbxUnitUsable;

    private final static Logger Log = Logger.getLogger(MantPlaneViewController.class.getName());

    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    /**
     * Record passed in through setPlane. Saving only reads its id and builds a separate PlaneDto,
     * so this object is never modified by the form.
     */
    PlaneDto plane = new PlaneDto();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        loadUnits();
        validateFields();
    }

    @FXML
    private void onBtnClose() {
        Stage stage = (Stage) txtModel.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void OnBtnGuardar() {

        // Nothing is parsed or saved unless isInfoValid accepts all twelve required fields.
        if (isInfoValid()) {
            // A new object is filled so the stored plane stays untouched; only its id is carried
            // over, and that id is what selects update or insert below.
            PlaneDto planeDto = new PlaneDto();

            planeDto.setId(plane.getId());
            planeDto.setModel(txtModel.getText());
            planeDto.setRegistration(txtRegistration.getText());
            planeDto.setDescription(txtDescription.getText());
            // Each numeric text is parsed with Double.valueOf. For example, "1250.5" becomes
            // 1250.5, and setPlane later shows it back as "1250.5". Description is not among the
            // fields checked by isInfoValid, so it is saved as whatever text it holds, including
            // empty.
            planeDto.setEmpty_weight(Double.valueOf(txtEmpty_weight.getText()));
            planeDto.setPayload(Double.valueOf(txtPayload.getText()));
            planeDto.setTakeoff_weight(Double.valueOf(txtTakeoff_weight.getText()));
            planeDto.setFlight_consume(Double.valueOf(txtFlight_consume.getText()));
            planeDto.setTax_consume(Double.valueOf(txtTax_consume.getText()));
            planeDto.setTotal_fuel(Double.valueOf(txtTotal_fuel.getText()));
            planeDto.setUsable_fuel(Double.valueOf(txtUsable_fuel.getText()));
            planeDto.setSpeed(Double.valueOf(txtSpeed.getText()));
            planeDto.setFuel_capacity(Double.valueOf(txtFuel_capacity.getText()));
            planeDto.setHour_consume(Double.valueOf(txtHour_consume.getText()));

            // Se guardan las Unidades 
            planeDto.setSpeed_unit(cbxUnitSpeed.getSelectionModel().getSelectedItem().getDescription());
            // Units are stored as the selected UnitDto's description string, not the object, and
            // setPlane matches them back by that string. Total fuel and hourly consumption have no
            // unit box, so no unit is saved for them. loadUnits selects the first item of every
            // box, so each box starts with a selection.
            planeDto.setEmpty_weight_unit(cbxUnitEmpty.getSelectionModel().getSelectedItem().getDescription());
            planeDto.setPayload_unit(cbxUnitPayLoad.getSelectionModel().getSelectedItem().getDescription());
            planeDto.setTakeoff_weight_unit(cbxUnitWeight.getSelectionModel().getSelectedItem().getDescription());
            planeDto.setFlight_consume_unit(cbxUnitOnFlight.getSelectionModel().getSelectedItem().getDescription());
            planeDto.setTax_consume_unit(cbxUnitTax.getSelectionModel().getSelectedItem().getDescription());
            planeDto.setUsable_fuel_unit(cbxUnitUsable.getSelectionModel().getSelectedItem().getDescription());
            planeDto.setFuel_capacity_unit(cbxUnitCapacity.getSelectionModel().getSelectedItem().getDescription());

            //Se crea la sentencia según el objeto si ya existia la actualiza y sino lo guarda
            String statement = null;
            String action = null;

            // A nonzero id on the record given to setPlane means it already exists, so it is
            // updated; a new record is inserted.
            if (plane.getId() != 0) {
                statement = SQLiteResources.SqlUpdatePlane(planeDto);
                action = "actualizó";
            } else {
                statement = SQLiteResources.SqlInsertPlane(planeDto);
                action = "guardó";
            }

            // On success the edit window closes. On failure it stays open with the entered values,
            // but the list reload below runs in both cases.
            if (SQLiteHelper.executeUpdate(statement)) {
                Log.log(Level.FINE, "Datos insertados correctamente.");
                generalFunctions.showNotification("OK", "Guardar avión", "El avión [" + planeDto.getModel() + "] se " + action + " correctmente");
                Stage stage = (Stage) txtModel.getScene().getWindow();
                stage.hide();
            } else {
                Log.log(Level.SEVERE, "Error al insertar los datos.");
                generalFunctions.showNotification("ERROR", "Guardar avión", "Ocurrió un error al guardar el avión [" + planeDto.getModel() + "].");
            }

            // Replaces the content of the global main panel with a freshly loaded planes list and
            // updates the global breadcrumb label, so a saved change shows without any other
            // refresh.
            try {
                GlobalApp.lblRuta.setText("Inicio > Aviones > Ver aviones");
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PlanesView.fxml"));
                AnchorPane anchor = fxmlLoader.load();
                GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
            } catch (IOException ex) {
                Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

    /**
     * Must be called after FXML loading, because it writes into the injected fields and searches
     * the combo items that initialize created.
     */
    public void setPlane(PlaneDto planeDto) {
        this.plane = planeDto;

        // An id of 0 marks a new plane. The form then keeps its empty fields and the first-unit
        // defaults from loadUnits.
        if (plane.getId() != 0) {
            //Se carga los datos de los campos
            txtModel.setText(plane.getModel());
            txtRegistration.setText(plane.getRegistration());
            txtDescription.setText(plane.getDescription());
            // Double.toString formats each number, so a stored 800 appears as "800.0". That text
            // still matches the decimal formats and parses back to the same value on save.
            txtEmpty_weight.setText(plane.getEmpty_weight().toString());
            txtPayload.setText(plane.getPayload().toString());
            txtTakeoff_weight.setText(plane.getTakeoff_weight().toString());
            txtFlight_consume.setText(plane.getFlight_consume().toString());
            txtTax_consume.setText(plane.getTax_consume().toString());
            txtTotal_fuel.setText(plane.getTotal_fuel().toString());
            txtUsable_fuel.setText(plane.getUsable_fuel().toString());
            txtSpeed.setText(plane.getSpeed().toString());
            txtFuel_capacity.setText(plane.getFuel_capacity().toString());
            txtHour_consume.setText(plane.getHour_consume().toString());

            //Se seleccionan las unidades que correspondan
            cbxUnitSpeed.getSelectionModel().select(
                    cbxUnitSpeed.getItems()
                            .stream()
                            .filter(c -> c.getDescription().equalsIgnoreCase(planeDto.getSpeed_unit()))
                            .findAny()
                            .orElse(null));

            // Like the speed box above, each box selects the item whose description equals the
            // stored unit string, ignoring case, so a stored "gal" would match "Gal". Descriptions
            // are distinct within each list, so findAny can return only one candidate. When
            // nothing matches, null is passed to select.
            cbxUnitCapacity.getSelectionModel().select(
                    cbxUnitCapacity.getItems()
                            .stream()
                            .filter(c -> c.getDescription().equalsIgnoreCase(planeDto.getFuel_capacity_unit()))
                            .findAny()
                            .orElse(null));

            cbxUnitTax.getSelectionModel().select(
                    cbxUnitTax.getItems()
                            .stream()
                            .filter(c -> c.getDescription().equalsIgnoreCase(planeDto.getTax_consume_unit()))
                            .findAny()
                            .orElse(null));

            cbxUnitOnFlight.getSelectionModel().select(
                    cbxUnitOnFlight.getItems()
                            .stream()
                            .filter(c -> c.getDescription().equalsIgnoreCase(planeDto.getFlight_consume_unit()))
                            .findAny()
                            .orElse(null));

            cbxUnitEmpty.getSelectionModel().select(
                    cbxUnitEmpty.getItems()
                            .stream()
                            .filter(c -> c.getDescription().equalsIgnoreCase(planeDto.getEmpty_weight_unit()))
                            .findAny()
                            .orElse(null));

            cbxUnitPayLoad.getSelectionModel().select(
                    cbxUnitPayLoad.getItems()
                            .stream()
                            .filter(c -> c.getDescription().equalsIgnoreCase(planeDto.getPayload_unit()))
                            .findAny()
                            .orElse(null));

            cbxUnitWeight.getSelectionModel().select(
                    cbxUnitWeight.getItems()
                            .stream()
                            .filter(c -> c.getDescription().equalsIgnoreCase(planeDto.getTakeoff_weight_unit()))
                            .findAny()
                            .orElse(null));

            cbxUnitUsable.getSelectionModel().select(
                    cbxUnitUsable.getItems()
                            .stream()
                            .filter(c -> c.getDescription().equalsIgnoreCase(planeDto.getUsable_fuel_unit()))
                            .findAny()
                            .orElse(null));

        }
    }

    /**
     * Builds four fixed lists for the eight boxes: speed gets three units, fuel and consumption
     * two each, and weight one. The shared lists are copied into a separate observable list for
     * each box, so the boxes hold the same UnitDto objects without sharing a list. Selecting the
     * first item gives a new plane a default unit in every box.
     */
    private void loadUnits() {

        //SPEED
        List<UnitDto> speedList = new ArrayList<>();

        UnitDto speed1 = new UnitDto("M/h", "Mn/h");
        UnitDto speed2 = new UnitDto("Km/h", "Km/h");
        UnitDto speed3 = new UnitDto("Kn/h", "Kn/h");

        speedList.add(speed1);
        speedList.add(speed2);
        speedList.add(speed3);

        cbxUnitSpeed.setItems(FXCollections.observableArrayList(speedList));
        cbxUnitSpeed.getSelectionModel().selectFirst();

        //capacity USABLE y FUEL CAPACITY
        List<UnitDto> fuelList = new ArrayList<>();

        UnitDto fuel1 = new UnitDto("G", "Gal");
        UnitDto fuel2 = new UnitDto("L", "Lib");

        fuelList.add(fuel1);
        fuelList.add(fuel2);

        cbxUnitCapacity.setItems(FXCollections.observableArrayList(fuelList));
        cbxUnitCapacity.getSelectionModel().selectFirst();

        // Usable fuel offers the same choices as fuel capacity.
        cbxUnitUsable.setItems(FXCollections.observableArrayList(fuelList));
        cbxUnitUsable.getSelectionModel().selectFirst();

        //CONSUME TAX y ON FLIGHT 
        List<UnitDto> consumelList = new ArrayList<>();

        UnitDto consume1 = new UnitDto("G/H", "Gal/h");
        UnitDto consume2 = new UnitDto("L/H", "Lib/h");

        consumelList.add(consume1);
        consumelList.add(consume2);

        cbxUnitTax.setItems(FXCollections.observableArrayList(consumelList));
        cbxUnitTax.getSelectionModel().selectFirst();

        // In-flight consumption offers the same choices as the box above.
        cbxUnitOnFlight.setItems(FXCollections.observableArrayList(consumelList));
        cbxUnitOnFlight.getSelectionModel().selectFirst();

        //WEIGTH EMPTY,WEIGTH TAKEOFF y PAYLOAD
        List<UnitDto> weightList = new ArrayList<>();

        // The weight list has a single entry, so the empty-weight, payload and takeoff-weight
        // boxes always offer exactly one unit.
        UnitDto weight1 = new UnitDto("L", "Lib");
        weightList.add(weight1);

        cbxUnitEmpty.setItems(FXCollections.observableArrayList(weightList));
        cbxUnitEmpty.getSelectionModel().selectFirst();

        cbxUnitPayLoad.setItems(FXCollections.observableArrayList(weightList));
        cbxUnitPayLoad.getSelectionModel().selectFirst();

        cbxUnitWeight.setItems(FXCollections.observableArrayList(weightList));
        cbxUnitWeight.getSelectionModel().selectFirst();
    }

    /**
     * Covers the ten numeric fields parsed in OnBtnGuardar. Model, registration and description
     * are free text and get no format.
     */
    private void validateFields() {
        //Se colocan lostextfiel con sus EXPRESIONES REGULARES

        generalFunctions.setDecimalFormatRegex1(txtSpeed);
        generalFunctions.setDecimalFormatRegex1(txtFuel_capacity);
        generalFunctions.setDecimalFormatRegex1(txtTax_consume);
        generalFunctions.setDecimalFormatRegex1(txtFlight_consume);
        generalFunctions.setDecimalFormatRegex1(txtEmpty_weight);
        generalFunctions.setDecimalFormatRegex1(txtPayload);
        generalFunctions.setDecimalFormatRegex1(txtTakeoff_weight);
        generalFunctions.setDecimalFormatRegex1(txtUsable_fuel);
        generalFunctions.setDecimalFormatRegex1(txtTotal_fuel);
        generalFunctions.setDecimalFormatRegex1(txtHour_consume);
    }

    /**
     * Gathers model, registration and the ten numeric fields, twelve in all. Description is left
     * out and is never required.
     */
    private boolean isInfoValid() {
        //Se guardan los campos
        List<TextField> textFieldList = new ArrayList<>();

        textFieldList.add(txtModel);
        textFieldList.add(txtRegistration);
        textFieldList.add(txtSpeed);
        textFieldList.add(txtFuel_capacity);
        textFieldList.add(txtTax_consume);
        textFieldList.add(txtFlight_consume);
        textFieldList.add(txtEmpty_weight);
        textFieldList.add(txtPayload);
        textFieldList.add(txtTakeoff_weight);
        textFieldList.add(txtUsable_fuel);
        textFieldList.add(txtTotal_fuel);
        textFieldList.add(txtHour_consume);

        // The outcome, and any feedback to the user, comes entirely from isInformationValid.
        return generalFunctions.isInformationValid(textFieldList);
    }

}
