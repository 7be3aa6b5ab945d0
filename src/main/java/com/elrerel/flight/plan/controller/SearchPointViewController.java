/*
 * Runs a point-picking dialog. A text filter and the aerodrome value go to
 * SQLiteServices.getPoints, and the returned PointDto list is wrapped in PointTv rows and shown in
 * a three-column table. The query runs again on every keystroke, on the search and add buttons,
 * and on forceSearch. A double press on a row, or the select button, stores that row's PointDto in
 * selectedPoint and hides the window; the close button sets selectedPoint to null and hides it.
 * selectedPoint and aerodrome are public, so both the result and the filter live on the controller
 * instance.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.model.PointTv;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteServices;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class SearchPointViewController implements Initializable {

    @FXML
    private TextField txtAttribute;
    @FXML
    private TableView<PointTv> tv_points;
    @FXML
    private TableColumn<PointTv, String> tbcDescription;
    @FXML
    private TableColumn<PointTv, String> tbcLatGMS;
    @FXML
    private TableColumn<PointTv, String> tbcLonGMS;
    
    SQLiteServices sqLiteServices = new SQLiteServices();
    private List<PointDto> points = new ArrayList<>();
    /**
     * Result of the dialog: the row's PointDto after a pick, null after Close, or this initial
     * empty PointDto if the window was hidden neither way.
     */
    public PointDto selectedPoint = new PointDto();
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    /**
     * Second filter passed to every query. initialize runs during FXML loading and already queries
     * with this value, so a change made after loading only takes effect on the next search, such
     * as forceSearch.
     */
    public String aerodrome = "N";
    
    public SearchPointViewController()
    {
      
    }

    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        try {
            crearRelacionTv();

            // Get points
            points = getPoints(txtAttribute.getText(),aerodrome);
            tv_points.getItems().clear();
            tv_points.setItems(converterTv(points));
        } catch (SQLException ex) {
            // A failed first query is only logged: the table is left unfilled, and the text
            // listener and mouse handler below are still installed.
            Logger.getLogger(PlanesViewController.class.getName()).log(Level.SEVERE, null, ex);
        }

        // When change
        txtAttribute.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                try {
                    // One query runs per text change, so typing five letters issues five queries.
                    // On SQLException, points stays as getPoints left it, already emptied, so the
                    // table is cleared.
                    points = getPoints(txtAttribute.getText(),aerodrome);
                } catch (SQLException ex) {
                    Logger.getLogger(PlanesViewController.class.getName()).log(Level.SEVERE, null, ex);
                }
                tv_points.getItems().clear();
                tv_points.setItems(converterTv(points));
            }
        });
        
        
        // Double click in list
        tv_points.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Only a primary-button double press on a selected row picks it and hides the
                // window. A single press just moves the selection.
                if (event.isPrimaryButtonDown() && event.getClickCount() == 2 && tv_points.getSelectionModel().getSelectedItem() != null) {
                    selectedPoint = tv_points.getSelectionModel().getSelectedItem().getPointDto();
                    Stage stage = (Stage) txtAttribute.getScene().getWindow();
                    stage.hide();
                }
            }
        });
    }

    @FXML
    private void onBtnSelected() {
        // Same pick as the double press. With no row selected, a warning notification is shown and
        // the window stays open.
        if (tv_points.getSelectionModel().getSelectedItem() != null) {
            selectedPoint = tv_points.getSelectionModel().getSelectedItem().getPointDto();
            Stage stage = (Stage) txtAttribute.getScene().getWindow();
            stage.hide();
        } else {
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un punto para continuar.");
        }
    }

    @FXML
    private void onBtnClose() {
        // Null, not an empty PointDto, marks a cancelled dialog.
        selectedPoint = null;
        Stage stage = (Stage) txtAttribute.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void onBtnAddPoint() throws SQLException {
        // Add point
        PointDto obj = new PointDto(0);
        // A PointDto built with 0 is handed to the point editor, and the list is queried again as
        // soon as this call returns.
        generalFunctions.ShowMantPoint(obj,true);
        
        // Refresh list
        points = getPoints(txtAttribute.getText(),aerodrome);
        tv_points.getItems().clear();
        tv_points.setItems(converterTv(points));
    }

    @FXML
    private void onBtnSearch() throws SQLException {
        points = getPoints(txtAttribute.getText(),aerodrome);
        tv_points.getItems().clear();
        tv_points.setItems(converterTv(points));
    }

    private List<PointDto> getPoints(String atribute,String aerodrome) throws SQLException {
        // Empties the list the field currently refers to before fetching. Callers assign the
        // returned list back to points, so if the query throws, points is left as this emptied
        // list.
        points.clear();
        return sqLiteServices.getPoints(atribute,aerodrome);
    }

    private void crearRelacionTv() {
        // Each column reads a public property of the row object itself, so later changes to that
        // property repaint the cell.
        tbcDescription.setCellValueFactory(cd -> cd.getValue().description);
        tbcLatGMS.setCellValueFactory(cd -> cd.getValue().latGMS);
        tbcLonGMS.setCellValueFactory(cd -> cd.getValue().lonGMS);
    }

    private ObservableList<PointTv> converterTv(List<PointDto> points) {
        // Builds a fresh observable list on each call; an empty DTO list gives an empty table.
        ObservableList<PointTv> pointsTv = FXCollections.observableArrayList();
        PointTv objTv;
        for (PointDto objDto : points) {
            objTv = new PointTv(objDto);
            pointsTv.add(objTv);
        }
        return pointsTv;
    }

    
    /**
     * Public entry to rerun the query with the current text and aerodrome, for example after
     * aerodrome is changed. A failure prints a stack trace and leaves the table empty.
     */
    public void forceSearch()
    {
        try {
            points = getPoints(txtAttribute.getText(),aerodrome);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tv_points.getItems().clear();
        tv_points.setItems(converterTv(points));
    }
    
}
