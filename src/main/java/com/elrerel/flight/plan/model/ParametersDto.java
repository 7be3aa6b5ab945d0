/*
 * Mutable holder for the settings record. Field names follow the column names used in SQL against
 * the parameters table, such as email_account and maps_key. Every field has a plain getter and
 * setter with no checks.
 */
package com.elrerel.flight.plan.model;

/**
 * Fila de la tabla parameters: datos de la organización, correo, llave de mapas, logo e impresora.
 */
public class ParametersDto {

    /**
     * Key of the row; it stays null until set from or for the table.
     */
    private Integer id;
    private String app;
    private String organization;
    private String hangar;
    private String email_account;
    private String email_pass;
    private String maps_key;
    /**
     * Image data kept as text. The tests store a Base64-encoded PNG here and expect it back
     * unchanged.
     */
    private String logo;
    /**
     * Printer name as reported by the system print services. The tests reset it to null before
     * choosing one on screen.
     */
    private String printer;
    private String status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getHangar() {
        return hangar;
    }

    public void setHangar(String hangar) {
        this.hangar = hangar;
    }

    public String getEmail_account() {
        return email_account;
    }

    public void setEmail_account(String email_account) {
        this.email_account = email_account;
    }

    public String getEmail_pass() {
        return email_pass;
    }

    public void setEmail_pass(String email_pass) {
        this.email_pass = email_pass;
    }

    public String getMaps_key() {
        return maps_key;
    }

    public void setMaps_key(String maps_key) {
        this.maps_key = maps_key;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPrinter() {
        return printer;
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
