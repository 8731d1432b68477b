/*
 * Tests the holiday list opened from the menu. The checks cover the five rows with their entry
 * texts and month separators, and a pull-to-refresh that replaces the items. They also cover the
 * network error when the server is down, and that pausing the activity while a load is still
 * pending closes the progress dialog.
 */
package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.helper.DateUtil;
import net.elteto.android.mcmep.data.entities.HolidayEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HolidayActivityTest extends AppTestCase {

    @Test
    public void holidaysShowWithTextsAndReloadOnPull() throws Exception {
        MepMenu_ menu = login("anna", "Sommer2024");
        menu.findViewById(R.id.button_menu_holiday).performClick();
        HolidayActivity_ holidays = startNext(menu, HolidayActivity_.class);
        ListView list = holidays.findViewById(R.id.lv_holidays);
        // The adapter only fills once the load returns, so the test waits for all five rows before
        // reading them.
        waitFor(() -> list.getAdapter().getCount() == 5);

        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        String month = "";
        // A row's separator is visible only when its month differs from the previous row's; month
        // starts empty so the first row expects a header. For example, months A, A, B give
        // VISIBLE, GONE, VISIBLE.
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so no
            // recycled view carries state from another row.
            View row = adapter.getView(i, null, list);
            texts.add(((android.widget.TextView) row.findViewById(R.id.tv_holiday_item_entry)).getText().toString());
            View header = row.findViewById(R.id.holidaylist_separator);
            String rowMonth = DateUtil.getMonthName(((HolidayEntry) adapter.getItem(i)).getDate());
            assertEquals(rowMonth.equals(month) ? View.GONE : View.VISIBLE, header.getVisibility());
            month = rowMonth;
        }
        assertEquals("[URLAUB, URLAUB, KRANK, PFLEGEURLAUB, FREI]", texts.toString());

        Object first = adapter.getItem(0);
        SwipeRefreshLayout refresh = holidays.findViewById(R.id.swiperefresh_holiday);
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // directly runs the reload without a simulated swipe gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reload yields new item objects, so a changed identity of item 0 plus the spinner
        // stopping marks the refresh as finished, even when the contents are equal.
        waitFor(() -> adapter.getItem(0) != first && !refresh.isRefreshing());
        assertNotSame(first, adapter.getItem(0));
    }

    @Test
    public void failedLoadShowsTheNetworkError() {
        MepMenu_ menu = login("anna", "Sommer2024");
        menu.findViewById(R.id.button_menu_holiday).performClick();
        // The server is stopped after the menu click but before the list starts, so login succeeds
        // and only the holiday load fails.
        server.stop();
        HolidayActivity_ holidays = startNext(menu, HolidayActivity_.class);
        waitForDialog(holidays.getString(R.string.common_error_network_msg));
        assertNoProgressShowing();
    }

    @Test
    public void pauseClosesTheProgressDialog() {
        MepMenu_ menu = login("anna", "Sommer2024");
        menu.findViewById(R.id.button_menu_holiday).performClick();
        // The stand-in answers no request while its lock is held, so the load stays open.
        synchronized (server) {
            ActivityController<HolidayActivity_> controller = Robolectric.buildActivity(HolidayActivity_.class,
                    shadowOf(menu).getNextStartedActivity()).setup();
            // The wait makes sure the progress dialog is really showing before the pause, so the
            // check afterwards proves that pausing dismissed it.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
            // Pause and the check both run inside the synchronized block, so the load is still
            // unanswered when the activity pauses.
            controller.pause();
            assertNoProgressShowing();
        }
    }
}
