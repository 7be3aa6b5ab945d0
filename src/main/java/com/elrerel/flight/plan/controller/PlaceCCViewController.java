/*
 * Builds a self-contained card for one route point. The component is its own FXML root and
 * controller, and its label shows the point's description.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.PointDto;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

/**
 * Tarjeta de un lugar de la ruta: raíz y controlador de PlaceCCView.fxml.
 */
public class PlaceCCViewController extends AnchorPane {

    @FXML
    private Label lblTitle;

    public PlaceCCViewController(PointDto point) {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PlaceCCView.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // load is what injects lblTitle, so the text can only be set after this call. A load
            // failure is rethrown as an unchecked exception.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        lblTitle.setText(point.getDescription());
    }
}
