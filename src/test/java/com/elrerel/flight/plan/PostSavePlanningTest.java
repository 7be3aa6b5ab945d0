/*
 * Tests the dialog shown after a flight plan is saved, which prints the plan or mails it as a PDF.
 * Before each test, setup builds a fresh database holding one plan with three legs and copies in
 * the report template. It also points the app's mail settings at an in-process GreenMail SMTP
 * server and opens the main window. Each test then opens the dialog on the JavaFX thread and
 * drives it by clicks. The mail tests read the messages back from GreenMail and check the
 * attachments and the text of the PDF written to the working directory.
 */
package com.elrerel.flight.plan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.util.AppContext;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javafx.application.Platform;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.testfx.util.WaitForAsyncUtils;

/** Trabajo 13: el diálogo posterior al guardado imprime y envía por correo el plan. */
class PostSavePlanningTest extends FxTestBase {

    /**
     * GreenMail listens on a dynamic port, so no fixed port can clash; setup reads the actual port
     * and hands it to the app as smtp.port.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

    @BeforeEach
    void planWithThreeLegs() throws Exception {
        freshDatabase();
        copyFromProject("FlightPlanning.jrxml");
        // Removes any PDF left by an earlier run, so the PDF checks read only the file this test
        // writes.
        Files.deleteIfExists(new File("FlightPlan1.pdf").toPath());
        update("INSERT INTO planes (model, registration) VALUES (?, ?)", "Cessna 172", "TI-ABC");
        update("INSERT INTO pilot (name) VALUES (?), (?)", "Ana Rojas", "Luis Mora");
        update("INSERT INTO point (description) VALUES (?), (?), (?)", "MRPV Pavas", "Punto Orotina", "MRLB Liberia");
        // Pilot id 1 is Ana Rojas and officer id 2 is Luis Mora, and the PDF check expects both
        // names.
        update("INSERT INTO flight_plan (name, plan_date, id_plane, id_pilot, id_officer, type) VALUES (?, ?, ?, ?, ?, ?)",
                "MRPV-MRLB", "2026-12-18", 1, 1, 2, "Privado");
        // The legs are inserted out of order. Liberia has position 3, Pavas position 1 and Orotina
        // position 2. The PDF check then expects Pavas, Orotina, Liberia, so the report must order
        // legs by position and not by insertion. The 32.75 distance on the Liberia leg is also
        // checked in the PDF.
        update("INSERT INTO flight_plan_detail (id_flight_plan, id_point, rhumb, distance, consume, remainder, position) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?), (?, ?, ?, ?, ?, ?, ?), (?, ?, ?, ?, ?, ?, ?)",
                1, 3, "310", 32.75, 6, 36, 3, 1, 1, "000", 0, 0, 48, 1, 1, 2, "275", 25.4, 6, 42, 2);
        GlobalApp.globalParametersDto.setOrganization("Aeroclub Pavas");
        GlobalApp.globalParametersDto.setEmail_account("planes@aeroclub.test");
        GlobalApp.globalParametersDto.setEmail_pass("secreto");
        // The GreenMail login matches the account and password set in the global parameters, so
        // the app's SMTP login succeeds.
        greenMail.setUser("planes@aeroclub.test", "secreto");
        AppContext.getInstance().set("smtp.host", "127.0.0.1");
        AppContext.getInstance().set("smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        openPrincipal();
    }

    /** Abre el diálogo como lo hacen la planificación (con mapa) y Buscar planes (sin mapa). */
    private void openDialog(File mapFile) {
        // The dialog must be built on the FX thread, and waitForFxEvents blocks until it is
        // showing before the test clicks.
        Platform.runLater(() -> new GeneralFuntionsCode().showPostSavePlanning(1, "MRPV-MRLB", "Ana Rojas", "2026-12-18", null, mapFile));
        WaitForAsyncUtils.waitForFxEvents();
    }

    /**
     * Fills the recipient and the optional copy field, sends, closes the dialog and returns the
     * parts of the first received message after checking that the sender is the configured
     * account.
     */
    private MimeMultipart sendTo(String address, String copy) throws Exception {
        clickOn("#txtAccount").write(address);
        if (copy != null) {
            clickOn("#txtAccountCopy").write(copy);
        }
        clickOn("Enviar correo").clickOn("Finalizar");
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals("planes@aeroclub.test", received[0].getFrom()[0].toString());
        return (MimeMultipart) received[0].getContent();
    }

    @Test
    void mailCarriesThePlanPdfWithItsLegsAndTheMapToAddressAndCopy() throws Exception {
        File map = new File("mapa.png");
        Files.write(map.toPath(), new byte[]{1, 2, 3});
        openDialog(map);
        MimeMultipart parts = sendTo("torre@aeropuerto.test", "copiloto@aeroclub.test");

        // GreenMail keeps one message per recipient, so the two addresses give two messages. Both
        // addresses appear in TO, not CC.
        assertEquals(2, greenMail.getReceivedMessages().length);
        assertEquals("[torre@aeropuerto.test, copiloto@aeroclub.test]",
                Arrays.toString(greenMail.getReceivedMessages()[1].getRecipients(Message.RecipientType.TO)));
        // Expect the HTML body, then the PDF, then the map renamed from mapa.png, with its bytes
        // unchanged.
        assertEquals(3, parts.getCount());
        assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
        assertEquals("FlightPlan1.pdf", parts.getBodyPart(1).getFileName());
        assertEquals("FlightPlan1.png", parts.getBodyPart(2).getFileName());
        assertArrayEquals(new byte[]{1, 2, 3}, parts.getBodyPart(2).getInputStream().readAllBytes());

        String text = new PdfTextExtractor(new PdfReader("FlightPlan1.pdf")).getTextFromPage(1);
        assertTrue(text.contains("MRPV-MRLB") && text.contains("Ana Rojas") && text.contains("Luis Mora"), text);
        // indexOf gives -1 for missing text. Requiring first >= 0 together with strictly rising
        // positions proves all three points are present and in leg order.
        int first = text.indexOf("MRPV Pavas"), second = text.indexOf("Punto Orotina"), third = text.indexOf("MRLB Liberia");
        assertTrue(first >= 0 && first < second && second < third && text.contains("32.75"), text);
    }

    @Test
    void mailWithoutMapCarriesThePdfOnly() throws Exception {
        openDialog(null);
        MimeMultipart parts = sendTo("torre@aeropuerto.test", null);

        // With no map file, only the body and the PDF are attached.
        assertEquals(2, parts.getCount());
        assertEquals("FlightPlan1.pdf", parts.getBodyPart(1).getFileName());
    }

    @Test
    void noMailGoesWhenThePdfCannotBeWritten() throws Exception {
        // Deleting the template copied in setup makes PDF generation fail. The test expects an
        // error message and no mail at all.
        Files.delete(new File("FlightPlanning.jrxml").toPath());
        openDialog(null);
        clickOn("#txtAccount").write("torre@aeropuerto.test");
        clickOn("Enviar correo");
        assertTrue(lookup("Ocurrió un error al generar el plan de vuelo.").tryQuery().isPresent());
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    void printReachesThePrinterNamedInTheParameters() throws Exception {
        ByteArrayOutputStream out = capturePrinter("Impresora de prueba");
        openDialog(null);

        clickOn("Imprimir");
        // The captured printer output must begin with the PostScript header.
        assertTrue(out.toString().startsWith("%!PS"));
    }
}
