/*
 * Read-only department record filled by Jackson: name, code, a color as hex string and as int, and
 * a management flag; with no setters, only deserialization writes the fields.
 */
package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StoreDepartment extends BaseEntity {

    @JsonProperty
    private String department;

    @JsonProperty
    private String code;

    @JsonProperty("color_hex")
    private String colorHex;

    /**
     * Filled from "color_int" separately from "color_hex"; nothing here keeps the two in step.
     */
    @JsonProperty("color_int")
    private int colorInt;

    @JsonProperty
    private boolean mgmt;

    public String getDepartment() {
        return department;
    }

    public String getCode() {
        return code;
    }

    public int getColorInt() {
        return colorInt;
    }

    public String getColorHex() {
        return colorHex;
    }

    public boolean isMgmt() {
        return mgmt;
    }
}
