/*
 * Holds one push token string, which Jackson writes and reads under the JSON key pushtoken as a
 * BaseEntity.
 */
package net.elteto.android.mcmep.data.entities.post;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.elteto.android.mcmep.data.entities.BaseEntity;

public class Pushtoken extends BaseEntity {

    @JsonProperty
    private String pushtoken;

    public String getPushtoken() {
        return pushtoken;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }
}
