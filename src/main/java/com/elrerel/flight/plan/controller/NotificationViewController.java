/*
 * Fills one notification card with a title, a message and a background chosen by type. Its close
 * button removes the card's pane from GlobalApp.vBoxNotificaciones. setAnchorPane must be given
 * the pane that holds this card, because close removes that reference.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.GlobalApp;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

public class NotificationViewController implements Initializable {

    @FXML
    private Label lblTitle;
    @FXML
    private Label lblMessage;
    @FXML
    private AnchorPane apNotification;

    /**
     * Pane this card occupies in the global notification box; it is the node removed on close.
     */
    AnchorPane anchorPane;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    @FXML
    private void onBtnClose(ActionEvent event) {
        GlobalApp.vBoxNotificaciones.getChildren().remove(anchorPane);
    }

    public void setContent(String type, String title, String message) {
         lblTitle.setText(title);
         lblMessage.setText(message);
        
        // OK, ERROR and WARNING each get their own background. Any other type keeps the current
        // style.
        switch (type) {
            case "OK":
                apNotification.setStyle("-fx-background-color: #5e35b1;");
                break;
            case "ERROR":
                apNotification.setStyle("-fx-background-color: #e53935;");
                break;
            case "WARNING":
                apNotification.setStyle("-fx-background-color: #FEBA37;");
                break;
            default:
                break;
        }
    }

    public void setAnchorPane(AnchorPane anchorPane) {
        this.anchorPane = anchorPane;
    }
}
