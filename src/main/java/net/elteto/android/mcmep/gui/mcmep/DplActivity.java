/*
 * Shows the signed-in user's schedule as a month calendar, drawing each scheduled day as a small
 * bitmap of its day number and shift text. On every resume, prepareUi reads the user and schedule
 * from the AppManager singleton off the main thread and finishes the screen if no user is stored.
 * Otherwise it calls initCalendar on the UI thread, which sets the title, month label and
 * listeners and then hands off to createDecorators in the background. That step turns each
 * ScheduleEntry into an EventDescriptor and passes the list to setCalendarDecorators, which swaps
 * the decorators in on the UI thread.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.MepUser;
import net.elteto.android.mcmep.data.entities.ScheduleEntry;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.helper.DateUtil;
import net.elteto.android.mcmep.manager.AppManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class DplActivity extends AppCompatActivity {

    /**
     * Filled by prepareUi from the stored user; emplName becomes the action bar title in
     * initCalendar.
     */
    private String emplName, month;
    private int emplNr, storeNr;
    private Map<String, String> dplEntries;
    /**
     * Read in prepareUi and walked by createDecorators, so it must be set first; the prepareUi,
     * initCalendar, createDecorators call order ensures that.
     */
    private List<ScheduleEntry> scheduleEntries;
    private ProgressDialog prgDialog;
    /**
     * Both views are bound as soon as setContentView runs in onCreate, so they are ready by
     * onResume.
     */
    @ViewById(R.id.calenderview_dpl)
    MaterialCalendarView dplCalendar;
    @ViewById(R.id.tv_dpl_bottom_month)
    TextView tvDplMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user and schedule on every resume, so returning to the screen redraws the
        // calendar from current data.
        prepareUi();
    }

    @UiThread
    protected void initCalendar() {
        getSupportActionBar().setTitle(emplName);
        Log.d(getClass().toString(), "Initializing Calendar...");
        // MMMM gives the full month name in the default locale, so the label starts on the current
        // month before the user pages.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
        String monthString = monthFormat.format(new Date());
        tvDplMonth.setText(monthString);

        // Keeps the bottom label in step with the month the user pages to.
        dplCalendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
                String monthString = monthFormat.format(date.getDate());
                tvDplMonth.setText(monthString);
            }
        });

        // Only days with a ScheduleEntry open the dialog, and taps on empty days do nothing. The
        // tapped date is recorded on AppManager before the dialog is shown.
        dplCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                Date clickedDate = date.getDate();
                ScheduleEntry entry = AppManager.getInstance().getScheduleForDate(clickedDate);
                if(entry != null) {
                    AppManager.getInstance().setScheduleDialogDate(clickedDate);
                    AppDialogs.showMepDplDialog(getSupportFragmentManager());
                }
            }
        });
        // Decorators are built last, once the listeners are in place, and off the UI thread.
        createDecorators();
    }

    @Background
    protected void createDecorators() {
        ArrayList<EventDescriptor> events = new ArrayList<>();
        // Records whether some entry is on today, so today does not get a second descriptor.
        boolean todayFound = false;
        for(ScheduleEntry entry : scheduleEntries) {
            Date entryDate = entry.getDate();
            String entryDep = entry.getKey();

            if (DateUtil.isToday(entryDate)) {
                todayFound = true;
            }

            // Because of the appended space, the length is below 2 only when entry() is empty. The
            // department key is added when the entry is empty or the key is shorter than 3
            // characters. For example, an empty entry with key "KAS" gives " KAS", "F" with key
            // "AB" gives "F AB", and "06-14" with key "KASSE" stays "06-14 ".
            String entryValue = entry.entry() + " ";
            if (entryValue.length() < 2 || entryDep.length() < 3) {
                entryValue += entryDep;
            }
            CalendarDay newDay = CalendarDay.from(entryDate);
            EventDescriptor descriptor = new EventDescriptor(newDay,
                    entryValue, AppManager.getInstance().getDepartmentColor(entryDep));
            events.add(descriptor);
        }

        // set current day calendar view style
        if(!todayFound){
            // With no entry today, this empty-text descriptor in the accent colour still marks
            // today, so decorate gives it the circle background.
            EventDescriptor descriptor = new EventDescriptor(CalendarDay.from(new Date()),
                    "", ContextCompat.getColor(this, R.color.colorAccent));
            events.add(descriptor);
        }

        // apply decorators in UiThread
        setCalendarDecorators(events);
    }

    @UiThread
    protected void setCalendarDecorators(ArrayList<EventDescriptor> events) {
        // Replaces the decorators of an earlier resume
        this.dplCalendar.removeDecorators();
        this.dplCalendar.addDecorators(events);
    }

    @Background
    protected void prepareUi() {
        MepUser user = AppManager.getInstance().getUser();
        // check if user is in storage
        if (user == null) {
            backToMenu();
        } else {
            // init values
            emplName = user.getName();
            emplNr = user.getEmplNr();
            storeNr = user.getStoreNr();
            scheduleEntries = AppManager.getInstance().getScheduleEntries();

            initCalendar();
        }
    }

    protected void backToMenu() {
        finish();
    }

    /**
     * CLASS: EVENT DESCRIPTOR
     * **************************************************
     */

    protected class EventDescriptor implements DayViewDecorator {

        private final CalendarDay day;
        private final String description;
        private final int color;

        public EventDescriptor(CalendarDay day, String description, int color) {
            this.day = day;
            this.description = description;
            this.color = color;
        }

        /**
         * Converts dp to pixels with the application's display density; for example, 8 dp at
         * density 2.0 gives 16.
         */
        private int dipToPixel(float dip){
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dip, AppManager.getInstance().getApplicationContext().getResources().getDisplayMetrics() );
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Matches only its own date, so each descriptor affects a single day.
            return day.equals(this.day);
        }

        @Override
        public void decorate(DayViewFacade view) {

            // Density is truncated to a whole number, then raised to at least 1.5. At density 1.0
            // this gives 1.5, so the sizes become 8 and 5; at density 2.75 it gives 2, so 6 and 4.
            // Both values then go through dipToPixel before setTextSize.
            float scaleFactor = (int) AppManager.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
            scaleFactor = Math.max(scaleFactor, 1.5f);
            int bgTextSize = (int) (12 / scaleFactor);
            int bgTextSizeSmall = (int) (8 / scaleFactor);

            LinearLayout layout = new LinearLayout(DplActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView bgTextView = new TextView(DplActivity.this);
            bgTextView.setTextColor(ContextCompat.getColor(DplActivity.this, R.color.colorAccent));
            bgTextView.setTextSize(dipToPixel(bgTextSize));
            bgTextView.setText(String.valueOf(this.day.getDay()));
            bgTextView.setTextColor(this.color);
            // A one-pixel white shadow, offset down and right, outlines the number.
            bgTextView.setShadowLayer(1, 1, 1, ContextCompat.getColor(DplActivity.this, android.R.color.white));
            bgTextView.setPadding(0, dipToPixel(0), 0, 0);
            bgTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(bgTextView);

            TextView bgTextViewSmall = new TextView(AppManager.getInstance().getApplicationContext());
            String shortenedDescription = description;
            // Shortens only descriptions that contain "-", contain none of "X", "W" or "U", and
            // are not "FTA". The last character is dropped and the remaining spaces removed, so
            // "06-14 " becomes "06-14". Any description failing a check, including the empty one
            // from today's fallback, is shown unchanged.
            if(!shortenedDescription.isEmpty() && shortenedDescription.contains("-") &&
                    !shortenedDescription.equals("FTA") && !shortenedDescription.contains("X")) {
                if(!shortenedDescription.contains("W") && !shortenedDescription.contains("U") &&
                        !shortenedDescription.contains("WUX") && !shortenedDescription.equals("K")
                        && !shortenedDescription.equals("LFZ")) {
                    shortenedDescription = shortenedDescription.substring(0, shortenedDescription.length() - 1).replaceAll(" ", "");
                }
            }
            bgTextViewSmall.setText(shortenedDescription);
            bgTextViewSmall.setTextColor(ContextCompat.getColor(DplActivity.this, R.color.colorAccent));
            bgTextViewSmall.setTextSize(dipToPixel(bgTextSizeSmall));
            // The horizontal padding uses the larger text size, not the small one.
            bgTextViewSmall.setPadding(dipToPixel(bgTextSize), 0, dipToPixel(bgTextSize), 0);
            layout.addView(bgTextViewSmall);

            // render original view as bitmap
            View viewToBitmap = layout.getRootView();

            // The detached layout must be measured and laid out by hand with unbounded specs, so
            // it takes its natural size before the drawing cache can render it.
            viewToBitmap.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewToBitmap.layout(0, 0, viewToBitmap.getMeasuredWidth(), viewToBitmap.getMeasuredHeight());
            viewToBitmap.setDrawingCacheEnabled(true);
            viewToBitmap.buildDrawingCache();
            Bitmap viewBitmap = viewToBitmap.getDrawingCache();

            // With no bitmap the day keeps its default look, and the null case is only logged.
            if (viewBitmap == null) {
                Log.d(getClass().toString(), "Drawing cache returned NULL!");
            }
            else {
                view.addSpan(new ImageSpan(DplActivity.this, viewBitmap));
            }

            // set background for current day
            if (DateUtil.isToday(day.getDate())) {
                Drawable todayBg = DplActivity.this.getResources().getDrawable(R.drawable.bg_day_circle);
                view.setBackgroundDrawable(todayBg);
            }
        }
    }

    /**
     * COMMON UI METHODS
     * *****************************************************
     */

    @UiThread
    protected void showProgressDialog(String msg) {
        // Reuses a dialog already on screen by changing only its message. Otherwise a new
        // non-cancelable, indeterminate dialog is created and replaces the reference.
        if(prgDialog != null && prgDialog.isShowing()){
            prgDialog.setMessage(msg);
        }
        else {
            prgDialog = new ProgressDialog(this);
            prgDialog.setCancelable(false);
            prgDialog.setIndeterminate(true);
            prgDialog.setMessage(msg);
            prgDialog.show();
        }
    }

    @UiThread
    protected void dismissProgressDialog(){
        // Dismisses only a dialog still on screen, so a repeated call after dismissal does
        // nothing.
        if(prgDialog.isShowing()){
            prgDialog.dismiss();
        }
    }
}
