/*
 * Holds wish entries for a list view and tracks which of them exist only on the device and which
 * are on the server. Entries are found by calendar date through WishEntity.matches: itemSent marks
 * matches as uploaded, itemRemoved drops one, and getLocalItems collects those not yet uploaded.
 * getView shows date, key, a tinted icon for uploaded wishes and a month header above the first
 * entry of each month in list order. sortItems orders the list newest first through
 * WishEntity.compareTo.
 */
package net.elteto.android.mcmep.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.WishEntity;

public class WishlistAdapter extends BaseAdapter {

    private List<WishEntity> items;
    private Typeface typeface;

    public WishlistAdapter(Context context) {
        this.items = new ArrayList<>();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DistrictPro-Thin.otf");
    }

    public WishlistAdapter(Context context, List<WishEntity> items) {
        this(context);
        // The caller's list is kept by reference, so addItem, itemRemoved and sortItems also
        // change it.
        this.items = items;
    }

    public void setItems(List<WishEntity> items) {
        this.items = items;
    }

    /**
     * Sorts in place, newest date first; because isFirstOfMonth follows list order, sorting
     * decides which entry of a month carries the header.
     */
    public void sortItems() {
        Collections.sort(this.items);
    }

    public void addItem(WishEntity wishEntity) {
        items.add(wishEntity);
    }

    /**
     * Returns at the first entry not on the server; an empty list gives false.
     */
    public boolean hasLocalItems() {
        for (WishEntity current : items) {
            if (!current.wishOnServer()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first entry in list order for that date, or null when none matches; month is 1
     * to 12.
     */
    public WishEntity itemForDate(int day, int month, int year) {
        for (WishEntity wish : items) {
            if (wish.matches(day, month, year)) {
                return wish;
            }
        }

        return null;
    }

    /**
     * The returned list is new, but its entries are the adapter's own objects, so changing one
     * changes the adapter's entry too.
     */
    public ArrayList<WishEntity> getLocalItems() {
        ArrayList<WishEntity> local = new ArrayList<>();
        for (WishEntity current : items) {
            if (!current.wishOnServer()) {
                local.add(current);
            }
        }

        return local;
    }

    /**
     * Uses month() (1 to 12) without the year, so January of two different years shares one
     * header, shown on whichever comes first in the list.
     */
    private boolean isFirstOfMonth(WishEntity item) {
        for (WishEntity current : items) {
            if (current.month() == item.month()) {
                return current.equals(item);
            }
        }

        return false;
    }

    /**
     * Marks every entry on that date, not only the first.
     */
    public void itemSent(int day, int month, int year) {
        for (WishEntity current : items) {
            if (current.matches(day, month, year)) {
                current.wishUploaded(true);
            }
        }
    }

    /**
     * Removes only the first entry for the date; remove(Object) uses equals, which WishEntity does
     * not override, so it removes that same object.
     */
    public void itemRemoved(int day, int month, int year) {
        WishEntity item = itemForDate(day, month, year);
        if (item != null) {
            items.remove(item);
        }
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
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.listitem_wishlist, parent, false);
        } else {
            view = convertView;
        }

        TextView dateView = view.findViewById(R.id.tv_wishlist_item_date);
        TextView entryView = view.findViewById(R.id.tv_wishlist_item_entry);
        TextView separator = view.findViewById(R.id.wishlist_separator);

        dateView.setTypeface(typeface);
        entryView.setTypeface(typeface);

        WishEntity wishEntity = items.get(position);

        dateView.setText(wishEntity.dateString());
        entryView.setText(wishEntity.getKey());

        ImageView iconView = view.findViewById(R.id.iv_wishlist_item_icon);
        // The tint is set on every call, so recycled rows get it too.
        iconView.setColorFilter(parent.getContext().getResources().getColor(R.color.colorPrimary));

        // INVISIBLE keeps the icon's space, so text stays aligned whether or not the wish is on
        // the server.
        if (wishEntity.wishOnServer()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }

        if (isFirstOfMonth(wishEntity)) {
            separator.setVisibility(View.VISIBLE);
            separator.setText(wishEntity.monthName());
        } else {
            // Hidden on every non-first row, since a recycled row may still show an earlier
            // header.
            separator.setVisibility(View.GONE);
        }

        return view;
    }
}
