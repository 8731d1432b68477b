/*
 * Base class for app tests that run against a local MepStubServer. Before each test a new server
 * starts on port 0 and its URL is set in mep.api.url; the remote-config property is cleared, the
 * AppManager singleton is reset and terms version 1 is marked accepted. After each test the server
 * is stopped. Static helpers build Robolectric activities, poll conditions while idling the main
 * looper, find and click dialogs, and chain these into a login that ends on the main menu.
 */
package net.elteto.android.mcmep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import mepstub.MepStubServer;
import net.elteto.android.mcmep.gui.mcmep.LoginActivity_;
import net.elteto.android.mcmep.gui.mcmep.MepMenu_;
import net.elteto.android.mcmep.manager.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each test against a fresh stand-in server on a free port of 127.0.0.1, with the app pointed
 * at it and the terms already accepted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Replaced before each test and stopped after it.
     */
    protected MepStubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so tests do not clash with a server already
        // on the default port.
        server = MepStubServer.start(0, new File("stubs"));
        System.setProperty("mep.api.url", server.rootUrl());
        // Cleared so a value left by an earlier test or the command line does not carry into this
        // one.
        System.clearProperty("mep.remoteconfig");
        // The singleton lives for the whole process, so its state would otherwise carry over from
        // the previous test.
        AppManager.getInstance().reset();
        // Marking version 1 accepted lets tests reach screens without passing the terms-accept
        // step.
        McMepSettings.setAcceptedTermsVersion(1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper until the condition holds, for at most twenty seconds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time, so background threads have real time to finish.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling runs the tasks posted to the main looper, such as UI-thread callbacks
                // from background work, before each check.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The short sleep lets executor threads make progress, so there are at most about
                // a thousand checks in twenty seconds.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, fails the test at once.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent builds the activity with Robolectric's default intent.
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Starts the activity that the given one started last, with the intent it used.
     */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent, so a second call sees the start after this
        // one.
        assertNotNull("no activity started", intent);
        // Fails if an activity other than the expected one was started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    public static AlertDialog waitForDialog(final String message) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Matches only the latest alert dialog, only while it shows, and only on the exact
            // text; String.valueOf turns a null message into "null".
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        // The main looper is not idled again, so this is the dialog that just matched.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void assertNoProgressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Checks every dialog shown so far, so an earlier progress dialog never dismissed also
            // fails.
            assertFalse("progress dialog still showing", dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /**
     * Clicks a dialog button; the dialog hands the click to its listener through the main looper.
     */
    public static void click(AlertDialog dialog, int which) {
        // which is a DialogInterface button constant, such as BUTTON_POSITIVE.
        dialog.getButton(which).performClick();
        // Without this idle the listener would not have run when this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        // Fails with ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Logs the user in through the login screen and returns the main menu once today's entry shows.
     */
    public static MepMenu_ login(String username, String password) {
        LoginActivity_ login = start(LoginActivity_.class, null);
        type(login, R.id.txt_login_username, username);
        type(login, R.id.txt_login_password, password);
        login.findViewById(R.id.button_login).performClick();
        // The login screen finishes only after it has started the next activity, which startNext
        // then expects to be the menu.
        waitFor(() -> login.isFinishing());
        final MepMenu_ menu = startNext(login, MepMenu_.class);
        // Returns only after the menu has shown today's entry, so callers start from a loaded
        // screen.
        waitFor(() -> text(menu, R.id.tv_main_menu_today).length() > 0);
        return menu;
    }
}
