package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Server answer to a registration: the new user's id on success, an error text otherwise.
 */
public class RegistrationResult extends BaseEntity {

    @JsonProperty
    private boolean success;

    @JsonProperty("uid")
    private int userId;

    @JsonProperty
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public int getUserId() {
        return userId;
    }

    public String getError() {
        return error;
    }
}
