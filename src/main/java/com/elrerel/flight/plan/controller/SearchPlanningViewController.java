/*
 * Drives the flight-plan search screen: it fills the plane combo box, lists matching flight plans
 * in a table, and starts the create, edit, delete and options actions for the chosen plan. Typing
 * in txtId, txtName or txtWay, the onChangedPlane handler and the search button all call
 * getFlightPlans. That method reads every filter including the date picker, turns empty text into
 * null, and passes them with the selected plane's id to SQLiteServices. getPlanes runs before the
 * first getFlightPlans because the query needs a selected combo item. Edit replaces the content of
 * the shared main panel in GlobalApp with the planning view and hands the selected plan to that
 * view's controller.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.FlightPlanDto;
import com.elrerel.flight.plan.model.FlightPlanTv;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteServices;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

public class SearchPlanningViewController implements Initializable {

    //Text Fields
    @FXML
    private TextField txtId;
    @FXML
    private TextField txtName;
    @FXML
    private TextField txtWay;
    @FXML
    private DatePicker dpDate;
    @FXML
    private ComboBox<PlaneDto> cbxPlanes;
    // Tabla controller
    @FXML
    private TableView<FlightPlanTv> tv_flightPlan;
    @FXML
    private TableColumn<FlightPlanTv, String> tbcPlane;
    @FXML
    private TableColumn<FlightPlanTv, String> tbcDate;
    @FXML
    private TableColumn<FlightPlanTv, String> tbcName;
    @FXML
    private TableColumn<FlightPlanTv, String> tbcWay;
    @FXML
    private TableColumn<FlightPlanTv, Number> tbcId;

    private List<FlightPlanDto> flightPlans = new ArrayList<>();//Lista dto
    /**
     * Holds the plan last picked for edit or delete; it is overwritten from the table selection
     * before each use.
     */
    private FlightPlanDto selectedFlightPlan = new FlightPlanDto();
    
    // Global
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    private SQLiteServices sqLiteServices = new SQLiteServices();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Order matters: getPlanes selects the first combo item, and getFlightPlans shows a
        // warning instead of querying while the combo has no selection.
        getPlanes();
        relationshipTv();
        getFlightPlans();
        // Each text filter reloads the table on every keystroke; the date picker has no listener
        // here, so a new date takes effect on the next reload.
        txtId.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            getFlightPlans();
        });
        txtName.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            getFlightPlans();
        });
        txtWay.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            getFlightPlans();
        });

    }

    @FXML
    private void OnBtnSearch(){
        getFlightPlans();
    }
    
    //Funcion para obtener los aviones para el comobox
    private void getPlanes(){
        // Copies the service's planes into a new observable list, so inserting the placeholder
        // leaves the service's list untouched.
        ObservableList<PlaneDto> planeDtoObservableList = FXCollections.observableArrayList(sqLiteServices.getPlanes());
        PlaneDto planeDto =new PlaneDto();
        // Id 0 is what getFlightPlans passes while this entry is selected; a stored plane with id
        // 0 could not be told apart from it.
        planeDto.setId(0);
        planeDto.setRegistration("Todos");
        planeDtoObservableList.add(0, planeDto); 
        cbxPlanes.setItems(planeDtoObservableList);
        // The placeholder is always present, so index 0 exists and a selection is made even when
        // the database holds no planes.
        cbxPlanes.getSelectionModel().selectFirst();
    }
    
    @FXML
    private void OnBtnAdd(){
        // Updates the breadcrumb label before switching to the create view.
        GlobalApp.lblRuta.setText("Inicio > Planes de vuelo > Crear plan de vuelo");
        generalFunctions.ShowCreateFlightPlan();
    }
    
    @FXML
    private void onBtnOptions(){
        FlightPlanTv planTv = tv_flightPlan.getSelectionModel().getSelectedItem();
        if (planTv != null) {
            FlightPlanDto planDto = planTv.getFlightPlanDto();
            // Passes the plan's id, name, pilot name and date; getPilotDto must return non-null
            // here or this line throws.
            generalFunctions.showPostSavePlanning(planDto.getId(), planDto.getName(), planDto.getPilotDto().getName(), planDto.getPlan_date(), "Plan de vuelo - Otras opciones", null);
        }else{
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un plan de vuelo para continuar.");
        }
    }
    
    @FXML
    private void onChangedPlane(){
        getFlightPlans();
    }

    @FXML
    private void onBtnEdit(){
        if (tv_flightPlan.getSelectionModel().getSelectedItem()!=null) {
            selectedFlightPlan = tv_flightPlan.getSelectionModel().getSelectedItem().getFlightPlanDto();
            try {
                GlobalApp.lblRuta.setText("Inicio > Planes de vuelo > Editr plan de vuelo");
                // A fresh PlanningView is loaded on each edit; its controller exists only after
                // load, so setSelectedFlightPlan has to follow it.
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PlanningView.fxml"));

                AnchorPane anchor = fxmlLoader.load();
                PlanningViewController controller = fxmlLoader.getController();
                controller.setSelectedFlightPlan(selectedFlightPlan);
                
                // setAll removes whatever the main panel showed, so this screen is replaced rather
                // than stacked under the editor.
                GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
            } catch (IOException ex) {
                Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }else{
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un plan de vuelo para continuar.");
        }
    }
 
    @FXML
    private void onBtnDelete(){
        try {
        if (tv_flightPlan.getSelectionModel().getSelectedItem()!=null) {
            // Confirmation comes before the selection is read, so a cancelled delete leaves
            // selectedFlightPlan unchanged.
            if (generalFunctions.ConfirmDeleteModal("plan de vuelo")) {
                selectedFlightPlan = tv_flightPlan.getSelectionModel().getSelectedItem().getFlightPlanDto();
                if (sqLiteServices.deleteFlightPlan(selectedFlightPlan.getId())) {
                    generalFunctions.showNotification("OK","Eliminar plan de vuelo", "El plan de vuelo ["+selectedFlightPlan.getName()+"] se eliminó correctmente.");
                    // Reloads with the current filters so the deleted row disappears; on failure
                    // the table keeps its rows.
                    getFlightPlans();
                }else{
                    generalFunctions.showNotification("ERROR","Eliminar plan de vuelo", "Ocurrió un error al eliminar el plan de vuelo ["+selectedFlightPlan.getName()+"].");
                }
            }
        } else {
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de seleccionar un plan de vuelo pra continuar.");
        }
        } catch (Exception e) {
            // Any exception raised in the delete flow, including from the confirm dialog or the
            // service, is logged and reported with a generic message.
            Logger.getLogger(SearchPlanningViewController.class.getName()).log(Level.SEVERE, null, e);
            generalFunctions.showNotification("ERROR", "Eliminar plan de vuelo", "Ocurrió un error al eliminar el plan de vuelo.");
        }
    }
    
    //Crea la tabla
    private void relationshipTv() {
        tbcPlane.setCellValueFactory(cellData -> cellData.getValue().plane);
        tbcName.setCellValueFactory(cellData -> cellData.getValue().name);
        tbcWay.setCellValueFactory(cellData -> cellData.getValue().way);
        tbcDate.setCellValueFactory(cellData -> cellData.getValue().date);
        tbcId.setCellValueFactory(cellData -> cellData.getValue().id);
    }

    //Convierte Dto to tv
    private ObservableList<FlightPlanTv> converterTv(List<FlightPlanDto> plans) {
        ObservableList<FlightPlanTv> plansTv = FXCollections.observableArrayList();
        for (FlightPlanDto plaDto : plans) {
            FlightPlanTv plaTv = new FlightPlanTv(plaDto);
            plansTv.add(plaTv);
        }
        return plansTv;
    }

    //Funcion que habla con la base de datos para consultas
    private void getFlightPlans(){
        // Blank fields are sent as null rather than empty strings; the date uses
        // LocalDate.toString, e.g. ISO form yyyy-MM-dd.
        String id =txtId.getText().isEmpty() ? null : txtId.getText();
        String name = txtName.getText().isEmpty() ? null : txtName.getText();
        String way = txtWay.getText().isEmpty() ? null: txtWay.getText();
        String date = dpDate.getValue() == null ? null: dpDate.getValue().toString();
        // The warning branch runs only when nothing is selected in the combo box.
        if (!cbxPlanes.getSelectionModel().isEmpty()) {
            flightPlans = sqLiteServices.getFlightPlans(cbxPlanes.getSelectionModel().getSelectedItem().getId(), id, name, way, date);
            tv_flightPlan.getItems().clear();
            tv_flightPlan.setItems(converterTv(flightPlans));
        } else {
            generalFunctions.showNotification("WARNING", "Advertencia", "Debe de registrar almnos un avión para continuar.");
        }
    }
}
