/*
 * Holds one set of application-wide settings as a plain mutable bean. It has an Integer id plus
 * string values for the application's name and code, several storage locations, identity-provider
 * and API endpoints, state fields, timer switches and version labels. Values pass in and out
 * through matching getter and setter pairs with no checking, conversion or defaults. Every field
 * stays null until set, and whatever text is stored is exactly what callers read back.
 */
package com.elrerel.flight.plan.model;

/**
 * No equals, hashCode or toString override exists, so two instances with the same id compare as
 * different objects and print in Object's default form.
 */
public class ParametrosGeneralesDto {

    /**
     * The only non-String field; it is boxed so it can be null, which is what the no-argument
     * constructor leaves it as.
     */
    private Integer id;
    private String nombreApp;
    private String codigoApp;
    private String rutaComprobantesXml;
    private String rutaComprobantesXmlFirmado;
    private String rutaComprobantesPdf;
    private String rutaCertificados;
    private String rutaJasper;
    private String uriIdp;
    private String clientId;
    private String estadoApp;
    private String urlApiHacienda;
    /**
     * The state fields are plain text; nothing here ties estadoApp, estadoConexion or modo to a
     * fixed set of values.
     */
    private String estadoConexion;
    private String modo;
    /**
     * The three timer fields are text rather than boolean, so callers decide which strings mean on
     * or off; nothing here restricts their values.
     */
    private String ejecutaTimerProcesando;
    private String ejecutaTimerPendientes;
    private String ejecutaTimerConexion;
    private String versionDoc;
    private String versionApp;

    /**
     * Leaves every field null; callers fill the bean through the setters.
     */
    public ParametrosGeneralesDto() {
    }

    public Integer getId() {
        return this.id;
    }

    /**
     * Sets only the id, leaving all eighteen string fields null.
     */
    public ParametrosGeneralesDto(Integer id) {
        this.id = id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCodigoApp() {
        return codigoApp;
    }

    public void setCodigoApp(String codigoApp) {
        this.codigoApp = codigoApp;
    }

    public String getNombreApp() {
        return nombreApp;
    }

    public void setNombreApp(String nombreApp) {
        this.nombreApp = nombreApp;
    }

    public String getRutaComprobantesXml() {
        return rutaComprobantesXml;
    }

    public void setRutaComprobantesXml(String rutaComprobantesXml) {
        this.rutaComprobantesXml = rutaComprobantesXml;
    }

    public String getRutaComprobantesXmlFirmado() {
        return rutaComprobantesXmlFirmado;
    }

    public void setRutaComprobantesXmlFirmado(String rutaComprobantesXmlFirmado) {
        this.rutaComprobantesXmlFirmado = rutaComprobantesXmlFirmado;
    }

    public String getRutaComprobantesPdf() {
        return rutaComprobantesPdf;
    }

    public void setRutaComprobantesPdf(String rutaComprobantesPdf) {
        this.rutaComprobantesPdf = rutaComprobantesPdf;
    }

    public String getRutaCertificados() {
        return rutaCertificados;
    }

    public void setRutaCertificados(String rutaCertificados) {
        this.rutaCertificados = rutaCertificados;
    }

    public String getRutaJasper() {
        return rutaJasper;
    }

    public void setRutaJasper(String rutaJasper) {
        this.rutaJasper = rutaJasper;
    }

    public String getUriIdp() {
        return uriIdp;
    }

    public void setUriIdp(String uriIdp) {
        this.uriIdp = uriIdp;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getEstadoApp() {
        return estadoApp;
    }

    public void setEstadoApp(String estadoApp) {
        this.estadoApp = estadoApp;
    }

    public String getUrlApiHacienda() {
        return urlApiHacienda;
    }

    public void setUrlApiHacienda(String urlApiHacienda) {
        this.urlApiHacienda = urlApiHacienda;
    }

    public String getEstadoConexion() {
        return estadoConexion;
    }

    public void setEstadoConexion(String estadoConexion) {
        this.estadoConexion = estadoConexion;
    }

    public String getModo() {
        return modo;
    }

    public void setModo(String modo) {
        this.modo = modo;
    }

    public String getEjecutaTimerProcesando() {
        return ejecutaTimerProcesando;
    }

    public void setEjecutaTimerProcesando(String ejecutaTimerProcesando) {
        this.ejecutaTimerProcesando = ejecutaTimerProcesando;
    }

    public String getEjecutaTimerPendientes() {
        return ejecutaTimerPendientes;
    }

    public void setEjecutaTimerPendientes(String ejecutaTimerPendientes) {
        this.ejecutaTimerPendientes = ejecutaTimerPendientes;
    }

    public String getEjecutaTimerConexion() {
        return ejecutaTimerConexion;
    }

    public void setEjecutaTimerConexion(String ejecutaTimerConexion) {
        this.ejecutaTimerConexion = ejecutaTimerConexion;
    }

    public String getVersionDoc() {
        return versionDoc;
    }

    public void setVersionDoc(String versionDoc) {
        this.versionDoc = versionDoc;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }
}
