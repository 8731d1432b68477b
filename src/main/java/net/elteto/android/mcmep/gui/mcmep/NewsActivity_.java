/*
 * Extends NewsActivity to supply its REST client, bind its pager and progress bar, and move its
 * flagged methods to the right thread. onCreate makes this activity's notifier current, registers
 * the activity and creates the client. It then runs NewsActivity.onCreate, whose setContentView
 * call triggers onViewChanged, and finally restores the earlier notifier. loadUrls is queued on
 * the background executor, while its result callbacks and the loading indicators are posted back
 * to the main thread. The nested builder creates Intents that open this activity.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.PromotionUrls;
import net.elteto.android.mcmep.network.rest.AppRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsActivity_ extends NewsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current first ensures that the registration in init_ binds to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before NewsActivity.onCreate so that restClient exists when loadNews starts the
        // fetch.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A new client on each creation of the activity; it is read later on the background thread
        // in loadUrls.
        restClient = new AppRestClient_(this);
    }

    /**
     * Content is set first and then the notifier runs onViewChanged, which is why NewsActivity
     * calls setContentView before touching its views.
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

    public static NewsActivity_.IntentBuilder_ intent(Context context) {
        return new NewsActivity_.IntentBuilder_(context);
    }

    public static NewsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NewsActivity_.IntentBuilder_(fragment);
    }

    public static NewsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new NewsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Fills the two fields NewsActivity uses; an id absent from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        newsPager = ((ViewPager) hasViews.internalFindViewById(R.id.news_pager));
        newsProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.news_progress));
    }

    /**
     * Like the three overrides after it, this posts the inherited body to the main thread through
     * UiThreadExecutor with zero delay, so code on the background fetch thread can reach it.
     */
    protected void startLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                NewsActivity_.super.startLoading();
            }
        }, 0);
    }

    protected void stopLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                NewsActivity_.super.stopLoading();
            }
        }, 0);
    }

    /**
     * Called from the background loadUrls; the URLs are handed to the posted task, so the list and
     * adapter are only touched on the main thread.
     */
    protected void promotionUrlsLoaded(final PromotionUrls urls) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                NewsActivity_.super.promotionUrlsLoaded(urls);
            }
        }, 0);
    }

    protected void loadingFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                NewsActivity_.super.loadingFailed();
            }
        }, 0);
    }

    /**
     * Queues the fetch on the background executor and returns at once; any throwable not caught
     * inside NewsActivity.loadUrls goes to the thread's default uncaught-exception handler.
     */
    protected void loadUrls() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0, "") {


                        public void execute() {
                            try {
                                NewsActivity_.super.loadUrls();
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    });
    }

    /**
     * Intent builder for NewsActivity_; a fragment given at construction becomes the target for
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, NewsActivity_.class);
        }

        /**
         * Requires an attached fragment, because its getActivity() provides the context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NewsActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), NewsActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then an Activity context, and
         * otherwise a plain start where requestCode is ignored; lastOptions is not passed on the
         * support-fragment path.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }
}
