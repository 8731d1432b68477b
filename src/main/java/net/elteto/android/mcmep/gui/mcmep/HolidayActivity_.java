/*
 * Subclass of HolidayActivity that binds its views and moves its methods onto the right threads.
 * onCreate installs this instance's view-change notifier around the parent's onCreate. The
 * parent's setContentView call then triggers onViewChanged, which fills lvHoliday and
 * refreshLayout before the parent uses them. loadHolidays is moved to a background executor, and
 * the dialog, list-update and error methods to the main thread, each then calling the parent's
 * version. IntentBuilder_ launches the activity from a context, a platform fragment or a support
 * fragment.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.HolidayEntry;
import net.elteto.android.mcmep.network.rest.AppRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HolidayActivity_
    extends HolidayActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ attaches to it; the old
        // notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // HolidayActivity.onCreate calls setContentView and then lvHoliday.setAdapter, so the
        // listener registered in init_ must already be in place for the field to be filled at that
        // point.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before the parent's onCreate, so the client is ready before onResume starts the
        // first load.
        restClient = new AppRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place, so onViewChanged finds the list and refresh
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HolidayActivity_.IntentBuilder_ intent(Context context) {
        return new HolidayActivity_.IntentBuilder_(context);
    }

    public static HolidayActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new HolidayActivity_.IntentBuilder_(fragment);
    }

    public static HolidayActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new HolidayActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned without null checks; a layout lacking either id leaves that field null.
        lvHoliday = ((ListView) hasViews.internalFindViewById(R.id.lv_holidays));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swiperefresh_holiday));
    }

    @Override
    protected void showProgressDialog(final String message) {
        // Posts to the main thread because loadHolidays calls this from the background task; the
        // other UI methods below do the same.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayActivity_.super.showProgressDialog(message);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayActivity_.super.dismissProgress();
            }

        }
        , 0);
    }

    @Override
    protected void itemsUpdated(final List<HolidayEntry> response) {
        // The list reference is captured as final and passed on unchanged; the adapter update
        // happens later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayActivity_.super.itemsUpdated(response);
            }

        }
        , 0);
    }

    @Override
    protected void loadingFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayActivity_.super.loadingFailed();
            }

        }
        , 0);
    }

    @Override
    protected void loadHolidays(final boolean refresh) {
        // Returns at once so onResume and the swipe listener never wait on the network; the
        // parent's REST call runs on the executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HolidayActivity_.super.loadHolidays(refresh);
                } catch (Throwable e) {
                    // Anything the parent lets escape, such as an unchecked exception other than
                    // RestClientException, goes to the process-wide uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HolidayActivity_.IntentBuilder_>
    {

        /**
         * Set by the matching constructor so startForResult can deliver the result to that
         * fragment.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HolidayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HolidayActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HolidayActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, and only then the context
            // itself.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so it gets a
                    // plain start and requestCode is not used.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
