/*
 * Shows aircraft in a JavaFX table filtered by the text field, with handlers to create, open or
 * delete one. initialize binds nine columns, loads rows for the current filter and adds a listener
 * that reloads on every text change. The delete handler reloads the same way after success.
 * Loading runs through getPlanes, which reads each result row from the shared SQLiteHelper
 * statement into the planes list, and converterTv, which wraps each PlaneDto in a PlaneTv. Create
 * and view hand a PlaneDto to GeneralFuntionsCode.ShowMantPlane after setting the GlobalApp
 * breadcrumb label.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.model.PlaneTv;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteHelper;
import com.elrerel.flight.plan.util.SQLiteResources;
import com.elrerel.flight.plan.util.SQLiteServices;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

/**
 * FXML Controller class
 */
public class PlanesViewController implements Initializable {

    @FXML
    private TextField txtAttribute;
    @FXML
    private TableView<PlaneTv> tv_planes;
    @FXML
    private TableColumn<PlaneTv, String> tbcRegistration;
    @FXML
    private TableColumn<PlaneTv, String> tbcModel;
    @FXML
    private TableColumn<PlaneTv, Number> tbcEmpty_weight;
    @FXML
    private TableColumn<PlaneTv, Number> tbcPayload;
    @FXML
    private TableColumn<PlaneTv, Number> tbcTakeoff_weight;
    @FXML
    private TableColumn<PlaneTv, Number> tbcFlight_consume;
    @FXML
    private TableColumn<PlaneTv, Number> tbcTax_consume;
    @FXML
    private TableColumn<PlaneTv, Number> tbcTotal_fuel;
    @FXML
    private TableColumn<PlaneTv, Number> tbcUsable_fuel;
    private static final Logger Log = Logger.getLogger(PlanesViewController.class.getName());
    /**
     * The same instance is cleared and refilled by getPlanes, so the reassignments in this class
     * leave it pointing to this list.
     */
    List<PlaneDto> planes = new ArrayList<>();
    /**
     * Holds the plane last opened or deleted; it is updated only when a row is selected.
     */
    private PlaneDto selectedPlane = new PlaneDto();

    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    SQLiteServices sqLiteServices = new SQLiteServices();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The try is needed because getPlanes declares SQLException.
        try {
            crearRelacionTv();
            planes = getPlanes(txtAttribute.getText());
            tv_planes.getItems().clear();
            tv_planes.setItems(converterTv(planes));
        } catch (SQLException ex) {
            Logger.getLogger(PlanesViewController.class.getName()).log(Level.SEVERE, null, ex);
        }
        txtAttribute.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                try {
                    // On every text change the field is read and queried again, so each keystroke
                    // runs one query; newValue is not used.
                    planes = getPlanes(txtAttribute.getText());
                } catch (SQLException ex) {
                    Logger.getLogger(PlanesViewController.class.getName()).log(Level.SEVERE, null, ex);
                }
                // The table is refreshed from planes even after a failed reload, and in that case
                // getPlanes has emptied it.
                tv_planes.getItems().clear();
                tv_planes.setItems(converterTv(planes));
            }
        });
    }

    @FXML
    private void OnBtnCrear(ActionEvent event) {
        // A new PlaneDto built with 0 goes to the maintenance form, while the view path passes the
        // selected row's DTO.
        PlaneDto plane = new PlaneDto(0);
        GlobalApp.lblRuta.setText("Inicio > Aviones > Agregar avión");
        generalFunctions.ShowMantPlane(plane);
    }

    @FXML
    private void onBtnVerEditar(ActionEvent event) {
        // Without a selection the warning is shown, and selectedPlane keeps its last value.
        if (tv_planes.getSelectionModel().getSelectedItem() != null) {
            selectedPlane = tv_planes.getSelectionModel().getSelectedItem().getPlaneDto();
            GlobalApp.lblRuta.setText("Inicio > Aviones > Ver avión");
            generalFunctions.ShowMantPlane(selectedPlane);

        } else {
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un avión pra continuar.");
        }
    }

    @FXML
    private void onBtnDelete() {
        try {
            if (tv_planes.getSelectionModel().getSelectedItem() != null) {
                // Confirmation comes before the selection is read; declining returns without any
                // message.
                if (generalFunctions.ConfirmDeleteModal("avión")) {
                    selectedPlane = tv_planes.getSelectionModel().getSelectedItem().getPlaneDto();
                    // Deletion is by id; the name shown in both messages is the description, a
                    // field with no table column.
                    if (sqLiteServices.deletePlane(selectedPlane.getId())) {
                        generalFunctions.showNotification("OK", "Eliminar avión", "El avión [" + selectedPlane.getDescription() + "] se eliminó correctmente.");
                        // After success the list is reloaded with the current filter text, so the
                        // removed row disappears.
                        planes = getPlanes(txtAttribute.getText());
                        tv_planes.getItems().clear();
                        tv_planes.setItems(converterTv(planes));
                    } else {
                        generalFunctions.showNotification("ERROR", "Eliminar avión", "Ocurrió un error al eliminar el avión [" + selectedPlane.getDescription() + "].");
                    }
                }
            } else {
                generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un avión pra continuar.");
            }
        } catch (Exception ex) {
            // Catches anything thrown by the dialog, the delete or the reload, logs it and shows a
            // generic error without the plane's name.
            Log.log(Level.SEVERE, null, ex);
            generalFunctions.showNotification("ERROR", "Eliminar avión", "Ocurrió un error al eliminar el avión.");
        }
    }

    private List<PlaneDto> getPlanes(String atribute) throws SQLException {
        // Cleared up front because this same list is returned, so callers get exactly the rows of
        // this query.
        planes.clear();
        try {
            // Relies on SQLiteHelper.statement being open; the query text comes from
            // SqlSelectPlanes with the filter.
            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPlanes(atribute));
            while (rs.next()) {
                PlaneDto planeDto = new PlaneDto();
                planeDto.setId(rs.getInt("id"));
                planeDto.setModel(rs.getString("model"));
                planeDto.setRegistration(rs.getString("registration"));
                // More columns are read than the table shows (description, speed, capacity, hour
                // consumption and all unit strings), so the DTO carries the whole record.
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
                planeDto.setSpeed_unit(rs.getString("speed_unit"));
                planeDto.setEmpty_weight_unit(rs.getString("empty_weight_unit"));                
                planeDto.setPayload_unit(rs.getString("payload_unit"));                
                planeDto.setTakeoff_weight_unit(rs.getString("takeoff_weight_unit"));                
                planeDto.setFlight_consume_unit(rs.getString("flight_consume_unit"));
                planeDto.setTax_consume_unit(rs.getString("tax_consume_unit"));
                planeDto.setUsable_fuel_unit(rs.getString("usable_fuel_unit"));
                planeDto.setFuel_capacity_unit(rs.getString("fuel_capacity_unit"));
                planes.add(planeDto);
            }
            return planes;

        } catch (SQLException e) {
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + SQLiteResources.SqlSelectPlanes(atribute), e);
            // Any rows added before the failure are dropped here as well.
            planes.clear();
        }
        return planes;
    }

    /**
     * Only nine PlaneTv properties are bound; registration and model are text, and the rest are
     * numeric columns.
     */
    private void crearRelacionTv() {
        tbcRegistration.setCellValueFactory(cd -> cd.getValue().registration);
        tbcModel.setCellValueFactory(cd -> cd.getValue().model);
        tbcEmpty_weight.setCellValueFactory(cd -> cd.getValue().empty_weight);
        tbcPayload.setCellValueFactory(cd -> cd.getValue().payload);
        tbcTakeoff_weight.setCellValueFactory(cd -> cd.getValue().takeoff_weight);
        tbcFlight_consume.setCellValueFactory(cd -> cd.getValue().flight_consume);
        tbcTax_consume.setCellValueFactory(cd -> cd.getValue().tax_consume);
        tbcTotal_fuel.setCellValueFactory(cd -> cd.getValue().total_fuel);
        tbcUsable_fuel.setCellValueFactory(cd -> cd.getValue().usable_fuel);

    }

    /**
     * Builds a fresh ObservableList on each call, in query order, with one PlaneTv per PlaneDto.
     */
    private ObservableList<PlaneTv> converterTv(List<PlaneDto> planes) {
        ObservableList<PlaneTv> planesTv = FXCollections.observableArrayList();
        // getPlanes returns an empty list when the query fails
        if (planes != null) {
            for (PlaneDto plaDto : planes) {
                PlaneTv plaTv = new PlaneTv(plaDto);
                planesTv.add(plaTv);
            }
        }
        return planesTv;
    }

}
