/*
 * Controller of the save-confirmation modal. Both buttons record the user's choice in a flag and
 * hide the modal's own window, and isSave reports that choice, which stays false until onBtnSave
 * runs.
 */
package com.elrerel.flight.plan.controller;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.stage.Stage;

public class SavePlanModalController implements Initializable {

    @FXML
    private JFXButton btnClose;

    /**
     * Starts false, so a modal hidden by other means than its buttons reads as not saved.
     */
    private boolean save = false;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    @FXML
    private void onBtnClose() {
        save = false;
        Stage stage = (Stage) btnClose.getScene().getWindow();
        // Hides the window rather than destroying the controller, so isSave can still be read
        // afterwards.
        stage.hide();
    }

    @FXML
    private void onBtnSave() {
        save = true;
        Stage stage = (Stage) btnClose.getScene().getWindow();
        stage.hide();
    }

    public boolean isSave() {
        return save;
    }
}
