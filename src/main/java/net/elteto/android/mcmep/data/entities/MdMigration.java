/*
 * Jackson reads a response with two flags and an untyped data map into this object; the getters
 * and setters only pass the fields through.
 */
package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class MdMigration extends BaseEntity {

    @JsonProperty
    private boolean success;

    @JsonProperty
    private boolean registrationRequest;

    /**
     * Raw Map with whatever keys and nested values the JSON holds; callers must know the key names
     * and cast the values.
     */
    @JsonProperty
    private Map data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isRegistrationRequest() {
        return registrationRequest;
    }

    public void setRegistrationRequest(boolean registrationRequest) {
        this.registrationRequest = registrationRequest;
    }

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }
}
