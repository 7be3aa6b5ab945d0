/*
 * Controller of the main window. On initialize it copies several of its injected nodes into static
 * fields of GlobalApp, so that other code can reach the breadcrumb label, the notification panel,
 * the user box, the content area and the menu stack. It also attaches click handlers to the
 * shortcut panes. Most navigation actions follow the same path: they toggle or hide the menu
 * stack, write a breadcrumb into lblRuta, load an FXML view and make it the only child of
 * panelPrincipal. Some actions then open a modal through GeneralFuntionsCode. Logging out replaces
 * the scene of the same Stage with a login view instead of opening a new window.
 */
package com.elrerel.flight.plan.controller;

import com.jfoenix.controls.JFXButton;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.model.Usuario;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class PrincipalController implements Initializable {

    @FXML
    private ImageView img;
    @FXML
    private ImageView btnMinimizar;
    @FXML
    private Label txtPrueba;
    @FXML
    private Label lblRuta;
    @FXML
    private StackPane stackMenu;
    @FXML
    private Pane paneMenu;
    @FXML
    private ScrollPane SPparamGen;
    @FXML
    private ScrollPane SPfact;
    @FXML
    private ScrollPane panelNotificaciones;
    @FXML
    private ScrollPane spa;
    @FXML
    private ScrollPane spaClientes;
    @FXML
    private ScrollPane spaFacturacion;
    @FXML
    private ScrollPane spaComprobantes;
    @FXML
    private ScrollPane spaProductos;
    @FXML
    private AnchorPane apLogoInicio;
    @FXML
    private AnchorPane rootPrincipal;
    @FXML
    private AnchorPane paneLoading;
    @FXML
    private AnchorPane paneBtnFacturacion;
    @FXML
    private AnchorPane paneBtnPS;
    @FXML
    private AnchorPane paneBtnComprobantes;
    @FXML
    private AnchorPane paneBtnNotificaciones;
    @FXML
    private AnchorPane paneBtnCuenta;
    @FXML
    private AnchorPane apListFlightPlans;
    @FXML
    private AnchorPane apAddPoint;
    @FXML
    private AnchorPane apAddFlightPlan;
    @FXML
    private AnchorPane panelPrincipal;
    @FXML
    private AnchorPane paneBtnParametros;
    @FXML
    private AnchorPane paneBtnClientes;
    @FXML
    private HBox hbRootOpciones;
    @FXML
    private VBox vBoxUsu;
    @FXML
    private VBox vbxSubMenu;
    @FXML
    private VBox vbxNotificaciones;
    @FXML
    private ImageView btnClosePrincipal;
    @FXML
    private ImageView imgUsu;
    @FXML
    private JFXButton btnMnuInfoEmpresa;

    public String tipoCom = null;

    /**
     * Helper that opens the modal windows (point, plane, airport and flight-plan maintenance,
     * parameters, log-out confirmation). Each controller instance has its own.
     */
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // These assignments must run before any handler fires, because handlers such as
        // apListFlightPlans reach the menu through GlobalApp.globalStackMenu, and
        // onBtnAgregarAvion writes the breadcrumb through GlobalApp.lblRuta.
        GlobalApp.lblRuta = lblRuta;

        // The notification panel starts hidden, whatever the FXML declares.
        panelNotificaciones.setVisible(false);
        GlobalApp.txtPruebaLabel = txtPrueba;
        GlobalApp.vBoxNotificaciones = vbxNotificaciones;
        GlobalApp.panelNotificaciones = panelNotificaciones;
        GlobalApp.vBoxUsu = vBoxUsu;
        GlobalApp.panelPrincipalGlobal = panelPrincipal;
        GlobalApp.globalStackMenu = stackMenu;

        // Clicking the logo always reloads the dashboard into the content area, without touching
        // the menu stack.
        apLogoInicio.setOnMouseClicked((MouseEvent event) -> {
            showDashboardView();
        });


        // Shows the plan search view and hides the menu stack. GlobalApp.globalStackMenu is the
        // same node as stackMenu here, so it is forced hidden rather than toggled.
        apListFlightPlans.setOnMouseClicked((MouseEvent event) -> {
            try {
                lblRuta.setText("Inicio > Planes de vuelo > Buscar plan de vuelo");
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/SearchPlanningView.fxml"));
                AnchorPane anchor = fxmlLoader.load();
                // setAll discards whatever view was shown before, so panelPrincipal holds one
                // content view at a time.
                panelPrincipal.getChildren().setAll(anchor);
                GlobalApp.globalStackMenu.setVisible(false);
            } catch (IOException ex) {
                Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });

        // The points list is loaded first so that it sits behind the maintenance modal. The
        // breadcrumb and the modal sit outside the try, so they still run if the FXML load fails;
        // the modal gets a new PointDto(0) and false.
        apAddPoint.setOnMouseClicked((MouseEvent event) -> {
            /** Mostrar vista de puntos de paso **/
            try {
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PointsView.fxml"));
                AnchorPane anchor = fxmlLoader.load();
                panelPrincipal.getChildren().setAll(anchor);
                GlobalApp.globalStackMenu.setVisible(false);
            } catch (IOException ex) {
                Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
            }

            /** Seteamos label con la ruta seleccionada **/
            lblRuta.setText("Inicio > Puntos de paso > Agregar punto");

            /** Abrir mantenimiento **/
            PointDto obj = new PointDto(0);
            generalFunctions.ShowMantPoint(obj, false);
        });

        // Same shape as the add-point handler: it loads the plan search view, then sets the
        // breadcrumb, then opens the create-plan modal even if the view failed to load.
        apAddFlightPlan.setOnMouseClicked((MouseEvent event) -> {
            /** Mostrar vista de planes de vuelo **/
            try {
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/SearchPlanningView.fxml"));
                AnchorPane anchor = fxmlLoader.load();
                panelPrincipal.getChildren().setAll(anchor);
                GlobalApp.globalStackMenu.setVisible(false);
            } catch (IOException ex) {
                Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
            }

            /** Seteamos label con la ruta seleccionada **/
            lblRuta.setText("Inicio > Planes de vuelo > Crear plan de vuelo");

            /** Abrir mantenimiento **/
            generalFunctions.ShowCreateFlightPlan();
        });

        // Each of the five module panes repeats the same steps: reload the dashboard, toggle the
        // menu stack, then show exactly one of the five submenu scroll panes. Because
        // actualizarMenu toggles, a second click on the same pane hides the stack again.
        paneBtnParametros.setOnMouseClicked((MouseEvent event) -> {
            showDashboardView();
            actualizarMenu();
            spa.setVisible(true);
            spaClientes.setVisible(false);
            spaFacturacion.setVisible(false);
            spaComprobantes.setVisible(false);
            spaProductos.setVisible(false);
        });

        paneBtnClientes.setOnMouseClicked((MouseEvent event) -> {
            showDashboardView();
            actualizarMenu();

            spaClientes.setVisible(true);
            spa.setVisible(false);
            spaFacturacion.setVisible(false);
            spaComprobantes.setVisible(false);
            spaProductos.setVisible(false);

        });

        // Toggles the user drop-down: if it is visible it is hidden, and if it is hidden it is
        // shown.
        paneBtnCuenta.setOnMouseClicked((MouseEvent event) -> {
            if (GlobalApp.vBoxUsu.isVisible() == true) {
                GlobalApp.vBoxUsu.setVisible(false);
            } else {
                GlobalApp.vBoxUsu.setVisible(true);
            }
        });

        paneBtnFacturacion.setOnMouseClicked((MouseEvent event) -> {
            showDashboardView();
            actualizarMenu();

            spa.setVisible(false);
            spaClientes.setVisible(false);
            spaComprobantes.setVisible(false);
            spaProductos.setVisible(false);
            spaFacturacion.setVisible(true);
        });

        paneBtnPS.setOnMouseClicked((MouseEvent event) -> {
            showDashboardView();
            actualizarMenu();
            spa.setVisible(false);
            spaClientes.setVisible(false);
            spaFacturacion.setVisible(false);
            spaComprobantes.setVisible(false);
            spaProductos.setVisible(true);
        });

        paneBtnComprobantes.setOnMouseClicked((MouseEvent event) -> {
            showDashboardView();
            actualizarMenu();
            spa.setVisible(false);
            spaClientes.setVisible(false);
            spaFacturacion.setVisible(false);
            spaProductos.setVisible(false);
            spaComprobantes.setVisible(true);
        });
    }

    /**
     * Flips stackMenu visibility, so the result depends on the current state: visible becomes
     * hidden and hidden becomes visible.
     */
    private void actualizarMenu() {
        if (stackMenu.isVisible() == false) {
            stackMenu.setVisible(true);
        } else {
            stackMenu.setVisible(false);
        }
    }

    /**
     * Behaves the same as actualizarMenu and flips visibility rather than forcing it hidden.
     * Calling it while the stack is hidden therefore makes the stack visible.
     */
    private void closeMenu() {
        if (stackMenu.isVisible() == true) {
            stackMenu.setVisible(false);
        } else {
            stackMenu.setVisible(true);
        }
    }

    /**
     * The breadcrumb is set before the load, so if DashboardView.fxml fails to load the label
     * changes while the previous content stays and the error is only logged.
     */
    private void showDashboardView() {
        try {
            lblRuta.setText("Inicio / Pantalla principal");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/DashboardView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    public void setUsuario(List<Usuario> usuarios) {
    }

    /**
     * Unlike onBtnLogOut, this asks for no confirmation and loads the login view from
     * /electricpos/view. An IOException is not caught here; it propagates to the FXML event
     * dispatch.
     */
    @FXML
    private void onBtnCerrarSesion(ActionEvent event) throws IOException {
        Stage stage = (Stage) panelPrincipal.getScene().getWindow();
        Parent root = FXMLLoader.load(getClass().getResource("/electricpos/view/LoginView.fxml"));
        Scene scene = new Scene(root);
        stage.setTitle("Flight planning");
        stage.getIcons().add(new Image("/images/space.png"));
        // The login scene reuses the current window, maximized, so no second Stage exists after
        // logging out.
        stage.setMaximized(true);
        stage.setScene(scene);
        stage.show();

    }


    /**
     * Toggles the menu stack, then shows the account view in the content area.
     */
    @FXML
    private void btnCambiarContra(ActionEvent event) {

        closeMenu();
        try {
            lblRuta.setText("Inicio > Parámetros > Mi cuenta");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/electricpos/view/CuentaView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Toggles the menu through closeMenu instead of hiding it the way the apAddFlightPlan handler
     * does. The create-plan modal opens even if the search view failed to load.
     */
    @FXML
    private void onBtnCrearPlan(ActionEvent event) {
        closeMenu();

        /** Abrir view contenedora del mantenimiento **/
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/SearchPlanningView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }

        /** Seteamos texto de la ruta **/
        lblRuta.setText("Inicio > Planes de vuelo > Crear plan de vuelo");

        /** Abrir mantenimiento **/
        generalFunctions.ShowCreateFlightPlan();
    }

    /**
     * Loads the plan search view only; no modal follows.
     */
    @FXML
    private void OnBtnSearchPlans() {
        closeMenu();

        /** Seteamos label con la ruta seleccionada **/
        try {
            lblRuta.setText("Inicio > Planes de vuelo > Buscar plan de vuelo");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/SearchPlanningView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * The load sits in its own try, and when it throws, anchor stays null while the code goes on
     * to setAll, the breadcrumb and the plane modal.
     */
    @FXML
    private void onBtnAgregarAvion(ActionEvent event) {
        closeMenu();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PlanesView.fxml"));
        AnchorPane anchor = null;
        try {
            anchor = fxmlLoader.load();
        } catch (IOException e) {
            e.printStackTrace();
        }
        panelPrincipal.getChildren().setAll(anchor);
        lblRuta.setText("Inicio > Aviones > Agregar avión");

        /** Abrir modal de un nuevo avión **/
        PlaneDto plane = new PlaneDto(0);
        // After initialize, GlobalApp.lblRuta and lblRuta are the same Label, so this repeats the
        // text set just above.
        GlobalApp.lblRuta.setText("Inicio > Aviones > Agregar avión");
        generalFunctions.ShowMantPlane(plane);
    }

    /**
     * Shows the planes list without opening the maintenance modal.
     */
    @FXML
    private void OnBtnVerAviones(ActionEvent event) {
        closeMenu();

        /** Seteamos label con la ruta seleccionada **/
        try {
            lblRuta.setText("Inicio > Aviones > Ver aviones");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PlanesView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Shows the points list without opening the maintenance modal.
     */
    @FXML
    private void OnBtnVerPuntos() {
        closeMenu();

        /** Seteamos label con la ruta seleccionada **/
        try {
            lblRuta.setText("Inicio > Puntos de paso > Ver puntos");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PointsView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Same order as the apAddPoint handler, except that it toggles the menu stack instead of
     * hiding it.
     */
    @FXML
    private void OnBtnAgregarPunto() {
        closeMenu();

        /** Mostrar vista de puntos de paso **/
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PointsView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }

        /** Seteamos texto de la ruta **/
        lblRuta.setText("Inicio > Puntos de paso > Agregar punto");

        /** Abrir mantenimiento **/
        PointDto obj = new PointDto(0);
        generalFunctions.ShowMantPoint(obj, false);
    }

    /**
     * Loads the pilots list into the content area.
     */
    @FXML
    private void onBtnPilots() {
        closeMenu();

        /** Seteamos label con la ruta seleccionada **/
        try {
            lblRuta.setText("Inicio > Pilotos > Ver pilotos");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PilotsView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Leaves the content area as it is. It sets the breadcrumb and lets ShowParameters present the
     * parameters.
     */
    @FXML
    private void onBtnParameters() {
        closeMenu();
        lblRuta.setText("Inicio > Parámetros > Parámetros generales");
        generalFunctions.ShowParameters();
    }

    /**
     * Reached from the user drop-down, so it hides that box rather than toggling the menu stack,
     * then behaves like onBtnParameters.
     */
    @FXML
    private void onBtnSettings() {
        vBoxUsu.setVisible(false);

        /** 1) Setemos label con la ruta **/
        lblRuta.setText("Inicio > Parámetros > Parámetros generales");
        generalFunctions.ShowParameters();
    }

    /**
     * The scene is swapped only when ConfirmLogOutModal returns true. Any exception during the
     * swap is caught with nothing done, so the current scene simply stays.
     */
    @FXML
    private void onBtnLogOut() {
        vBoxUsu.setVisible(false);

        boolean decission = generalFunctions.ConfirmLogOutModal();
        if (decission) {
            try {
                Stage stage = (Stage) panelPrincipal.getScene().getWindow();
                Parent root = FXMLLoader.load(getClass().getResource("/fxml/LoginView.fxml"));
                Scene scene = new Scene(root);
                stage.setTitle("Flight planning");
                stage.getIcons().add(new Image("/images/space.png"));
                stage.setMaximized(true);
                stage.setScene(scene);
                stage.show();
            } catch (Exception ex) {
            }
        }
    }



    /**
     * Loads the user-management view from the /electricpos/view resource folder rather than /fxml.
     */
    @FXML
    private void onBtnUsuarios() { ///MANTENIMIENTO USUARIOS
        closeMenu();
        try {
            lblRuta.setText("Inicio > Configuración > Usuarioss");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/electricpos/view/UsuarioView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Only hides the user drop-down.
     */
    @FXML
    private void btnDatosUsu() {
        GlobalApp.vBoxUsu.setVisible(false);
    }

    /**
     * Only toggles the menu stack.
     */
    @FXML
    private void onBtnRecepcion() {
        closeMenu();
    }


    /**
     * Airports are edited through a PointDto. The airport modal opens after the airports list is
     * loaded, even if that load failed.
     */
    @FXML
    private void onBtnAddAirport() {
        closeMenu();

        /** Abrir view contenedora del mantenimiento de aeródromos **/
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/AirportsView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }

        /** Seteamos texto de la ruta **/
        lblRuta.setText("Inicio > Aeródromo > Agregar aeródromo");

        /** Abrir mantenimiento **/
        PointDto obj = new PointDto(0);
        generalFunctions.ShowMantAirport(obj);
    }

    /**
     * Loads the airports list without opening a modal.
     */
    @FXML
    private void onBtnSearchAirport() {
        closeMenu();

        /** Seteamos label con la ruta seleccionada **/
        try {
            lblRuta.setText("Inicio > Aeródromos > Ver aeródromos");
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/AirportsView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Only toggles the menu stack.
     */
    @FXML
    private void OnBtnCrearTiquetePos() {
        closeMenu();
    }

    /**
     * Loads the products and services view but sets no breadcrumb, so lblRuta keeps the previous
     * route text.
     */
    @FXML
    private void onBtnMnuVerProductos() {  /// PRODUCTOS - SERVICIOS
        closeMenu();
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/electricpos/view/ProductoServicioView.fxml"));
            AnchorPane anchor = fxmlLoader.load();
            panelPrincipal.getChildren().setAll(anchor);
        } catch (IOException ex) {
            Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the named view in a separate undecorated Stage instead of the content area. For
     * example, "CuentaView" resolves to /electricpos/view/CuentaView.fxml. A load failure is
     * logged and no window appears.
     */
    private void abrirView(String nombreView) {
        Parent root1;
        try {

            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/electricpos/view/" + nombreView + ".fxml"));
            root1 = fxmlLoader.load();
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
