package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The image URLs of the current promotions.
 */
public class PromotionUrls extends BaseEntity {

    @JsonProperty
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }
}
