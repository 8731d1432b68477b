/*
 * One holiday entry as a date and a key, with the date read and written through the MEP date
 * serializer and deserializer. displayDateString formats the date for rows, displayEntryResource
 * turns the key into a string resource id or -1, and equals treats two entries as the same when
 * both date and key match.
 */
package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.MEPDateSerializer;

public class HolidayEntry extends BaseEntity {

    @JsonProperty
    @JsonSerialize(using = MEPDateSerializer.class)
    @JsonDeserialize(using = MEPDateDeserializer.class)
    private Date date;

    @JsonProperty
    private String key;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Pattern dd.MM.yyyy, so 5 March 2024 becomes "05.03.2024"; a new formatter is made per call.
     */
    public String displayDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(this.date);
    }

    /**
     * "server_default" and "U" share one label; any other key gives -1, which callers must check
     * before resolving it. A null key throws NullPointerException here.
     */
    public int displayEntryResource() {
        if (this.key.equals("server_default") || this.key.equals("U")) {
            return R.string.holiday_entry_default;
        } else if (this.key.equals("PU")) {
            return R.string.holiday_entry_care_holiday;
        } else if (this.key.equals("X")) {
            return R.string.holiday_entry_free;
        } else if (this.key.equals("K")) {
            return R.string.sickleave;
        }

        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HolidayEntry) {
            HolidayEntry other = (HolidayEntry)obj;

            // Date.compareTo is exact to the millisecond, so the same day at different times
            // counts as different.
            return other.getDate().compareTo(this.date) == 0 && other.getKey().equals(this.key);
        }
        return false;

    }
}
