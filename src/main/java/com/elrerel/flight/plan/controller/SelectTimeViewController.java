/*
 * Runs a time-picking dialog. fillTime loads hour (00–23), minute and second (00–59) choices and
 * adopts the caller's TimeDto. The select button then writes the three two-digit strings and their
 * total in seconds into that same object and hides the window. Without fillTime first, the combo
 * boxes are empty, the selections are null and the total falls back to 0.0.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.TimeDto;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

public class SelectTimeViewController implements Initializable {

    @FXML
    private ComboBox<String> cbxHour;
    @FXML
    private ComboBox<String> cbxMinutes;
    
    @FXML
    private ComboBox<String> cbxSeconds;
    
    public TimeDto timeDto = new TimeDto();
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {}

    @FXML
    private void onBtnSelected() {
        timeDto.setHours(cbxHour.getSelectionModel().getSelectedItem());
        timeDto.setMinutes(cbxMinutes.getSelectionModel().getSelectedItem());
        timeDto.setSeconds(cbxSeconds.getSelectionModel().getSelectedItem());
        
        // Example: 01, 30 and 15 give 3600 + 1800 + 15 = 5415.0 seconds.
        timeDto.setValue(calculateTimeSeconds(timeDto));
        Stage stage = (Stage) cbxHour.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void onBtnClose() {
        // Close leaves timeDto untouched, so the caller's object keeps its earlier values.
        Stage stage = (Stage) cbxHour.getScene().getWindow();
        stage.hide();
    }
    
    public void fillTime(TimeDto time ) {
    	// Keeps the caller's reference, so the values written on select can be seen through the
    	// caller's own TimeDto.
    	timeDto = time;
    	ObservableList<String> hours =	FXCollections.observableArrayList();
    	for (int i=0;i<=23;i++) {
    		hours.add(String.format("%02d", i));
    	}
    	
        ObservableList<String> minutes =	FXCollections.observableArrayList();
        for (int i=0;i<=59;i++) {
        	minutes.add(String.format("%02d", i));
    	}
        
        cbxHour.setItems(hours);
        cbxHour.getSelectionModel().selectFirst();
        
        cbxMinutes.setItems(minutes);
        cbxMinutes.getSelectionModel().selectFirst();
        
        // Seconds reuse the 00–59 minutes list.
        cbxSeconds.setItems(minutes);
        cbxSeconds.getSelectionModel().selectFirst();
    }
      
	private Double calculateTimeSeconds(TimeDto timeDto) {
	try {
		
	Double hours = (Double.valueOf(timeDto.getHours()))*3600;
	Double minutes = (Double.valueOf(timeDto.getMinutes()))*60;
	Double seconds = (Double.valueOf(timeDto.getSeconds()))*1;
	
	return hours + minutes + seconds;
	
	}catch(Exception ex) {
		// Any exception while converting, such as a missing selection, gives 0.0 instead of
		// propagating.
		return 0.0;
	}
	
	}
}
