/*
 * A dialog that collects a plane, a ramp fuel value and a taxi time, then builds a new flight plan
 * view in the main panel. The registration button fills the plane labels from a search dialog.
 * Create loads the planning view, gives its controller a FlightPlanDto(0), and calls
 * createNewFlightPlan with the chosen plane and the raw field texts. It then swaps that view into
 * the shared main panel and hides this dialog.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.FlightPlanDto;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;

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
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class CreateFlightPlanViewController implements Initializable {

    @FXML
    private TextField txtGasRamp;
    @FXML
    private TextField txtTaxTime;
    @FXML
    private TextField txtRegistration;
    @FXML
    private Text lblRegistration;
    @FXML
    private Text lblModel;
    @FXML
    private Text lblDescription;
    @FXML
    private Text lblSpeed;
    @FXML
    private Text lblConsume;
    @FXML
    private Text lblUnid;

    /**
     * Starts as an empty PlaneDto, so Create also works before any search. A search closed
     * without a choice keeps the plane chosen before.
     */
    private PlaneDto selectedPlane = new PlaneDto();

    private GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Both numeric fields get the shared decimal input format before anything is typed.
        generalFunctions.setDecimalFormatRegex1(txtGasRamp);
        generalFunctions.setDecimalFormatRegex1(txtTaxTime);
    }

    @FXML
    private void onBtnClose() {
        Stage stage = (Stage) txtGasRamp.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void onBtnCreate() {
        try {
            GlobalApp.lblRuta.setText("Inicio > Planes de vuelo > Crear plan de vuelo");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PlanningView.fxml"));
            AnchorPane anchor = fxmlLoader.load();

            PlanningViewController controller = fxmlLoader.getController();
            FlightPlanDto flightPlan = new FlightPlanDto(0);
            // The new plan is set on the planning controller before createNewFlightPlan runs; the
            // field values are passed as unparsed strings.
            controller.setSelectedFlightPlan(flightPlan);
            controller.createNewFlightPlan(selectedPlane, txtGasRamp.getText(), txtTaxTime.getText());

            // setAll replaces whatever view the main panel held.
            GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
            Stage stage = (Stage) txtGasRamp.getScene().getWindow();
            stage.hide();
        } catch (IOException ex) {
            // On a load failure the error is only logged, and the dialog stays open with its
            // values.
            Logger.getLogger(CreateFlightPlanViewController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @FXML
    private void onBtnRegistration() {
        PlaneDto plane = generalFunctions.ShowPlaneSearch();
        if (plane != null) {
            selectedPlane = plane;
            txtRegistration.setText(selectedPlane.getRegistration());
            lblRegistration.setText(selectedPlane.getRegistration());
            lblModel.setText(selectedPlane.getModel());
            lblDescription.setText(selectedPlane.getDescription());
            // Speed and consumption are objects, shown through toString.
            lblSpeed.setText(selectedPlane.getSpeed().toString());
            lblConsume.setText(selectedPlane.getFlight_consume().toString());
            lblUnid.setText(selectedPlane.getFuel_capacity_unit());
        }
    }
}
