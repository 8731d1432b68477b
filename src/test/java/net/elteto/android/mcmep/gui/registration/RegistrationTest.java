/*
 * Tests the step-by-step registration screen opened from the login screen. A single next button
 * advances through the steps, and the info text names the current step, so the helpers wait on
 * that text to know a step finished. The steps are username; store number, employee number and
 * email; a check of the name the server found; then password and terms. The tests cover a full
 * registration and what the server then holds, and refusals for a taken username, unknown numbers
 * and an existing employee. They also cover network errors at each server step that keep the
 * current step, password errors, and the terms link opening a plain viewer.
 */
package net.elteto.android.mcmep.gui.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.gui.mcmep.LoginActivity_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RegistrationTest extends AppTestCase {

    private Registration_ registration;

    @Before
    public void openFromLogin() {
        LoginActivity_ login = start(LoginActivity_.class, null);
        login.findViewById(R.id.button_login_register).performClick();
        registration = startNext(login, Registration_.class);
    }

    private void next() {
        registration.findViewById(R.id.button_register_next).performClick();
    }

    /**
     * Waits until the info view's text equals the given string resource, which is how the tests
     * detect a step change.
     */
    private void waitForInfo(int text) {
        waitFor(() -> text(registration, R.id.tv_register_infos).equals(registration.getString(text)));
    }

    /**
     * Fills the first two steps, waiting for the store step after the username but not after the
     * final next, so callers wait for the following step or a dialog themselves.
     */
    private void enterUsernameAndNumbers(String username, String storeNr, String emplNr) {
        type(registration, R.id.txt_register_username, username);
        next();
        waitForInfo(R.string.register_store_empl_nr);
        type(registration, R.id.txt_register_store_nr, storeNr);
        type(registration, R.id.txt_register_empl_nr, emplNr);
        type(registration, R.id.txt_register_email, "dennis@example.org");
        next();
    }

    @Test
    public void newAccountIsRegistered() {
        enterUsernameAndNumbers("dennis", "1042", "735");
        // The check step shows the name the server looked up for the entered store and employee
        // numbers.
        waitForInfo(R.string.register_please_check);
        assertEquals("Dennis Wolf", text(registration, R.id.tv_register_name));
        next();
        waitForInfo(R.string.register_select_pwd);
        type(registration, R.id.txt_register_password, "Neu2024abc");
        type(registration, R.id.txt_register_password_check, "Neu2024abc");
        // The next button is GONE while the terms switch is still off, even with both password
        // fields filled.
        assertEquals(View.GONE, registration.findViewById(R.id.button_register_next).getVisibility());
        ((CompoundButton) registration.findViewById(R.id.switch_terms_accept)).setChecked(true);
        next();
        waitForInfo(R.string.register_done_title);
        // The server holds the password as sent and logs the terms acceptance under the new
        // account's uid; the mail goes to the address stored for that employee, not the one typed
        // in the form.
        assertEquals("Neu2024abc", server.account("dennis").get("password").asText());
        assertEquals("TERMS_ACCEPTED", server.eventLogs.get(0).get("event").asText());
        assertEquals(server.account("dennis").get("uid").asInt(), server.eventLogs.get(0).get("uid").asInt());
        assertTrue(server.outbox.get(0).startsWith("To: dennis.wolf@example.org"));
    }

    @Test
    public void takenUsernameIsRefused() {
        type(registration, R.id.txt_register_username, "anna");
        next();
        waitForDialog(registration.getString(R.string.register_error_username));
        // A refused username keeps the screen on the username step.
        assertEquals(registration.getString(R.string.register_select_username), text(registration, R.id.tv_register_infos));
    }

    @Test
    public void unknownNumbersAreRefused() {
        // Each pair is corrected and submitted again without leaving the step: first an unknown
        // store, then a known store with an unknown employee, then the store and employee numbers
        // the account test shows for an existing account.
        enterUsernameAndNumbers("neu", "9999", "735");
        waitForDialog(registration.getString(R.string.register_error_storedata));
        enterNumbersAgain("1042", "999");
        waitForDialog(registration.getString(R.string.register_error_empl_data));
        enterNumbersAgain("2077", "501");
        waitForDialog(registration.getString(R.string.register_error_empl_exists));
        assertEquals(registration.getString(R.string.register_store_empl_nr), text(registration, R.id.tv_register_infos));
    }

    @Test
    public void failedUsernameCheckShowsTheNetworkError() {
        String error = registration.getString(R.string.common_error_network_msg);
        server.stop();
        type(registration, R.id.txt_register_username, "dennis");
        next();
        waitForDialog(error);
        assertNoProgressShowing();
        assertEquals(registration.getString(R.string.register_select_username), text(registration, R.id.tv_register_infos));
    }

    @Test
    public void failedDataCheckShowsTheNetworkError() {
        type(registration, R.id.txt_register_username, "dennis");
        next();
        waitForInfo(R.string.register_store_empl_nr);
        // Stopping the server only after the username step makes the store-data check the first
        // request that fails.
        server.stop();
        // The email is typed here because enterNumbersAgain fills only the two number fields.
        type(registration, R.id.txt_register_email, "dennis@example.org");
        enterNumbersAgain("1042", "735");
        waitForDialog(registration.getString(R.string.common_error_network_msg));
        assertNoProgressShowing();
        assertEquals(registration.getString(R.string.register_store_empl_nr), text(registration, R.id.tv_register_infos));
    }

    @Test
    public void failedRegistrationShowsTheNetworkError() {
        enterUsernameAndNumbers("dennis", "1042", "735");
        waitForInfo(R.string.register_please_check);
        next();
        ((CompoundButton) registration.findViewById(R.id.switch_terms_accept)).setChecked(true);
        type(registration, R.id.txt_register_password, "Neu2024abc");
        type(registration, R.id.txt_register_password_check, "Neu2024abc");
        // The server is stopped right before the final next, so the register request is the one
        // that fails and the screen stays on the password step.
        server.stop();
        next();
        waitForDialog(registration.getString(R.string.common_error_network_msg));
        assertNoProgressShowing();
        assertEquals(registration.getString(R.string.register_select_pwd), text(registration, R.id.tv_register_infos));
    }

    @Test
    public void termsLinkFallsBackToAPlainViewer() {
        // With checkActivities on, starting an intent that no activity resolves fails, so the link
        // can only open the viewer registered below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.Viewer";
        Uri terms = Uri.parse("https://docs.example-app.example/info/terms_v1.0.pdf");
        // The viewer is registered only for ACTION_VIEW on this exact URI, so the started intent
        // must carry that action and data to resolve.
        shadowOf(registration.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, terms), viewer);
        TextView link = registration.findViewById(R.id.tv_register_terms_link);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent opened = shadowOf(registration).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(terms, opened.getData());
    }

    private void enterNumbersAgain(String storeNr, String emplNr) {
        type(registration, R.id.txt_register_store_nr, storeNr);
        type(registration, R.id.txt_register_empl_nr, emplNr);
        next();
    }

    @Test
    public void passwordErrors() {
        enterUsernameAndNumbers("dennis", "1042", "735");
        waitForInfo(R.string.register_please_check);
        next();
        ((CompoundButton) registration.findViewById(R.id.switch_terms_accept)).setChecked(true);
        type(registration, R.id.txt_register_password, "Neu2024abc");
        // The two entries differ in their last character, which gives the mismatch prompt; the
        // equal but short pair after it gives the password rules prompt.
        type(registration, R.id.txt_register_password_check, "Neu2024abd");
        next();
        waitForDialog(registration.getString(R.string.register_check_pwd));
        type(registration, R.id.txt_register_password, "kurz1");
        type(registration, R.id.txt_register_password_check, "kurz1");
        next();
        waitForDialog(registration.getString(R.string.register_pwd_info));
        // Neither failed attempt created the account on the server.
        assertNull(server.account("dennis"));
    }
}
