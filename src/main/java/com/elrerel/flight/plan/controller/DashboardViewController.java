/*
 * Wires three dashboard tiles to navigation. Each click loads an FXML view into the shared main
 * panel, replacing its contents, and hides the global stack menu. The list tile only opens the
 * flight plan search. The add-point tile opens the points list and then the point editor with a
 * new PointDto(0). The add-plan tile opens the search view and then the create-flight-plan dialog.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DashboardViewController implements Initializable {

    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();

    @FXML
    private AnchorPane apListFlightPlans;
    @FXML
    private AnchorPane apAddPoint;
    @FXML
    private AnchorPane apAddFlightPlan;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        apListFlightPlans.setOnMouseClicked((event) -> {
            try {
                // The breadcrumb is set before loading, so it changes even if the load fails.
                GlobalApp.lblRuta.setText("Inicio > Planes de vuelo > Buscar plan de vuelo");
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/SearchPlanningView.fxml"));
                AnchorPane anchor = fxmlLoader.load();
                GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
                // The menu is hidden only after a successful load and swap.
                GlobalApp.globalStackMenu.setVisible(false);
            } catch (IOException ex) {
                Logger.getLogger(DashboardViewController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        //---tarea para puntos
        apAddPoint.setOnMouseClicked((event) -> {
            try {
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PointsView.fxml"));
                AnchorPane anchor = fxmlLoader.load();
                GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
                GlobalApp.globalStackMenu.setVisible(false);
            } catch (IOException ex) {
                Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
            }
            // These steps run after the try whether or not the load succeeded, so the editor can
            // open over the previous view.
            GlobalApp.lblRuta.setText("Inicio > Puntos de paso > Agregar punto");
            PointDto obj = new PointDto(0);
            generalFunctions.ShowMantPoint(obj, false);
        });

        apAddFlightPlan.setOnMouseClicked((event) -> {
            try {
                // The search view is loaded first as the background for the creation dialog shown
                // below.
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/SearchPlanningView.fxml"));
                AnchorPane anchor = fxmlLoader.load();
                GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
                GlobalApp.globalStackMenu.setVisible(false);
            } catch (IOException ex) {
                Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
            }

            GlobalApp.lblRuta.setText("Inicio > Planes de vuelo > Crear plan de vuelo");
            // The dialog opens even when the search view failed to load.
            generalFunctions.ShowCreateFlightPlan();
        });
    }

    private void abrirView(String viewName) {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/electricpos/view/" + viewName + ".fxml"));
            Parent root1 = fxmlLoader.load();
            Stage stage = new Stage();
            stage.setScene(new Scene(root1));
            stage.initStyle(StageStyle.UNDECORATED);
            stage.show();
        } catch (IOException e) {
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.SEVERE, "Failed to create new Window.", e);
        }
    }
}
