/*
 * Tests the main menu's start-up and session paths. It covers the redirect to login when no token
 * is stored, and a login that shows today's entry and subscribes to the store's push topic. It
 * also covers login errors, logout through the account screen's result, an update prompt driven by
 * a remote config file, and the follow-up screens some accounts get after login. The last cases
 * are an unknown token and an unreachable server. Token state goes through McMepSettings and push
 * topics through FirebaseMessaging.
 */
package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.nio.file.Files;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.McMepSettings;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.gui.registration.Registration_;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MepMenuTest extends AppTestCase {

    @Test
    public void startWithoutTokenShowsLogin() {
        // With no stored token the menu finishes at once and starts the login screen in its place.
        MepMenu_ menu = start(MepMenu_.class, null);
        assertTrue(menu.isFinishing());
        startNext(menu, LoginActivity_.class);
    }

    @Test
    public void loginShowsTodaysEntryAndKeepsStoreTopic() {
        MepMenu_ menu = login("anna", "Sommer2024");
        assertEquals("09:00-17:30", text(menu, R.id.tv_main_menu_today));
        assertFalse(McMepSettings.getAuthToken().isEmpty());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("mepstore2077"));
        // The push token reaches the server after the login flow returns, so it is awaited rather
        // than asserted.
        waitFor(() -> server.account("anna").has("pushtoken"));
    }

    @Test
    public void loginErrors() {
        LoginActivity_ login = start(LoginActivity_.class, null);
        // The first press has both fields empty, which gives the missing-data prompt.
        login.findViewById(R.id.button_login).performClick();
        waitForDialog(login.getString(R.string.login_enter_data_msg));

        type(login, R.id.txt_login_username, "anna");
        type(login, R.id.txt_login_password, "falsch");
        login.findViewById(R.id.button_login).performClick();
        // The failure dialog joins the app's message and the server's error text with a space;
        // afterwards the login screen stays open and no token is stored.
        waitForDialog(login.getString(R.string.login_failed_msg) + " Benutzername oder Passwort falsch");
        assertFalse(login.isFinishing());
        assertEquals("", McMepSettings.getAuthToken());
    }

    @Test
    public void logoutFromAccountScreen() {
        MepMenu_ menu = login("anna", "Sommer2024");
        waitFor(() -> server.account("anna").has("pushtoken"));
        shadowOf(menu).clickMenuItem(R.id.action_account);
        // The intent is captured before startNext takes the pending start, because receiveResult
        // later needs that same intent to route the account screen's result back to the menu.
        Intent accountIntent = shadowOf(menu).peekNextStartedActivityForResult().intent;
        AccountActivity_ account = startNext(menu, AccountActivity_.class);
        assertEquals("anna", text(account, R.id.tv_account_username));

        account.findViewById(R.id.btn_account_logout).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(account.isFinishing());
        // Results do not pass between these activities by themselves here, so the account screen's
        // result code is handed to the menu explicitly.
        shadowOf(menu).receiveResult(accountIntent, shadowOf(account).getResultCode(), null);

        // Logout clears the local token and the push token on the server, and unsubscribes from
        // both the store topic and mepall.
        waitFor(() -> McMepSettings.getAuthToken().isEmpty() && !server.account("anna").has("pushtoken"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("mepstore2077"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("mepall"));
        assertTrue(menu.isFinishing());
        startNext(menu, LoginActivity_.class);
    }

    @Test
    public void newerRemoteVersionShowsUpdateDialog() throws Exception {
        // The remote config is written to a temporary properties file whose path is passed through
        // the mep.remoteconfig system property before login; the newer app version in it is what
        // brings up the update prompt.
        File config = File.createTempFile("remote", ".properties");
        Files.write(config.toPath(), "current_app_version_android=3.3.0\nstore_url_android=https://store.example/mep\nterms_version=1\n".getBytes("UTF-8"));
        System.setProperty("mep.remoteconfig", config.getPath());
        MepMenu_ menu = login("anna", "Sommer2024");
        AlertDialog dialog = waitForDialog(menu.getString(R.string.menu_update_msg, "3.3.0"));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Confirming the prompt starts an ACTION_VIEW intent on the store URL taken from the
        // config file.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/mep", store.getDataString());
    }

    @Test
    public void autoDplUserGetsScheduleOpened() {
        MepMenu_ menu = login("bernd", "Winter2024");
        // These accounts' follow-up screens start after login completes, so the test waits for a
        // pending start before checking its class.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        startNext(menu, DplActivity_.class);
    }

    @Test
    public void migrateMdUserGetsRegistration() {
        MepMenu_ menu = login("clara", "Herbst2024");
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        startNext(menu, Registration_.class);
    }

    @Test
    public void unknownTokenLogsOut() {
        // The server does not know this token, so the menu shows the session-expired prompt;
        // confirming it clears the token and returns to login.
        McMepSettings.setAuthToken("expired");
        MepMenu_ menu = start(MepMenu_.class, null);
        AlertDialog dialog = waitForDialog(menu.getString(R.string.menu_session_expired_msg));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> McMepSettings.getAuthToken().isEmpty());
        startNext(menu, LoginActivity_.class);
    }

    @Test
    public void unreachableServerShowsNetworkError() {
        // With the server down the token is kept and no screen is started, so a network failure is
        // not treated as a logout.
        McMepSettings.setAuthToken("any");
        server.stop();
        MepMenu_ menu = start(MepMenu_.class, null);
        waitForDialog(menu.getString(R.string.common_error_network_msg));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("any", McMepSettings.getAuthToken());
    }
}
