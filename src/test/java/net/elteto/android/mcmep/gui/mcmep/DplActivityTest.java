/*
 * Checks the schedule screen opened from the menu's schedule button. The first test reads the
 * calendar's private decorator list by reflection and waits until the expected number of
 * decorators is applied. It then sends a tap on today through the calendar's private click handler
 * and steps the day dialog forward and back, checking its entry, station and date labels. The
 * second test empties the schedule held by AppManager, then pauses and resumes the activity, and
 * expects the decorator list to shrink to today's mark alone.
 */
package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.ScheduleEntry;
import net.elteto.android.mcmep.gui.dialog.DplDialogFragment;
import net.elteto.android.mcmep.manager.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

public class DplActivityTest extends AppTestCase {

    /**
     * Casts the found view to TextView and returns its current text, so the id must name a
     * TextView inside the dialog's root view.
     */
    private static String label(View dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void calendarDecoratesEntriesAndDialogMovesByDays() throws Exception {
        MepMenu_ menu = login("anna", "Sommer2024");
        menu.findViewById(R.id.button_menu_dpl).performClick();
        DplActivity_ dpl = startNext(menu, DplActivity_.class);

        // dayViewDecorators is private in MaterialCalendarView, so reflection is the only way to
        // count what the activity applied; waiting for the full count means loading and decorating
        // are done before the tap.
        Field decorators = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        decorators.setAccessible(true);
        waitFor(() -> ((List<?>) decorators.get(dpl.dplCalendar)).size() == 13);

        // A tap on today, as the calendar's day view reports it.
        Method clicked = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        clicked.setAccessible(true);
        // The dialog fragment is attached asynchronously after the click, so its tag is awaited
        // before its view is read.
        clicked.invoke(dpl.dplCalendar, CalendarDay.today(), true);
        waitFor(() -> dpl.getSupportFragmentManager().findFragmentByTag("dialog_dpl") != null);
        View dialog = ((DplDialogFragment) dpl.getSupportFragmentManager().findFragmentByTag("dialog_dpl")).getView();
        assertEquals("09:00-17:30", label(dialog, R.id.dpl_label_entry));
        assertEquals("K\u00fcche", label(dialog, R.id.dpl_label_station));
        assertEquals(1, ((Button) dialog.findViewById(R.id.button_dpl_close)).getLineCount());

        // Each next click moves the dialog by one day: today+1 shows a late shift at the Drive
        // station, today+2 the holiday text, and after two more clicks today+4 shows an empty
        // entry.
        dialog.findViewById(R.id.button_dpl_next).performClick();
        assertEquals("14:00-22:00", label(dialog, R.id.dpl_label_entry));
        assertEquals("Drive", label(dialog, R.id.dpl_label_station));
        dialog.findViewById(R.id.button_dpl_next).performClick();
        assertEquals(dpl.getString(R.string.free_holiday), label(dialog, R.id.dpl_label_entry));
        dialog.findViewById(R.id.button_dpl_next).performClick();
        dialog.findViewById(R.id.button_dpl_next).performClick();
        // The expected day is computed from the current date so the check holds on any run day;
        // DAY_OF_MONTH wraps at a month end, e.g. day 29 of a 31-day month plus 4 gives 2.
        Calendar inFourDays = Calendar.getInstance();
        inFourDays.add(Calendar.DATE, 4);
        assertEquals(String.valueOf(inFourDays.get(Calendar.DAY_OF_MONTH)), label(dialog, R.id.dpl_label_date));
        assertEquals("", label(dialog, R.id.dpl_label_entry));
        // Five previous clicks from today+4 land on yesterday, whose entry shows the default free
        // text.
        for (int i = 0; i < 5; i++) {
            dialog.findViewById(R.id.button_dpl_prev).performClick();
        }
        assertEquals(dpl.getString(R.string.free_default), label(dialog, R.id.dpl_label_entry));
    }

    @Test
    public void resumeReplacesTheDecorators() throws Exception {
        MepMenu_ menu = login("anna", "Sommer2024");
        menu.findViewById(R.id.button_menu_dpl).performClick();
        // Building through an ActivityController instead of startNext keeps a handle for driving
        // pause and resume later.
        ActivityController<DplActivity_> controller = Robolectric.buildActivity(DplActivity_.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        Field decorators = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        decorators.setAccessible(true);
        // The list object is read once and then watched, so the waits rely on the activity
        // changing this same list in place.
        List<?> applied = (List<?>) decorators.get(controller.get().dplCalendar);
        waitFor(() -> applied.size() == 13);

        // The menu reloaded an empty schedule meanwhile: only today's mark is left.
        AppManager.getInstance().setScheduleEntries(new ArrayList<ScheduleEntry>());
        // Resuming makes the activity redecorate from AppManager's current entries; the old
        // decorators are replaced, not added to, so the count falls to 1.
        controller.pause().resume();
        waitFor(() -> applied.size() == 1);
    }
}
