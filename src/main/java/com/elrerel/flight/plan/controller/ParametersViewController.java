/*
 * Edits the application-wide parameters: organization, hangar, maps key, mail account and
 * password, printer and logo. setParametersDto fills the form. The printer combo lists the
 * available print services and copies a choice into a text field. A logo picked from disk is
 * previewed and held as Base64 text. Saving builds a copy of the global parameters, overlays the
 * form and logo, runs the update, and replaces GlobalApp.globalParametersDto only if the update
 * succeeds.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.ParametersDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteHelper;
import com.elrerel.flight.plan.util.SQLiteResources;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class ParametersViewController implements Initializable {

    @FXML
    private TextField txtOrganization;
    @FXML
    private TextField txtaHangar;
    @FXML
    private TextField txtUser;
    @FXML
    private TextField txtMapsKey;
    @FXML
    private TextField txtAccountMail;
    @FXML
    private TextField txtPassMail;
    @FXML
    private TextField txtSelectedPrinter;
    @FXML
    private ComboBox<String> cbxPrinters;
    @FXML
    ImageView imgLogo;

    private final FileChooser fileChooser = new FileChooser();
    /**
     * Logo as Base64 text. It is set from the loaded parameters and replaced when a file is
     * picked; if it is null at save time, the logo in the global parameters is kept.
     */
    private String base64Image = null;

    private static final Logger Log = Logger.getLogger(MantPointViewController.class.getName());

    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Printer names come from PrintServiceLookup; the combo only feeds txtSelectedPrinter
        // through onSelectPrinter.
        cbxPrinters.setItems(FXCollections.observableArrayList(getAllPrinters()));
    }

    @FXML
    private void onBtnClose() {
        Stage stage = (Stage) txtOrganization.getScene().getWindow();
        stage.hide();
    }

    @FXML
    private void onSelectPrinter() {
        // Only the text field is saved, so the printer name can also come from the loaded
        // parameters without any combo selection.
        txtSelectedPrinter.setText(cbxPrinters.getSelectionModel().getSelectedItem());
    }

    @FXML
    private void onBtnSave() {
        // Organization, hangar, maps key, mail account and mail password must pass the shared
        // check; the printer and logo may be empty.
        if (isInfoValid()) {
            // A copy: the global parameters change only once the update is stored.
            ParametersDto parametersDto = new ParametersDto();
            parametersDto.setId(GlobalApp.globalParametersDto.getId());
            parametersDto.setApp(GlobalApp.globalParametersDto.getApp());
            parametersDto.setStatus(GlobalApp.globalParametersDto.getStatus());
            parametersDto.setLogo(GlobalApp.globalParametersDto.getLogo());
            parametersDto.setOrganization(txtOrganization.getText());
            parametersDto.setHangar(txtaHangar.getText());
            parametersDto.setEmail_account(txtAccountMail.getText());
            parametersDto.setEmail_pass(txtPassMail.getText());
            parametersDto.setMaps_key(txtMapsKey.getText());
            parametersDto.setPrinter(txtSelectedPrinter.getText());

            // A loaded or newly chosen logo replaces the copied one.
            if (base64Image != null) {
                parametersDto.setLogo(base64Image);
            }

            // On failure the global parameters are untouched and the window stays open.
            if (SQLiteHelper.executeUpdate(SQLiteResources.SqlUpdateParameters(parametersDto))) {
                Log.log(Level.FINE, "Datos insertados correctamente.");
                generalFunctions.showNotification("OK", "Guardar parámetros", "Los parámetros se guardaron correctmente.");
                GlobalApp.globalParametersDto = parametersDto;
                Stage stage = (Stage) txtOrganization.getScene().getWindow();
                stage.hide();
            } else {
                Log.log(Level.SEVERE, "Error al guardar parámetros.");
                generalFunctions.showNotification("ERROR", "Guardar parámetros", "Ocurrió un error al guardar los parámetros.");
            }
        }
    }

    /**
     * Fills the form from the given parameters, except the user name, which comes from
     * GlobalApp.globalAppUserDto. It writes to injected controls, so it must run after FXML
     * loading.
     */
    public void setParametersDto(ParametersDto par) {
        txtOrganization.setText(par.getOrganization());
        txtaHangar.setText(par.getHangar());
        txtMapsKey.setText(par.getMaps_key());
        txtAccountMail.setText(par.getEmail_account());
        txtPassMail.setText(par.getEmail_pass());
        txtSelectedPrinter.setText(par.getPrinter());
        txtUser.setText(GlobalApp.globalAppUserDto.getUser());
        base64Image = par.getLogo();

        // A logo that fails to decode is ignored. Invalid Base64 makes the decoder throw
        // IllegalArgumentException, which ends in this catch and leaves the image view as it was;
        // base64Image still holds the text, so a save writes it back.
        if (base64Image != null && !base64Image.isEmpty()) {
            try {
                imgLogo.setImage(decodeToImage(base64Image));

            } catch (Exception e) {

            }
        }

    }

    @FXML
    private void onBtnChooseLogo() {
        getImageResource();
    }

    /**
     * showOpenDialog has no owner window; cancelling returns null and changes nothing. The preview
     * loads from the file URL and the stored value from the same file's bytes.
     */
    private void getImageResource() {
        File selectedFile = fileChooser.showOpenDialog(null);
        if (selectedFile != null) {
            String fileUrl = null;
            try {
                fileUrl = selectedFile.toURI().toURL().toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Image img = null;
            if (fileUrl != null) {
                img = new Image(fileUrl);
            }
            imgLogo.setImage(img);
            this.base64Image = encoder(selectedFile.getAbsolutePath());
        }
    }

    /**
     * Encodes the whole file as Base64 into a buffer sized from the file length. The stored text
     * is the file's bytes in their own image format, so decodeToImage can read them back.
     */
    private static String encoder(String imagePath) {
        // null when the file cannot be read, so the logo already saved is kept
        String encodedImage = null;
        File file = new File(imagePath);
        try (FileInputStream imageInFile = new FileInputStream(file)) {
            byte fileData[] = new byte[(int) file.length()];
            imageInFile.read(fileData);
            encodedImage = Base64.getEncoder().encodeToString(fileData);
        } catch (FileNotFoundException e) {
            System.out.println("Image not found" + e);
        } catch (IOException ioe) {
            System.out.println("Exception while reading the Image " + ioe);
        }
        return encodedImage;
    }

    private List<String> getAllPrinters() {
        List<String> list = new ArrayList<>();
        // With no flavor and no attributes the lookup returns every print service; the list is
        // empty when there are none.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService printService : printServices) {
            list.add(printService.getName());
        }

        return list;
    }

    /**
     * Reverse of encoder: Base64 text to bytes, bytes decoded by ImageIO, then converted to a
     * JavaFX image. An IOException yields null.
     */
    private static WritableImage decodeToImage(String imageString) {

        BufferedImage image = null;
        byte[] imageByte;
        try {
            imageByte = Base64.getDecoder().decode(imageString);
            try (ByteArrayInputStream bis = new ByteArrayInputStream(imageByte)) {
                image = ImageIO.read(bis);
            }
        } catch (IOException e) {
            return null;
        }
        return SwingFXUtils.toFXImage(image, null);
    }

    private boolean isInfoValid() {
        // The user and printer fields are not part of the required check.
        List<TextField> textFieldList = new ArrayList<>();
        textFieldList.add(txtOrganization);
        textFieldList.add(txtaHangar);
        textFieldList.add(txtMapsKey);
        textFieldList.add(txtAccountMail);
        textFieldList.add(txtPassMail);
        return generalFunctions.isInformationValid(textFieldList);
    }

}
