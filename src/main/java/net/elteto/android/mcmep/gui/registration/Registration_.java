/*
 * Subclass of Registration that provides what its annotations ask for. It binds the @ViewById
 * fields and the button listeners once the content view is set, and creates the REST client. It
 * runs the @Background methods on BackgroundExecutor and hands the @UiThread methods to the main
 * thread. During onCreate it installs its own OnViewChangedNotifier, so the parent's
 * setContentView triggers onViewChanged, which ends by calling initTermsUI. IntentBuilder_ builds
 * the intent that starts this activity from a context or from either kind of fragment.
 */
package net.elteto.android.mcmep.gui.registration;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.CoredataCheck;
import net.elteto.android.mcmep.data.entities.RegistrationResult;
import net.elteto.android.mcmep.data.entities.UsernameCheck;
import net.elteto.android.mcmep.network.rest.AppRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Registration_
    extends Registration
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this activity; it fires only from the setContentView overrides below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_ so the listener registration lands on this notifier. init_ must
        // precede the parent's onCreate, whose setContentView fires the notification; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a view of the wrong type fails
        // with ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before the parent's onCreate, so the client exists before any click can start a
        // request.
        restClient = new AppRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the layout is in place, so the lookups in onViewChanged can
        // find the views.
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

    /**
     * Each overload returns a builder bound to its caller; the fragment forms let startForResult
     * deliver the result to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each field by its id; findViewById gives null for an id missing from the
        // layout.
        txtInfo = hasViews.internalFindViewById(R.id.tv_register_infos);
        editTextUsername = hasViews.internalFindViewById(R.id.txt_register_username);
        txtUsername = hasViews.internalFindViewById(R.id.tv_register_username);
        editTextStoreNr = hasViews.internalFindViewById(R.id.txt_register_store_nr);
        txtStoreNr = hasViews.internalFindViewById(R.id.tv_register_store_nr);
        editTextEmplNr = hasViews.internalFindViewById(R.id.txt_register_empl_nr);
        txtEmplNr = hasViews.internalFindViewById(R.id.tv_register_empl_nr);
        txtName = hasViews.internalFindViewById(R.id.tv_register_name);
        editTextEmail = hasViews.internalFindViewById(R.id.txt_register_email);
        txtEmail = hasViews.internalFindViewById(R.id.tv_register_email);
        txtDataInfo = hasViews.internalFindViewById(R.id.tv_register_data_info);
        editTextPwd = hasViews.internalFindViewById(R.id.txt_register_password);
        editTextPwdCheck = hasViews.internalFindViewById(R.id.txt_register_password_check);
        btnBack = hasViews.internalFindViewById(R.id.button_register_back);
        btnNext = hasViews.internalFindViewById(R.id.button_register_next);
        viewDivider = hasViews.internalFindViewById(R.id.view_divider_one);
        layoutAcceptSwitch = hasViews.internalFindViewById(R.id.layout_accept_switch);
        switchTermsAccept = hasViews.internalFindViewById(R.id.switch_terms_accept);
        txtTermsLink = hasViews.internalFindViewById(R.id.tv_register_terms_link);
        // Listeners are attached only to buttons that exist in the layout.
        if (btnNext != null) {
            btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Registration_.this.nextClicked();
                }

            }
            );
        }
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Registration_.this.backClicked();
                }

            }
            );
        }
        // Called last, after every field is assigned, because initTermsUI and its setAppState call
        // use these views.
        initTermsUI();
    }

    @Override
    protected void usernameCheckResult(final UsernameCheck result) {
        // Runs the parent's handler on the main thread, so background methods can report results
        // without touching views from their own thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Registration_.super.usernameCheckResult(result);
            }

        }
            , 0);
    }

    @Override
    protected void coredataCheckResult(final CoredataCheck ccr) {
        // Same handoff to the main thread for the core data result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Registration_.super.coredataCheckResult(ccr);
            }

        }
            , 0);
    }

    @Override
    protected void registrationResult(final RegistrationResult rr) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Registration_.super.registrationResult(rr);
            }

        }
            , 0);
    }

    @Override
    protected void requestFailed() {
        // Same handoff; requestFailed is called from background threads on network errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Registration_.super.requestFailed();
            }

        }
            , 0);
    }

    @Override
    protected void toast(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Registration_.super.toast(msg);
            }

        }
            , 0);
    }

    @Override
    protected void showProgressDialog(final String msg) {
        // Same handoff, which lets background methods open the progress dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Registration_.super.showProgressDialog(msg);
            }

        }
            , 0);
    }

    @Override
    protected void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Registration_.super.hideProgress();
            }

        }
            , 0);
    }

    @Override
    protected void checkUsernameInput() {
        // Runs the parent's check on a background thread; any Throwable goes to the default
        // uncaught exception handler instead of being lost in the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    Registration_.super.checkUsernameInput();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void checkStoreAndEmployeeData() {
        // Same background wrapping for the store and employee check.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    Registration_.super.checkStoreAndEmployeeData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void sendRegistration() {
        // Same background wrapping for the registration request and the event log uploads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    Registration_.super.sendRegistration();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for Registration_; the intent, lastOptions and context fields it uses come
     * from ActivityIntentBuilder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Registration_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context, and the fragment is kept so a result can be
            // delivered to it.
            super(fragment.getActivity(), Registration_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), Registration_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * A plain Context cannot receive results, so it only starts the activity and requestCode
         * is unused.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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
