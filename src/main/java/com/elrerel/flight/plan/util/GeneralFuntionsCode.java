/*
 * Central helper for the desktop screens. Most public methods follow one pattern: loadView reads
 * an FXML file, the caller pushes input into that view's controller, showModal blocks in an
 * application-modal window until the user closes it, and the result is then read back from the
 * same controller. Notifications instead are appended to the shared GlobalApp container without
 * blocking. The class also renders the map WebView to PNG, sends Jasper reports to a named
 * printer, and checks or restricts text field input.
 */
package com.elrerel.flight.plan.util;

import com.elrerel.flight.plan.controller.ActualizacionViewController;
import com.elrerel.flight.plan.controller.DeleteModalController;
import com.elrerel.flight.plan.controller.LogOutModalController;
import com.elrerel.flight.plan.controller.MantAirportViewController;
import com.elrerel.flight.plan.controller.MantPilotViewController;
import com.elrerel.flight.plan.controller.MantPlaneViewController;
import com.elrerel.flight.plan.controller.MantPointViewController;
import com.elrerel.flight.plan.controller.MensajeInfoViewController;
import com.elrerel.flight.plan.controller.NotificationViewController;
import com.elrerel.flight.plan.controller.ParametersViewController;
import com.elrerel.flight.plan.controller.PostSavePlanningController;
import com.elrerel.flight.plan.controller.SavePlanModalController;
import com.elrerel.flight.plan.controller.SearchPilotViewController;
import com.elrerel.flight.plan.controller.SearchPlaneViewController;
import com.elrerel.flight.plan.controller.SearchPointViewController;
import com.elrerel.flight.plan.controller.SelectTimeViewController;
import com.elrerel.flight.plan.controller.TermsViewController;
import com.elrerel.flight.plan.controller.ValidatePointViewController;
import com.elrerel.flight.plan.model.FlightPlanDto;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PilotDto;
import com.elrerel.flight.plan.model.PlaneDto;
import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.model.TimeDto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.binding.Bindings;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;

/**
 * Funciones generales: ventanas modales, notificaciones, mapa, impresión y validaciones.
 */
public class GeneralFuntionsCode {

    /**
     * Shared by all instances and used to log load, image and print errors.
     */
    private static final Logger Log = Logger.getLogger(GeneralFuntionsCode.class.getName());

    /**
     * Carga /fxml/<view>.fxml y prepara su ventana modal; showModal la muestra y espera.
     */
    private FXMLLoader loadView(String view) {
        // view is the file name without its extension; for example, "DeleteModal" reads
        // /fxml/DeleteModal.fxml.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/" + view + ".fxml"));
        try {
            // A load failure is logged, and the loader is returned either way.
            fxmlLoader.load();
        } catch (IOException ex) {
            Log.log(Level.SEVERE, "Error al cargar la vista " + view, ex);
        }
        return fxmlLoader;
    }

    private void showModal(FXMLLoader fxmlLoader) {
        Stage stage = new Stage();
        // APPLICATION_MODAL blocks input to every other window of the application until this one
        // closes.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Flight planning");
        stage.getIcons().add(new Image("/images/space.png"));
        stage.setScene(new Scene(fxmlLoader.getRoot()));
        // showAndWait returns only once the window is closed. That is why callers set controller
        // data before this call and read results after it.
        stage.showAndWait();
    }

    public void ShowMantPlane(PlaneDto planeDto) {
        // Input is passed before showing, because the modal call does not return until the window
        // closes.
        FXMLLoader loader = loadView("MantPlaneView");
        ((MantPlaneViewController) loader.getController()).setPlane(planeDto);
        showModal(loader);
    }

    public void ShowMantPilot(PilotDto pilotDto) {
        FXMLLoader loader = loadView("MantPilotView");
        ((MantPilotViewController) loader.getController()).setPilotDto(pilotDto);
        showModal(loader);
    }

    public void ShowMantPoint(PointDto pointDto, boolean stay) {
        FXMLLoader loader = loadView("MantPointView");
        MantPointViewController controller = loader.getController();
        controller.setPoint(pointDto);
        // stay is handed straight to the controller, which decides its effect.
        controller.setStay(stay);
        showModal(loader);
    }

    public void ShowMantAirport(PointDto pointDto) {
        FXMLLoader loader = loadView("MantAirportView");
        ((MantAirportViewController) loader.getController()).setPoint(pointDto);
        showModal(loader);
    }

    public void ShowParameters() {
        // The view receives the shared GlobalApp.globalParametersDto reference itself rather than
        // a new object.
        FXMLLoader loader = loadView("ParametersView");
        ((ParametersViewController) loader.getController()).setParametersDto(GlobalApp.globalParametersDto);
        showModal(loader);
    }

