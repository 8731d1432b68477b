/*
 * Brings up the app against a local MepStubServer in one JUnit run, so it can be looked at without
 * a device. The server URL reaches the app through the mep.api.url system property, set before any
 * activity is built. The menu activity is set up, follow builds whatever activity it started, and
 * picture draws that screen into a PNG. With a login property of the form user:password, the
 * credentials are typed on that screen, the login button is clicked, and once the menu shows
 * today's entry it is drawn too.
 */
package net.elteto.android.mcmep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import mepstub.MepStubServer;
import net.elteto.android.mcmep.gui.mcmep.MepMenu_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, `mvn -q test -Pstart`: the stand-in server on 127.0.0.1:8089, the launcher
 * under Robolectric pointed at it, and a picture of the screen it shows in target/start.png. With
 * -Dmep.login=user:password it logs in on that screen and pictures the main menu in
 * target/start-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Uses the fixed default port, unlike AppTestCase, which asks for port 0.
        MepStubServer server = MepStubServer.start(MepStubServer.DEFAULT_PORT, new File("stubs"));
        // Set before the first activity is built, so the app is pointed at this server from the
        // start.
        System.setProperty("mep.api.url", server.rootUrl());
        try {
            // setup drives the menu through create, start, resume and visible; follow then swaps
            // in the screen it started, if any.
            Activity shown = follow(Robolectric.buildActivity(MepMenu_.class).setup().get());
            picture(shown, "target/start.png");
            // The empty default means no login, and a value without a colon is ignored too.
            String login = System.getProperty("mep.login", "");
            if (login.contains(":")) {
                AppTestCase.type(shown, R.id.txt_login_username, login.substring(0, login.indexOf(':')));
                // Splits at the first colon, so "ann:pa:ss" gives user "ann" and password "pa:ss".
                AppTestCase.type(shown, R.id.txt_login_password, login.substring(login.indexOf(':') + 1));
                shown.findViewById(R.id.button_login).performClick();
                // The login screen finishing marks a completed login; waitFor fails the run after
                // twenty seconds otherwise.
                AppTestCase.waitFor(shown::isFinishing);
                Activity menu = follow(shown);
                // The picture is taken only once today's entry has text, so it shows loaded data.
                AppTestCase.waitFor(() -> AppTestCase.text(menu, R.id.tv_main_menu_today).length() > 0);
                picture(menu, "target/start-menu.png");
            }
        } finally {
            // Stopped even when a step fails, so the port is freed.
            server.stop();
        }
    }

    /**
     * The activity that the given one started, or the given one when it started none.
     */
    private static Activity follow(Activity activity) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns; null means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return activity;
        }
        // The intent must name a component; an implicit intent has none, and getComponent would
        // return null here.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The same intent is passed on, so its extras reach the new activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void picture(Activity activity, String path) throws IOException {
        View view = activity.getWindow().getDecorView();
        // Sized from the decor view's layout, which follows the @Config qualifiers: 360dp at xhdpi
        // is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to " + path);
    }
}
