package com.elrerel.flight.plan.model;

/**
 * Usuario que recibe PrincipalController.setUsuario.
 */
public class Usuario {
}
