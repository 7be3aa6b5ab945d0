/*
 * Authenticates a user from the login form, and first checks at startup whether a newer
 * application version is published. initialize makes Enter in the user field move to the password
 * field, and Enter in the password field start login; it also runs verificarActualizacion, which
 * stores the fetched general parameters in GlobalApp.parametrosSistema or sets it to null on
 * failure. login asks the SecurityService held in AppContext to check the credentials and branches
 * on the returned user's status code. For an active user who has accepted the terms, it stores the
 * user in GlobalApp.globalAppUserDto, opens the main window through abrirView and hides the login
 * window.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.AppUserDto;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.ParametrosGeneralesDto;
import com.elrerel.flight.plan.service.ParametroService;
import com.elrerel.flight.plan.service.SecurityService;
import com.elrerel.flight.plan.util.AppContext;
import com.elrerel.flight.plan.util.ESTADO;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.Respuesta;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class LoginController implements Initializable {

    @FXML
    private Label labelmio;
    @FXML
    private TextField txtUser;
    @FXML
    private PasswordField txtPass;
    
    /**
     * Shared helper for the modal messages, the terms check and the update dialog used by login
     * and verificarActualizacion.
     */
    GeneralFuntionsCode generalFuntionsCode = new GeneralFuntionsCode();

    /**
     * Bound from FXML and does the same as onBtnLogin, so either handler starts login.
     */
    @FXML
    private void iniciar(ActionEvent event) {
        login();

    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The user can type both values and press Enter twice: the first Enter only moves focus to
        // the password field, the second submits.
        txtPass.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                login();
            }
        });
        txtUser.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                txtPass.requestFocus();
            }
        });

        // Runs once while the view loads, before any login attempt, so GlobalApp.parametrosSistema
        // is already set or null by the time the user can log in.
        verificarActualizacion();
    }

    private void login() {
        Stage stage = (Stage) txtUser.getScene().getWindow();
        stage.getIcons().add(new Image("/images/space.png"));

        SecurityService securityService = (SecurityService) AppContext.getInstance().get("SecurityService");
        // The response carries a success flag, and on failure its message is shown to the user
        // unchanged.
        Respuesta response = securityService.loginService(txtUser.getText(), txtPass.getText());
        if (response.getEstado()) {
            AppUserDto usuarioDto = (AppUserDto) response.getResultado(ESTADO.OK.VALUE());
            if (usuarioDto.getStatus().equalsIgnoreCase("P")) // Estado pendiente de pago
            {
                generalFuntionsCode.showModalInfo("El cuenta ha sido inactivada por el sistema: [Pendiente de pago]");
            } else if (usuarioDto.getStatus().equalsIgnoreCase("I")) // Estado inactivo
            {
                generalFuntionsCode.showModalInfo("La cuenta se encuentra inactiva: [Consulte al proveedor]");
            } else if (usuarioDto.getStatus().equalsIgnoreCase("A") && generalFuntionsCode.AcceptedTerms()) // Estado activo
            {
                // An active user also needs generalFuntionsCode.AcceptedTerms() to return true;
                // only then is the user stored globally and the main window opened.
                try {
                    GlobalApp.globalAppUserDto = usuarioDto;
                } catch (Exception ex) {
                    GlobalApp.globalAppUserDto = null;
                }
                // The main window is opened before the login window is hidden.
                abrirView();
                txtUser.getScene().getWindow().hide();
            }
        } else {
            generalFuntionsCode.showModalInfo(response.getMensaje());
        }
    }

    private void abrirView() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PrincipalView.fxml"));
            Parent root1 = fxmlLoader.load();

            Stage stage = new Stage();
            stage.setScene(new Scene(root1));
            stage.setTitle("Flight planning");
            stage.getIcons().add(new Image("/images/space.png"));
            stage.setMaximized(true);
            stage.show();
            // Closing the main window asks for confirmation. Yes ends the whole JVM with status 0;
            // no consumes the event, which keeps the window open.
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    GeneralFuntionsCode generalFuntions = new GeneralFuntionsCode();
                    if (generalFuntions.ConfirmLogOutModal()) {
                        System.exit(0);
                    } else {
                        event.consume();
                    }
                }
            });
        } catch (IOException ex) {
            Logger logger = Logger.getLogger(getClass().getName());
            // A failure to load PrincipalView.fxml is logged at SEVERE and not shown to the user.
            logger.log(Level.SEVERE, "Failed to create new Window.", ex);
        }
    }

    @FXML
    private void onBtnLogin(ActionEvent event) {
        login();
    }

    /**
     * Verificar si hay una nueva versión del aplicativo
     */
    private void verificarActualizacion() {
        try {
            ParametroService parametroService = (ParametroService) AppContext.getInstance().get("ParametroService");
            Respuesta respuesta = parametroService.getParametrosApp("SFP", "prod");

            if (respuesta.getEstado()) {
                // The parameters object is read from the response under the key
                // "ParametrosGenerales".
                ParametrosGeneralesDto parametrosGeneralesDto = ((ParametrosGeneralesDto) respuesta.getResultado("ParametrosGenerales"));
                // Inicio setear parametro global
                GlobalApp.parametrosSistema = parametrosGeneralesDto;
                // Fin setear parametro global

                Double bdVersion = Double.valueOf(parametrosGeneralesDto.getVersionApp());

                // The server's version string is parsed as a double and compared numerically with
                // GlobalApp.appVersion; for example, a local 1.2 against "1.3" offers the update.
                if (GlobalApp.appVersion < bdVersion) {
                    // updater.jar is a relative path, resolved against the process working
                    // directory. The update dialog appears only when that file exists there;
                    // otherwise a newer version is passed over without a message.
                    File file = new File("updater.jar");
                    
                    if (Files.exists(Paths.get(file.getAbsolutePath()))) {
                        generalFuntionsCode.showUpdateModal(file);
                    }
                }
            }else{
                // A failed request clears the global parameters and tells the user. Any exception,
                // including a version string that does not parse, also clears them but is only
                // logged.
                GlobalApp.parametrosSistema = null;
                generalFuntionsCode.showModalInfo("Error al verificar versi\u00f3n de la aplicaci\u00f3n, verifique su conexi\u00f3n a interntet, o contacte al proveedor.");
            }
        } catch (Exception ex) {
            Logger.getLogger(LoginController.class.getName()).log(Level.SEVERE, "Error al verificar la versión de la aplicación.", ex);
            GlobalApp.parametrosSistema = null;
        }
    }

}
