/*
 * Subclass that puts AccountActivity's annotations into effect and is the class to launch instead
 * of AccountActivity. In onCreate it makes its own notifier the current one, registers itself as
 * listener and creates the REST client, then runs the parent onCreate. The parent's setContentView
 * call triggers onViewChanged, which assigns the view fields, attaches the click handlers and
 * calls initUi. The overrides of the @UiThread methods queue the parent's version on the main
 * thread, and sendAuthResetRequest runs the parent's version through BackgroundExecutor.
 * IntentBuilder_ builds intents that target this class and starts them from a support fragment, a
 * framework fragment or a context.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.gui.McButton;
import net.elteto.android.mcmep.network.rest.AppRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountActivity_ extends AccountActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes registerOnViewChangedListener in init_ attach
        // to it. The previous notifier is restored afterwards, so later registrations elsewhere do
        // not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before the parent onCreate, because that method calls setContentView,
        // which needs the listener registered and, for later clicks, the REST client set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of another type fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new AppRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the content is set, so findViewById can find the
        // views. Calling setContentView again rebinds the fields and runs initUi again.
        super.setContentView(layoutResID);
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

    public static AccountActivity_.IntentBuilder_ intent(Context context) {
        return new AccountActivity_.IntentBuilder_(context);
    }

    public static AccountActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AccountActivity_.IntentBuilder_(fragment);
    }

    public static AccountActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AccountActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Click handlers are attached only to buttons found in the layout. initUi is called last, so
     * every field it uses has already been assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        username = hasViews.internalFindViewById(R.id.tv_account_username);
        email = hasViews.internalFindViewById(R.id.tv_account_email);
        name = hasViews.internalFindViewById(R.id.tv_account_name);
        storenumber = hasViews.internalFindViewById(R.id.tv_account_storenumber);
        emplnumber = hasViews.internalFindViewById(R.id.tv_account_emplnumber);
        btnForgotPwd = hasViews.internalFindViewById(R.id.btn_account_forgot_pwd);
        btnLogout = hasViews.internalFindViewById(R.id.btn_account_logout);

        if (btnForgotPwd!= null)
        {
            btnForgotPwd.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view) {
                    resetPwdClicked();
                }

            });
        }

        if (btnLogout!= null)
        {
            btnLogout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view) {
                    logoutClicked();
                }

            });
        }

        initUi();
    }

    @Override
    protected void startLoading() {
        // The parent's method is queued on the main thread with no delay. When called from the
        // main thread, such as in resetPwdClicked, it still runs after the current message rather
        // than inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountActivity_.super.startLoading();
            }
        }, 0L);
    }

    @Override
    protected void stopLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountActivity_.super.stopLoading();
            }
        }, 0L);
    }

    @Override
    public void authResetSent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountActivity_.super.authResetSent();
            }
        }, 0L);
    }

    @Override
    public void authResetFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountActivity_.super.authResetFailed();
            }
        }, 0L);
    }

    @Override
    protected void sendAuthResetRequest(final String resetUser) {
        // The request runs on BackgroundExecutor's threads instead of the caller's. The parent
        // already catches Exception; only other Throwables reach the catch below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AccountActivity_.super.sendAuthResetRequest(resetUser);
                } catch (Throwable e) {
                    // Anything escaping the background task goes to the default uncaught exception
                    // handler, as it would on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The fragment constructors take the context from fragment.getActivity(), so the fragment has
     * to be attached when the builder is created.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<AccountActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AccountActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AccountActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AccountActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then framework fragment, then Activity context. The
            // result goes to onActivityResult of whichever starts it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the intent
                        // is only started and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is built on the same context that started the activity.
            return new PostActivityStarter(context);
        }

    }

}
