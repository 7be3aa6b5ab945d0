/*
 * Lets the user pick an aircraft from a filtered table in a dialog and returns it through the
 * public selectedPlane field. Unlike the pilot search, it runs the query itself. getPlanes sends
 * the SQL from SQLiteResources.SqlSelectPlanes through the static SQLiteHelper.statement and maps
 * each result row, column by column, into a PlaneDto. The table reloads on start, on every change
 * to txtAttribute and on the search button, each time wrapping the DTOs in PlaneTv rows. A double
 * click or the select button stores the chosen row's DTO and hides the stage, while the close
 * button sets selectedPlane to null before hiding it.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.model.PlaneTv;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteHelper;
import com.elrerel.flight.plan.util.SQLiteResources;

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
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * FXML Controller class
 *
 */
public class SearchPlaneViewController implements Initializable {
    //Fields

    @FXML
    private TextField txtAttribute;
    // Tabla controller
    @FXML
    private TableView<PlaneTv> tv_planes;
    @FXML
    private TableColumn<PlaneTv, String> tbcRegistration;
    @FXML
    private TableColumn<PlaneTv, String> tbcModel;
    /**
     * Logs failed queries in getPlanes together with the SQL text that failed.
     */
    private static final Logger Log = Logger.getLogger(SearchPlaneViewController.class.getName());
    //Models
    List<PlaneDto> planes = new ArrayList<>();//Lista dto

    /**
     * Non-null until a row is picked or the close button sets it to null, so null after the window
     * hides means the user closed it.
     */
    public PlaneDto selectedPlane = new PlaneDto();

    // Global
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // getPlanes declares SQLException, so the call sits in a try; a failed query inside
        // getPlanes is already logged there and yields an empty list.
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
                    // Runs one database query per keystroke in the filter field.
                    planes = getPlanes(txtAttribute.getText());
                } catch (SQLException ex) {
                    Logger.getLogger(PlanesViewController.class.getName()).log(Level.SEVERE, null, ex);
                }
                tv_planes.getItems().clear();
                tv_planes.setItems(converterTv(planes));
            }
        });

        tv_planes.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Acts only on a primary-button double click while a row is selected.
                if (event.isPrimaryButtonDown() && event.getClickCount() == 2 && tv_planes.getSelectionModel().getSelectedItem() != null) {
                    selectedPlane = tv_planes.getSelectionModel().getSelectedItem().getPlaneDto();
                    Stage stage = (Stage) txtAttribute.getScene().getWindow();
                    stage.hide();
                }
            }
        });
    }

    @FXML
    private void onBtnSelected(ActionEvent event) {
        if (tv_planes.getSelectionModel().getSelectedItem() != null) {
            selectedPlane = tv_planes.getSelectionModel().getSelectedItem().getPlaneDto();
            Stage stage = (Stage) txtAttribute.getScene().getWindow();
            stage.hide();
        } else {
            // With no row selected the window stays open and only a warning is shown.
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un avión para continuar.");
        }
    }

    @FXML
    private void onBtnClose(ActionEvent event) {
        // Null marks a cancel, as opposed to the non-null initial value.
        selectedPlane = null;
        Stage stage = (Stage) txtAttribute.getScene().getWindow();
        stage.hide();
    }
    
    @FXML
    private void onBtnSearch(ActionEvent event) throws SQLException {
        // Same reload as the text listener, but a SQLException here propagates out of the handler
        // instead of being logged.
        planes = getPlanes(txtAttribute.getText());
        tv_planes.getItems().clear();
        tv_planes.setItems(converterTv(planes));
    }

    //Crea la tabla
    private void crearRelacionTv() {
        tbcRegistration.setCellValueFactory(cellData -> cellData.getValue().registration);
        tbcModel.setCellValueFactory(cellData -> cellData.getValue().model);
    }

    //Convierte Dto to tv
    private ObservableList<PlaneTv> converterTv(List<PlaneDto> planes) {
        ObservableList<PlaneTv> planesTv = FXCollections.observableArrayList();
        for (PlaneDto plaDto : planes) {
            PlaneTv plaTv = new PlaneTv(plaDto);
            planesTv.add(plaTv);
        }
        return planesTv;
    }

    //Funcion consulta en la base de datos
    private List<PlaneDto> getPlanes(String atribute) throws SQLException {
        // Empties and refills the planes field itself, so the returned list is that same object
        // and callers assigning it back keep it.
        planes.clear();
        try {
            // SQLiteHelper.statement must already be set when this runs; a null statement throws
            // NullPointerException, which the SQLException catch below does not handle.
            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPlanes(atribute));
            while (rs.next()) {
                PlaneDto planeDto = new PlaneDto();
                // Column labels must match the query's result set; a missing label raises
                // SQLException, and the catch then discards every row read so far.
                planeDto.setId(rs.getInt("id"));
                planeDto.setModel(rs.getString("model"));
                planeDto.setRegistration(rs.getString("registration"));
                planeDto.setDescription(rs.getString("description"));
                // getDouble returns 0 for SQL NULL, so absent numeric values arrive as 0.0.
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
            // Rebuilds the SQL text for the log message, then returns the emptied list so callers
            // show an empty table rather than a partial one.
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + SQLiteResources.SqlSelectPlanes(atribute), e);
            planes.clear();
            return planes;
        }
    }


}
