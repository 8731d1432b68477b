package net.elteto.android.mcmep.data.entities.post;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.elteto.android.mcmep.data.entities.BaseEntity;

/**
 * Login body; the password travels under the key "auth", as in RegistrationData.
 */
public class LoginData extends BaseEntity {

    @JsonProperty
    private String user;

    @JsonProperty(value = "auth")
    private String password;

    public LoginData(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
