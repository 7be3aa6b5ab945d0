/*
 * A self-loading AnchorPane that uses its own FXML layout and fills labels from a PointDto. The
 * title combines the description with the elevation in feet, and the two runway and two frequency
 * labels use a placeholder when a value is missing.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

public class AirportCCViewController extends AnchorPane {
    
    @FXML
    private Label lblTitle;
    @FXML
    private Label lblRunWay1;
    @FXML
    private Label lblRunWay2;
    @FXML
    private Label lblFrecuency1;
    @FXML
    private Label lblFrecuency2;
    
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    
    public AirportCCViewController(PointDto point) {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/AirportCCView.fxml"));
        // Root and controller are set before load so the FXML root binds to this pane and the
        // @FXML labels are injected here; the labels stay null until load returns.
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout escapes the constructor as an unchecked exception.
            throw new RuntimeException(exception);
        }
        lblTitle.setText(point.getDescription() + "  ( " + point.getElevation() + " ft )");
        lblRunWay1.setText(valueValidated(point.getRunWay1()));
        lblRunWay2.setText(valueValidated(point.getRunWay2()));
        lblFrecuency1.setText(valueValidated(point.getFrequency1()));
        lblFrecuency2.setText(valueValidated(point.getFrequency2()));
    }
    
    /**
     * Treats null, empty and the literal text "null" in any letter case as unset, so "NULL"
     * becomes "Sin asignar"; any other value passes through unchanged.
     */
    private String valueValidated(String value) {
        if (value == null || value.isEmpty() || value.equalsIgnoreCase("null")) {
            value = "Sin asignar";
        }
        return value;
    }
}
