/*
 * Lets the user pick a pilot from a filtered table in a dialog window and hands the choice back
 * through the public selectedPilot field. The table is loaded in initialize, then reloaded on
 * every change to txtAttribute and on the search button. Each reload queries SQLiteServices with
 * the field text and wraps each PilotDto in a PilotTv row. A double click or the select button
 * copies the row's PilotDto into selectedPilot and hides the stage. The close button sets
 * selectedPilot to null before hiding it, so a caller reading the field after the window hides can
 * tell a cancel from a choice.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.PilotDto;
import com.elrerel.flight.plan.model.PilotTv;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteServices;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class SearchPilotViewController implements Initializable {

    //Text Fields
    @FXML
    private TextField txtAttribute;
    // Tabla controller
    @FXML
    private TableView<PilotTv> tv_pilots;
    @FXML
    private TableColumn<PilotTv, String> tbcName;
    @FXML
    private TableColumn<PilotTv, Number> tbcId;
    SQLiteServices sqLiteServices = new SQLiteServices();
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();

    /**
     * Holds the last query result; getPilots clears it before each query, and each caller then
     * assigns the returned list to it.
     */
    private List<PilotDto> pilots = new ArrayList<>();//Lista dto

    /**
     * Starts as an empty PilotDto rather than null, so it stays non-null until a row is picked or
     * the close button sets it to null.
     */
    public PilotDto selectedPilot = new PilotDto();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Binds the columns, then loads the table using whatever text the field starts with.
        crearRelacionTv();
        pilots = getPilots(txtAttribute.getText());
        tv_pilots.getItems().clear();
        tv_pilots.setItems(converterTv(pilots));

        txtAttribute.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Reloads after every edit of the text, so each keystroke costs one database
                // query.
                pilots = getPilots(txtAttribute.getText());
                tv_pilots.getItems().clear();
                tv_pilots.setItems(converterTv(pilots));
            }
        });

        tv_pilots.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Acts only on a primary-button double click while a row is selected; a click with
                // no row selected does nothing.
                if (event.isPrimaryButtonDown() && event.getClickCount() == 2 && tv_pilots.getSelectionModel().getSelectedItem() != null) {
                    selectedPilot = tv_pilots.getSelectionModel().getSelectedItem().getPilotDto();
                    Stage stage = (Stage) txtAttribute.getScene().getWindow();
                    stage.hide();
                }
            }
        });
    }

    @FXML
    private void onBtnSelected() {
        if (tv_pilots.getSelectionModel().getSelectedItem() != null) {
            selectedPilot = tv_pilots.getSelectionModel().getSelectedItem().getPilotDto();
            Stage stage = (Stage) txtAttribute.getScene().getWindow();
            stage.hide();
        } else {
            // With no row selected the window stays open and only a warning is shown.
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un piloto para continuar.");
        }
    }

    @FXML
    private void onBtnClose() {
        // Null marks a cancel, distinguishing it from the non-null initial value.
        selectedPilot = null;
        Stage stage = (Stage) txtAttribute.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void onBtnSearch() throws SQLException {
        pilots = getPilots(txtAttribute.getText());
        tv_pilots.getItems().clear();
        tv_pilots.setItems(converterTv(pilots));
    }

    //Funcion consulta en la base de datos
    private List<PilotDto> getPilots(String atribute) {
        // Clears the current list before the query; callers replace pilots with the returned list.
        pilots.clear();
        return sqLiteServices.getPilots(atribute);
    }

    //Crea la tabla
    private void crearRelacionTv() {
        // Each cell reads the property field of its PilotTv row directly.
        tbcName.setCellValueFactory(cellData -> cellData.getValue().name);
        tbcId.setCellValueFactory(cellData -> cellData.getValue().id);
    }

    //Convierte Dto to tv
    private ObservableList<PilotTv> converterTv(List<PilotDto> pilots) {
        ObservableList<PilotTv> pilotsTv = FXCollections.observableArrayList();
        for (PilotDto objDto : pilots) {
            PilotTv objTv = new PilotTv(objDto);
            pilotsTv.add(objTv);
        }
        return pilotsTv;
    }
}
