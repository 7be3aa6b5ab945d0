/*
 * Shows a read-only list of flight plans with a point label. setFlightPlans looks up each plan's
 * plane through SQLiteServices and writes one line per plan into the text area; close only hides
 * the window.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.FlightPlanDto;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.util.SQLiteServices;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextArea;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class ValidatePointViewController implements Initializable {

    @FXML
    private Text txtPoint;
    
    @FXML
    private TextArea txaPlanes;
    
    
    private SQLiteServices sqLiteServices = new SQLiteServices();
    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {}


    @FXML
    private void onBtnClose() {
        Stage stage = (Stage) txaPlanes.getScene().getWindow();
        stage.hide();
    }

    /**
     * Each plan becomes a line such as "* Plan id: 7 - Avión: " followed by the plane
     * registration, " - Ruta: " and the plan name, then a newline. An empty list leaves the area
     * blank, and the point is shown wrapped in parentheses. Each plan costs one plane lookup, and
     * a plan with a null id fails on toString.
     */
    public void setFlightPlans(List<FlightPlanDto> flightPlans, String point) {
    	StringBuilder stringBuilder = new StringBuilder();
    	for(FlightPlanDto dto: flightPlans) {
    		PlaneDto planeDto = sqLiteServices.getPlane(dto.getId_plane());
    		stringBuilder.append("* Plan id: ");
    		stringBuilder.append(dto.getId().toString());
    		stringBuilder.append(" - Avión: ");
    		stringBuilder.append(planeDto.getRegistration());
    		stringBuilder.append(" - Ruta: ");
    		stringBuilder.append(dto.getName());
    		stringBuilder.append("\n");
    		
    	}
         txaPlanes.setText(stringBuilder.toString());
         txtPoint.setText("(" + point + ")");
    	
    }
}
