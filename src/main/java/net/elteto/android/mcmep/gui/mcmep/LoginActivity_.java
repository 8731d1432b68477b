/*
 * Subclass of LoginActivity that the AndroidAnnotations runtime plugs into. It creates the REST
 * client, binds the text fields and click listeners once a content view is set, and moves the
 * annotated calls onto their threads. onCreate installs this activity's notifier around the parent
 * onCreate, so the setContentView call made there binds the views while this activity is
 * registered. startLoading, stopLoading and loginResult are posted to the UI thread, sendLogin
 * runs on a background executor, and IntentBuilder_ starts this class.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.LoginResult;
import net.elteto.android.mcmep.network.rest.AppRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and clicks of LoginActivity and runs its annotated methods on their threads.
 */
public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once
        // onCreate is done; init_ registers on whichever notifier is current, here this activity's
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate, because the parent calls setContentView there, and
        // that notification only reaches listeners already registered.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later registrations from landing on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type shows up as a ClassCastException at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The REST client is in place before the views are bound, so no click can reach sendLogin
        // without it.
        restClient = new AppRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listeners, so fields and buttons are bound
        // again to the views just set.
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

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        inputUsername = ((EditText) hasViews.internalFindViewById(R.id.txt_login_username));
        inputPassword = ((EditText) hasViews.internalFindViewById(R.id.txt_login_password));
        View view_button_login = hasViews.internalFindViewById(R.id.button_login);
        View view_button_login_register = hasViews.internalFindViewById(R.id.button_login_register);
        View view_button_login_help = hasViews.internalFindViewById(R.id.button_login_help);
        // A layout without one of the buttons leaves that button unbound instead of failing.
        if (view_button_login!= null) {
            view_button_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.loginClicked();
                }
            });
        }
        if (view_button_login_register!= null) {
            view_button_login_register.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.registerClicked();
                }
            });
        }
        if (view_button_login_help!= null) {
            view_button_login_help.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.helpClicked();
                }
            });
        }
    }

    @Override
    protected void startLoading() {
        // runTask with delay 0 queues the parent method on the main thread, so the background
        // login path can call it too.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LoginActivity_.super.startLoading();
            }
        }, 0L);
    }

    @Override
    protected void stopLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LoginActivity_.super.stopLoading();
            }
        }, 0L);
    }

    @Override
    protected void loginResult(final LoginResult result) {
        // The result is final so the queued Runnable can pass it on to the parent on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LoginActivity_.super.loginResult(result);
            }
        }, 0L);
    }

    @Override
    protected void sendLogin(final String username, final String password) {
        // The parent sendLogin is queued on the background executor with no delay, so the network
        // call stays off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    LoginActivity_.super.sendLogin(username, password);
                } catch (Throwable e) {
                    // Anything the parent throws, beyond the RestClientException it catches
                    // itself, goes to the default uncaught-exception handler instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A result can only come back to an Activity; from any other context the intent is
            // started plainly.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
