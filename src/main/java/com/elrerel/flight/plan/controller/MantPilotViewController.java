/*
 * Edits one pilot record in its own window. setPilotDto stores the record and fills the form when
 * the id is set and nonzero. OnBtnSave copies the name and identification back into that same
 * stored object, then uses its id to choose between an update and an insert statement, runs it
 * through SQLiteHelper and shows a notification. Finally it reloads the pilots list into the
 * shared main panel and hides the window. The pilotDto field links the setter and the save, so
 * setPilotDto must be called first when editing; otherwise the default PilotDto created with the
 * controller is saved.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PilotDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteHelper;
import com.elrerel.flight.plan.util.SQLiteResources;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class MantPilotViewController implements Initializable {

    @FXML
    private TextField txtId;
    @FXML
    private TextField txtName;
    @FXML
    private TextField txtIdentification;

    private static final Logger Log = Logger.getLogger(MantPilotViewController.class.getName());

    private GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    /**
     * Shared by setPilotDto and OnBtnSave. Saving writes the edited name and identification into
     * this same object instead of a copy, so whoever passed it in sees the changes.
     */
    private PilotDto pilotDto = new PilotDto();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void OnBtnSave() {

        pilotDto.setName(txtName.getText());
        pilotDto.setIdentification(txtIdentification.getText());

        String statement;
        String action;
        
        // A nonzero id means the record already exists in the database, so an update statement is
        // built; otherwise an insert statement is built.
        if (pilotDto.getId() != 0) {
            statement = SQLiteResources.SqlUpdatePilot(pilotDto);
            action = "actualizó";
        } else {
            statement = SQLiteResources.SqlInsertPilot(pilotDto);
            action = "guardó";
        }
        
        if (SQLiteHelper.executeUpdate(statement)) {
            Log.log(Level.FINE, "Datos insertados correctamente.");
            generalFunctions.showNotification("OK", "Guardar piloto", "El piloto [" + pilotDto.getName() + "] se " + action + " correctmente.");
        } else {
            Log.log(Level.SEVERE, "Error al insertar los datos.");
            generalFunctions.showNotification("ERROR", "Guardar piloto", "Ocurrió un error al guardar el piloto [" + pilotDto.getName() + "].");
        }

        // Runs whether or not the statement succeeded. The pilots list is reloaded into the global
        // main panel so it shows current rows, and only then is this window hidden.
        try {
            GlobalApp.lblRuta.setText("Inicio > Pilotos > Pilotos");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PilotsView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
            
            // The window is reached through a field's scene because the controller keeps no
            // reference to its Stage.
            Stage stage = (Stage) txtName.getScene().getWindow();
            stage.hide();

        } catch (IOException ex) {
            Logger.getLogger(MantPilotViewController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private PilotDto getPilotDto() {
        return pilotDto;
    }

    public void setPilotDto(PilotDto pilotDto) {
        this.pilotDto = pilotDto;
        
        
        // A null or zero id marks a new pilot, and the form fields are left empty.
        if (pilotDto.getId() != null && pilotDto.getId() != 0) {
            //Se carga los datos de los campos
            txtId.setText(pilotDto.getId().toString());         
            txtName.setText(pilotDto.getName());
            txtIdentification.setText(pilotDto.getIdentification());
        }
        
    }

    @FXML
    private void onBtnClose() {
        Stage stage = (Stage) txtName.getScene().getWindow();
        stage.hide();
    }
}
