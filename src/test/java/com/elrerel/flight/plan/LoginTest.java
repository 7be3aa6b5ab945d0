/*
 * UI tests of the login window against an HTTP server started on a free port before each test. The
 * server answers the version query with versionApp and the credentials query by the decoded
 * user:password pair. Each setup makes a fresh database, points server.url at the server, puts new
 * SecurityService and ParametroService objects in AppContext and clears the logged-in user.
 * Teardown stops the server, deletes any updater.jar and hides every window. Tests open
 * LoginView.fxml on the FX thread, log in by keyboard, then read and dismiss the message dialog
 * and check which path leaves the login window open.
 */
package com.elrerel.flight.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.service.ParametroService;
import com.elrerel.flight.plan.service.SecurityService;
import com.elrerel.flight.plan.util.AppContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Trabajos 2 y 3: verificación de versión e ingreso, por LoginView.fxml. Servidor de cuentas
 * propio de la prueba: "pendiente" responde P, "activo" responde A (pagado), el resto 404.
 */
class LoginTest extends FxTestBase {

    private HttpServer server;
    /**
     * The handler reads this on each request, so a test that changes it before openLogin sets the
     * version the server reports.
     */
    private String versionApp = "1.8";
    private Stage login;

    @BeforeEach
    void setUp() throws Exception {
        freshDatabase();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Parametro/parametros/SFP/prod",
                ex -> send(ex, 200, "{\"codigoApp\":\"SFP\",\"estadoApp\":\"prod\",\"versionApp\":\"" + versionApp + "\"}"));
        server.createContext("/AppUser/credentials/", ex -> {
            // Decodes the Base64 credentials that follow the scheme prefix in the Authorization
            // header.
            String pair = new String(Base64.getDecoder().decode(ex.getRequestHeaders().getFirst("Authorization").substring(5)));
            // An unknown pair gets null and a 404 reply; a known pair gets 200 with its status
            // letter.
            String status = Map.of("pendiente:clave", "P", "activo:clave", "A").get(pair);
            send(ex, status == null ? 404 : 200, "{\"user\":\"piloto\",\"status\":\"" + status + "\"}");
        });
        server.start();
        AppContext.getInstance().set("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        AppContext.getInstance().set("SecurityService", new SecurityService());
        AppContext.getInstance().set("ParametroService", new ParametroService());
        // Cleared so that the assertNull checks show the login in this test set no user.
        GlobalApp.globalAppUserDto = null;
    }

    @AfterEach
    void tearDown() throws Exception {
        server.stop(0);
        Files.deleteIfExists(new File("updater.jar").toPath());
        // The list is copied first because hiding removes windows from the live list.
        interact(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        // The content length uses the character count, which equals the byte count for these ASCII
        // bodies.
        ex.sendResponseHeaders(status, body.length());
        ex.getResponseBody().write(body.getBytes());
        ex.close();
    }

    /** Abre LoginView.fxml como App.start; su verificación de versión puede abrir un diálogo. */
    private void openLogin() {
        Platform.runLater(() -> {
            try {
                login = new Stage();
                login.setScene(new Scene(FXMLLoader.load(getClass().getResource("/fxml/LoginView.fxml"))));
                login.show();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        });
        // Blocks until the runLater and the FX events it queued have run, so the tests can find
        // the window and any dialog it opened.
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Como un usuario: Enter en el usuario pasa a la contraseña, Enter en ella ingresa. */
    private void logIn(String user) {
        // Clears both fields on the FX thread, so a second login in the same test starts from
        // empty fields.
        interact(() -> {
            lookup("#txtUser").queryTextInputControl().clear();
            lookup("#txtPass").queryTextInputControl().clear();
        });
        clickOn("#txtUser").write(user).type(KeyCode.ENTER).write("clave").type(KeyCode.ENTER);
    }

    /** Texto del mensaje abierto; lo cierra con Aceptar. */
    private String message() {
        String text = lookup("#txtMensaje").queryAs(Text.class).getText();
        clickOn("Aceptar");
        return text;
    }

    @Test
    void withoutServerVersionCheckAndLoginSayNoConnection() {
        // Stopped before openLogin, so both the version check and the login fail to connect.
        server.stop(0);
        openLogin();
        assertTrue(message().startsWith("Error al verificar versión de la aplicación"));
        logIn("pendiente");
        assertTrue(message().startsWith("No se pudo establecer conexión con el servidor"));
    }

    @Test
    void wrongCredentialsAndUnpaidAccountStayOnLogin() {
        openLogin();
        logIn("otro");
        assertEquals("El usuario o contrseña no son correctos.", message());
        logIn("pendiente");
        assertEquals("El cuenta ha sido inactivada por el sistema: [Pendiente de pago]", message());
        // The first message was already closed, and no other may remain, which shows that Enter
        // started a single login.
        assertTrue(lookup("#txtMensaje").tryQuery().isEmpty(), "un solo ingreso por Enter");
        assertTrue(login.isShowing());
        assertNull(GlobalApp.globalAppUserDto);
    }

    @Test
    void newerVersionWithUpdaterOpensUpdateDialog() throws Exception {
        versionApp = "2.0";
        // An empty updater.jar in the working directory, together with server version 2.0, must
        // lead to the update dialog; teardown deletes the file.
        Files.writeString(new File("updater.jar").toPath(), "");
        openLogin();
        assertTrue(lookup("Actualizar").tryQuery().isPresent());
        assertEquals("2.0", GlobalApp.parametrosSistema.getVersionApp());
        // Hides the update dialog's window directly, then checks that the login window is still
        // shown.
        interact(() -> lookup("Actualizar").query().getScene().getWindow().hide());
        WaitForAsyncUtils.waitForFxEvents();
        assertTrue(login.isShowing());
    }

    @Test
    void paidAccountTermsRefusedStaysThenAcceptedOpensMainWindow() {
        openLogin();
        logIn("activo");
        // A paid account opens the terms window, where Continue stays disabled until the terms box
        // is checked; closing it keeps the user logged out.
        assertTrue(lookup("#btnContinue").query().isDisabled());
        clickOn("Cerrar");
        assertTrue(login.isShowing());
        assertNull(GlobalApp.globalAppUserDto);

        // Ingresar logs in again with the pair still in the fields. Checking the terms enables
        // Continue, which must store the user and replace the login window with the main panel.
        clickOn("Ingresar").clickOn("#cbxTerms").clickOn("#btnContinue");
        assertEquals("A", GlobalApp.globalAppUserDto.getStatus());
        assertTrue(!login.isShowing() && lookup("#panelPrincipal").tryQuery().isPresent());
    }
}
