/*
 * Jackson maps a JSON response onto these fields, with the short snake-case keys renamed to
 * readable field names through JsonProperty. The getters and setters only read and write the
 * fields. A boolean key missing from the JSON leaves its field false, the int stays 0 and the
 * strings stay null.
 */
package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CoredataCheck extends BaseEntity {

    @JsonProperty
    private boolean success;

    /**
     * Read from "st_empl_data"; like the other renamed fields, the Java name and the JSON key
     * differ, so renaming the field leaves the mapping intact but changing the annotation breaks
     * it.
     */
    @JsonProperty("st_empl_data")
    private boolean coreDataAvailableForStore;

    @JsonProperty("empl_exists")
    private boolean userForCoreDataPresent;

    @JsonProperty("empl_success")
    private boolean coreDataPresent;

    /**
     * Stays 0 when "empl_nr" is absent, so 0 can't be told apart from a missing number.
     */
    @JsonProperty("empl_nr")
    private int emplNr;

    @JsonProperty("empl_name")
    private String name;

    @JsonProperty("empl_email")
    private String email;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCoreDataAvailableForStore() {
        return coreDataAvailableForStore;
    }

    public void setCoreDataAvailableForStore(boolean coreDataAvailableForStore) {
        this.coreDataAvailableForStore = coreDataAvailableForStore;
    }

    public boolean isUserForCoreDataPresent() {
        return userForCoreDataPresent;
    }

    public void setUserForCoreDataPresent(boolean userForCoreDataPresent) {
        this.userForCoreDataPresent = userForCoreDataPresent;
    }

    public boolean isCoreDataPresent() {
        return coreDataPresent;
    }

    public void setCoreDataPresent(boolean coreDataPresent) {
        this.coreDataPresent = coreDataPresent;
    }

    public int getEmplNr() {
        return emplNr;
    }

    public void setEmplNr(int emplNr) {
        this.emplNr = emplNr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
