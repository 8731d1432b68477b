/*
 * Extends MepMenu to fill in its injected helpers, bind its buttons and label from the layout, and
 * run its flagged methods on the right thread. onCreate makes this activity's view-change notifier
 * current, creates the notification helper and REST client, and then runs the inherited onCreate.
 * Any setContentView call made there triggers onViewChanged, which looks up the views, attaches
 * click handlers and calls initMenu. Inherited UI methods are posted to the main thread, and the
 * loading and token methods are moved to a background executor, so the parent's logic can call
 * either kind from any thread. The nested builder creates Intents that open this activity.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.MdMigration;
import net.elteto.android.mcmep.network.notifications.NotificationUtil_;
import net.elteto.android.mcmep.network.rest.AppRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MepMenu_ extends MepMenu
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity: init_ registers the activity with it, and every
     * setContentView override fires it, so view lookup happens when content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the static registration in init_
        // attaches to it rather than to another component's; the previous notifier is kept so it
        // can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so notificationUtil and restClient are already set when
        // MepMenu's own onCreate, and any setContentView it makes, uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so later registrations elsewhere are not
        // routed to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup hook used by onViewChanged; it searches this activity's content view.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helper comes from its getInstance_ factory with this activity as context, while the
        // REST client below is a new instance on each creation of the activity.
        notificationUtil = NotificationUtil_.getInstance_(this);
        restClient = new AppRestClient_(this);
    }

    /**
     * Each setContentView variant sets the content first and then notifies, so onViewChanged finds
     * the views just added; the view fields stay unset until one of these runs.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for opening this screen from a Context, a platform Fragment or a support
     * Fragment; chain calls on the returned builder, for example intent(ctx).startForResult(code).
     */
    public static MepMenu_.IntentBuilder_ intent(Context context) {
        return new MepMenu_.IntentBuilder_(context);
    }

    public static MepMenu_.IntentBuilder_ intent(Fragment fragment) {
        return new MepMenu_.IntentBuilder_(fragment);
    }

    public static MepMenu_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MepMenu_.IntentBuilder_(supportFragment);
    }

    /**
     * Called once content is set: fills the view fields by id, attaches click handlers that
     * forward to the MepMenu handlers, and finally runs initMenu.
     */
    public void onViewChanged(HasViews hasViews) {
        btnNews = ((Button) hasViews.internalFindViewById(R.id.button_menu_news));
        labelToday = ((TextView) hasViews.internalFindViewById(R.id.tv_main_menu_today));
        btnWishlist = ((Button) hasViews.internalFindViewById(R.id.button_menu_wishlist));
        btnDpl = ((Button) hasViews.internalFindViewById(R.id.button_menu_dpl));
        btnHoliday = ((Button) hasViews.internalFindViewById(R.id.button_menu_holiday));
        // A view missing from the layout leaves its field null, and its click handler is then
        // simply not attached instead of failing.
        if (btnDpl != null) {
            btnDpl.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MepMenu_.this.dplClicked();
                }

            }
            );
        }
        if (btnNews != null) {
            btnNews.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MepMenu_.this.newsClicked();
                }

            }
            );
        }
        if (btnWishlist != null) {
            btnWishlist.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MepMenu_.this.wishlistClicked();
                }

            }
            );
        }
        if (btnHoliday != null) {
            btnHoliday.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MepMenu_.this.holidayClicked();
                }

            }
            );
        }
        // Called last so that initMenu can rely on every field above having been looked up.
        initMenu();
    }

    /**
     * Routes results of activities started with MepMenu's request codes to the matching handler,
     * passing only resultCode; the returned Intent is not forwarded, and any other request code
     * reaches only the super call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TERMS_ACCEPT:
                onTermsAcceptResult(resultCode);
                break;
            case REQUEST_QR_SCAN:
                onQrCodeScanResult(resultCode);
                break;
            case REQUEST_ACCOUNT:
                onAccountActivityResult(resultCode);
                break;
        }
    }

    /**
     * This override and the ones after it up to setTodayEntry post the inherited body to the main
     * thread through UiThreadExecutor with zero delay, so background code such as loadData can
     * show dialogs and update views through them.
     */
    protected void startLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MepMenu_.super.startLoading();
            }
        }, 0);
    }

    protected void stopLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MepMenu_.super.stopLoading();
            }
        }, 0);
    }

    protected void proceedMdMigrate(final MdMigration migration) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MepMenu_.super.proceedMdMigrate(migration);
            }
        }, 0);
    }

    protected void showUpdateDialog(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MepMenu_.super.showUpdateDialog(message);
            }
        }, 0);
    }

    protected void showNetworkErrorDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MepMenu_.super.showNetworkErrorDialog();
            }
        }, 0);
    }

    protected void loadingDone() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MepMenu_.super.loadingDone();
            }
        }, 0);
    }

    protected void autoOpenScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MepMenu_.super.autoOpenScreen();
            }
        }, 0);
    }

    protected void errorLoadingDataLogout() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MepMenu_.super.errorLoadingDataLogout();
            }
        }, 0);
    }

    protected void setTodayEntry(final String entry) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MepMenu_.super.setTodayEntry(entry);
            }
        }, 0);
    }

    /**
     * The last three overrides queue the inherited body on the background executor instead, so the
     * work in resetPushtoken, checkMdMigrate and loadData stays off the main thread and the caller
     * returns at once.
     */
    protected void resetPushtoken() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0, "") {


                        public void execute() {
                            try {
                                MepMenu_.super.resetPushtoken();
                            } catch (Throwable e) {
                                // Any failure, including runtime errors, is handed to the default
                                // uncaught-exception handler for the current thread, so it
                                // surfaces like an uncaught crash instead of being lost inside the
                                // executor.
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    });
    }

    protected void checkMdMigrate() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0, "") {


                        public void execute() {
                            try {
                                MepMenu_.super.checkMdMigrate();
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    });
    }

    /**
     * forceUpdate is captured by the task, and each call queues a separate task.
     */
    protected void loadData(final boolean forceUpdate) {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0, "") {


                        public void execute() {
                            try {
                                MepMenu_.super.loadData(forceUpdate);
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    });
    }

    /**
     * Builds the Intent for MepMenu_ and remembers which fragment, if any, launched it, so results
     * are delivered back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MepMenu_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, MepMenu_.class);
        }

        /**
         * The fragment must already be attached, because its getActivity() supplies the context
         * for the Intent.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MepMenu_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), MepMenu_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Chooses the launcher in priority order: support fragment, then platform fragment, then
         * an Activity context. The support-fragment path does not pass lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain non-Activity context cannot receive a result, so this only
                        // starts the activity and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }
}
