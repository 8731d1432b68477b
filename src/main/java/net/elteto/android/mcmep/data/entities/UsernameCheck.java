/*
 * Holds the two flags of the username check answer; userExists is read from the JSON key
 * user_exists.
 */
package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Server answer to the username check.
 */
public class UsernameCheck extends BaseEntity {

    @JsonProperty
    private boolean success;

    @JsonProperty("user_exists")
    private boolean userExists;

    public boolean isSuccess() {
        return success;
    }

    public boolean isUserExists() {
        return userExists;
    }
}
