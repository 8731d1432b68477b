/*
 * Subclasses TermsAcceptActivity to bind its views and launch extras and to send some of its calls
 * to the right thread. onCreate swaps in this instance's notifier, registers itself as listener,
 * reads the version extra and creates the REST client, all before the parent's onCreate runs. Each
 * later setContentView fires onViewChanged, which looks up the three views, wires the accept
 * button to termsAccepted and calls initUi. startLoading, stopLoading and finishTermsActivity are
 * handed to the main thread, and saveAcceptedVersionAndUploadLog runs on a background executor.
 * IntentBuilder_ builds the launching intent, including the version extra.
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

import androidx.appcompat.widget.SwitchCompat;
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

public final class TermsAcceptActivity_
    extends TermsAcceptActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key used both when reading the extra in injectExtras_ and when writing it in
     * IntentBuilder_.version, so the two stay matched.
     */
    public final static String VERSION_EXTRA = "version";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before; while ours is current, the
        // registration made in init_ lands on onViewChangedNotifier_, and the old one is put back
        // once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that version and restClient are already set if the
        // parent's onCreate sets the layout and so reaches initUi.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view whose type differs from the caller's target only fails
        // with ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restClient = new AppRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached, so onViewChanged's lookups can find the new
        // views; the same holds for the two overloads below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the current layout lacks that id; only the button is
        // null-checked before a listener is attached.
        txtTermsLink = ((TextView) hasViews.internalFindViewById(R.id.tv_terms_info_2));
        switchTermsAccept = ((SwitchCompat) hasViews.internalFindViewById(R.id.switch_terms_accept));
        btnTermsAccepted = ((Button) hasViews.internalFindViewById(R.id.button_terms_accepted));
        if (btnTermsAccepted!= null) {
            btnTermsAccepted.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    termsAccepted();
                }
            });
        }
        // initUi runs again on every setContentView call, always after the three fields have been
        // refreshed.
        initUi();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(VERSION_EXTRA)) {
                // Overwritten only when the key is present, so an intent without it leaves version
                // at its previous value.
                version = extras_.getInt(VERSION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps version in step with the intent most recently set.
        injectExtras_();
    }

    @Override
    protected void startLoading() {
        // The parent's method is wrapped in a task for the main thread, so callers on any thread
        // can use it; stopLoading and finishTermsActivity follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAcceptActivity_.super.startLoading();
            }
        }, 0);
    }

    @Override
    protected void stopLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAcceptActivity_.super.stopLoading();
            }
        }, 0);
    }

    @Override
    protected void finishTermsActivity() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermsAcceptActivity_.super.finishTermsActivity();
            }
        }, 0);
    }

    @Override
    protected void saveAcceptedVersionAndUploadLog(final int version) {
        // The save runs off the main thread with the version captured as a final parameter.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TermsAcceptActivity_.super.saveAcceptedVersionAndUploadLog(version);
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler, so a
                    // failure is reported as if it had escaped on this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Holds at most one fragment, chosen by the constructor, and uses it to decide who starts the
     * activity and receives its result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TermsAcceptActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context of the intent.
            super(fragment.getActivity(), TermsAcceptActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TermsAcceptActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment receives the result itself; every path passes lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot get a result back, so
                        // requestCode is dropped and a plain start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ version(int version) {
            // Stores the version as an int extra, which injectExtras_ reads back with getInt.
            return super.extra(VERSION_EXTRA, version);
        }

    }

}
