/*
 * Starts the desktop client. It constructs the SQLite helper, copies every entry of
 * config.properties into the shared AppContext registry, registers the two services there, and
 * then loads the login screen into the primary stage. The registry is filled before any view is
 * loaded, so code that runs from the login screen onward can look up both the configuration and
 * the services.
 */
package com.elrerel.flight.plan;

import com.elrerel.flight.plan.service.ParametroService;
import com.elrerel.flight.plan.service.SecurityService;
import com.elrerel.flight.plan.util.AppContext;
import com.elrerel.flight.plan.util.SQLiteHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Inicio de la aplicación: abre la base de datos, carga config.properties, registra los servicios
 * y muestra la ventana de ingreso.
 */
public class App extends Application {

    @Override
    public void start(Stage stage) throws IOException {
        new SQLiteHelper();
        Properties config = new Properties();
        // The path is relative, so it resolves against the working directory. If the file is
        // missing, the IOException leaves start and no window opens.
        try (FileInputStream in = new FileInputStream("config.properties")) {
            config.load(in);
        }
        // Keys are cast to String so later lookups such as server.url can find them by name.
        config.forEach((key, value) -> AppContext.getInstance().set((String) key, value));
        AppContext.getInstance().set("SecurityService", new SecurityService());
        AppContext.getInstance().set("ParametroService", new ParametroService());

        Parent root = FXMLLoader.load(getClass().getResource("/fxml/LoginView.fxml"));
        stage.setScene(new Scene(root));
        stage.setTitle("Flight planning");
        stage.getIcons().add(new Image("/images/space.png"));
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
