/*
 * Immutable code and label pair. toString returns the label, so a ComboBox holding these shows the
 * description text.
 */
package com.elrerel.flight.plan.model;

/**
 * Unidad de medida de un dato del avión.
 */
public class UnitDto {

    private String code;
    private String description;

    public UnitDto(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
