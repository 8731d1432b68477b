/*
 * Lists the user's wishes for days, lets the user add one for a single allowed month and sends new
 * wishes to the server. The list is fetched in the background when the views are ready, held in a
 * WishlistAdapter and re-sorted after every change. Locally added wishes are uploaded at once and
 * can be re-sent with the Send button, which is visible only while unsent items remain. Network
 * calls run in @Background methods, while adapter, progress dialog and error dialogs are updated
 * in @UiThread methods, which keeps adapter changes on the main thread. Results are matched back
 * to list items by the day, month and year the server returns.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.adapter.WishlistAdapter;
import net.elteto.android.mcmep.data.entities.WishEntity;
import net.elteto.android.mcmep.data.entities.post.WishAddDeleteResult;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

@EActivity
public class WishlistActivity extends AppCompatActivity {

    @ViewById(R.id.lv_wishlist)
    ListView lvWishlist;
    @ViewById(R.id.button_wishlist_add)
    FloatingActionButton addBtn;
    @ViewById(R.id.button_wishlist_send)
    Button sendBtn;

    @RestService
    AppRestClient restClient;

    /**
     * Shared by the list view and every background method; its items change only on the main
     * thread.
     */
    private WishlistAdapter adapter;
    /**
     * A zero-based month in Calendar.MONTH terms, together with yearToShow for the target year.
     */
    private int monthToShow;
    private int yearToShow;
    private ProgressDialog prgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the layout is set, since setting it starts loadUserWishes, whose background
        // load fills the adapter.
        adapter = new WishlistAdapter(this);
        setContentView(R.layout.activity_wishlist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // lvWishlist is only usable after setContentView, which binds the @ViewById fields.
        lvWishlist.setAdapter(adapter);
        final WishlistActivity context = this;
        lvWishlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final WishEntity wish = (WishEntity) adapter.getItem(position);
                // Editable wishes get a delete and a cancel choice; others only get an information
                // message.
                if (wish.editable()) {
                    AppDialogs.showWishlistItemDialog(context, wish, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // A wish already on the server is deleted there first and leaves the
                            // list only once the server confirms it; a local one is removed right
                            // away.
                            if (wish.wishOnServer()) {
                                deleteWishFromServer(wish);
                            } else {
                                itemRemoved(wish.day(), wish.month(), wish.year());
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    AppDialogs.showInfoDialog(context, getResources().getString(R.string.dpl_wish_not_editable_msg));
                }
            }
        });
        // Runs before any load has finished, so the button reflects only what the adapter held at
        // creation.
        updateSendButtonVisibility();
        evaluateMonthToShow();
        setWishlistTitle();
    }

    /**
     * Calendar.MONTH counts from zero, so adding one gives the next month in the same numbering:
     * in March, MONTH is 2 and monthToShow becomes 3, which is April. In December, 11 becomes 12,
     * which is wrapped to 0 (January) and the year goes up by one.
     */
    private void evaluateMonthToShow() {
        Calendar today = Calendar.getInstance();
        monthToShow = today.get(Calendar.MONTH) + 1;
        yearToShow = today.get(Calendar.YEAR);
        if (monthToShow == 12) {
            monthToShow = 0;
            yearToShow++;
        }
    }

    private void setWishlistTitle() {
        setTitle(getResources().getString(R.string.title_activity_wishlist));
    }

    @AfterViews
    protected void loadUserWishes() {
        loadWishlist();
    }

    @Background
    protected void loadWishlist() {
        // Called from a background thread, this and the later @UiThread calls are queued to the
        // main thread in the order they are made.
        showProgressDialog(getResources().getString(R.string.common_loading));
        List<WishEntity> wishes;
        try {
            wishes = restClient.getWishes();
        } catch (RestClientException e) {
            Log.e("WishlistActivity", "Loading wishes failed", e);
            dismissProgress();
            commonError();
            // On failure the adapter is left unchanged and the method stops before itemsUpdated.
            return;
        }
        wishesLoaded(wishes);
        dismissProgress();
        // Sorting, refreshing and updating the Send button happen after the new items are in the
        // adapter.
        itemsUpdated();
    }

    /**
     * The adapter's list changes on the main thread only, where the list view reads it.
     */
    @UiThread
    protected void wishesLoaded(List<WishEntity> wishes) {
        adapter.setItems(wishes);
    }

    @UiThread
    protected void itemsUpdated() {
        adapter.sortItems();
        adapter.notifyDataSetChanged();
        updateSendButtonVisibility();
    }

    private void updateSendButtonVisibility() {
        if (adapter.hasLocalItems()) {
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            sendBtn.setVisibility(View.INVISIBLE);
        }
    }

    @UiThread
    protected void showProgressDialog(String message) {
        // A dialog that is already showing only gets its message changed, so overlapping
        // operations share one dialog.
        if (prgDialog!= null && prgDialog.isShowing()) {
            prgDialog.setMessage(message);
        } else {
            prgDialog = new ProgressDialog(this);
            // Cannot be dismissed by the user, only by dismissProgress.
            prgDialog.setCancelable(false);
            prgDialog.setIndeterminate(true);
            prgDialog.setMessage(message);
            prgDialog.show();
        }
    }

    @Click(R.id.button_wishlist_add)
    protected void addItemClicked() {
        // Resets to next month before adjusting, so repeated clicks do not keep advancing.
        evaluateMonthToShow();
        final Calendar today = Calendar.getInstance();
        // After the 15th, the allowed month moves one further. On 20 November: next month gives
        // 11, plus one gives 12, the year goes up and 12 % 12 gives 0, so January of next year. On
        // 20 December, evaluateMonthToShow already gives 0 of next year, and this step makes it
        // February.
        if (today.get(Calendar.DAY_OF_MONTH) > 15) {
            monthToShow++;
        }
        // Only 12 can occur here, since evaluateMonthToShow never leaves more than 11 and one step
        // adds at most 1.
        if (monthToShow == 12) {
            yearToShow++;
        }
        monthToShow = monthToShow%12;
        final Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.DAY_OF_MONTH, 1);
        minDate.set(Calendar.MONTH, monthToShow);
        minDate.set(Calendar.YEAR, yearToShow);

        final WishlistActivity context = this;

        final DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, final int wishYear, final int month, final int day) {
                        // The picker reports a zero-based month, while WishEntity and the adapter
                        // use 1 to 12, hence the plus one.
                        WishEntity entity = adapter.itemForDate(day, month + 1, wishYear);
                        // Only a free date offers the choice list; a date that already has a wish
                        // shows its existing entry.
                        if (entity == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.dpl_wish_choices_title);
                            builder.setSingleChoiceItems(R.array.dpl_wish_choices, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String event = "";
                                    // Each choice index maps to a fixed event code, in the same
                                    // order as the choices array.
                                    switch (which) {
                                        case 0:
                                            event = "WUX";
                                            break;
                                        case 1:
                                            event = "FR\u00dcH";
                                            break;
                                        case 2:
                                            event = "MITTEL";
                                            break;
                                        case 3:
                                            event = "SP\u00c4T";
                                            break;
                                    }
                                    WishEntity newEntity = new WishEntity(day, month + 1, wishYear, event, false);
                                    adapter.addItem(newEntity);
                                    // A new wish is uploaded at once; if that fails it stays local
                                    // and the Send button offers a retry.
                                    sendLocalItemsToServer();
                                }
                            });
                            AlertDialog wishChoicesDialog = builder.create();
                            wishChoicesDialog.show();
                        } else {
                            showItemPresentDialog(entity);
                        }

                    }
                },
                minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), 1
        );
        minDate.set(Calendar.DAY_OF_MONTH, 1);
        // Min and max together limit the picker to a single month: from day 1, plus one month
        // minus one day gives its last day, for example 1 to 28 February in a non-leap year.
        dpd.setMinDate(minDate);
        Calendar maxDate = Calendar.getInstance();
        maxDate.setTime(minDate.getTime());
        maxDate.add(Calendar.MONTH, 1);
        maxDate.add(Calendar.DAY_OF_MONTH, -1);
        dpd.setMaxDate(maxDate);
        dpd.show(getFragmentManager(), "DatePickerDialogWishes");
    }

    @Click(R.id.button_wishlist_send)
    protected void sendClicked() {
        sendLocalItemsToServer();
    }

    @Background
    protected void sendLocalItemsToServer() {
        showProgressDialog(getResources().getString(R.string.common_send));
        // The adapter is read from this background thread here.
        List<WishEntity> localItems = adapter.getLocalItems();
        // Each item is matched back by the date the server returns. Failed adds are skipped and
        // stay local, and the list then offers Send.
        try {
            // An exception ends the loop, so items after the failing one are not tried in this
            // pass.
            for (WishEntity item : localItems) {
                WishAddDeleteResult result = restClient.addWish(item);
                if (result.isSuccess()) {
                    itemSent(result.getDay(), result.getMonth(), result.getYear());
                }
            }
        } catch (RestClientException e) {
            Log.e("WishlistActivity", "Sending wishes failed", e);
            commonError();
        }
        // Runs after both success and failure, so the dialog always closes and the list and button
        // are refreshed.
        dismissProgress();
        itemsUpdated();
    }

    @Background
    protected void deleteWishFromServer(WishEntity entity) {
        showProgressDialog(getResources().getString(R.string.common_loading));
        WishAddDeleteResult result;
        try {
            result = restClient.deleteWish(entity);
        } catch (RestClientException e) {
            Log.e("WishlistActivity", "Deleting the wish failed", e);
            dismissProgress();
            commonError();
            return;
        }
        dismissProgress();
        // A delete the server rejects keeps the item in the list and shows the common error.
        if (result.isSuccess()) {
            itemRemoved(result.getDay(), result.getMonth(), result.getYear());
        } else {
            commonError();
        }
    }

    @UiThread
    protected void commonError() {
        AppDialogs.showCommonErrorDialog(this, getResources().getString(R.string.common_error_common_msg));
    }

    private void showItemPresentDialog(WishEntity entity) {
        // The wish's date string is used as the dialog title.
        AppDialogs.showMessageDialog(this, entity.dateString(), getResources().getString(R.string.dpl_wish_present_msg));
    }

    @UiThread
    protected void dismissProgress() {
        if (prgDialog!= null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
    }

    @UiThread
    protected void itemSent(int day, int month, int year) {
        adapter.itemSent(day, month, year);
        // The dialog is closed early once the last local item has been sent; dismissProgress does
        // nothing if it is already gone.
        if (!adapter.hasLocalItems()) {
            dismissProgress();
        }
        itemsUpdated();
    }

    @UiThread
    protected void itemRemoved(int day, int month, int year) {
        // The item is found by its date, so the server's reply date must match the list entry.
        adapter.itemRemoved(day, month, year);
        dismissProgress();
        itemsUpdated();
    }
}
