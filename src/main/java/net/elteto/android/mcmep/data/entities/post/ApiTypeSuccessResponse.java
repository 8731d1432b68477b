package net.elteto.android.mcmep.data.entities.post;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.elteto.android.mcmep.data.entities.BaseEntity;

/**
 * Plain server answer that only says whether the request succeeded.
 */
public class ApiTypeSuccessResponse extends BaseEntity {

    @JsonProperty
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
