/*
 * Bundles the store number, employee number and email for a registration step, and Jackson
 * serializes them under the short keys stn, emn and email. The no-argument constructor leaves the
 * numbers at 0 and email null until the setters run.
 */
package net.elteto.android.mcmep.data.entities.post;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.elteto.android.mcmep.data.entities.BaseEntity;

public class RegistrationCoreData extends BaseEntity{

    /**
     * The short key stn, and emn below, must match what the receiving side expects. The same keys
     * appear in RegistrationData.
     */
    @JsonProperty(value = "stn")
    private int storeNr;
    @JsonProperty(value = "emn")
    private int emplNr;

    @JsonProperty
    private String email;

    public RegistrationCoreData() {
    }

    public RegistrationCoreData(int storeNr, int emplNr, String email) {
        this.storeNr = storeNr;
        this.emplNr = emplNr;
        this.email = email;
    }

    public int getStoreNr() {
        return storeNr;
    }

    public void setStoreNr(int storeNr) {
        this.storeNr = storeNr;
    }

    public int getEmplNr() {
        return emplNr;
    }

    public void setEmplNr(int emplNr) {
        this.emplNr = emplNr;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
