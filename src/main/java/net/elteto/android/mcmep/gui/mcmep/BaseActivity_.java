/*
 * Subclass that puts BaseActivity's annotations into effect for when the base activity itself is
 * launched. It has no views or background methods to bind, so init_ is empty and this class
 * registers no view listener. Its onCreate still swaps in its own notifier around the parent
 * onCreate, and setContentView still notifies that notifier. The only overrides with an effect are
 * startLoading and stopLoading, which queue the parent's version on the main thread.
 * IntentBuilder_ works like the one for AccountActivity but targets BaseActivity_.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseActivity_
    extends BaseActivity implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current only during init_ and the parent onCreate, and the previous
        // one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only listeners registered while this notifier was current are told about the change;
        // this class adds none itself.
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

    public static BaseActivity_.IntentBuilder_ intent(Context context) {
        return new BaseActivity_.IntentBuilder_(context);
    }

    public static BaseActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BaseActivity_.IntentBuilder_(fragment);
    }

    public static BaseActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BaseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    protected void startLoading() {
        // Like the AccountActivity_ override, this queues the parent's method on the main thread
        // with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseActivity_.super.startLoading();
            }
        }, 0L);
    }

    @Override
    protected void stopLoading() {
        // Queued after any startLoading already posted, so on the main thread a show requested
        // earlier runs before this dismissal.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseActivity_.super.stopLoading();
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<BaseActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaseActivity_.class);
        }

        /**
         * getActivity() supplies the context here, so the fragment must be attached.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BaseActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tried in order: support fragment, then framework fragment, then an Activity context.
         * Each of these gets the result in its own onActivityResult.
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
                        // A context that is not an Activity only starts the activity, and no
                        // result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
