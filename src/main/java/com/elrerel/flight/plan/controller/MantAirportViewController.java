/*
 * Edits one aerodrome record: its position, elevation, length, three runways and three
 * frequency/dependency pairs. Each coordinate has two linked forms, signed decimal degrees and
 * degree/minute/second parts with a direction. Edits to the parts or the direction recompute the
 * decimal value through convertLatGmsToDg/convertLonGmsToDg, and OnBtnCalculateRhumb splits the
 * decimal values back into parts. The caller loads the view, then calls setPoint. OnBtnGuardar
 * validates the form, builds a PointDto and runs an SQL update or insert through SQLiteHelper,
 * chosen by the record id, then reloads the airports list into the main panel.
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
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

/**
 * FXML Controller class
 */
public class MantAirportViewController implements Initializable 
{

    @FXML
    private TextField txtDescription;
    @FXML
    private TextField txtElevation;
    @FXML
    private TextField txtLarge;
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
    private TextField txtRunWay1;
    @FXML
    private TextField txtRunWay2;
    @FXML
    private TextField txtRunWay3;
    @FXML
    private TextField txtFrequency1;
    @FXML
    private TextField txtDependency1;
    @FXML
    private TextField txtFrequency2;
    @FXML
    private TextField txtDependency2;
    @FXML
    private TextField txtFrequency3;
    @FXML
    private TextField txtDependency3;
    