    public void ShowCreateFlightPlan() {
        // No input is passed and no result is read; the view does its own work.
        showModal(loadView("CreateFlightPlanView"));
    }

    public void ShowValidatePoint(List<FlightPlanDto> flightPlans, String point) {
        FXMLLoader loader = loadView("ValidatePointView");
        ((ValidatePointViewController) loader.getController()).setFlightPlans(flightPlans, point);
        showModal(loader);
    }

    public PlaneDto ShowPlaneSearch() {
        FXMLLoader loader = loadView("SearchPlaneView");
        showModal(loader);
        // The selection is read from the controller's public field once the window has closed.
        return ((SearchPlaneViewController) loader.getController()).selectedPlane;
    }

    public PilotDto ShowPilotSearch() {
        FXMLLoader loader = loadView("SearchPilotView");
        showModal(loader);
        return ((SearchPilotViewController) loader.getController()).selectedPilot;
    }

    /**
     * true: solo aeródromos; false: solo puntos de paso; null: todos, aeródromos primero.
     */
    public PointDto ShowPointSearch(Boolean aerodrome) {
        FXMLLoader loader = loadView("SearchPointView");
        SearchPointViewController controller = loader.getController();
        // Maps the filter to the code the controller expects: true becomes "S", false becomes "N"
        // and null becomes an empty string.
        controller.aerodrome = aerodrome == null ? "" : (aerodrome ? "S" : "N");
        // The search runs with that filter before the window appears, so the user never sees an
        // unfiltered list first.
        controller.forceSearch();
        showModal(loader);
        // Sin selección, un punto sin id: los llamadores lo toman como espacio vacío.
        return controller.selectedPoint == null ? new PointDto() : controller.selectedPoint;
    }

    public TimeDto ShowTimeSelect(TimeDto timeDto) {
        FXMLLoader loader = loadView("SelectTimeView");
        SelectTimeViewController controller = loader.getController();
        controller.fillTime(timeDto);
        showModal(loader);
        // fillTime received the incoming value before showing. The controller's timeDto is
        // returned after the window closes.
        return controller.timeDto;
    }

    public boolean ConfirmDeleteModal(String title) {
        FXMLLoader loader = loadView("DeleteModal");
        DeleteModalController controller = loader.getController();
        // The noun is inserted into a fixed question; for example, "piloto" gives "¿Desea eliminar
        // el piloto seleccionado?".
        controller.setTitle("¿Desea eliminar el " + title + " seleccionado?");
        showModal(loader);
        // The flag is returned as the controller left it when the window closed.
        return controller.delete;
    }

    public boolean ConfirmLogOutModal() {
        FXMLLoader loader = loadView("LogOutModal");
        showModal(loader);
        return ((LogOutModalController) loader.getController()).logOut;
    }

    public boolean ConfirmSavePlanModal() {
        FXMLLoader loader = loadView("SavePlanModal");
        showModal(loader);
        return ((SavePlanModalController) loader.getController()).isSave();
    }

    public boolean AcceptedTerms() {
        FXMLLoader loader = loadView("TermsView");
        showModal(loader);
        return ((TermsViewController) loader.getController()).acceptedTerms;
    }

    public void showModalInfo(String mensaje) {
        FXMLLoader loader = loadView("MensajeInfoView");
        ((MensajeInfoViewController) loader.getController()).setMensaje(mensaje);
        showModal(loader);
    }

    public void showUpdateModal(File file) {
        FXMLLoader loader = loadView("ActualizacionView");
        ((ActualizacionViewController) loader.getController()).setFile(file);
        showModal(loader);
    }

    public void showPostSavePlanning(Integer id, String route, String pilot, String date, String title, File mapFile) {
        FXMLLoader loader = loadView("PostSavePlanningView");
        PostSavePlanningController controller = loader.getController();
        // Route, pilot, date and map file go straight into public fields. The title is replaced
        // only when one is given; otherwise the view keeps its own.
        controller.setId_flight_plan(id);
        controller.route = route;
        controller.pilot = pilot;
        controller.date = date;
        controller.mapFile = mapFile;
        if (title != null) {
            controller.setTitle(title);
        }
        showModal(loader);
    }

    public void showNotification(String type, String title, String message) {
        FXMLLoader loader = loadView("NotificationView");
        NotificationViewController controller = loader.getController();
        AnchorPane root = loader.getRoot();
        controller.setContent(type, title, message);
        controller.setAnchorPane(root);
        // Unlike the other views, this one gets no window of its own. Its root is appended to the
        // shared notifications box, and the controller is handed that same root.
        GlobalApp.vBoxNotificaciones.getChildren().add(root);
        // The panel shows while it holds a notification; once the last is closed it hides and lets clicks through.
        GlobalApp.panelNotificaciones.visibleProperty().bind(Bindings.isNotEmpty(GlobalApp.vBoxNotificaciones.getChildren()));
    }

