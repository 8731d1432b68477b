/*
 * Extends HelpActivity with view binding, button wiring and thread switching. Creating it installs
 * its own view-change notifier around the parent's onCreate, so a setContentView call made there
 * triggers onViewChanged. That callback looks up the three text inputs and connects the three
 * buttons to the parent's click handlers. The three request methods are moved to a background
 * executor, and the loading, success and failure callbacks to the main thread, each then running
 * the parent's version. The nested IntentBuilder_ launches the activity from a context, a platform
 * fragment or a support fragment.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.network.rest.AppRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpActivity_
    extends HelpActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it tells only the listeners registered while it was the current
     * notifier, which here means the one added in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ lands on it; the
        // previous notifier is returned and put back afterwards, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so restClient exists and the listener is registered
        // before the parent can set its content view or use the client.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type shows up as a
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each activity instance gets its own REST client, built with this activity as its
        // context.
        restClient = new AppRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent has inflated the layout, so the lookups in onViewChanged find
        // the new views; the two overloads below do the same.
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

    /**
     * Launch entry points; each returns a builder, and its start call picks the launcher that
     * matches the kind of argument given here.
     */
    public static HelpActivity_.IntentBuilder_ intent(Context context) {
        return new HelpActivity_.IntentBuilder_(context);
    }

    public static HelpActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new HelpActivity_.IntentBuilder_(fragment);
    }

    public static HelpActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new HelpActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The three inputs are assigned even when the layout lacks their ids, in which case they
        // become null.
        inputPwdUsername = ((EditText) hasViews.internalFindViewById(R.id.txt_help_pwd_user));
        inputUserEmail = ((EditText) hasViews.internalFindViewById(R.id.txt_help_user_email));
        inputActivationUsername = ((EditText) hasViews.internalFindViewById(R.id.txt_help_act_user));
        View view_button_send_pwd = hasViews.internalFindViewById(R.id.btn_send_auth_reset);
        View view_button_send_user = hasViews.internalFindViewById(R.id.btn_send_username);
        View view_button_send_act = hasViews.internalFindViewById(R.id.btn_send_activation);
        // Each button is wired only if the layout contains it; a missing button is skipped without
        // error.
        if (view_button_send_pwd!= null) {
            view_button_send_pwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Calls the parent's handler directly, since click events already arrive on
                    // the main thread.
                    HelpActivity_.this.resetAuthClicked();
                }

            }
            );
        }
        if (view_button_send_user!= null) {
            view_button_send_user.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpActivity_.this.sendUsernameClicked();
                }

            }
            );
        }
        if (view_button_send_act!= null) {
            view_button_send_act.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpActivity_.this.sendActivationClicked();
                }

            }
            );
        }
    }

    @Override
    protected void startLoading() {
        // Posts the parent's implementation to the main thread so it can touch views even when
        // called from a background request.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.startLoading();
            }

        }
        , 0);
    }

    @Override
    protected void stopLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.stopLoading();
            }

        }
        , 0);
    }

    /**
     * The success and failure callbacks below use the same hand-off, so a request running off the
     * main thread can report its result directly.
     */
    @Override
    public void authResetSent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.authResetSent();
            }

        }
        , 0);
    }

    @Override
    public void usernameSent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.usernameSent();
            }

        }
        , 0);
    }

    @Override
    public void activationMailSent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.activationMailSent();
            }

        }
        , 0);
    }

    @Override
    public void requestFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HelpActivity_.super.requestFailed();
            }

        }
        , 0);
    }

    @Override
    protected void sendAuthResetRequest(final String username) {
        // Runs the parent's request on the background executor and returns at once; the parameter
        // is final so the task can capture it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HelpActivity_.super.sendAuthResetRequest(username);
                } catch (Throwable e) {
                    // Any failure, checked or unchecked, goes to the process-wide uncaught
                    // exception handler so it is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void sendUsernameRequest(final String email) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HelpActivity_.super.sendUsernameRequest(email);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void sendActivationEmailRequest(final String username) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HelpActivity_.super.sendActivationEmailRequest(username);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HelpActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used; both
         * stay null when the builder is made from a plain context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HelpActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the context for the intent, and the fragment
            // is kept so a result comes back to it.
            super(fragment.getActivity(), HelpActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HelpActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the most specific caller: a support fragment first, then a platform
            // fragment, then the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity context can receive a result; any other context starts the
                    // activity plainly and requestCode is not used.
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
