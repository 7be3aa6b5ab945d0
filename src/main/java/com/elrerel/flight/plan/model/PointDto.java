/*
 * Holds one map point for a flight plan: coordinates and description, the same coordinates split
 * into cardinal letter, degrees, minutes and seconds, map marker data, per-leg route values and
 * optional aerodrome details. Every value is stored exactly as set. Nothing derives the split
 * coordinates from latitude and longitude or computes the route values, so callers keep those
 * fields consistent themselves. Route figures are held as display strings rather than numbers, and
 * toString returns the description.
 */
package com.elrerel.flight.plan.model;

public class PointDto {

    /**
     * Boxed id, null unless an id-taking constructor or setId supplies it.
     */
    private Integer id;
    /**
     * Boxed and nullable; the four-argument constructor is the only one that sets latitude and
     * longitude.
     */
    private Double latitude;
    private Double longitude;
    private String description;
    //Para imprimir las coordenadas separadas
    private String lat_cardinal;
    private String lon_cardinal;
    /**
     * Changing latitude or longitude does not update these split parts; e.g. setting latitude to
     * 9.5 leaves lat_degree at whatever was stored before.
     */
    private Double lat_degree;
    private Double lon_degree;
    private Double lat_minutes;
    private Double lon_minutes;
    private Double lat_seconds;
    private Double lon_seconds;
    //icono del waypoint para el mapa
    private String icon;
    //etiqueta de punto para el mapa
    private String labelMarker;
    //posicion que muestra la ruta de vuelo
    private Integer routePosition;
    //Rumbo que muestra la ruta de vuelo
    private String rhumb;
    //Distancia que muestra la ruta de vuelo
    private String distance;
    //Altitud que muestra la ruta de vuelo
    private String altitude;
    //Velocidad que muestra la ruta de vuelo
    private String speed;
    //Tiempo tomado que muestra la ruta de vuelo
    private String time;
    //Tiempo estimado en llegar que muestra la ruta de vuelo
    private String ete;
    //Tiempo acumulado que muestra la ruta de vuelo
    private String accumulated;
    //Consumo de combustible que muestra la ruta de vuelo
    private String consume;
    //Remanente de combustible que muestra la ruta de vuelo
    private String remainder;
    //Informacion adicional del aerodromo
    private boolean aerodrome;
    /**
     * These aerodrome details are separate nullable strings. Nothing ties them to the aerodrome
     * flag, which is a primitive and reads false unless set.
     */
    private String elevation;
    private String large;
    private String runWay1;
    private String runWay2;
    private String runWay3;
    private String runWay4;
    private String frequency1;
    private String frequency2;
    private String frequency3;
    private String dependency1;
    private String dependency2;
    private String dependency3;

    /**
     * Only this constructor seeds speed, time, ete and accumulated with the text "0"; the other
     * two leave them null. For example, new PointDto(3).getSpeed() returns null while new
     * PointDto().getSpeed() returns "0". Rhumb, distance, altitude, consume and remainder start
     * null in all cases.
     */
    public PointDto() {
        super();
        speed = "0";
        time = "0";
        ete = "0";
        accumulated = "0";
    }

    /**
     * Sets the four core values only; the route strings, including speed, time, ete and
     * accumulated, remain null, so code that parses them must handle null.
     */
    public PointDto(Integer id, Double latitude, Double longitude, String description) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
    }

    /**
     * Sets only the id, leaving coordinates, description and every route string null.
     */
    public PointDto(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLat_cardinal() {
        return lat_cardinal;
    }

    public void setLat_cardinal(String lat_cardinal) {
        this.lat_cardinal = lat_cardinal;
    }

    public String getLon_cardinal() {
        return lon_cardinal;
    }

    public void setLon_cardinal(String lon_cardinal) {
        this.lon_cardinal = lon_cardinal;
    }

    public Double getLat_degree() {
        return lat_degree;
    }

    public void setLat_degree(Double lat_degree) {
        this.lat_degree = lat_degree;
    }

    public Double getLon_degree() {
        return lon_degree;
    }

    public void setLon_degree(Double lon_degree) {
        this.lon_degree = lon_degree;
    }

    public Double getLat_minutes() {
        return lat_minutes;
    }

    public void setLat_minutes(Double lat_minutes) {
        this.lat_minutes = lat_minutes;
    }

    public Double getLon_minutes() {
        return lon_minutes;
    }

    public void setLon_minutes(Double lon_minutes) {
        this.lon_minutes = lon_minutes;
    }

    public Double getLat_seconds() {
        return lat_seconds;
    }

    public void setLat_seconds(Double lat_seconds) {
        this.lat_seconds = lat_seconds;
    }

    public Double getLon_seconds() {
        return lon_seconds;
    }

    public void setLon_seconds(Double lon_seconds) {
        this.lon_seconds = lon_seconds;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabelMarker() {
        return labelMarker;
    }

    public void setLabelMarker(String labelMarker) {
        this.labelMarker = labelMarker;
    }

    public Integer getRoutePosition() {
        return routePosition;
    }

    public void setRoutePosition(Integer routePosition) {
        this.routePosition = routePosition;
    }

    public String getRhumb() {
        return rhumb;
    }

    public void setRhumb(String rhumb) {
        this.rhumb = rhumb;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAccumulated() {
        return accumulated;
    }

    public void setAccumulated(String accumulated) {
        this.accumulated = accumulated;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getRemainder() {
        return remainder;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    /**
     * Returns description unchanged, which is null for points built through the id-only or
     * no-argument constructors until setDescription is called.
     */
    @Override
    public String toString() {
        return description;
    }

    public String getElevation() {
        return elevation;
    }

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getRunWay1() {
        return runWay1;
    }

    public void setRunWay1(String runWay1) {
        this.runWay1 = runWay1;
    }

    public String getRunWay2() {
        return runWay2;
    }

    public void setRunWay2(String runWay2) {
        this.runWay2 = runWay2;
    }

    public String getRunWay3() {
        return runWay3;
    }

    public void setRunWay3(String runWay3) {
        this.runWay3 = runWay3;
    }

    public String getFrequency1() {
        return frequency1;
    }

    public void setFrequency1(String frequency1) {
        this.frequency1 = frequency1;
    }

    public String getFrequency2() {
        return frequency2;
    }

    public void setFrequency2(String frequency2) {
        this.frequency2 = frequency2;
    }

    public String getFrequency3() {
        return frequency3;
    }

    public void setFrequency3(String frequency3) {
        this.frequency3 = frequency3;
    }

    public String getDependency1() {
        return dependency1;
    }

    public void setDependency1(String dependency1) {
        this.dependency1 = dependency1;
    }

    public String getDependency2() {
        return dependency2;
    }

    public void setDependency2(String dependency2) {
        this.dependency2 = dependency2;
    }

    public String getDependency3() {
        return dependency3;
    }

    public void setDependency3(String dependency3) {
        this.dependency3 = dependency3;
    }

    /**
     * The accessor uses the is prefix, so JavaBeans-style lookups see a boolean property named
     * aerodrome.
     */
    public boolean isAerodrome() {
        return aerodrome;
    }

    public void setAerodrome(boolean aerodrome) {
        this.aerodrome = aerodrome;
    }

    private String getRunWay4() {
        return runWay4;
    }

    private void setRunWay4(String runWay4) {
        this.runWay4 = runWay4;
    }

    public String getEte() {
        return ete;
    }

    public void setEte(String ete) {
        this.ete = ete;
    }

}
