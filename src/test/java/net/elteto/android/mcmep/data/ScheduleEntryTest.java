/*
 * Checks what ScheduleEntry gives through getKey, station and entry, depending on its key and on
 * whether start and end times are present. Each test first sets an empty department list on the
 * AppManager singleton. Expected texts come from the app's string resources under Robolectric.
 */
package net.elteto.android.mcmep.data;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.ScheduleEntry;
import net.elteto.android.mcmep.data.entities.StoreDepartment;
import net.elteto.android.mcmep.manager.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the menu and the schedule dialog show for an entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEntryTest {

    private static ScheduleEntry entry(String json) throws Exception {
        return new ObjectMapper().readValue(json, ScheduleEntry.class);
    }

    private static String text(int id) {
        // Read from the Robolectric application, so expectations follow whatever locale the
        // resources resolve to.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void freeKeysWithoutTimesGetTheirTexts() throws Exception {
        // An empty department list keeps store data out of station().
        AppManager.getInstance().setStoreDepartments(Collections.<StoreDepartment>emptyList());
        // Without times, key X gives an empty key but the default free-day text as station.
        assertEquals("", entry("{\"key\":\"X\"}").getKey());
        assertEquals(text(R.string.free_default), entry("{\"key\":\"X\"}").station());
        assertEquals(text(R.string.free_holiday), entry("{\"key\":\"U\"}").station());
        assertEquals(text(R.string.holiday_entry_care_holiday), entry("{\"key\":\"PU\"}").station());
        // An unmatched key without times passes through unchanged as the station.
        assertEquals("FTA", entry("{\"key\":\"FTA\"}").station());
        // Without times, K gives the same text "Krank" from both getters.
        assertEquals("Krank", entry("{\"key\":\"K\"}").getKey());
        assertEquals("Krank", entry("{\"key\":\"K\"}").station());
    }

    @Test
    public void entriesWithTimesShowTheirDepartment() throws Exception {
        AppManager.getInstance().setStoreDepartments(Collections.<StoreDepartment>emptyList());
        ScheduleEntry kitchen = entry("{\"start\":\"08:00\",\"end\":\"16:00\",\"key\":\"K\"}");
        // With times, the raw key K is kept and station uses its resource text.
        assertEquals("K", kitchen.getKey());
        assertEquals(text(R.string.station_key_k), kitchen.station());
        // ULTI has no times and is not matched either, so it too passes through.
        assertEquals("ULTI", entry("{\"key\":\"ULTI\"}").station());
        // A start with no end gives an empty entry() text.
        assertEquals("", entry("{\"start\":\"08:00\",\"key\":\"S\"}").entry());
    }
}
