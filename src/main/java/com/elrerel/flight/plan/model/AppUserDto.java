package com.elrerel.flight.plan.model;

/**
 * Usuario de la cuenta tal como lo envía el servidor de cuentas: usuario y estado
 * (A activo, P pendiente de pago, I inactivo).
 */
public class AppUserDto {

    private String user;
    private String status;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
