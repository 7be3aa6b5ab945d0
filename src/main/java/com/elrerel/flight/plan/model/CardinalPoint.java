package com.elrerel.flight.plan.model;

import java.util.Objects;

/**
 * Punto cardinal de una coordenada (N, S, E, O); flag indica si el valor decimal es negativo.
 */
public class CardinalPoint {

    private String point;
    private String description;
    private Boolean flag;

    public CardinalPoint(String point, String description, Boolean flag) {
        this.point = point;
        this.description = description;
        this.flag = flag;
    }

    public String getPoint() {
        return point;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CardinalPoint && Objects.equals(point, ((CardinalPoint) obj).point);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(point);
    }

    @Override
    public String toString() {
        return description;
    }
}
