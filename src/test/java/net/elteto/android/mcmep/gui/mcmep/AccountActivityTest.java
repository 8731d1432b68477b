/*
 * Drives the account screen reached through the menu's account item. It first checks the four
 * profile fields filled from the logged-in account. It then presses the password-reset button
 * twice: once with the server answering, which gives the success dialog and a reset mail in the
 * outbox, and once after the server is stopped, which gives the network-error dialog with no
 * progress dialog left open.
 */
package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountActivityTest extends AppTestCase {

    @Test
    public void showsUserAndSendsResetMail() {
        MepMenu_ menu = login("anna", "Sommer2024");
        shadowOf(menu).clickMenuItem(R.id.action_account);
        AccountActivity_ account = startNext(menu, AccountActivity_.class);
        assertEquals("Anna Berger", text(account, R.id.tv_account_name));
        assertEquals("anna.berger@example.org", text(account, R.id.tv_account_email));
        assertEquals("2077", text(account, R.id.tv_account_storenumber));
        assertEquals("501", text(account, R.id.tv_account_emplnumber));

        account.findViewById(R.id.btn_account_forgot_pwd).performClick();
        waitForDialog(account.getString(R.string.login_pwd_reset_sent));
        // The mail goes to the address stored for the account, since nothing was typed on this
        // screen; index 0 holds because this is the first mail of the test.
        assertTrue(server.outbox.get(0).startsWith("To: anna.berger@example.org | Passwort"));
        // Closing the success dialog before the second press leaves the error dialog as the only
        // one the next wait can match.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        server.stop();
        account.findViewById(R.id.btn_account_forgot_pwd).performClick();
        waitForDialog(account.getString(R.string.common_error_network_msg));
        assertNoProgressShowing();
    }
}
