/*
 * Wraps WishlistActivity so its views, click handlers, REST client and threading are set up around
 * the base methods. onCreate makes this instance's notifier current, registers the activity and
 * creates the REST client before the base onCreate runs. Once a content view is set, onViewChanged
 * binds the list and both buttons, attaches their click handlers and calls loadUserWishes. The
 * callbacks that update the list, the progress dialog and the error display are posted to the UI
 * thread, while loading, sending and deleting wishes run on a background executor. Each override
 * runs the base implementation unchanged.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.List;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.WishEntity;
import net.elteto.android.mcmep.network.rest.AppRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and clicks of WishlistActivity and runs its annotated methods on their threads.
 */
public final class WishlistActivity_
    extends WishlistActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per instance; init_ registers on whichever notifier is current, which onCreate sets to this
     * one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current, so init_ registers on it; the previous one is restored
        // after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before the base onCreate, because a content view set there fires onViewChanged
        // and needs the listener registered and the client created.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The client exists before any background task of the base class can use it.
        restClient = new AppRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is attached, so onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same notification as the other overloads, so binding does not depend on how the layout
        // is given.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting through this builder targets the subclass, so the bindings and thread hand-offs
     * apply.
     */
    public static WishlistActivity_.IntentBuilder_ intent(Context context) {
        return new WishlistActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id.
        lvWishlist = ((ListView) hasViews.internalFindViewById(R.id.lv_wishlist));
        addBtn = ((FloatingActionButton) hasViews.internalFindViewById(R.id.button_wishlist_add));
        sendBtn = ((Button) hasViews.internalFindViewById(R.id.button_wishlist_send));
        // The null checks mean a layout missing a button simply gets no handler for it, instead of
        // failing.
        if (addBtn!= null) {
            addBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Calls through the activity instance, so an override of the click method
                    // still runs.
                    WishlistActivity_.this.addItemClicked();
                }
            });
        }
        if (sendBtn!= null) {
            sendBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WishlistActivity_.this.sendClicked();
                }
            });
        }
        // Runs only after all three views are assigned, so the base method can use them; it is
        // called on every content-view change.
        loadUserWishes();
    }

    @Override
    protected void itemsUpdated() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The base method runs on the UI thread, so background tasks may call this
                // directly.
                WishlistActivity_.super.itemsUpdated();
            }
        }, 0L);
    }

    @Override
    protected void wishesLoaded(final List<WishEntity> wishes) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // wishes is captured final; the list object itself is handed over, so changes made
                // to it before the post runs are visible there.
                WishlistActivity_.super.wishesLoaded(wishes);
            }
        }, 0L);
    }

    @Override
    protected void showProgressDialog(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The message is captured and the dialog shown from the UI thread.
                WishlistActivity_.super.showProgressDialog(message);
            }
        }, 0L);
    }

    @Override
    protected void commonError() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Lets a failing background task report an error without touching views from its
                // own thread.
                WishlistActivity_.super.commonError();
            }
        }, 0L);
    }

    @Override
    protected void dismissProgress() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Posted like showProgressDialog; both run on the UI thread in posting order.
                WishlistActivity_.super.dismissProgress();
            }
        }, 0L);
    }

    @Override
    protected void itemSent(final int day, final int month, final int year) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The date parts are captured as separate final ints for the posted task.
                WishlistActivity_.super.itemSent(day, month, year);
            }
        }, 0L);
    }

    @Override
    protected void itemRemoved(final int day, final int month, final int year) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Same hand-off as itemSent, for a removed wish.
                WishlistActivity_.super.itemRemoved(day, month, year);
            }
        }, 0L);
    }

    @Override
    protected void loadWishlist() {
        // Returns at once; the base loadWishlist runs later on an executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    WishlistActivity_.super.loadWishlist();
                } catch (Throwable e) {
                    // Exceptions are passed to the default uncaught-exception handler rather than
                    // being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void sendLocalItemsToServer() {
        // Sending runs off the UI thread; this call returns before it is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    WishlistActivity_.super.sendLocalItemsToServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void deleteWishFromServer(final WishEntity entity) {
        // The entity is captured final and handed to the base method on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    WishlistActivity_.super.deleteWishFromServer(entity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WishlistActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, WishlistActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result; for another context the request code is
            // ignored and a plain start is made.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Returned so calls can be chained on the same context.
            return new PostActivityStarter(context);
        }
    }
}
