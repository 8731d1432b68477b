package net.elteto.android.mcmep.data.entities.post;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.elteto.android.mcmep.data.entities.BaseEntity;

/**
 * Server answer to adding or deleting a wish, naming the wish's day, month (1-12) and year.
 */
public class WishAddDeleteResult extends BaseEntity {

    @JsonProperty
    private boolean success;

    @JsonProperty
    private int day;

    @JsonProperty
    private int month;

    @JsonProperty
    private int year;

    public boolean isSuccess() {
        return success;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
