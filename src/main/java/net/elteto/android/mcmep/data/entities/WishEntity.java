/*
 * A shift wish for one day, kept both as a Date and as separate day, month and year ints, with
 * entry mirrored from key. The local flag, never serialized, marks wishes that exist only on the
 * device. Date helpers such as matches and month() read from date, not from the ints. Entries sort
 * newest first, and editable decides from today's date whether the wish's month can still be
 * changed.
 */
package net.elteto.android.mcmep.data.entities;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.elteto.android.mcmep.data.MEPDateSerializer;

public class WishEntity extends BaseEntity implements Comparable<WishEntity> {

    @JsonProperty
    @JsonSerialize(using = MEPDateSerializer.class)
    @JsonDeserialize(using = MEPDateDeserializer.class)
    private Date date;

    @JsonProperty
    private String entry;

    @JsonProperty
    private String key;

    /**
     * Not in JSON, so entities read from the server have local false and count as on the server.
     */
    @JsonIgnore
    private boolean local;

    @JsonProperty
    private int day;

    @JsonProperty
    private int month;

    @JsonProperty
    private int year;

    public WishEntity() {

    }

    /**
     * month is 1 to 12 and Calendar months are 0-based, hence month - 1; (3, 5, 2024) gives 3 May
     * 2024. The time of day is the moment of creation, not midnight.
     */
    public WishEntity(int day, int month, int year, String key, boolean wishOnServer) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        this.date = c.getTime();
        this.day = day;
        this.month = month;
        this.year = year;
        this.key = key;
        this.entry = key;
        this.local = !wishOnServer;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Recomputes day, month and year from the new date so the ints stay consistent with it; a null
     * date throws in field.
     */
    public void setDate(Date date) {
        this.date = date;
        this.day = day();
        this.month = month();
        this.year = year();
    }

    public String getKey() {
        return key;
    }

    /**
     * entry is kept equal to key, just as in the full constructor.
     */
    public void setKey(String key) {
        this.key = key;
        this.entry = key;
    }

    public String monthName() {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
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

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public int day() {
        return field(Calendar.DAY_OF_MONTH);
    }

    public int month() {
        // Calendar.MONTH is 0-based, so +1 gives 1 to 12, matching the month argument of matches
        // and the constructor.
        return field(Calendar.MONTH) + 1;
    }

    public int year() {
        return field(Calendar.YEAR);
    }

    public String dateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(date);
    }

    public boolean wishOnServer() {
        return !local;
    }

    public void wishUploaded(boolean uploaded) {
        this.local = !uploaded;
    }

    /**
     * Compares against values from date, not the stored ints, so it still works on entities whose
     * ints were never set.
     */
    public boolean matches(int day, int month, int year) {
        return day() == day && month() == month && year() == year;
    }

    /**
     * currentMonth is 0-based and month 1-based, and the wish's year is ignored. Up to the 15th,
     * any later month is editable, with December allowing January; after that the wish must be at
     * least two months ahead, with November allowing January and December allowing February.
     * Example: on 10 March an April wish is editable (3 < 4); on 20 March it is not (3 < 3 fails),
     * but May is.
     */
    public boolean editable() {
        int month = month();

        Calendar c = Calendar.getInstance();
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);

        if (currentDay <= 15 && ((currentMonth + 1 < month) || (currentMonth == 11 && month == 1))) {
            return true;
        }

        return (currentMonth + 1 < month - 1) || (currentMonth == 10 && month == 1) || (currentMonth == 11 && month == 2);
    }

    private int field(int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return c.get(field);
    }

    /**
     * Negates the date order, so later dates sort first: 5 May comes before 1 May. Both dates must
     * be non-null.
     */
    @Override
    public int compareTo(@NonNull WishEntity o) {
        int comparison = this.date.compareTo(o.getDate());
        return comparison != 0 ? -1 * comparison : comparison;
    }
}
