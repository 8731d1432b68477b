/*
 * Extends the fields of RegistrationCoreData, serialized under the same stn, emn and email keys,
 * with a user name and a password for a full registration. Jackson writes the password under the
 * key auth rather than password. The five-argument constructor sets every field. The no-argument
 * one leaves the numbers at 0 and the strings null.
 */
package net.elteto.android.mcmep.data.entities.post;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.elteto.android.mcmep.data.entities.BaseEntity;

public class RegistrationData extends BaseEntity{

    @JsonProperty(value = "stn")
    private int storeNr;
    @JsonProperty(value = "emn")
    private int emplNr;

    @JsonProperty
    private String email;
    @JsonProperty
    private String user;
    /**
     * The Java name differs from the JSON key, so the JSON carries the password only as auth.
     * Renaming this field doesn't change the key.
     */
    @JsonProperty(value = "auth")
    private String password;

    public RegistrationData() {
    }

    public RegistrationData(int storeNr, int emplNr, String email, String user, String password) {
        this.storeNr = storeNr;
        this.emplNr = emplNr;
        this.email = email;
        this.user = user;
        this.password = password;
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

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
