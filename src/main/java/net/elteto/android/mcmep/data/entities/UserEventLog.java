package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One event of a user, such as accepting the terms, sent to the server's log.
 */
public class UserEventLog extends BaseEntity {

    @JsonProperty
    private int uid;

    @JsonProperty
    private String event;

    @JsonProperty
    private String info;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
