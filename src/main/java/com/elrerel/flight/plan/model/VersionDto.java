package com.elrerel.flight.plan.model;

/**
 * Fila de la tabla version; la nueva versión es la de la aplicación.
 */
public class VersionDto {

    private Integer id;
    private Integer version;

    public VersionDto(Integer id, Integer version) {
        this.id = id;
        this.version = version;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getNewVersion() {
        return GlobalApp.versionApp;
    }
}
