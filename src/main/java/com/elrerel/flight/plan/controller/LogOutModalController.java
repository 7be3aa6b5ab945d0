/*
 * A log-out confirmation dialog. The handler named onBtnDelete sets logOut true and close sets it
 * false. Both hide the window, leaving the flag for the opener to read.
 */
package com.elrerel.flight.plan.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class LogOutModalController implements Initializable {

    @FXML
    private Label lblTitle;

    /**
     * Starts false, so dismissing the window without a button means no log-out.
     */
    public boolean logOut = false;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void onBtnClose() {
        logOut = false;
        Stage stage = (Stage) lblTitle.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void onBtnDelete() {
        logOut = true;
        Stage stage = (Stage) lblTitle.getScene().getWindow();
        stage.hide();
    }
}
