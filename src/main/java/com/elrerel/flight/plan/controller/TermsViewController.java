/*
 * Runs a terms dialog. Ticking the box enables the continue button. Continue sets acceptedTerms to
 * true and hides the window; close sets it to false and hides it.
 */
package com.elrerel.flight.plan.controller;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.stage.Stage;

public class TermsViewController implements Initializable {

    @FXML
    private JFXCheckBox cbxTerms;
    @FXML
    private JFXButton btnContinue;

    public boolean acceptedTerms = false;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    	
        
        
    }


    @FXML
    private void onBtnClose() {
        acceptedTerms = false;
        Stage stage = (Stage) btnContinue.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void onBtnContinue() {
        acceptedTerms = true;
        Stage stage = (Stage) btnContinue.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void onCheckTerms() {
        // Continue is disabled again whenever the box is unticked, so it can only be pressed while
        // the box is ticked.
        if (cbxTerms.isSelected()) {
            btnContinue.setDisable(false);
        } else {
            btnContinue.setDisable(true);
        }
    }
}
