/*
 * Jackson maps a user record from the server onto these fields, renaming the short keys "emn",
 * "stn", "timetrackTerminal" and "auto_dpl". Token, numbers, email, username, push token, name and
 * active flag have setters. success, mgr, timetrackTerminalAvailable, autoDpl and migrateMD have
 * only getters, so only deserialization, which writes the annotated fields directly, sets them.
 * Missing booleans stay false, ints stay 0 and strings stay null.
 */
package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MepUser extends BaseEntity {

    @JsonProperty
    private boolean success;

    @JsonProperty
    private String token;

    /**
     * Read from "emn"; the field and JSON names differ, so the annotation, not the field name,
     * fixes the key.
     */
    @JsonProperty("emn")
    private int emplNr;

    /**
     * Read from "stn"; 0 when the key is absent.
     */
    @JsonProperty("stn")
    private int storeNr;

    @JsonProperty
    private boolean active;

    @JsonProperty
    private String email;

    @JsonProperty
    private String username;

    @JsonProperty
    private String pushtoken;

    @JsonProperty
    private String name;

    /**
     * Plain int with no setter, left at 0 when the JSON has no "mgr".
     */
    @JsonProperty
    private int mgr;

    @JsonProperty("timetrackTerminal")
    private boolean timetrackTerminalAvailable;

    @JsonProperty("auto_dpl")
    private boolean autoDpl;

    /**
     * Read-only flag from "migrateMD"; no setter exists, so it keeps the server's value.
     */
    @JsonProperty
    private boolean migrateMD;

    public String getToken() {
        return this.token;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getEmplNr() {
        return emplNr;
    }

    public void setEmplNr(int emplNr) {
        this.emplNr = emplNr;
    }

    public int getStoreNr() {
        return storeNr;
    }

    public void setStoreNr(int storeNr) {
        this.storeNr = storeNr;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPushtoken() {
        return pushtoken;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMgr() {
        return mgr;
    }

    public boolean isAutoDpl() {
        return autoDpl;
    }

    public boolean isTimetrackTerminalAvailable() {
        return timetrackTerminalAvailable;
    }

    public boolean isMigrateMD() {
        return migrateMD;
    }
}
