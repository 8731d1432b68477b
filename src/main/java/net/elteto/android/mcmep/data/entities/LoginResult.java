package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Server answer to a login: the access token on success, an error text otherwise.
 */
public class LoginResult extends BaseEntity {

    @JsonProperty
    private boolean success;

    @JsonProperty
    private String token;

    @JsonProperty
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public String getError() {
        return error;
    }
}
