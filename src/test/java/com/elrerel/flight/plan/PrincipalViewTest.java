package com.elrerel.flight.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;

import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Trabajo 4: la ventana principal. */
class PrincipalViewTest extends FxTestBase {

    private Stage stage;

    @BeforeEach
    void open() throws Exception {
        freshDatabase();
        stage = openPrincipal();
    }

    @Test
    void sectionShowsItsSubmenuAndMenuButtonOpensItsScreen() {
        clickOn("Aviones");
        assertTrue(lookup("#spaClientes").query().isVisible());
        assertFalse(lookup("#spa").query().isVisible());
        clickOn("Ver aviones");
        assertEquals("Inicio > Aviones > Ver aviones", GlobalApp.lblRuta.getText());
        assertTrue(GlobalApp.panelPrincipalGlobal.lookup("#tv_planes") != null);
        assertFalse(lookup("#stackMenu").query().isVisible());
    }

    @Test
    void logOutAsksAndOnYesShowsTheLoginView() {
        clickOn("Mi cuenta").clickOn("Cerrar sesión").clickOn("Cancelar");
        assertTrue(stage.getScene().lookup("#panelPrincipal") != null);
        clickOn("Mi cuenta").clickOn("Cerrar sesión").clickOn("Salir");
        assertTrue(stage.getScene().lookup("#txtUser") != null);
    }

    @Test
    void notificationIsShownAndClosed() {
        interact(() -> new GeneralFuntionsCode().showNotification("OK", "Guardar", "Se guardó."));
        assertTrue(GlobalApp.panelNotificaciones.isVisible());
        assertEquals(1, GlobalApp.vBoxNotificaciones.getChildren().size());
        clickOn("#btnCloseNotification");
        assertEquals(0, GlobalApp.vBoxNotificaciones.getChildren().size());
    }
}
