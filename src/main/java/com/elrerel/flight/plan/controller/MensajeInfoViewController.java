/*
 * Shows a message in a window whose close button hides it; setMensaje writes to an injected
 * control, so it needs FXML loading to have run first.
 */
package com.elrerel.flight.plan.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class MensajeInfoViewController implements Initializable {

    @FXML
    private Text txtMensaje;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void onBtnClose() {
        Stage stage = (Stage) txtMensaje.getScene().getWindow();
        stage.hide();
    }

    public void setMensaje(String mensaje) {
        txtMensaje.setText(mensaje);
    }
}
