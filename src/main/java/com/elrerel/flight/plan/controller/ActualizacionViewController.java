/*
 * Shows an update prompt whose target file is set through setFile before the user acts. The update
 * button opens that file with the desktop's default handler on a background thread and then ends
 * the process; the close button hides the window and exits.
 */
package com.elrerel.flight.plan.controller;

import com.jfoenix.controls.JFXButton;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.stage.Stage;

public class ActualizacionViewController implements Initializable {

    private File updaterFile;
    @FXML
    private JFXButton btnCerrar;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
    }

    @FXML
    private void onBtnActualizar(ActionEvent event) {

        // When the desktop API is unsupported the click does nothing and the app stays open.
        if (Desktop.isDesktopSupported()) {
            // Desktop.open may not return on the JavaFX thread, so it runs on its own thread.
            new Thread(() -> {
                try {
                    Desktop desktop = Desktop.getDesktop();
                    desktop.open(updaterFile);
                    // The exit runs only after open returns normally; an IOException is logged and
                    // the app keeps running.
                    System.exit(0);
                } catch (IOException ex) {
                    Logger.getLogger(ActualizacionViewController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }).start();
        }
    }

    public void setFile(File file) {
        this.updaterFile = file;
    }

    @FXML
    private void onBtnCerrar(ActionEvent event) {
        Stage stage = (Stage) btnCerrar.getScene().getWindow();
        stage.hide();
        System.exit(0);
    }

}
