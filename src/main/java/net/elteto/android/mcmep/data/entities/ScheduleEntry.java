/*
 * One day of a schedule: a date, start and end times kept as plain strings, and a key. Display
 * helpers derive the day of month, weekday and month name in the default locale, and entry() joins
 * the times into a range. station() picks the label: a department name through AppManager for work
 * entries, or a text from string resources for free days. getKey rewrites some keys when no times
 * are set, and station passes that rewritten key on.
 */
package net.elteto.android.mcmep.data.entities;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.MEPDateSerializer;
import net.elteto.android.mcmep.manager.AppManager;

public class ScheduleEntry extends BaseEntity {

    @JsonProperty
    @JsonSerialize(using = MEPDateSerializer.class)
    @JsonDeserialize(using = MEPDateDeserializer.class)
    private Date date;

    @JsonProperty("start")
    private String startTime;

    @JsonProperty("end")
    private String endTime;

    @JsonProperty
    private String key;

    public ScheduleEntry() {
        super();
    }

    /**
     * Times and key start as empty strings, so getKey and station can call equals without a null
     * check. Because hasStartEndTimes tests only for null, an entry built here counts as having
     * times.
     */
    public ScheduleEntry(Date date) {
        this.date = date;
        startTime = "";
        endTime = "";
        key = "";
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Only when both times are empty or null: "X" gives "" and "K" gives "Krank"; with times set,
     * or for any other key, the raw key is returned. A null key throws when no times are set.
     */
    public String getKey() {
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            if (key.equals("X")) return "";
            if (key.equals("K")) return "Krank";
        }

        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Calendar day number as text, e.g. the 7th gives "7"; date must not be null.
     */
    public String dayInMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Full weekday name in the device's default locale.
     */
    public String dayInWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    }

    public String month() {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    }

    /**
     * Needs both times non-empty; start "8" and end "16" give "8-16", otherwise "".
     */
    public String entry() {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            return startTime + "-" + endTime;
        }

        return "";
    }

    /**
     * Empty strings count as present; only null makes this false.
     */
    public boolean hasStartEndTimes() {
        return this.getStartTime() != null &&  this.getEndTime() != null;
    }

    /**
     * Department name when times are non-null, or the key is none of X, X., WUX, W, U, FTA, PU, or
     * the key contains "ULTI"; otherwise free text. getKey() is passed, so key "K" with empty
     * times is looked up as "Krank". Example: key "U" with null times goes to parseFreeText.
     */
    public String station() {
        // if no start/end time, return detailed message
        if (hasStartEndTimes() || (!this.key.equals("X") && !this.key.equals("X.") && !this.key.equals("WUX") && !this.key.equals("W") && !this.key.equals("U") && !this.key.equals("FTA") && !this.key.equals("PU")) || this.key.contains("ULTI")) {
            AppManager appManager = AppManager.getInstance();
            return appManager.getDepartmentName(getKey());
        }

        return parseFreeText();
    }

    /**
     * "U" and "PU" get their own strings, "FTA" is shown as is, and the remaining free keys (X,
     * X., WUX, W) share free_default.
     */
    private String parseFreeText() {
        Context context = AppManager.getInstance().getApplicationContext();

        if (this.key.equals("U"))
            return context.getString(R.string.free_holiday);
        if (this.key.equals("FTA"))
            return this.key;
        if (this.key.equals("PU"))
            return context.getString(R.string.holiday_entry_care_holiday);

        return context.getString(R.string.free_default);
    }
}
