/*
 * Process-wide singleton holding session state: the logged-in user, token, schedule data, store
 * departments and the application context. Screens write data through the setters and read it back
 * elsewhere, so lookups depend on earlier calls. setApplicationContext and setStoreDepartments
 * must run before the department helpers, and setScheduleEntries or reset before the schedule
 * lookups. The schedule dialog's date is shared state that advanceScheduleEntry moves one day at a
 * time. reset clears the session fields.
 */
package net.elteto.android.mcmep.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.elteto.android.mcmep.McMepSettings;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.MepUser;
import net.elteto.android.mcmep.data.entities.ScheduleEntry;
import net.elteto.android.mcmep.data.entities.StoreDepartment;
import net.elteto.android.mcmep.helper.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {
    /**
     * Created on the first getInstance call and kept for the process lifetime.
     */
    private static AppManager instance = null;

    private MepUser user;
    private JSONObject dplData;
    private Map<String, String> dplEntries;
    private boolean autoDpl;
    private long lastDataLoad;
    private String token;
    private Date scheduleDialogDate;
    private List<ScheduleEntry> scheduleEntries;
    private List<StoreDepartment> storeDepartments;

    private String emplName;
    private int emplNr;
    private int storeNr;

    private String curKey;

    /**
     * Used by getDepartmentColor and getDepartmentName to resolve resources; it must be set first.
     */
    private Context applicationContext;

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    private AppManager() {
    }

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The JSON object is stored even if parsing fails; a missing key is caught and leaves the
     * previous name and numbers in place, while non-numeric number strings throw
     * NumberFormatException from Integer.valueOf, which is not caught here.
     */
    public void setDplData(JSONObject dplData) {
        this.dplData = dplData;

        try {
            JSONObject info = dplData.getJSONObject("info");
            this.emplName = info.getString("empl_name");
            this.emplNr = Integer.valueOf(info.getString("empl_nr"));
            this.storeNr = Integer.valueOf(info.getString("store_nr"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MepUser getUser() {
        return user;
    }

    public void setUser(MepUser user) {
        this.user = user;
    }

    /**
     * Needs a non-null user; only a mgr value of exactly 1 counts as manager.
     */
    public boolean isManager() {
        return user.getMgr() == 1;
    }

    public JSONObject getDplData() {
        return dplData;
    }

    public void setDplEntries(Map<String, String> entries) {
        this.dplEntries = entries;
    }

    public void setSelectedKey(String selectedKey) {
        this.curKey = selectedKey;
    }

    /**
     * Loads the token from settings when it is null or empty and keeps it for later calls.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            this.token = McMepSettings.getAuthToken();
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The value comes from the user object; the autoDpl field written by setAutoDpl is not read
     * here.
     */
    public boolean isAutoDpl() {
        if (user != null) {
            return user.isAutoDpl();
        }
        return false;
    }

    public void setAutoDpl(boolean autoDpl) {
        this.autoDpl = autoDpl;
    }

    public String getEmplName() {
        return emplName;
    }

    public int getEmplNr() {
        return emplNr;
    }

    public int getStoreNr() {
        return storeNr;
    }

    public Date getScheduleDialogDate() {
        return scheduleDialogDate;
    }

    public void setScheduleDialogDate(Date scheduleDate) {
        scheduleDialogDate = scheduleDate;
    }

    public List<ScheduleEntry> getScheduleEntries() {
        return scheduleEntries;
    }

    /**
     * Needs scheduleEntries to be non-null; returns the first entry dated today, or null.
     */
    public ScheduleEntry getScheduleForToday() {
        for (ScheduleEntry e : scheduleEntries) {
            if (DateUtil.isToday(e.getDate())) {
                return e;
            }
        }
        return null;
    }

    public ScheduleEntry getScheduleForDate(Date date) {
        for (ScheduleEntry e : scheduleEntries) {
            // Both sides are normalized to midnight, so any time on the same day matches; the
            // first match wins.
            if (DateUtil.dateAtMidnight(date).compareTo(DateUtil.dateAtMidnight(e.getDate())) == 0) {
                return e;
            }
        }
        return null;
    }

    public void setScheduleEntries(List<ScheduleEntry> entries) {
        scheduleEntries = entries;
    }

    public long getLastDataLoad() {
        return lastDataLoad;
    }

    public void setLastDataLoad(long millis) {
        lastDataLoad = millis;
    }

    /**
     * scheduleEntries becomes an empty list, not null, so the lookups just find nothing;
     * storeDepartments, scheduleDialogDate, curKey and the application context are left as they
     * were.
     */
    public void reset() {
        this.user = null;
        this.lastDataLoad = 0;
        this.scheduleEntries = new ArrayList<>();
        this.dplData = null;
        this.dplEntries = null;
        this.autoDpl = false;
        this.token = null;

        this.emplName = "";
        this.emplNr = 0;
        this.storeNr = 0;
    }

    /**
     * Needs scheduleDialogDate to be set, since it is normalized inside getScheduleForDate.
     */
    public ScheduleEntry getSelectedScheduleEntry() {
        return getScheduleForDate(scheduleDialogDate);
    }

    public ScheduleEntry getNextScheduleEntry() {
        return advanceScheduleEntry(true);
    }

    public ScheduleEntry getPreviousScheduleEntry() {
        return advanceScheduleEntry(false);
    }

    /**
     * Moves the shared scheduleDialogDate by one day, so repeated calls step day by day; a day
     * with no entry gets a fresh date-only entry, which is not added to scheduleEntries.
     */
    private ScheduleEntry advanceScheduleEntry(boolean up) {
        scheduleDialogDate = DateUtil.advance(scheduleDialogDate, up);

        ScheduleEntry entryToDisplay = getSelectedScheduleEntry();

        // If empty, create new additional entry WITHOUT text or similar. Only date
        if (entryToDisplay == null) {
            entryToDisplay = new ScheduleEntry(scheduleDialogDate);
        }

        return entryToDisplay;
    }

    /**
     * The defaults apply until fetched values exist; fetch alone does not activate them. The
     * expiration is in seconds, and the listener receives the fetch task result.
     */
    public void checkRemoteConfig(OnCompleteListener<Void> listener) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaultValues = new HashMap<>();
        defaultValues.put("current_app_version_android", "3.2.2");
        defaultValues.put("store_url_android", "https://play.google.com/");
        remoteConfig.setDefaults(defaultValues);

        long cacheExpiration = 60;
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(listener);
    }

    public String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
            // Removes letters and hyphens, so "3.2.2-beta" becomes "3.2.2"; the result is an empty
            // string if the package lookup fails.
            version = version.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public List<StoreDepartment> getStoreDepartments() {
        return this.storeDepartments;
    }

    public void setStoreDepartments(List<StoreDepartment> departments) {
        this.storeDepartments = departments;
    }

    /**
     * storeDepartments must be non-null. With departments, the last entry whose code matches wins,
     * and no match keeps the accent color; an empty list falls back to fixed colors for M, L, K
     * and S. parseColor throws on a malformed hex string.
     */
    public int getDepartmentColor(String department) {
        int color = ContextCompat.getColor(getApplicationContext(), R.color.colorAccent);
        if (storeDepartments.size() > 0) {
            // Filter from list of departments
            for (StoreDepartment sd : storeDepartments) {
                if (sd.getCode().equals(department)) {
                    color = Color.parseColor(sd.getColorHex());
                }
            }
        } else {
            // Set static colors as default
            switch (department) {
                case "M":
                    color = ContextCompat.getColor(getApplicationContext(), R.color.dplM);
                    break;
                case "L":
                    color = ContextCompat.getColor(getApplicationContext(), R.color.dplL);
                    break;
                case "K":
                    color = ContextCompat.getColor(getApplicationContext(), R.color.dplK);
                    break;
                case "S":
                    color = ContextCompat.getColor(getApplicationContext(), R.color.dplS);
                    break;
            }
        }
        return color;
    }

    /**
     * The first matching department name is returned; with an empty list only M, L, K and S map to
     * resource names. Anything unmatched returns the code itself.
     */
    public String getDepartmentName(String department) {
        if (storeDepartments.size() > 0) {
            // Filter from list of departments
            for (StoreDepartment sd : storeDepartments) {
                if (sd.getCode().equals(department)) {
                    return sd.getDepartment();
                }
            }
        } else {
            // Set static name as default
            switch (department) {
                case "M":
                    return getApplicationContext().getString(R.string.station_key_m);
                case "L":
                    return getApplicationContext().getString(R.string.station_key_l);
                case "K":
                    return getApplicationContext().getString(R.string.station_key_k);
                case "S":
                    return getApplicationContext().getString(R.string.station_key_s);
            }
        }

        return department;
    }
}
