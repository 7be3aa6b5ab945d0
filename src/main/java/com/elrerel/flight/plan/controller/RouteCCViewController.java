/*
 * Reusable form piece that is both the root node and the controller of RouteCCView.fxml. It shows
 * a point's description in a text field and lets the user replace it by picking another point from
 * the point search modal.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

public class RouteCCViewController extends AnchorPane {

    @FXML
    TextField txtDescription;

    /**
     * Holds the latest search result. It starts as an empty PointDto and is overwritten on every
     * search.
     */
    private PointDto selectedRoute = new PointDto();

    //Funciones generales
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();

    /**
     * setRoot and setController must come before load so that the FXML builds into this AnchorPane
     * and injects txtDescription. A failed load is rethrown unchecked, so the constructor never
     * returns a half-built component.
     */
    public RouteCCViewController(PointDto point) {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/RouteCCView.fxml"));

        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        //Seteamos la descripción obtenida
        txtDescription.setText(point.getDescription());
    }

    /** FUNCIONES LOCALES **/
    @FXML
    private void onBtnRoute() {
        // A result without an id (search closed unchosen) keeps the shown text.
        selectedRoute = generalFunctions.ShowPointSearch(true);

        if(selectedRoute.getId() != null) {
            txtDescription.setText(selectedRoute.getDescription());
        }
    }
}
