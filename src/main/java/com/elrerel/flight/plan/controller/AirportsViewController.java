/*
 * Lists aerodrome points in a table filtered by the text field, querying SQLite again on every
 * keystroke instead of filtering in memory. Create and edit hand a PointDto to the shared
 * maintenance view and update the breadcrumb label. Delete asks for confirmation, removes the
 * point by id and reloads with the current filter. The points list and selectedPoint hold the
 * state shared by these handlers.
 */
package com.elrerel.flight.plan.controller;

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
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

public class AirportsViewController implements Initializable {
    
    @FXML
    private TextField txtAttribute;
    @FXML
    private TableView<PointTv> tv_points;
    @FXML
    private TableColumn<PointTv, String> tbcDescription;
    @FXML
    private TableColumn<PointTv, String> tbcElevation;
    @FXML
    private TableColumn<PointTv, String> tbcLatGMS;
    @FXML
    private TableColumn<PointTv, String> tbcLonGMS;
    
    SQLiteServices sqLiteServices = new SQLiteServices();
    /**
     * Holds the latest query result; each reload replaces it with the list returned by the
     * service.
     */
    List<PointDto> points = new ArrayList<>();
    /**
     * Public, and filled from the table selection by edit and delete; it starts as an empty
     * PointDto.
     */
    public PointDto selectedPoint = new PointDto();
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        init();
    }
    
    /**
     * Column factories are bound before the first load so the rows render. A SQLException from
     * that first query is logged and leaves the table empty, but the listener below is still
     * attached.
     */
    private void init() {
        try {
            linkTv();
            // "S" is passed as the aerodrome argument of the service query, unchanged on every
            // reload in this view.
            points = getPoints(txtAttribute.getText(), "S");
            tv_points.getItems().clear();
            tv_points.setItems(converterTv(points));
        } catch (SQLException ex) {
            Logger.getLogger(PlanesViewController.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // If a query fails here, getPoints has already cleared points, so the table is redrawn
        // empty rather than keeping the old rows.
        txtAttribute.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                try {
                    points = getPoints(txtAttribute.getText(), "S");
                } catch (SQLException ex) {
                    Logger.getLogger(PlanesViewController.class.getName()).log(Level.SEVERE, null, ex);
                }
                tv_points.getItems().clear();
                tv_points.setItems(converterTv(points));
            }
        });
    }
    
    /**
     * Opens the editor with a new PointDto(0); this method does not reload the table itself.
     */
    @FXML
    private void OnBtnCrear() {
        GlobalApp.lblRuta.setText("Inicio > Aeródromo > Agregar aeródromo");
        PointDto obj = new PointDto(0);
        generalFunctions.ShowMantAirport(obj);
    }
    
    /**
     * With no selection only a warning appears; otherwise the selected row's PointDto is
     * remembered and handed to the editor.
     */
    @FXML
    private void onBtnVerEditar() {
        if (tv_points.getSelectionModel().getSelectedItem() != null) {
            selectedPoint = tv_points.getSelectionModel().getSelectedItem().getPointDto();
            
            GlobalApp.lblRuta.setText("Inicio > Aeródromo > Editar aeródromo");
            generalFunctions.ShowMantAirport(selectedPoint);
        } else {
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un aeródromo pra continuar.");
        }
    }
    
    /**
     * The steps run in order: selection check, confirmation, then delete by id. The table reloads
     * only when the service reports success. Any exception, including one from that reload, is
     * logged and shown as a generic error.
     */
    @FXML
    private void onBtnDelete() {
        try {
            if (tv_points.getSelectionModel().getSelectedItem() != null) {
                if (generalFunctions.ConfirmDeleteModal("aeródromo")) {
                    selectedPoint = tv_points.getSelectionModel().getSelectedItem().getPointDto();
                    if (sqLiteServices.deleteAerodrome(selectedPoint.getId())) {
                        generalFunctions.showNotification("OK", "Eliminar aeródromo", "El aeródromo [" + selectedPoint.getDescription() + "] se eliminó correctmente.");
                        
                        points = getPoints(txtAttribute.getText(), "S");
                        tv_points.getItems().clear();
                        tv_points.setItems(converterTv(points));
                    } else {
                        generalFunctions.showNotification("ERROR", "Eliminar aeródromo", "Ocurrió un error al eliminar el aeródromo [" + selectedPoint.getDescription() + "].");
                        
                    }
                }
            } else {
                generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un aeródromo pra continuar.");
            }
        } catch (Exception e) {
            Logger.getLogger(AirportsViewController.class.getName()).log(Level.SEVERE, null, e);
            generalFunctions.showNotification("ERROR", "Eliminar aeródromo", "Ocurrió un error al eliminar el aeródromo.");
        }
    }
    
    /**
     * Clears the shared list before querying and returns the service's list, which callers assign
     * back to points.
     */
    private List<PointDto> getPoints(String atribute, String aerodrome) throws SQLException {
        points.clear();
        return sqLiteServices.getPoints(atribute, aerodrome);
    }
    
    private void linkTv() {
        // Each column reads a property of the PointTv row, so a cell follows that property.
        tbcDescription.setCellValueFactory((cellData) -> cellData.getValue().description);
        tbcLatGMS.setCellValueFactory((cellData) -> cellData.getValue().latGMS);
        tbcLonGMS.setCellValueFactory((cellData) -> cellData.getValue().lonGMS);
        tbcElevation.setCellValueFactory((cellData) -> cellData.getValue().elevation);
    }
    
    /**
     * Wraps each PointDto in a PointTv and keeps their order; an empty list gives an empty table.
     */
    private ObservableList<PointTv> converterTv(List<PointDto> points) {
        ObservableList<PointTv> pointsTv = FXCollections.observableArrayList();
        PointTv objTv;
        for (PointDto objDto : points) {
            objTv = new PointTv(objDto);
            pointsTv.add(objTv);
        }
        return pointsTv;
    }
}
