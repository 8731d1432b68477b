/*
 * Shows one schedule entry in a title-less dialog and lets the user step to the previous or next
 * entry or close it. Which entry is current is held by the AppManager singleton, not by the
 * fragment: the first display reads the selected entry, and the prev and next buttons ask
 * AppManager for a neighbouring entry. Whatever entry comes back is handed to updateUi, which
 * fills the date, weekday, month and entry or station labels. The view fields are only valid after
 * onViewCreated has bound them, and every helper here relies on that.
 */
package net.elteto.android.mcmep.gui.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.ScheduleEntry;
import net.elteto.android.mcmep.manager.AppManager;

public class DplDialogFragment extends DialogFragment
{

    private TextView labelDate;
    private TextView labelWeekday;
    private TextView labelMonth;
    private TextView labelEntry;
    private TextView labelStation;
    private Button btnPrev;
    private Button btnNext;
    private Button btnClose;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Window features can only be requested before content is added to the window, so this has
        // to happen here, before the inflated view becomes the dialog's content.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // attachToRoot is false because the DialogFragment places the returned view into the
        // dialog itself.
        return inflater.inflate(R.layout.fragment_dpl_dialog, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        labelDate = view.findViewById(R.id.dpl_label_date);
        labelWeekday = view.findViewById(R.id.dpl_label_weekday);
        labelMonth = view.findViewById(R.id.dpl_label_month);
        labelEntry = view.findViewById(R.id.dpl_label_entry);
        labelStation = view.findViewById(R.id.dpl_label_station);
        btnPrev = view.findViewById(R.id.button_dpl_prev);
        btnNext = view.findViewById(R.id.button_dpl_next);
        btnClose = view.findViewById(R.id.button_dpl_close);

        btnPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showPrevEntry();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showNextEntry();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        // Both calls use the view fields, so they must come after the findViewById assignments
        // above.
        applyCustomFont();
        showCurrentEntry();
    }

    /**
     * Without an application context the labels keep the layout's typeface. Only the five labels
     * and the close button get the asset font; prev and next are left as laid out.
     */
    private void applyCustomFont()
    {
        if (AppManager.getInstance().getApplicationContext() != null)
        {
            // The typeface is read from the asset file again each time the view is created.
            Typeface customFont = Typeface.createFromAsset(AppManager.getInstance().getApplicationContext().getAssets(), "fonts/DistrictPro-Thin.otf");

            labelDate.setTypeface(customFont);
            labelWeekday.setTypeface(customFont);
            labelMonth.setTypeface(customFont);
            labelEntry.setTypeface(customFont);
            labelStation.setTypeface(customFont);
            btnClose.setTypeface(customFont);
        }
    }

    /**
     * Used for the first display; it shows the entry AppManager currently has selected.
     */
    private void showCurrentEntry()
    {
        ScheduleEntry entry = AppManager.getInstance().getSelectedScheduleEntry();
        updateUi(entry);
    }

    /**
     * AppManager chooses and returns the next entry; the fragment keeps no position of its own.
     */
    private void showNextEntry()
    {
        ScheduleEntry entry = AppManager.getInstance().getNextScheduleEntry();
        updateUi(entry);
    }

    private void showPrevEntry()
    {
        ScheduleEntry entry = AppManager.getInstance().getPreviousScheduleEntry();
        updateUi(entry);
    }

    /**
     * A null entry changes nothing, so the entry shown before stays on screen.
     */
    private void updateUi(ScheduleEntry entry)
    {
        if (entry != null)
        {
            labelDate.setText(entry.dayInMonth());
            labelWeekday.setText(entry.dayInWeek());
            labelMonth.setText(entry.month());

            // Without an entry text the station is shown as the main label
            String mainLabel;
            String secondaryLabel;
            // isEmpty is true for both null and "". For example, entry "" with station "A" shows
            // "A" as the main label. The station label is then set to a single space, which
            // overwrites the station of the entry shown before.
            if (TextUtils.isEmpty(entry.entry()))
            {
                mainLabel = entry.station();
                secondaryLabel = " ";
            }
            else
            {
                mainLabel = entry.entry();
                secondaryLabel = entry.station();
            }

            labelEntry.setText(mainLabel);
            labelStation.setText(secondaryLabel);
        }
    }
}
