/*
 * Static holder for state shared across screens: the main pane, parameters, the AppUserDto, system
 * parameters, labels and notification containers.
 */
package com.elrerel.flight.plan.model;

import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class GlobalApp {
	
	/**
	 * Apart from the two version fields, nothing here is initialized, so each reference is null
	 * until other code assigns it.
	 */
	public static AnchorPane panelPrincipalGlobal;
	public static ParametersDto globalParametersDto;
	public static AppUserDto globalAppUserDto;
	public static Double appVersion = 1.8; 
	public static ParametrosGeneralesDto parametrosSistema;
	public static Integer versionApp = 2;
	
	public static Label txtPruebaLabel;
	
	public static Label lblRuta;
	
	public static ScrollPane panelNotificaciones;
	public static StackPane globalStackMenu;
	public static VBox vBoxNotificaciones;
	public static VBox vBoxUsu;
}
