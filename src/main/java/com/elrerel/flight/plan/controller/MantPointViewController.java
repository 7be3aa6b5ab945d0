/*
 * Backs the form that creates or edits a waypoint and keeps two views of each coordinate in step:
 * a signed decimal field, and degree, minute and second fields with a hemisphere combo. Text
 * listeners on the six part fields and the combo actions rebuild the decimal values. The calculate
 * button splits the decimal values back into parts, and that fires those same listeners. Saving
 * validates the form and builds a PointDto, then sends an update when the held point has a nonzero
 * id or an insert otherwise. setPoint writes to injected controls, so it must be called after FXML
 * loading has run initialize.
 */
package com.elrerel.flight.plan.controller;

import com.elrerel.flight.plan.model.CardinalPoint;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.model.PointDto;
import com.elrerel.flight.plan.util.GeneralFuntionsCode;
import com.elrerel.flight.plan.util.SQLiteHelper;
import com.elrerel.flight.plan.util.SQLiteResources;

import java.io.IOException;
import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class MantPointViewController implements Initializable {

    @FXML
    private TextField txtDescription;
    @FXML
    private TextField txtLatituded;
    @FXML
    private TextField txtLongituded;
    @FXML
    private ComboBox<CardinalPoint> cbxLatDir;
    @FXML
    private TextField txtLat_degree;
    @FXML
    private TextField txtLat_minutes;
    @FXML
    private TextField txtLat_seconds;
    @FXML
    private ComboBox<CardinalPoint> cbxLonDir;
    @FXML
    private TextField txtLon_degree;
    @FXML
    private TextField txtLon_minutes;
    @FXML
    private TextField txtLon_seconds;
    @FXML
    private TextField txtElevation;

    private static final Logger Log = Logger.getLogger(MantPointViewController.class.getName());

    /**
     * Shared helper used here for notifications, input formats and the required-field check.
     */
    GeneralFuntionsCode generalFunctions = new GeneralFuntionsCode();

    /**
     * The point being edited. Only its id is read on save, where a nonzero id selects an update
     * instead of an insert.
     */
    PointDto point = new PointDto();

    /**
     * Item lists backing the two hemisphere combos, filled once in initialize.
     */
    ObservableList<CardinalPoint> latCardinalPoint;
    ObservableList<CardinalPoint> lonCardinalPoint;

    /**
     * Locale.US fixes the decimal separator to a dot, so the seconds text written with df can be
     * parsed back by Double.valueOf in the conversion listeners.
     */
    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
    DecimalFormat df = (DecimalFormat) nf;

    /**
     * When true, a save does not navigate to the points list afterwards.
     */
    private boolean stay = false;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The combos get their items and a default selection before anything else, since every
        // conversion reads the selected hemisphere.
        cargarLatDir();
        cargarLonDir();

        // Up to three optional decimals, rounding half up: 12.3456 formats as 12.346 and 5.0 as 5.
        df.applyPattern(".###");
        df.setRoundingMode(RoundingMode.HALF_UP);

        //Recalcular las coordenadas decimales al cambiar el texto
        txtLat_degree.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Fires on every keystroke and on every programmatic setText, so loading a point
                // or running the calculate button also rewrites the decimal latitude.
                convertLatGmsToDg();
            }
        });
        txtLat_minutes.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                convertLatGmsToDg();
            }
        });
        txtLat_seconds.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                convertLatGmsToDg();
            }
        });

        txtLon_degree.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                convertLonGmsToDg();
            }
        });
        txtLon_minutes.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                convertLonGmsToDg();
            }
        });
        txtLon_seconds.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                convertLonGmsToDg();
            }
        });

        validateFields();
    }

    @FXML
    private void OnBtnGuardar() {

        // Description, the six part fields and elevation are checked. The decimal fields are not
        // in that list; the listeners fill them from the part fields.
        if (isInfoValid()) {

            // A fresh DTO carries the held point's id together with the form's values, so the held
            // point object itself is not modified.
            PointDto pointDto = new PointDto();
            pointDto.setId(point.getId());
            pointDto.setDescription(txtDescription.getText());
            pointDto.setLatitude(Double.valueOf(txtLatituded.getText()));
            pointDto.setLongitude(Double.valueOf(txtLongituded.getText()));
            pointDto.setLat_cardinal(cbxLatDir.getSelectionModel().getSelectedItem().getPoint());
            pointDto.setLon_cardinal(cbxLonDir.getSelectionModel().getSelectedItem().getPoint());
            pointDto.setLat_degree(Double.valueOf(txtLat_degree.getText()));
            pointDto.setLon_degree(Double.valueOf(txtLon_degree.getText()));
            pointDto.setLat_minutes(Double.valueOf(txtLat_minutes.getText()));
            pointDto.setLon_minutes(Double.valueOf(txtLon_minutes.getText()));
            pointDto.setLat_seconds(Double.valueOf(txtLat_seconds.getText()));
            pointDto.setLon_seconds(Double.valueOf(txtLon_seconds.getText()));
            pointDto.setElevation(txtElevation.getText());
            // Points saved from this form are always marked as non-aerodrome.
            pointDto.setAerodrome(false);

            String statement = null;
            String action = null;

            // A nonzero id means the point came in through setPoint with an existing record, so it
            // is updated; otherwise a new row is inserted. action supplies the past-tense verb for
            // the notification text.
            if (point.getId() != 0) {
                statement = SQLiteResources.SqlUpdatePoint(pointDto);
                action = "actualizó";
            } else {
                statement = SQLiteResources.SqlInsertPoint(pointDto);
                action = "guardó";
            }

            // On success the window is hidden. On failure it stays open with the entered values.
            if (SQLiteHelper.executeUpdate(statement)) {
                Log.log(Level.FINE, "Datos insertados correctamente.");
                generalFunctions.showNotification("OK", "Guardar punto de paso", "El punto [" + pointDto.getDescription() + "] se " + action + " correctmente");
                Stage stage = (Stage) txtElevation.getScene().getWindow();
                stage.hide();
            } else {
                Log.log(Level.SEVERE, "Error al insertar los datos.");
                generalFunctions.showNotification("ERROR", "Guardar punto de paso", "Ocurrió un error al guardar el punto [" + pointDto.getDescription() + "].");
            }

            try {          

                // Runs after either outcome. Unless stay is set, the breadcrumb label is updated
                // and the main panel's content is replaced with the points list view.
                if (!stay) {
                    GlobalApp.lblRuta.setText("Inicio > Puntos de paso > Ver puntos");
                    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/PointsView.fxml"));
                    AnchorPane anchor = fxmlLoader.load();
                    GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
                }

            } catch (IOException ex) {
                Logger.getLogger(PrincipalController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Lists north then south and selects the first, so a new point defaults to north.
     */
    private void cargarLatDir() {
        List<CardinalPoint> lista = new ArrayList<>();
        CardinalPoint cardinal1 = new CardinalPoint("N", "Norte", false);
        CardinalPoint cardinal2 = new CardinalPoint("S", "Sur", true);
        lista.add(cardinal1);
        lista.add(cardinal2);
        latCardinalPoint = FXCollections.observableArrayList(lista);
        cbxLatDir.setItems(latCardinalPoint);
        cbxLatDir.getSelectionModel().selectFirst();
    }

    /**
     * West is added before east, so a new point defaults to west.
     */
    private void cargarLonDir() {
        List<CardinalPoint> lista = new ArrayList<>();
        CardinalPoint cardinal1 = new CardinalPoint("E", "Este", false);
        CardinalPoint cardinal2 = new CardinalPoint("O", "Oeste", true);
        lista.add(cardinal2);
        lista.add(cardinal1);
        lonCardinalPoint = FXCollections.observableArrayList(lista);
        cbxLonDir.setItems(lonCardinalPoint);
        cbxLonDir.getSelectionModel().selectFirst();
    }

    /**
     * @return the point
     */
    public PointDto getPoint() {
        return point;
    }

    /**
     * @param point the point to set
     */
    public void setPoint(PointDto point) {
        // The form is filled only for a point with a nonzero id. A point with id 0 is kept for
        // saving, but the form is left as it is.
        this.point = point;
        if (point.getId() != 0) {
            txtDescription.setText(point.getDescription());
            txtElevation.setText(point.getElevation());
            txtLatituded.setText(point.getLatitude().toString());
            txtLongituded.setText(point.getLongitude().toString());
            // The hemisphere is selected before the parts are written, so the listeners that fire
            // on those setText calls already see the stored sign.
            CardinalPoint cpLat = new CardinalPoint(point.getLat_cardinal(), null, null);
            CardinalPoint cpLon = new CardinalPoint(point.getLon_cardinal(), null, null);
            cbxLatDir.getSelectionModel().select(cpLat);
            cbxLonDir.getSelectionModel().select(cpLon);
            // Once both seconds fields are set, all three parts of each axis hold a value. The
            // listeners then overwrite the decimal fields set above with values recomputed from
            // these parts.
            txtLat_degree.setText(point.getLat_degree().toString());
            txtLon_degree.setText(point.getLon_degree().toString());
            txtLat_minutes.setText(point.getLat_minutes().toString());
            txtLon_minutes.setText(point.getLon_minutes().toString());
            txtLat_seconds.setText(point.getLat_seconds().toString());
            txtLon_seconds.setText(point.getLon_seconds().toString());
        }
    }
    
    /**
     * Splits the decimal latitude into whole degrees, whole minutes, seconds to three decimals and
     * a hemisphere letter, then writes them to the form.
     */
    private void convertLatDgToDms() {
        
        try {
            Double lat = Double.valueOf(txtLatituded.getText());
            Integer d = lat.intValue();
            // Minutes come from the fraction rounded to thousandths of a second, so 10.1 gives 6' 0"
            Double decimalMinutes = Math.round((lat - d.intValue()) * 3600000) / 60000.0;
            // Without that rounding, 10.1 would give 5.999… minutes and truncate to 5.
            Integer m = decimalMinutes.intValue();
            Double degreeFraction = lat - d.intValue();
            Double minutesInDegrees = m.doubleValue() / 60;
            // Seconds are what remains of the unrounded fraction after the whole minutes. A tiny
            // negative left by floating-point error is made positive below and formats as 0.
            Double secondsInDegrees = degreeFraction - minutesInDegrees;
            Double s = secondsInDegrees * 3600;
            
            String dir = null;
            
            // Zero counts as north. For a negative value intValue truncates toward zero, so
            // degrees, minutes and seconds all come out negative. For example, -33.5 gives -33,
            // -30 and 0, which the sign flips turn into 33, 30, 0 and S.
            if (lat < 0) {
                dir = "S";
                d = d * -1;
            }else{
                dir = "N";
            }

            if (m < 0) {
                m = m * -1;
            }
            
            if (s < 0) {
                s = s * -1;
            }
            

            CardinalPoint cpLat = new CardinalPoint(dir, null, null);
            cbxLatDir.getSelectionModel().select(cpLat);
            // Each setText fires convertLatGmsToDg. Once all three parts are set, the decimal
            // field is rewritten from these rounded parts.
            txtLat_degree.setText(d.toString());
            txtLat_minutes.setText(m.toString());
            txtLat_seconds.setText(df.format(s));
        } catch (Exception ex) {
            generalFunctions.showNotification("WARNING", "Calculando rumbo", "Debe de ingresar un dato válido para las coordenadas.");
        }
    }

    /**
     * Longitude counterpart of convertLatDgToDms: O for negative values and E otherwise, with the
     * same truncation and rounding.
     */
    private void convertLonDgToDms() {
        
        try {
            Double lon = Double.valueOf(txtLongituded.getText());
            Integer d = lon.intValue();
            // Minutes come from the fraction rounded to thousandths of a second, so 10.1 gives 6' 0"
            Double decimalMinutes = Math.round((lon - d.intValue()) * 3600000) / 60000.0;
            Integer m = decimalMinutes.intValue();
            Double degreeFraction = lon - d.intValue();
            Double minutesInDegrees = m.doubleValue() / 60;
            Double secondsInDegrees = degreeFraction - minutesInDegrees;
            Double s = secondsInDegrees * 3600;
            
            String dir = null;
            
            if (lon < 0) {
                dir = "O";
                d = d * -1;
            }else{
                dir = "E";
            }

            if (m < 0) {
                m = m * -1;
            }
            
            if (s < 0) {
                s = s * -1;
            }

            CardinalPoint cpLon = new CardinalPoint(dir, null, null);
            cbxLonDir.getSelectionModel().select(cpLon);         
            // As with latitude, these setText calls fire convertLonGmsToDg and rewrite the decimal
            // longitude.
            txtLon_degree.setText(d.toString());
            txtLon_minutes.setText(m.toString());
            txtLon_seconds.setText(df.format(s));
        } catch (Exception ex) {
            generalFunctions.showNotification("WARNING", "Calculando rumbo", "Debe de ingresar un dato válido para las coordenadas.");
        }
    }

    /**
     * Rebuilds the signed decimal latitude as degrees + minutes/60 + seconds/3600. For example,
     * 33° 30' 0" with S selected gives 33.5, which becomes -33.5.
     */
    private void convertLatGmsToDg() {
        // Nothing to convert until degrees, minutes and seconds all hold a value
        if (txtLat_degree.getText().isEmpty() || txtLat_minutes.getText().isEmpty() || txtLat_seconds.getText().isEmpty()) {
            return;
        }
        try {
            Double g = Double.valueOf(txtLat_degree.getText());
            Double m = Double.valueOf(txtLat_minutes.getText());
            Double s = Double.valueOf(txtLat_seconds.getText());
            Double lat = g + (m / 60) + (s / 3600);

            // Math.abs makes the result negative for S even if a negative degree was typed. With N
            // the sum is written with whatever sign it has.
            if (cbxLatDir.getSelectionModel().getSelectedItem().getPoint().equalsIgnoreCase("S")) {
                lat = Math.abs(lat) * -1;
            }

            txtLatituded.setText(lat.toString());
        } catch (Exception ex) {
            generalFunctions.showNotification("WARNING", "Calculando rumbo", "Debe de ingresar un dato válido para las coordenadas.");
        }
    }

    /**
     * Longitude counterpart of convertLatGmsToDg; O makes the result negative.
     */
    private void convertLonGmsToDg() {
        // Nothing to convert until degrees, minutes and seconds all hold a value
        if (txtLon_degree.getText().isEmpty() || txtLon_minutes.getText().isEmpty() || txtLon_seconds.getText().isEmpty()) {
            return;
        }
        try {
            Double g = Double.valueOf(txtLon_degree.getText());
            Double m = Double.valueOf(txtLon_minutes.getText());
            Double s = Double.valueOf(txtLon_seconds.getText());
            Double lon = g + (m / 60) + (s / 3600);

            if (cbxLonDir.getSelectionModel().getSelectedItem().getPoint().equalsIgnoreCase("O")) {
                lon = Math.abs(lon) * -1;
            }

            txtLongituded.setText(lon.toString());
        } catch (Exception ex) {
            generalFunctions.showNotification("WARNING", "Calculando rumbo", "Debe de ingresar un dato válido para las coordenadas.");
        }
    }

    @FXML
    private void cbxLonDirAction(ActionEvent event) {
        // Changing a hemisphere recomputes the decimal value so its sign follows the new choice;
        // the text listeners alone would not react to it.
        convertLonGmsToDg();
    }

    @FXML
    private void cbxLatDirAction(ActionEvent event) {
        convertLatGmsToDg();
    }

    @FXML
    private void OnBtnCalcularRumbo(ActionEvent event) {
        // Decimal to parts for both axes. Each conversion catches its own errors, so a bad
        // latitude shows its warning and longitude is still converted.
        convertLatDgToDms();
        convertLonDgToDms();
    }

    @FXML
    private void onBtnClose() {
        // Closes without saving; nothing from the form is written back to point.
        Stage stage = (Stage) txtElevation.getScene().getWindow();
        stage.hide();
    }

    /**
     * Attaches the GeneralFuntionsCode input formats: one variant for elevation and another shared
     * by the six degree, minute and second fields. The decimal fields get none.
     */
    private void validateFields() {
        generalFunctions.setDecimalFormatRegex1(txtElevation);
        generalFunctions.setDecimalFormatRegex2(txtLat_degree);
        generalFunctions.setDecimalFormatRegex2(txtLat_minutes);
        generalFunctions.setDecimalFormatRegex2(txtLat_seconds);
        generalFunctions.setDecimalFormatRegex2(txtLon_degree);
        generalFunctions.setDecimalFormatRegex2(txtLon_minutes);
        generalFunctions.setDecimalFormatRegex2(txtLon_seconds);
    }

    private boolean isInfoValid() {
        List<TextField> textFieldList = new ArrayList<>();
        textFieldList.add(txtDescription);
        textFieldList.add(txtLat_degree);
        textFieldList.add(txtLat_minutes);
        textFieldList.add(txtLat_seconds);
        textFieldList.add(txtLon_degree);
        textFieldList.add(txtLon_minutes);
        textFieldList.add(txtLon_seconds);
        textFieldList.add(txtElevation);

        // The shared required-field check decides whether OnBtnGuardar saves at all.
        return generalFunctions.isInformationValid(textFieldList);
    }

    public boolean isStay() {
        return stay;
    }

    public void setStay(boolean stay) {
        this.stay = stay;
    }
}