    /**
     * Etiqueta del marcador del punto en el mapa: "I", "F" o el número del tramo.
     */
    public static String getLabelPoint(PointDto point) {
        return point.getLabelMarker();
    }

    public Image getMapSnapshot(WebView webView) {
        // Null arguments mean default snapshot parameters and a newly allocated image the size of
        // the node.
        return webView.snapshot(null, null);
    }

    public File getMapSnapshotFile(WebView webView) {
        try {
            // Each call creates a new temporary PNG in the system temp directory, named with the
            // FlightPlanMap prefix, a generated number and .png. It returns null if creating or
            // writing the file fails.
            File file = File.createTempFile("FlightPlanMap", ".png");
            // SwingFXUtils converts the image to a BufferedImage, because ImageIO cannot write
            // JavaFX images directly.
            ImageIO.write(SwingFXUtils.fromFXImage(getMapSnapshot(webView), null), "png", file);
            return file;
        } catch (IOException ex) {
            Log.log(Level.SEVERE, "Error al guardar la imagen del mapa.", ex);
            return null;
        }
    }

    public String getMapSnapshotBase64(WebView webView) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(SwingFXUtils.fromFXImage(getMapSnapshot(webView), null), "png", out);
            // Produces the same PNG bytes as the file version but keeps them in memory and returns
            // them as Base64 text. On failure the error is logged and an empty string comes back
            // instead of an exception.
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException ex) {
            Log.log(Level.SEVERE, "Error al convertir la imagen del mapa.", ex);
            return "";
        }
    }

    public void printFlightPlan(JasperPrint print, String printerName) {
        // Null flavor and attributes list every installed print service. Names are compared
        // ignoring case, so "hp" matches "HP". A null printerName matches nothing and ends in the
        // not-found message.
        for (PrintService printService : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (printService.getName().equalsIgnoreCase(printerName)) {
                try {
                    JRPrintServiceExporter exporter = new JRPrintServiceExporter();
                    exporter.setExporterInput(new SimpleExporterInput(print));
                    SimplePrintServiceExporterConfiguration configuration = new SimplePrintServiceExporterConfiguration();
                    configuration.setPrintService(printService);
                    // Sends the job straight to the chosen service without showing a system
                    // dialog.
                    configuration.setDisplayPrintDialog(false);
                    exporter.setConfiguration(configuration);
                    exporter.exportReport();
                    showNotification("OK", "Imprimir plan de vuelo", "El plan de vuelo se envió a la impresora [" + printerName + "].");
                } catch (JRException ex) {
                    Log.log(Level.SEVERE, "Error al imprimir.", ex);
                    showNotification("ERROR", "Imprimir plan de vuelo", "Ocurrió un error al imprimir el plan de vuelo.");
                }
                // Returns after the first matching printer whether or not the export succeeded, so
                // one call never sends the report twice.
                return;
            }
        }
        // Reached only when no service name matched.
        showNotification("ERROR", "Imprimir plan de vuelo", "No se encontró la impresora [" + printerName + "].");
    }

    /**
     * Todos los campos deben tener texto; si no, avisa y devuelve false.
     */
    public boolean isInformationValid(List<TextField> textFields) {
        for (TextField textField : textFields) {
            // Whitespace-only text counts as empty. The loop stops at the first empty field, so at
            // most one warning is shown, and an empty list returns true.
            if (textField.getText() == null || textField.getText().trim().isEmpty()) {
                showNotification("WARNING", "Advertencia", "Debe de completar todos los campos requeridos.");
                return false;
            }
        }
        return true;
    }

    public void setDecimalFormatRegex1(TextField textField) {
        // Allows digits with at most one decimal point and an optional fraction. "12.5" and "12."
        // pass, while "1.2.3" and "-5" are refused.
        setDecimalFormat(textField, "\\d*(\\.\\d*)?");
    }

    public void setDecimalFormatRegex2(TextField textField) {
        // Same rule, but with at most three digits before the point. "123.45" passes and "1234" is
        // refused.
        setDecimalFormat(textField, "\\d{0,3}(\\.\\d*)?");
    }

    private void setDecimalFormat(TextField textField, String regex) {
        // getControlNewText is the whole text after the edit, and returning null drops the
        // keystroke or paste. The field therefore never holds a non-matching value, and because
        // empty text matches both patterns it can still be cleared.
        textField.setTextFormatter(new TextFormatter<>(change ->
                change.getControlNewText().matches(regex) ? change : null));
    }
}
