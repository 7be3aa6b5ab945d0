/*
 * Tests the main window: a section button reveals its submenu, and a menu button loads its screen
 * and updates the breadcrumb. Log-out asks for confirmation first, and a notification shown after
 * a save can be closed. Each test starts from a fresh database and keeps the stage, so it can
 * check which view the scene shows.
 */
package com.elrerel.flight.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrerel.flight.plan.model.GlobalApp;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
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
    void saveNotificationIsClosedAndItsAreaTakesClicksAgain() {
        clickOn("#paneBtnComprobantes").clickOn("Pilotos").clickOn("Agregar");
        clickOn("#txtName").write("Ana Rojas").clickOn("#txtIdentification").write("1-1111-1111").clickOn("Guardar");
        assertEquals(1, GlobalApp.vBoxNotificaciones.getChildren().size());
        // The notification's screen bounds are taken while it is showing, so the later click lands
        // where it was.
        Bounds area = GlobalApp.panelNotificaciones.localToScreen(GlobalApp.panelNotificaciones.getLayoutBounds());
        clickOn("#btnCloseNotification");
        assertEquals(0, GlobalApp.vBoxNotificaciones.getChildren().size());

        List<Node> targets = new ArrayList<>();
        // A scene filter sees the press before any node handles it and records the deepest target.
        // Walking that target's parents proves the closed notification panel no longer catches
        // clicks in its old area. If nothing is recorded, targets.get(0) throws.
        stage.getScene().addEventFilter(MouseEvent.MOUSE_PRESSED, e -> targets.add((Node) e.getTarget()));
        clickOn(new Point2D(area.getCenterX(), area.getCenterY()));
        for (Node node = targets.get(0); node != null; node = node.getParent()) {
            assertNotSame(GlobalApp.panelNotificaciones, node);
        }
    }
}
