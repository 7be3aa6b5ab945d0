/*
 * Lists pilots in a JavaFX table filtered by the text field, and lets the user add, open or delete
 * one. initialize binds the columns, loads rows for the current filter text and registers a
 * listener that reloads on every text change. The delete handler reloads the same way after a
 * successful removal. Each load runs getPilots, which queries through the shared SQLiteHelper
 * statement into the pilots list, then converterTv, which wraps each PilotDto in a PilotTv row.
 * Add and edit hand a PilotDto to GeneralFuntionsCode.ShowMantPilot after updating the breadcrumb
 * label in GlobalApp.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PilotDto;
import com.elrerel.flight.plan.model.PilotTv;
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
public class PilotsViewController implements Initializable {
     @FXML
    private TextField txtAttribute;
     @FXML
    private TableView<PilotTv> tv_pilots;
     @FXML
    private TableColumn<PilotTv, Number> tbcId;
     @FXML
    private TableColumn<PilotTv, String> tbcName;
     @FXML
    private TableColumn<PilotTv, String> tbcIdentification;
    private static final Logger Log = Logger.getLogger(PilotsViewController.class.getName());
    /**
     * Reused by every getPilots call, which clears and refills this same instance, so assigning
     * its result back here keeps the same list object.
     */
    List<PilotDto> pilots = new ArrayList();
    public PilotDto selectedPilot = new PilotDto();
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    SQLiteServices sqLiteServices = new SQLiteServices();

    @Override
    public void initialize(URL url, ResourceBundle rb) {   
        
          
        // Column bindings are set before the first load so the rows added next render with values.
        crearRelacionTv();
        pilots = getPilots(txtAttribute.getText());
        tv_pilots.getItems().clear();              
        tv_pilots.setItems(converterTv(pilots));
       
       // Reloads on each change of the text, so typing a three-letter filter runs three queries;
       // newValue is not used and the field is read again instead.
       txtAttribute.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                pilots = getPilots(txtAttribute.getText());
                tv_pilots.getItems().clear();              
                tv_pilots.setItems(converterTv(pilots));
            }
        });
    }

     @FXML
    private void OnBtnAdd(ActionEvent event) {
        // A fresh PilotDto built with 0 is passed, unlike the edit path, which passes the selected
        // row's DTO.
        PilotDto pilot = new PilotDto(0);
        GlobalApp.lblRuta.setText("Inicio > Pilotos > Agregar piloto");
        generalFunctions.ShowMantPilot(pilot);
    }
    
     @FXML
    private void onBtnEdit(ActionEvent event) {
        // Without a selection only a warning is shown, and selectedPilot keeps its previous value.
        if(tv_pilots.getSelectionModel().getSelectedItem() != null){     
            selectedPilot = tv_pilots.getSelectionModel().getSelectedItem().getPilotDto();
            GlobalApp.lblRuta.setText("Inicio > Pilotos > Ver piloto");
            generalFunctions.ShowMantPilot(selectedPilot);

        }else{
            generalFunctions.showNotification("WARNING", "Advertencia","Debe de seleccionar un piloto para continuar.");
        }
    }
    
    @FXML
    private void onBtnDelete(){
        try {
            if(tv_pilots.getSelectionModel().getSelectedItem() != null)
            {
                // The selection is read only after the user confirms; declining does nothing and
                // shows no message.
                if(generalFunctions.ConfirmDeleteModal("piloto")){
                    selectedPilot = tv_pilots.getSelectionModel().getSelectedItem().getPilotDto();
                    // A false result from deletePilot reports an error and leaves the table as it
                    // was; any exception in this block goes to the catch below instead.
                    if(sqLiteServices.deletePilot(selectedPilot.getId())){
                        generalFunctions.showNotification("OK", "Eliminar piloto", "El piloto ["+selectedPilot.getName()+"] se eliminó correctmente.");
                        pilots = getPilots(txtAttribute.getText());
                        tv_pilots.getItems().clear();              
                        tv_pilots.setItems(converterTv(pilots));
                        }else{
                        generalFunctions.showNotification("ERROR", "Eliminar piloto", "Ocurrió un error al eliminar el piloto ["+selectedPilot.getName()+"].");
                    }

                }
            }else{
                generalFunctions.showNotification("WARNING", "Advertencia","Debe de seleccionar un piloto pra continuar.");
            }
        } catch (Exception ex) {
            Log.log(Level.SEVERE, null, ex);
            generalFunctions.showNotification("ERROR", "Eliminar piloto", "Ocurrió un error al eliminar el piloto.");
        }
    }
    
    
    private List<PilotDto> getPilots(String atribute) {       
        // Clearing the shared list first means a failed query returns only the rows read before
        // the exception, not the previous results.
        pilots.clear();
        try {
            // Uses the static statement held by SQLiteHelper, so it must be set up before this
            // view loads; the SQL text comes from SqlSelectPilot with the filter text.
            ResultSet rs = SQLiteHelper.statement.executeQuery(SQLiteResources.SqlSelectPilot(atribute));               
            while(rs.next()){
                    PilotDto pilotDto = new PilotDto();
                    pilotDto.setId( rs.getInt("id"));
                    pilotDto.setName(rs.getString("name"));
                    pilotDto.setIdentification(rs.getString("identification"));
                    pilots.add(pilotDto);                    
            }                            
            return pilots;
        } catch (SQLException ex) {              
            Log.log(Level.SEVERE, "Error ejecutando consulta: " + SQLiteResources.SqlSelectPilot(atribute), ex);
            }        
        
        return pilots;
    }
    
    private void crearRelacionTv(){
        // Each column reads a property field of PilotTv directly through a lambda.
        tbcId.setCellValueFactory(cd -> cd.getValue().id );
        tbcName.setCellValueFactory(cd -> cd.getValue().name);
        tbcIdentification.setCellValueFactory(cd -> cd.getValue().identification);

    }
    
     /**
      * Builds a new ObservableList on each call, in query order; a null argument yields an empty
      * list.
      */
     private ObservableList<PilotTv> converterTv(List<PilotDto> pilots) {
          ObservableList<PilotTv> pilotsTv = FXCollections.observableArrayList();
          if (pilots != null) {
              for (PilotDto piDto : pilots) {
                  PilotTv piTv = new PilotTv(piDto);
                  pilotsTv.add(piTv);
              }
              
          }
        
        return pilotsTv;
    }
    
}
