/*
 * Subclass of NotificationUtil that holds an Android Context; getInstance_ builds a new instance
 * on every call, and rebind swaps the context and runs the empty init_ hook again.
 */
package net.elteto.android.mcmep.network.notifications;

import android.content.Context;

public final class NotificationUtil_
    extends NotificationUtil
{

    private Context context_;

    private NotificationUtil_(Context context) {
        this.context_ = context;
        init_();
    }

    public static NotificationUtil_ getInstance_(Context context) {
        return new NotificationUtil_(context);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    private void init_() {
    }

}
