/*
 * Tests the help screen opened from the login screen's help button. The screen offers three
 * requests: a password reset by username, a username reminder by email, and an account activation
 * by username. Each test starts from the screen the before method opens. They check the mail each
 * request leaves in the server's outbox, the prompts for empty fields, and the network-error
 * dialog after the server is stopped.
 */
package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.R;

import org.junit.Before;
import org.junit.Test;

public class HelpActivityTest extends AppTestCase {

    private HelpActivity_ help;

    @Before
    public void openFromLogin() {
        LoginActivity_ login = start(LoginActivity_.class, null);
        login.findViewById(R.id.button_login_help).performClick();
        help = startNext(login, HelpActivity_.class);
    }

    @Test
    public void eachRequestMailsTheUser() {
        // Outbox indexes 0, 1 and 2 follow the order of the three requests, so reordering the
        // steps means renumbering the checks.
        type(help, R.id.txt_help_pwd_user, "anna");
        help.findViewById(R.id.btn_send_auth_reset).performClick();
        waitForDialog(help.getString(R.string.login_pwd_reset_sent));
        assertTrue(server.outbox.get(0).startsWith("To: anna.berger@example.org | Passwort"));

        type(help, R.id.txt_help_user_email, "anna.berger@example.org");
        help.findViewById(R.id.btn_send_username).performClick();
        waitForDialog(help.getString(R.string.help_result_user_sent));
        assertTrue(server.outbox.get(1).endsWith("Dein Benutzername: anna"));

        type(help, R.id.txt_help_act_user, "anna");
        help.findViewById(R.id.btn_send_activation).performClick();
        waitForDialog(help.getString(R.string.help_result_activation_success));
        assertTrue(server.outbox.get(2).startsWith("To: anna.berger@example.org | Aktivierung"));
    }

    @Test
    public void emptyFieldSendsNothing() {
        // Both buttons are pressed with their fields empty; each gives its own prompt, and the
        // empty outbox shows no mail went out.
        help.findViewById(R.id.btn_send_username).performClick();
        waitForDialog(help.getString(R.string.help_enter_email_msg));
        help.findViewById(R.id.btn_send_activation).performClick();
        waitForDialog(help.getString(R.string.help_enter_user_msg));
        assertEquals(0, server.outbox.size());
    }

    @Test
    public void failedRequestsShowTheNetworkError() {
        server.stop();
        String error = help.getString(R.string.common_error_network_msg);
        type(help, R.id.txt_help_pwd_user, "anna");
        help.findViewById(R.id.btn_send_auth_reset).performClick();
        click(waitForDialog(error), AlertDialog.BUTTON_POSITIVE);
        type(help, R.id.txt_help_user_email, "anna.berger@example.org");
        help.findViewById(R.id.btn_send_username).performClick();
        click(waitForDialog(error), AlertDialog.BUTTON_POSITIVE);
        type(help, R.id.txt_help_act_user, "anna");
        help.findViewById(R.id.btn_send_activation).performClick();
        // The last error dialog is left open; the point is that a failed request also removes the
        // progress dialog.
        waitForDialog(error);
        assertNoProgressShowing();
    }
}
