package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Server answer to a scanned time-tracking code.
 */
public class QrCodeResult extends BaseEntity {

    @JsonProperty
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
