/*
 * Builds and shows AlertDialogs for the app. Generic message dialogs all end in the five-argument
 * showMessageDialog, which hands off to createMessageDialog to build the dialog and then shows it
 * at once. The schedule (DPL) dialog reads a shift string: shifts marked as free go to a separate
 * free-day dialog, and the others show the shift text with an optional station name. The wishlist
 * dialog reuses the generic message path, with remove and cancel listeners on its two buttons.
 */
package net.elteto.android.mcmep.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.WishEntity;
import net.elteto.android.mcmep.gui.dialog.DplDialogFragment;

public class AppDialogs {

    /**
     * Adds a button only for a non-null listener, so passing null for both gives a dialog with no
     * buttons; labels come from string resources, so the context must be able to resolve them.
     */
    private static AlertDialog createMessageDialog(Context context, String title, String message,
                                                   DialogInterface.OnClickListener posClick, DialogInterface.OnClickListener negClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (posClick != null) {
            builder.setPositiveButton(context.getResources().getString(R.string.common_ok), posClick);
        }
        if (negClick != null) {
            builder.setNegativeButton(context.getResources().getString(R.string.common_cancel), negClick);
        }

        return builder.create();
    }

    // Small helper
    public static void showInfoDialog(Context context, String message) {
        // Uses the localized info string as the title, with a single button that only dismisses.
        showMessageDialog(context, context.getString(R.string.common_info), message);
    }

    // Common error messages
    public static void showCommonErrorDialog(Context context, String message) {
        showMessageDialog(context, context.getString(R.string.common_error_common), message);
    }

    public static void showNetworkErrorDialog(Context context, String message) {
        showMessageDialog(context, context.getString(R.string.common_error_network), message);
    }

    // Base method
    public static void showMessageDialog(Context context, String title, String message) {
        // The default positive listener only dismisses, which yields a dialog with one OK button
        // and no Cancel button.
        showMessageDialog(context, title, message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
    }

    public static void showMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener posClick) {
        // A null negative listener means createMessageDialog adds no Cancel button.
        showMessageDialog(context, title, message, posClick, null);
    }

    public static void showMessageDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener posClick, DialogInterface.OnClickListener negClick) {
        // The dialog is shown straight away and not returned, so callers cannot keep a reference
        // to dismiss it later.
        AlertDialog dialog = createMessageDialog(context, title, message, posClick, negClick);
        dialog.show();
    }

    // DPL
    public static void showMepDplDialog(FragmentManager fm) {
        DplDialogFragment dplDialogFragment = new DplDialogFragment();
        // The tag identifies this fragment inside the given FragmentManager.
        dplDialogFragment.show(fm, "dialog_dpl");
    }

    /**
     * The shift must be non-null, since contains is called on it at once. A shift containing X, W,
     * U or FTA counts as free and goes to showDplFreeDialog; anything else gets the detail dialog
     * built below.
     */
    public static void showDplDialog(Context context, String date, String shift) {
        // Check if FREE
        if (shift.contains("X") || shift.contains("W") || shift.contains("U") || shift.contains("FTA")) {
            // Shifts containing ULTI also contain U, and this check keeps them on the normal
            // detail path, so "ULTI" is not shown as a holiday.
            if (!shift.contains("ULTI")) {
                showDplFreeDialog(context, date, shift);
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(date);

        // Drop the last character when the shift contains a dash
        String info = shift;
        if (shift.contains("-")) {
            // The test is for a dash anywhere, but the character removed is always the last one,
            // so "A-B" becomes "A-".
            info = shift.substring(0, shift.length() - 1);
        }

        String station = "";
        // Station comes only from the fourth space-separated token of the original shift, not the
        // trimmed info; "a b c L" gives "L", and any other token count leaves it empty.
        String[] shiftParts = shift.split(" ");
        if (shiftParts.length == 4) {
            station = shiftParts[3];
        }

        // Station
        if (station.contains("L")) {
            // Letters are tested in the order L, K, M, S, so a token such as "KL" resolves to L; a
            // token matching none stays as the raw text and is still appended.
            station = context.getString(R.string.station_key_l);
        } else if (station.contains("K")) {
            station = context.getString(R.string.station_key_k);
        } else if (station.contains("M")) {
            station = context.getString(R.string.station_key_m);
        } else if (station.contains("S")) {
            station = context.getString(R.string.station_key_s);
        }

        // Append station to info
        if (!station.equals("")) {
            // An empty station adds nothing, so the message is just the (possibly trimmed) shift
            // text.
            info += " (" + station + ")";
        }

        builder.setMessage(info);

        builder.setPositiveButton(context.getString(R.string.common_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reached only from showDplDialog after the free check. U is tested before FTA, so a shift
     * containing both gets the holiday text; a shift marked only by X or W falls through to the
     * default free message.
     */
    private static void showDplFreeDialog(Context context, String date, String shift) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(date);

        String message;

        if (shift.contains("U")) {
            message = context.getString(R.string.free_holiday);
        } else if (shift.contains("FTA")) {
            message = context.getString(R.string.free_fta);
        } else {
            message = context.getString(R.string.free_default);
        }

        builder.setMessage(message);

        builder.setPositiveButton(context.getString(R.string.common_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showWishlistItemDialog(Context context, WishEntity item,
                                              DialogInterface.OnClickListener remove, DialogInterface.OnClickListener cancel) {
        // The title joins the entry's date string and key; remove sits on the OK button and cancel
        // on the Cancel button, and a null listener hides that button.
        showMessageDialog(context, item.dateString() + ": " + item.getKey(),
                context.getResources().getString(R.string.dpl_wish_msg_delete), remove, cancel);
    }
}
