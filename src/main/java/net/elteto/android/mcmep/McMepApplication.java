package net.elteto.android.mcmep;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.elteto.android.mcmep.manager.AppManager;

/**
 * Prepares the settings, the session manager and the image loader before any screen starts.
 */
public class McMepApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        McMepSettings.init(this);
        AppManager.getInstance().setApplicationContext(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
    }
}
