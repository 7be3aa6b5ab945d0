/*
 * Runs after a flight plan is saved: it shows the plan id and lets the user print the plan or
 * email it as a PDF. Whoever opens this window sets the id through setId_flight_plan and fills
 * route, pilot, date and mapFile before the buttons are used; id_flight_plan starts at 0.
 * createPdf and printFlightPlan each compile FlightPlanning.jrxml and fill it over the SQLite
 * connection with the id plus organization, hangar and logo from GlobalApp.globalParametersDto.
 * One exports a PDF file, the other sends the report to the configured printer. sendEmail mails
 * that PDF with an HTML body and an optional map image over SMTP.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.util.AppContext;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.Resources;
import com.elrerel.flight.plan.util.SQLiteHelper;
import com.elrerel.flight.plan.util.SQLiteServices;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.export.ExporterInput;
import net.sf.jasperreports.export.OutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePdfExporterConfiguration;

public class PostSavePlanningController implements Initializable {

    @FXML
    private TextField txtAccount;
    @FXML
    private TextField txtPrinter;
    @FXML
    private TextField txtAccountCopy;
    @FXML
    private Text txtIdPlan;
    @FXML
    private Label lblTiltle;
    /**
     * Stays 0 until setId_flight_plan is called, and is used by all three actions.
     */
    Integer id_flight_plan = 0;
    SQLiteServices sqLiteServices = new SQLiteServices();
    private GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();
    /**
     * These public fields are set by the opener. Route, pilot and date fill the HTML body of the
     * email; mapFile, when not null, becomes the image attachment.
     */
    public String route;
    public String pilot;
    public String date;
    public File mapFile;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Shows the printer name only; printFlightPlan reads the printer from the global
        // parameters again, not from this field.
        txtPrinter.setText(GlobalApp.globalParametersDto.getPrinter());
    }

    @FXML
    private void onBtnFinish() {
        // Finds the stage through a node in the scene and hides it, without closing the
        // application.
        Stage stage = (Stage) txtAccount.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void onBtnPrint() {
        printFlightPlan(id_flight_plan);
    }

    /**
     * The order matters: sendEmail attaches the file that createPdf writes. For id 12, createPdf
     * writes FlightPlan12.pdf to the working directory and sendEmail reads that same name. No mail
     * goes when the PDF could not be written.
     */
    @FXML
    private void onBtnSendEmail() {
        //GENERAR PDF
        if (createPdf(id_flight_plan)) {
            //ENVIAR PDF POR CORREO
            sendEmail(id_flight_plan, route, pilot, date);
        }
    }

    /**
     * A null id is still stored, but the label keeps its previous text.
     */
    public void setId_flight_plan(Integer id_flight_plan) {
        this.id_flight_plan = id_flight_plan;
        if (id_flight_plan != null) {
            txtIdPlan.setText(id_flight_plan.toString());
        }
    }

    private boolean createPdf(Integer id) {
        // A relative path resolved against the working directory; the template is compiled again
        // on every call.
        String reportSrcFile = "FlightPlanning.jrxml";
        JasperReport jasperReport = null;
        // Compilar el reporte
        try {
            jasperReport = JasperCompileManager.compileReport(reportSrcFile);
        } catch (JRException e) {
            e.printStackTrace();
            generalFunctions.showNotification("ERROR", "Plan de vuelo", "Ocurrió un error al generar el plan de vuelo.");
            return false;
        }

        // fillReport runs the template's own query on this connection.
        Connection conn = SQLiteHelper.getConnection();

        // Parametros
        Map<String, Object> parameters = new HashMap<>();
        // These keys must match the parameter names declared in FlightPlanning.jrxml.
        parameters.put("p_id_flight_plan", id);
        parameters.put("p_organization", GlobalApp.globalParametersDto.getOrganization());
        parameters.put("p_hangar", GlobalApp.globalParametersDto.getHangar());
        parameters.put("p_image", GlobalApp.globalParametersDto.getLogo());

        JasperPrint print = null;
        try {
            print = JasperFillManager.fillReport(jasperReport, parameters, conn);
        } catch (JRException e) {
            e.printStackTrace();
            generalFunctions.showNotification("ERROR", "Plan de vuelo", "Ocurrió un error al generar el plan de vuelo.");
            return false;
        }

        //Exportar en pdf
        JRPdfExporter exporter = new JRPdfExporter();

        ExporterInput exporterInput = new SimpleExporterInput(print);
        // ExporterInput
        exporter.setExporterInput(exporterInput);

        //ExporterOutput
        OutputStreamExporterOutput exporterOutput = new SimpleOutputStreamExporterOutput("FlightPlan" + id + ".pdf");
        // Output
        exporter.setExporterOutput(exporterOutput);

        //Report configuration
        SimplePdfExporterConfiguration configuration = new SimplePdfExporterConfiguration();
        exporter.setConfiguration(configuration);
        try {
            // Writes FlightPlan<id>.pdf to the working directory. On failure the user is told and
            // the caller gets false.
            exporter.exportReport();
            return true;
        } catch (JRException e) {
            e.printStackTrace();
            generalFunctions.showNotification("ERROR", "Plan de vuelo", "Ocurrió un error al generar el plan de vuelo.");
            return false;
        }
    }

    public boolean sendEmail(Integer id_flight_plan, String route, String pilot, String date) {
        // The account is used both for SMTP login and as the From address.
        final String username = GlobalApp.globalParametersDto.getEmail_account();
        final String password = GlobalApp.globalParametersDto.getEmail_pass();

        Properties prop = new Properties();
        // Host and port are read from AppContext and cast to String.
        prop.setProperty("mail.smtp.host", (String) AppContext.getInstance().get("smtp.host"));
        prop.setProperty("mail.smtp.port", (String) AppContext.getInstance().get("smtp.port"));
        // STARTTLS upgrades the plain connection before login when the server offers it. With auth
        // enabled, the session calls the Authenticator for credentials.
        prop.put("mail.smtp.starttls.enable", "true");
        prop.put("mail.smtp.auth", "true");
        // The store protocol matters only for reading mail; sending uses the smtp transport set
        // next.
        prop.put("mail.store.protocol", "pop3");
        prop.put("mail.transport.protocol", "smtp");
        prop.put("mail.debug.auth", "true");

        Session session = Session.getInstance(prop,
                new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(username, password);
            }
        });

        try {
            //Creacion el email con el multipart
            Message message = new MimeMessage(session);
            try {
                // If the From address fails to parse, the error is only printed and the message is
                // built without a From set here.
                message.setFrom(new InternetAddress(username));

            } catch (MessagingException e) {
                e.printStackTrace();
            }

            //EMAILS
            String emails = txtAccount.getText();
            // Recipients form one comma-separated string: a main address A and copy B give "A,B".
            // An empty copy field adds nothing, and both addresses go as TO, not CC.
            if(!txtAccountCopy.getText().isEmpty()){
                emails+= "," + txtAccountCopy.getText();
            }
            // InternetAddress.parse splits on commas. Malformed input throws AddressException, a
            // MessagingException, which ends in the catch below.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(emails));

            //SUBJECT
            message.setSubject("Plan de vuelo N° " + id_flight_plan + " - "
                    + GlobalApp.globalParametersDto.getOrganization());
            String htmlContent = Resources.getHtmlContent(id_flight_plan, GlobalApp.globalParametersDto, route, pilot, date);

            //CONTENIDO DEL EMAIL
            MimeBodyPart messageBodyPartPdf = new MimeBodyPart();
            MimeBodyPart messageBodyMap = new MimeBodyPart();
            MimeBodyPart messageBodyPartHtml = new MimeBodyPart();
            messageBodyPartHtml.setContent(htmlContent, "text/html");
            Multipart multipart = new MimeMultipart();

            //ARCHIVO PDF
            String file = "FlightPlan" + id_flight_plan + ".pdf";
            String fileName = "FlightPlan" + id_flight_plan + ".pdf";
            DataSource source = new FileDataSource(file);
            messageBodyPartPdf.setDataHandler(new DataHandler(source));
            messageBodyPartPdf.setFileName(fileName);

            //IMAGEN DEL MAPA
            String fileNameMap = "FlightPlan" + id_flight_plan + ".png";
            // The map, when there is one, goes as FlightPlan<id>.png whatever its own name is.
            DataSource sourceMap = new FileDataSource(mapFile);
            messageBodyMap.setDataHandler(new DataHandler(sourceMap));
            messageBodyMap.setFileName(fileNameMap);

            //CREAR EL EMAIL
            multipart.addBodyPart(messageBodyPartHtml);
            multipart.addBodyPart(messageBodyPartPdf);
            if (mapFile != null) {
                multipart.addBodyPart(messageBodyMap);
            }
            message.setContent(multipart);

            //ENVIAR EL EMAIL
            Transport.send(message);

            // Reached only after Transport.send has returned without an exception.
            generalFunctions.showNotification("OK", "Plan de vuelo", "El plan de vuelo se envió correctamente.");
            return true;

        } catch (MessagingException e) {
            // Any MessagingException, whether from addresses, parts or sending, shows one generic
            // error and returns false. The PDF written by createPdf stays on disk.
            generalFunctions.showNotification("ERROR", "Plan de vuelo", "Ocurrió un error al enviar el plan de vuelo.");
            return false;
        }
    }

    /**
     * Uses the same compile and fill steps as createPdf, but gives the JasperPrint to
     * generalFunctions for printing instead of writing a file. A fill failure does not return
     * here; print stays null.
     */
    private void printFlightPlan(Integer id) {
        String reportSrcFile = "FlightPlanning.jrxml";
        JasperReport jasperReport = null;
        // Compile report
        try {
            jasperReport = JasperCompileManager.compileReport(reportSrcFile);
        } catch (JRException e) {
            e.printStackTrace();
            generalFunctions.showNotification("ERROR", "Imprimir plan de vuelo", "Ocurrió un error al imprimir el plan de vuelo.");
            return;
        }

        Connection conn = SQLiteHelper.getConnection();

        // Parametros
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("p_id_flight_plan", id);
        parameters.put("p_organization", GlobalApp.globalParametersDto.getOrganization());
        parameters.put("p_hangar", GlobalApp.globalParametersDto.getHangar());
        parameters.put("p_image", GlobalApp.globalParametersDto.getLogo());
        JasperPrint print = null;
        try {
            print = JasperFillManager.fillReport(jasperReport, parameters, conn);
        } catch (JRException e) {
            e.printStackTrace();
            generalFunctions.showNotification("ERROR", "Imprimir plan de vuelo", "Ocurrió un error al imprimir el plan de vuelo.");
        }

        // Imprimir
        if (print != null) {
            // Runs only when filling produced a JasperPrint. If the compile or fill failed,
            // nothing is printed and the user has been told.
            generalFunctions.printFlightPlan(print, GlobalApp.globalParametersDto.getPrinter());
        }

    }

    /**
     * Sets the heading label, so the opener can use this window with its own title.
     */
    public void setTitle(String txt) {
        lblTiltle.setText(txt);
    }

}
