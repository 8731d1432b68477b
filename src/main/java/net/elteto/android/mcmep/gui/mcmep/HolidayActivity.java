/*
 * Shows a list of holiday entries fetched from the REST client, reloading each time the activity
 * resumes and when the user swipes to refresh. HolidayActivity_ runs the load in the background
 * and moves the dialog and list updates onto the main thread. A load started on resume shows a
 * blocking progress dialog, while a swipe load relies on the swipe spinner. Both end in
 * dismissProgress, which clears both indicators, and then either update the list or show a network
 * error dialog.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.adapter.HolidayListAdapter;
import net.elteto.android.mcmep.data.entities.HolidayEntry;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

@EActivity
public class HolidayActivity extends AppCompatActivity{

    @ViewById(R.id.lv_holidays)
    ListView lvHoliday;

    @ViewById(R.id.swiperefresh_holiday)
    SwipeRefreshLayout refreshLayout;

    @RestService
    AppRestClient restClient;

    /**
     * Created once in onCreate and reused for every load, so each result replaces the list
     * contents in place.
     */
    private HolidayListAdapter mAdapter;
    /**
     * Holds the most recent dialog; a new one is created only when none is showing.
     */
    private ProgressDialog prgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content view is what fills lvHoliday and refreshLayout, so it must come
        // before their use below.
        setContentView(R.layout.activity_holiday);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new HolidayListAdapter(this);
        lvHoliday.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true skips the progress dialog, since the swipe spinner is already
                // visible.
                loadHolidays(true);
            }
        });
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
    }


    @Background
    protected void loadHolidays(boolean refresh) {
        if(!refresh)
            showProgressDialog(getResources().getString(R.string.common_loading));
        List<HolidayEntry> response;
        try {
            response = restClient.getHolidays();
        } catch (RestClientException e) {
            Log.e("HolidayActivity", "Loading holidays failed", e);
            // Both indicators are cleared before the error dialog, so nothing keeps spinning
            // behind it.
            dismissProgress();
            loadingFailed();
            return;
        }
        dismissProgress();
        itemsUpdated(response);

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, including the first one after onCreate, so returning to the
        // screen fetches fresh data.
        loadHolidays(false);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // The load that onResume starts again shows the dialog anew.
        if(prgDialog != null && prgDialog.isShowing())
            prgDialog.dismiss();
    }

    @UiThread
    protected void showProgressDialog(String message) {
        // A dialog already on screen only gets the new message, so a second dialog is not stacked
        // on top.
        if(prgDialog != null && prgDialog.isShowing())
            prgDialog.setMessage(message);
        else {
            prgDialog = new ProgressDialog(this);
            // Set Cancelable as False
            prgDialog.setCancelable(false);
            prgDialog.setIndeterminate(true);
            prgDialog.setMessage(message);
            // Show Progress Dialog
            prgDialog.show();
        }
    }

    @UiThread
    protected void dismissProgress() {
        if(prgDialog != null && prgDialog.isShowing())
            prgDialog.dismiss();
        // Also stops the swipe spinner, so one call ends either kind of load.
        refreshLayout.setRefreshing(false);
    }

    @UiThread
    protected void itemsUpdated(List<HolidayEntry> response) {
        mAdapter.setItems(response);
        mAdapter.notifyDataSetChanged();
    }

    @UiThread
    protected void loadingFailed() {
        AppDialogs.showNetworkErrorDialog(this, getString(R.string.common_error_network_msg));
    }


}
