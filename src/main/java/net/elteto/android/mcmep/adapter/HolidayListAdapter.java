/*
 * Feeds a list view with holiday entries, one row per entry, showing the date, an uppercased label
 * looked up from string resources, and a month header above the first entry of each month. The
 * list is held by reference: setItems swaps it and addItem appends to it, and getView reads it
 * directly on every call. Rows are recycled, so every view property, including header visibility,
 * is set again on each call.
 */
package net.elteto.android.mcmep.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.HolidayEntry;
import net.elteto.android.mcmep.helper.DateUtil;

public class HolidayListAdapter extends BaseAdapter {

    private List<HolidayEntry> items;
    private Context context;
    private Typeface typeface;

    public HolidayListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // The font is loaded from assets once per adapter and applied to both text views of every
        // row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DistrictPro-Thin.otf");
    }

    public HolidayListAdapter(Context context, ArrayList<HolidayEntry> items) {
        this(context);
        // The caller's list is kept as is, so later addItem calls also grow the caller's list.
        this.items = items;
    }

    public void setItems(List<HolidayEntry> items) {
        this.items = items;
    }

    public void addItem(HolidayEntry holidayEntry) {
        items.add(holidayEntry);
    }

    /**
     * Finds the first entry in list order whose month matches and reports whether it is this item;
     * Date.getMonth is 0 to 11 and the year is ignored, so with January 2023 and January 2024 in
     * the list only the earlier-listed one gets a header. An entry equal to that first one (same
     * date and key) also counts.
     */
    private boolean isFirstOfMonth(HolidayEntry item) {
        for (HolidayEntry current : items) {
            if (current.getDate().getMonth() == item.getDate().getMonth()) {
                return current.equals(item);
            }
        }

        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View holidayListItemView = null;

        // A recycled row still carries the previous entry's texts and header state, which the
        // steps below overwrite.
        if (convertView == null) {
            holidayListItemView = inflater.inflate(R.layout.listitem_holiday, parent, false);
        } else {
            holidayListItemView = convertView;
        }

        TextView dateView = holidayListItemView.findViewById(R.id.tv_holiday_item_date);
        TextView entryView = holidayListItemView.findViewById(R.id.tv_holiday_item_entry);
        TextView separatorView = holidayListItemView.findViewById(R.id.holidaylist_separator);

        dateView.setTypeface(typeface);
        entryView.setTypeface(typeface);

        HolidayEntry currentItem = items.get(position);
        dateView.setText(currentItem.displayDateString());

        int resourceId = currentItem.displayEntryResource();
        // -1 means the key has no string resource, and the entry text is then cleared, since a
        // recycled row may still show an earlier entry.
        if (resourceId != -1) {
            entryView.setText(context.getResources().getString(resourceId).toUpperCase());
        } else {
            entryView.setText("");
        }

        // GONE rather than INVISIBLE removes the header's space, and setting it on every call
        // stops a recycled row from keeping an earlier header.
        if (isFirstOfMonth(currentItem)) {
            separatorView.setVisibility(View.VISIBLE);
            separatorView.setText(DateUtil.getMonthName(currentItem.getDate()));
        } else{
            separatorView.setVisibility(View.GONE);
        }

        return holidayListItemView;
    }
}
