/*
 * Robolectric tests of the AppManager instance. Department names and colours come from the store's
 * list and otherwise from bundled resources. Schedule lookups match by calendar day, and the
 * dialog steps one day at a time, giving an entry with an empty key for a day that has none.
 */
package net.elteto.android.mcmep.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.ScheduleEntry;
import net.elteto.android.mcmep.data.entities.StoreDepartment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session rules that the schedule screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    private final AppManager manager = AppManager.getInstance();

    @Before
    public void reset() {
        // The instance comes from getInstance and is shared, so its lists must be cleared or one
        // test's data would carry into the next.
        manager.reset();
        manager.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the hour is set, so minutes and seconds stay as they are now; the assertions therefore
     * depend on matching by day, not by exact time.
     */
    private static Date daysFromNow(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTime();
    }

    @Test
    public void departmentsComeFromTheStoreElseFromTheStaticLetters() throws Exception {
        manager.setStoreDepartments(Collections.<StoreDepartment>emptyList());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.station_key_k), manager.getDepartmentName("K"));
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.dplK), manager.getDepartmentColor("K"));

        // Two departments share code K: the name comes from the first (Drive) but the colour from
        // the last (#123456), so order and duplicates change the result.
        List<StoreDepartment> departments = Arrays.asList(new ObjectMapper().readValue(
                "[{\"department\":\"Drive\",\"code\":\"K\",\"color_hex\":\"#00897B\"},{\"department\":\"Kasse\",\"code\":\"K\",\"color_hex\":\"#123456\"}]",
                StoreDepartment[].class));
        manager.setStoreDepartments(departments);
        assertEquals("Drive", manager.getDepartmentName("K"));
        assertEquals(Color.parseColor("#123456"), manager.getDepartmentColor("K"));
        // An unknown code is shown as itself and coloured with the accent colour.
        assertEquals("ZZ", manager.getDepartmentName("ZZ"));
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.colorAccent), manager.getDepartmentColor("ZZ"));
    }

    @Test
    public void scheduleDialogMovesByDaysAndMakesPlaceholders() {
        ScheduleEntry today = new ScheduleEntry(daysFromNow(0, 0));
        today.setKey("K");
        List<ScheduleEntry> entries = new ArrayList<>(Collections.singletonList(today));
        manager.setScheduleEntries(entries);

        assertSame(today, manager.getScheduleForToday());
        assertSame(today, manager.getScheduleForDate(daysFromNow(0, 15)));
        assertNull(manager.getScheduleForDate(daysFromNow(1, 0)));

        // Tomorrow has no stored entry, so getNextScheduleEntry gives one with an empty key
        // without adding it to the list. Stepping back then returns today's entry.
        manager.setScheduleDialogDate(daysFromNow(0, 15));
        ScheduleEntry next = manager.getNextScheduleEntry();
        assertEquals("", next.getKey());
        assertEquals(1, entries.size());
        assertSame(today, manager.getPreviousScheduleEntry());
    }
}
