/*
 * Lists waypoints in a JavaFX table and lets the user filter, add, edit and delete them.
 * initialize binds each column to a PointTv property, then loads all points with an empty
 * attribute and "N" as the second argument. Each change in the text field queries sqLiteServices
 * again and rebuilds the table items from fresh PointTv wrappers. Add and edit pass a PointDto to
 * generalFunctions.ShowMantPoint. Delete asks for confirmation, checks that no flight plan uses
 * the point, and reloads the unfiltered list on success.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.FlightPlanDto;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.model.PointTv;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteServices;

import java.net.URL;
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

public class PointsViewController implements Initializable {

    /**
     * FXMLLoader injects these fields before initialize runs, so they are still null in the
     * constructor and in field initializers.
     */
    @FXML
    private TextField txtAttribute;
    @FXML
    private TableView<PointTv> tv_points;
    @FXML
    private TableColumn<PointTv, String> tbcDescription;
    @FXML
    private TableColumn<PointTv, String> tbcLatGMS;
    @FXML
    private TableColumn<PointTv, String> tbcLonGMS;
    @FXML
    private TableColumn<PointTv, String> tbcElevation;
    @FXML
    private TableColumn<PointTv, Number> tbcLatGD;
    @FXML
    private TableColumn<PointTv, Number> tbcLonGD;

    SQLiteServices sqLiteServices = new SQLiteServices();
    /**
     * Holds the last query result and is replaced on each load or filter; getPoints empties the
     * old list before the new one is fetched.
     */
    List<PointDto> points = new ArrayList();
    /**
     * Set by edit and delete to the row they act on. It starts as an empty PointDto and keeps its
     * old value when nothing is selected.
     */
    public PointDto selectedPoint = new PointDto();
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    /**
     * isAllowedDelete fills this with the plans that use the point being deleted, so the refusal
     * dialog can list them.
     */
    private List<FlightPlanDto> flightPlans = new ArrayList();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Sends the same arguments the listener sends when the field is empty, so clearing the
        // filter text brings back this same full list.
        crearRelacionTv();
        //Cargar todos los puntos de paso
        loadPoints("", "N");

        // Runs on every text change, so each keystroke is a database query. If the query throws,
        // points is left as the list getPoints just cleared, and the table is rebuilt empty.
        txtAttribute.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                try {
                    points = getPoints(txtAttribute.getText(), "N");
                } catch (SQLException ex) {
                    Logger.getLogger(PlanesViewController.class.getName()).log(Level.SEVERE, null, ex);
                }
                tv_points.getItems().clear();
                tv_points.setItems(converterTv(points));
            }
        });
    }

    @FXML
    private void OnBtnCrear(ActionEvent event) {
        // Updates the shared breadcrumb label before the form opens.
        GlobalApp.lblRuta.setText("Inicio > Puntos de paso > Agregar punto");
        PointDto obj = new PointDto(0);
        generalFunctions.ShowMantPoint(obj, false);
    }

    @FXML
    private void onBtnEdit(ActionEvent event) {
        // With no selected row only a warning is shown, and selectedPoint is left unchanged.
        if (tv_points.getSelectionModel().getSelectedItem() != null) {
            //Obtener el punto seleccionado
            selectedPoint = tv_points.getSelectionModel().getSelectedItem().getPointDto();
            //Abrir la ventana para edicion
            GlobalApp.lblRuta.setText("Inicio > Puntos de paso > Editar punto");
            generalFunctions.ShowMantPoint(selectedPoint, false);
        } else {
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un punto pra continuar.");
        }
    }

    /**
     * Obtiene los puntos de paso.
     */
    private List<PointDto> getPoints(String atribute, String aerodrome) throws SQLException {
        // Callers replace points with the returned list, so the cleared list is only kept when the
        // query throws.
        points.clear();
        return sqLiteServices.getPoints(atribute, aerodrome);
    }

    /**
     * Crea la relación con la tabla.
     */
    private void crearRelacionTv() {
        // Each factory returns the PointTv property itself, so a cell follows later changes to
        // that property. Latitude and longitude in decimal degrees are Number columns, the rest
        // are String.
        tbcDescription.setCellValueFactory(cd -> cd.getValue().description);
        tbcLatGMS.setCellValueFactory(cd -> cd.getValue().latGMS);
        tbcLonGMS.setCellValueFactory(cd -> cd.getValue().lonGMS);
        tbcLatGD.setCellValueFactory(cd -> cd.getValue().latGD);
        tbcLonGD.setCellValueFactory(cd -> cd.getValue().lonGD);
        tbcElevation.setCellValueFactory(cd -> cd.getValue().elevation);
    }

    /**
     * Convierte la lista de puntos de paso a un formato aceptable para la tabla.
     */
    private ObservableList<PointTv> converterTv(List<PointDto> points) {
        // Builds a new list on each call, with one PointTv per PointDto in the same order; an
        // empty input gives an empty table.
        ObservableList<PointTv> pointsTv = FXCollections.observableArrayList();
        for (PointDto objDto : points) {
            PointTv objTv = new PointTv(objDto);
            pointsTv.add(objTv);
        }
        return pointsTv;
    }

    /**
     * Elimina un punto de paso.
     */
    @FXML
    private void onBtnDelete() {
        try {
            // The steps run in order: selection, confirmation, usage check, delete. Declining the
            // confirmation ends without any message.
            if (tv_points.getSelectionModel().getSelectedItem() != null) {
                if (generalFunctions.ConfirmDeleteModal("punto de paso")) {
                    // Obtener el punto a eliminar
                    selectedPoint = tv_points.getSelectionModel().getSelectedItem().getPointDto();
                    //Verificar si esta siendo usado
                    if (isAllowedDelete(selectedPoint.getId())) {
                        // Deletes only when isAllowedDelete found no plans. Otherwise the plans it
                        // stored in flightPlans go to ShowValidatePoint.
                        if (sqLiteServices.deletePoint(selectedPoint.getId())) {
                            generalFunctions.showNotification("OK", "Eliminar punto de paso",
                                    "El punto [" + selectedPoint.getDescription() + "] se eliminó correctmente.");
                            // Reloads with the empty filter, so any text still in txtAttribute no
                            // longer matches what the table shows.
                            loadPoints("", "N");
                        } else {
                            generalFunctions.showNotification("ERROR", "Eliminar punto de paso",
                                    "Ocurrió un error al eliminar el punto [" + selectedPoint.getDescription() + "].");
                        }
                    } else {
                        generalFunctions.ShowValidatePoint(flightPlans,
                                selectedPoint.getDescription());
                    }
                }
            } else {
                generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un punto pra continuar.");
            }
        } catch (Exception e) {
            Logger.getLogger(PointsViewController.class.getName()).log(Level.SEVERE, null, e);
            generalFunctions.showNotification("ERROR", "Eliminar punto de paso", "Ocurrió un error al eliminar el punto de paso.");
        }
    }

    /**
     * Shared by initialize and delete. On SQLException only a stack trace is printed, and the
     * table keeps its previous items because they are cleared only after a successful query.
     */
    private void loadPoints(String attribute, String aerodrome) {
        try {
            points = getPoints(attribute, aerodrome);
            tv_points.getItems().clear();
            tv_points.setItems(converterTv(points));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns true only when no flight plan refers to idPoint. As a side effect it stores the
     * found plans in flightPlans for onBtnDelete.
     */
    private boolean isAllowedDelete(int idPoint){
        flightPlans = sqLiteServices.getFlightPlansByPoint(idPoint);
        return flightPlans.isEmpty();
    }

}