    private static final Logger Log                 = Logger.getLogger(MantAirportViewController.class.getName());
    /**
     * Helper for notifications, input-format rules on fields and the required-field check.
     */
    private GeneralFuntionsCode generalFunctions    = new GeneralFuntionsCode();
    /**
     * The record being edited. It is a blank PointDto until setPoint replaces it, and its id
     * decides between update and insert in OnBtnGuardar.
     */
    private PointDto point = new PointDto();
    /**
     * The US locale makes the seconds format use a dot, which Double.valueOf can read back when
     * the listeners reparse the fields.
     */
    private NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
    /**
     * The same object as nf, cast so that init can set its pattern and rounding.
     */
    private DecimalFormat df = (DecimalFormat)nf;
    
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) 
    {
        init();
    }
    
    private void init()
    {
        // The combos are filled and a default direction is selected before any listener exists,
        // because the conversions read the selected item's code.
        loadLatDir();
        loadLonDir();
        // Seconds show at most three decimals, rounded half up, with no forced leading zero or
        // trailing zeros; for example 0.5 shows as .5 and 27.0004 as 27.
        df.applyPattern(".###");
        df.setRoundingMode(RoundingMode.HALF_UP);
        
        // Each edit of a latitude part rewrites txtLatituded, including edits made by setText in
        // setPoint and convertLatDgToDms.
        txtLat_degree.textProperty().addListener(new ChangeListener<String>() 
        {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) 
            { convertLatGmsToDg(); }
        });
        txtLat_minutes.textProperty().addListener(new ChangeListener<String>() 
        {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) 
            { convertLatGmsToDg(); }
        });
        txtLat_seconds.textProperty().addListener(new ChangeListener<String>() 
        {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) 
            { convertLatGmsToDg(); }
        });
        
        // The same wiring for the longitude parts, feeding txtLongituded.
        txtLon_degree.textProperty().addListener(new ChangeListener<String>() 
        {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) 
            { convertLonGmsToDg(); }
        });
        txtLon_minutes.textProperty().addListener(new ChangeListener<String>() 
        {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) 
            { convertLonGmsToDg(); }
        });
        txtLon_seconds.textProperty().addListener(new ChangeListener<String>() 
        {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) 
            { convertLonGmsToDg(); }
        });
        
        // Applied last. Elevation and length get one input format from generalFunctions, and the
        // six coordinate parts get another.
        validateFields();
    }

    /**
     * Must be called after the FXML load, when the fields exist. An id of 0 leaves the form blank
     * for a new aerodrome; any other id fills every field from the record. The part fields are set
     * after the decimal fields, so the listeners finally recompute txtLatituded and txtLongituded
     * from the stored parts.
     */
    public void setPoint(PointDto point) {
        this.point = point;
        if(point.getId().intValue()!=0)
        {
            txtDescription.setText(point.getDescription());
            txtElevation.setText(point.getElevation());
            txtLatituded.setText(point.getLatitude().toString());
            txtLongituded.setText(point.getLongitude().toString());
            
            // Only the code is set in these CardinalPoint objects, and the code is all that the
            // conversions and OnBtnGuardar read from the selection.
            CardinalPoint cpLat = new CardinalPoint(point.getLat_cardinal(), null, null);
            CardinalPoint cpLon = new CardinalPoint(point.getLon_cardinal(), null, null);
            cbxLatDir.getSelectionModel().select(cpLat);
            cbxLonDir.getSelectionModel().select(cpLon);
            
            txtLat_degree.setText(point.getLat_degree().toString());
            txtLon_degree.setText(point.getLon_degree().toString());
            txtLat_minutes.setText(point.getLat_minutes().toString());
            txtLon_minutes.setText(point.getLon_minutes().toString());
            txtLat_seconds.setText(point.getLat_seconds().toString());
            txtLon_seconds.setText(point.getLon_seconds().toString());
            
            txtLarge.setText(point.getLarge());
            txtRunWay1.setText(point.getRunWay1());
            txtRunWay2.setText(point.getRunWay2());
            txtRunWay3.setText(point.getRunWay3());
            txtFrequency1.setText(point.getFrequency1());
            txtFrequency2.setText(point.getFrequency2());
            txtFrequency3.setText(point.getFrequency3());
            txtDependency1.setText(point.getDependency1());
            txtDependency2.setText(point.getDependency2());
            txtDependency3.setText(point.getDependency3());
        }
    }

    /**
     * Each part written by the two splits fires the listeners, so after the last setText the
     * decimal fields hold the value rebuilt from the rounded parts.
     */
    @FXML
    private void OnBtnCalculateRhumb() 
    {
        convertLatDgToDms();
        convertLonDgToDms();
    }

    /**
     * Changing the direction re-signs the decimal value computed from the current parts.
     */
    @FXML
    private void cbxLatDirAction() {
        convertLatGmsToDg();
    }

    @FXML
    private void cbxLonDirAction() {
        convertLonGmsToDg();
    }

    @FXML
    private void OnBtnGuardar() 
    {
        // Only the fields listed in isInfoValid are checked. The decimal fields are expected to be
        // filled already, because the listeners set them once all parts hold a value.
        if(isInfoValid())
        {
            // A new DTO carries the edited values under the original id and is always flagged as
            // an aerodrome.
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
            pointDto.setAerodrome(true);
            pointDto.setLarge(txtLarge.getText());
            pointDto.setRunWay1(txtRunWay1.getText());
            pointDto.setRunWay2(txtRunWay2.getText());
            pointDto.setRunWay3(txtRunWay3.getText());
            pointDto.setFrequency1(txtFrequency1.getText());
            pointDto.setFrequency2(txtFrequency2.getText());
            pointDto.setFrequency3(txtFrequency3.getText());
            pointDto.setDependency1(txtDependency1.getText());
            pointDto.setDependency2(txtDependency2.getText());
            pointDto.setDependency3(txtDependency3.getText());
            
            String statement;
            String action;

            // Uses the same id test as setPoint: a non-zero id updates the stored row and zero
            // inserts a new one. action only changes the wording of the notification.
            if(point.getId().intValue()!=0)
            {
                statement = SQLiteResources.SqlUpdatePoint(pointDto);
                action = "actualizó";
            }else
            {
                statement = SQLiteResources.SqlInsertPoint(pointDto);
                action = "guardó";
            }

            // Only a successful statement hides this window; on failure the window stays open and
            // an error notification is shown.
            if(SQLiteHelper.executeUpdate(statement))
            {
                Log.log(Level.FINE, "Datos insertados correctamente.");
                generalFunctions.showNotification("OK", "Guardar aeródromo", "El aeródromo ["+pointDto.getDescription()+"] se "+action+" correctmente.");
                Stage stage = (Stage) txtFrequency1.getScene().getWindow();
                stage.hide();
            }else
            {
                Log.log(Level.SEVERE, "Error al insertar los datos.");
                generalFunctions.showNotification("ERROR", "Guardar aeródromo", "Ocurrió un error al guardar el aeródromo ["+pointDto.getDescription()+"].");
            }

            // After every save attempt, successful or not, the breadcrumb label is updated and the
            // airports list is reloaded into the shared main panel.
            try {
                GlobalApp.lblRuta.setText("Inicio > Aeródromos > Ver aeródromos");
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/AirportsView.fxml"));
                AnchorPane anchor = fxmlLoader.load();
                GlobalApp.panelPrincipalGlobal.getChildren().setAll(anchor);
            } catch (IOException ex) {
                Logger.getLogger(MantAirportViewController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Latitude offers N, then S, and N is the default selection.
     */
    private void loadLatDir()
    {
        List<CardinalPoint> list = new ArrayList<>();
        CardinalPoint cardinal1 = new CardinalPoint("N", "Norte", false);
        CardinalPoint cardinal2 = new CardinalPoint("S", "Sur", true);
        list.add(cardinal1);
        list.add(cardinal2);
        ObservableList<CardinalPoint> latCardinalPoint = FXCollections.observableArrayList(list);
        cbxLatDir.setItems(latCardinalPoint);
        cbxLatDir.getSelectionModel().selectFirst();
    }
    private void loadLonDir()
    {
        List<CardinalPoint> list = new ArrayList<>();
        CardinalPoint cardinal1 = new CardinalPoint("E", "Este", false);
        CardinalPoint cardinal2 = new CardinalPoint("O", "Oeste", true);
        // West is added before east, so selectFirst makes O the default longitude direction.
        list.add(cardinal2);
        list.add(cardinal1);
        ObservableList<CardinalPoint> lonCardinalPoint = FXCollections.observableArrayList(list);
        cbxLonDir.setItems(lonCardinalPoint);
        cbxLonDir.getSelectionModel().selectFirst();
    }

    /**
     * Splits the decimal latitude into whole degrees, minutes and seconds. intValue truncates
     * toward zero, so a negative input gives negative parts; these are made positive below, and
     * the direction keeps the sign. For 10.2575: d = 10, decimal minutes 15.45, m = 15, seconds
     * about 27, giving 10° 15' 27" N. For -9.5: d = -9, m = -30, s = 0, giving 9° 30' 0" S.
     */
    private void convertLatDgToDms() 
    {
        try 
        {
            Double lat = Double.valueOf(txtLatituded.getText());

            Integer d =  lat.intValue();
            // Minutes come from the fraction rounded to thousandths of a second, so 10.1 gives 6' 0"
            Double decimalMinutes = Math.round((lat-d)*3600000)/60000.0;
            Integer m = decimalMinutes.intValue();
            Double degreeFraction = (lat-d);
            Double minutesInDegrees = m/60.0;
            Double secondsInDegrees = degreeFraction-minutesInDegrees;
            Double s = (secondsInDegrees)*3600;

            String dir = null;
            // The sign of the full value decides the direction, also when the degrees are 0
            if(lat<0)
            {
                dir = "S";
                d = d.intValue() * -1;
            }
            else
            {
                dir = "N";
            }
            if(m.intValue()<0)
            {
                m = m.intValue()* -1;
            }
            if(s<0)
            {
                s = s * -1.0;
            }

            CardinalPoint cpLat = new CardinalPoint(dir, null, null);
            cbxLatDir.getSelectionModel().select(cpLat);
            txtLat_degree.setText(d.toString());
            txtLat_minutes.setText(m.toString());
            txtLat_seconds.setText(df.format(s));

        } catch (Exception e) 
        {
            // An empty or non-numeric decimal field fails at parsing, before any part is written,
            // so the parts keep their values and a warning is shown.
            generalFunctions.showNotification("WARNING", "Calculando rumbo", "Debe de ingresar un dato válido para las coordenadas.");
        }
    }

    /**
     * The longitude version of the same split, using O for negative values and E otherwise; -84.25
     * gives d = -84, m = -15, s = 0, shown as 84° 15' 0" O.
     */
    private void convertLonDgToDms() 
    {
        try 
        {
            Double lon = Double.valueOf(txtLongituded.getText());

            Integer d =  lon.intValue();
            // Minutes come from the fraction rounded to thousandths of a second, so 10.1 gives 6' 0"
            Double decimalMinutes = Math.round((lon-d)*3600000)/60000.0;
            Integer m = decimalMinutes.intValue();
            Double degreeFraction = (lon-d);
            Double minutesInDegrees = m/60.0;
            Double secondsInDegrees = degreeFraction-minutesInDegrees;
            Double s = (secondsInDegrees)*3600;

            String dir = null;
            // The sign of the full value decides the direction, also when the degrees are 0
            if(lon<0)
            {
                dir = "O";
                d = d.intValue() * -1;
            }
            else
            {
                dir = "E";
            }
            if(m.intValue()<0)
            {
                m = m.intValue()* -1;
            }
            if(s<0)
            {
                s = s * -1.0;
            }

            CardinalPoint cpLon = new CardinalPoint(dir, null, null);
            cbxLonDir.getSelectionModel().select(cpLon);
            txtLon_degree.setText(d.toString());
            txtLon_minutes.setText(m.toString());
            txtLon_seconds.setText(df.format(s));

        } catch (Exception e) 
        {
            generalFunctions.showNotification("WARNING", "Calculando rumbo", "Debe de ingresar un dato válido para las coordenadas.");
        }
    }

    /**
     * Builds decimal degrees as g + m/60 + s/3600 and makes the result negative when S is
     * selected, whatever sign the degree field holds; 9° 30' 0" S gives -9.5.
     */
    private void convertLatGmsToDg() 
    {
        // Nothing to convert until degrees, minutes and seconds all hold a value
        if (txtLat_degree.getText().isEmpty() || txtLat_minutes.getText().isEmpty() || txtLat_seconds.getText().isEmpty()) {
            return;
        }
        try {
            Double g = Double.valueOf(txtLat_degree.getText());
            Double m = Double.valueOf(txtLat_minutes.getText());
            Double s = Double.valueOf(txtLat_seconds.getText());
            Double lat = g + m/60.0 + s/3600.0;
            if(cbxLatDir.getSelectionModel().getSelectedItem().getPoint().equalsIgnoreCase("S"))
            {
                lat = Math.abs(lat) * -1.0;
            }
            txtLatituded.setText(lat.toString());
        } catch (Exception e) 
        {
            generalFunctions.showNotification("WARNING", "Calculando rumbo", "Debe de ingresar un dato válido para las coordenadas.");
        }
    }

    /**
     * The longitude version, where O makes the result negative; 84° 15' 0" O gives -84.25.
     */
    private void convertLonGmsToDg() 
    {
        // Nothing to convert until degrees, minutes and seconds all hold a value
        if (txtLon_degree.getText().isEmpty() || txtLon_minutes.getText().isEmpty() || txtLon_seconds.getText().isEmpty()) {
            return;
        }

        try {
            Double g = Double.valueOf(txtLon_degree.getText());
            Double m = Double.valueOf(txtLon_minutes.getText());
            Double s = Double.valueOf(txtLon_seconds.getText());
            Double lon = g + m/60.0 + s/3600.0;
            if(cbxLonDir.getSelectionModel().getSelectedItem().getPoint().equalsIgnoreCase("O"))
            {
                lon = Math.abs(lon) * -1.0;
            }
            txtLongituded.setText(lon.toString());
        } catch (Exception e) 
        {
            generalFunctions.showNotification("WARNING", "Calculando rumbo", "Debe de ingresar un dato válido para las coordenadas.");
        }
    }

    @FXML
    private void onBtnClose() 
    {
        // Closing hides the window without saving and without reloading the airports list.
        Stage stage = (Stage) txtFrequency1.getScene().getWindow();
        stage.hide();
    }
    
    private void validateFields()
    {
        generalFunctions.setDecimalFormatRegex1(txtElevation);
        generalFunctions.setDecimalFormatRegex1(txtLarge);
        
        generalFunctions.setDecimalFormatRegex2(txtLat_degree);
        generalFunctions.setDecimalFormatRegex2(txtLat_minutes);
        generalFunctions.setDecimalFormatRegex2(txtLat_seconds);
        generalFunctions.setDecimalFormatRegex2(txtLon_degree);
        generalFunctions.setDecimalFormatRegex2(txtLon_minutes);
        generalFunctions.setDecimalFormatRegex2(txtLon_seconds);
    }
    
    /**
     * Collects the fields that must hold a value before saving: the description, the six
     * coordinate parts and the elevation. Length, runways, frequencies and dependencies are not
     * part of this check. generalFunctions.isInformationValid performs the check itself.
     */
    private boolean isInfoValid()
    {
        List<TextField> textFieldList = new ArrayList<>();
        textFieldList.add(txtDescription);
        textFieldList.add(txtLat_degree);
        textFieldList.add(txtLat_minutes);
        textFieldList.add(txtLat_seconds);
        textFieldList.add(txtLon_degree);
        textFieldList.add(txtLon_minutes);
        textFieldList.add(txtLon_seconds);
        textFieldList.add(txtElevation);
        return generalFunctions.isInformationValid(textFieldList);
    }
}
