/*
 * Wraps QrCodeScanActivity so its scanner view, REST client and threading are set up around the
 * base methods. onCreate makes this instance's notifier the current one, registers the activity
 * with it and creates the REST client, all before the base onCreate runs. When a content view is
 * then set, onViewChanged looks up the scanner view and calls initScanner. startLoading,
 * stopLoading and codeProcessed run the base method on the UI thread, sendQrCode runs it on a
 * background executor, and the static intent method returns a builder that starts this subclass.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.network.rest.AppRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the scanner view of QrCodeScanActivity and runs its annotated methods on their threads.
 */
public final class QrCodeScanActivity_
    extends QrCodeScanActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Held per instance; the static registration in init_ adds to whichever notifier is current,
     * and onCreate makes that this one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in is what makes the registration in init_ land here; the
        // previous one is restored after the base onCreate, so the current notifier is the same
        // before and after this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before the base onCreate, because a content view set there fires
        // onViewChanged and needs the listener registered and the client in place.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller picks T, so a wrong type fails with ClassCastException where
        // the result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the REST client field that the base class uses, before any view callback or
        // background call can reach it.
        restClient = new AppRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached, so the lookups in onViewChanged can find the
        // inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Each setContentView overload notifies the same way, so binding happens however the
        // layout is supplied.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers start the screen through this builder, which targets the subclass, so the bindings
     * above are active.
     */
    public static QrCodeScanActivity_.IntentBuilder_ intent(Context context) {
        return new QrCodeScanActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no barcode_scanner view, findViewById yields null and initScanner runs
        // with a null barcodeView.
        barcodeView = ((DecoratedBarcodeView) hasViews.internalFindViewById(R.id.barcode_scanner));
        // initScanner is called only after barcodeView is assigned.
        initScanner();
    }

    @Override
    protected void startLoading() {
        // Runs the base method on the UI thread, so it may be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                QrCodeScanActivity_.super.startLoading();
            }
        }, 0L);
    }

    @Override
    protected void stopLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                QrCodeScanActivity_.super.stopLoading();
            }
        }, 0L);
    }

    @Override
    protected void codeProcessed(final boolean success) {
        // success is final so the posted Runnable can read it later.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                QrCodeScanActivity_.super.codeProcessed(success);
            }
        }, 0L);
    }

    @Override
    protected void sendQrCode(final String route, final String token) {
        // The base sendQrCode runs off the UI thread and this call returns before that work is
        // done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.sendQrCode(route, token);
                } catch (Throwable e) {
                    // Exceptions from the base method go to the process's default
                    // uncaught-exception handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QrCodeScanActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, QrCodeScanActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result; for any other context the request code is
            // dropped and the activity is started plainly.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Returned so the caller can chain further calls on the same context.
            return new PostActivityStarter(context);
        }
    }
}
