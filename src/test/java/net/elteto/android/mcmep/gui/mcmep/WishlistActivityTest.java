/*
 * Tests the wish list opened from the menu, starting from four seeded wishes loaded in the before
 * method. Helpers find a row by a wish's key, tap a row, and add a wish by driving the date picker
 * and the choice dialog that follows it. The tests cover the order and month headers, adding and
 * sending a wish, the duplicate-date prompt, deleting an editable wish, and refusing one in the
 * current month. A last test checks that local state is kept when requests fail.
 */
package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.WishEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WishlistActivityTest extends AppTestCase {

    private WishlistActivity_ wishlist;
    private ListView list;

    @Before
    public void openThroughMenu() {
        MepMenu_ menu = login("anna", "Sommer2024");
        menu.findViewById(R.id.button_menu_wishlist).performClick();
        wishlist = startNext(menu, WishlistActivity_.class);
        list = wishlist.findViewById(R.id.lv_wishlist);
        waitFor(() -> list.getAdapter().getCount() == 4);
    }

    /**
     * Linear search by key that returns -1 when no row has it; the delete test relies on that -1
     * as its expected result.
     */
    private int position(String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WishEntity) list.getAdapter().getItem(i)).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private void tap(int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /**
     * Picks the date in the add button's date picker and, for a new date, the choice at that index.
     */
    private void addWish(Calendar date, int choice) {
        wishlist.findViewById(R.id.button_wishlist_add).performClick();
        // The date picker is a framework fragment, so its pending transactions are run on that
        // manager before it is looked up by tag.
        wishlist.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) wishlist.getFragmentManager().findFragmentByTag("DatePickerDialogWishes");
        // The day is selected on the picker first and then confirmed with the OK button, which
        // hands the date to the activity.
        picker.onDayOfMonthSelected(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // A negative choice skips the choice dialog, for dates that already hold a wish and show a
        // prompt instead.
        if (choice >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        }
    }

    /**
     * A day of the month that takes wishes, with no seeded wish on it.
     */
    private Calendar freeDateInAllowedMonth() {
        Calendar date = Calendar.getInstance();
        // Moves one month ahead up to the 15th and two after it, then takes day 1; e.g. on day 10
        // the target is the next month's first, on day 20 the first of the month after.
        date.add(Calendar.MONTH, date.get(Calendar.DAY_OF_MONTH) > 15 ? 2 : 1);
        date.set(Calendar.DAY_OF_MONTH, 1);
        WishEntity seeded = (WishEntity) list.getAdapter().getItem(position("WUX"));
        // Calendar months are 0-based, hence the +1 for matches; if the seeded WUX wish sits on
        // that day 1, day 2 is used so the date is free.
        if (seeded.matches(1, date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR))) {
            date.set(Calendar.DAY_OF_MONTH, 2);
        }
        return date;
    }

    @Test
    public void seededWishesShowNewestFirstWithMonthHeaders() {
        ListAdapter adapter = list.getAdapter();
        WishEntity previous = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            WishEntity wish = (WishEntity) adapter.getItem(i);
            if (previous != null) {
                // The check is strict, so two wishes on the same date would fail the ordering.
                assertTrue(previous.getDate().after(wish.getDate()));
            }
            TextView header = adapter.getView(i, null, list).findViewById(R.id.wishlist_separator);
            // Every seeded row expects a visible header carrying its own month name.
            assertEquals(View.VISIBLE, header.getVisibility());
            assertEquals(wish.monthName(), header.getText().toString());
            previous = wish;
        }
    }

    @Test
    public void addWishInAllowedMonthSendsIt() {
        Calendar date = freeDateInAllowedMonth();
        addWish(date, 1);
        // Choice 1 yields the wish keyed FRÜH; the wait covers the server count, the list count
        // and that wish being marked as on the server, after which nothing is left to send and the
        // send button is hidden.
        waitFor(() -> server.wishes("anna").size() == 5 && list.getAdapter().getCount() == 5
                && ((WishEntity) list.getAdapter().getItem(position("FR\u00dcH"))).wishOnServer());
        assertEquals(View.INVISIBLE, wishlist.findViewById(R.id.button_wishlist_send).getVisibility());

        // Adding the same date again shows the already-present prompt and sends nothing, so the
        // server stays at five wishes.
        addWish(date, -1);
        waitForDialog(wishlist.getString(R.string.dpl_wish_present_msg));
        assertEquals(5, server.wishes("anna").size());
    }

    @Test
    public void deleteEditableWish() {
        tap(position("WUX"));
        AlertDialog dialog = waitForDialog(wishlist.getString(R.string.dpl_wish_msg_delete));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, server.wishes("anna").size());
        assertEquals(-1, position("WUX"));
    }

    @Test
    public void wishOfThisMonthIsNotEditable() {
        // SPÄT lies in the current month, which the list does not let the user edit; no request is
        // made and the server keeps four wishes.
        tap(position("SP\u00c4T"));
        waitForDialog(wishlist.getString(R.string.dpl_wish_not_editable_msg));
        assertEquals(4, server.wishes("anna").size());
        assertFalse(wishlist.isFinishing());
    }

    @Test
    public void failedRequestsShowAnErrorAndKeepTheWishes() {
        server.stop();
        String error = wishlist.getString(R.string.common_error_common_msg);
        // A second wishlist is started after the server stops, and its failed load shows the
        // common error; the later steps act on the first instance, whose list still holds four
        // rows.
        start(WishlistActivity_.class, null);
        click(waitForDialog(error), AlertDialog.BUTTON_POSITIVE);
        assertNoProgressShowing();

        tap(position("WUX"));
        click(waitForDialog(wishlist.getString(R.string.dpl_wish_msg_delete)), AlertDialog.BUTTON_POSITIVE);
        click(waitForDialog(error), AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, list.getAdapter().getCount());

        Calendar date = freeDateInAllowedMonth();
        addWish(date, 1);
        waitForDialog(error);
        assertNoProgressShowing();
        // The failed send leaves the new wish local: the send button stays visible and the wish is
        // not marked as on the server.
        assertEquals(View.VISIBLE, wishlist.findViewById(R.id.button_wishlist_send).getVisibility());
        assertFalse(((WishEntity) list.getAdapter().getItem(position("FR\u00dcH"))).wishOnServer());
    }
}
