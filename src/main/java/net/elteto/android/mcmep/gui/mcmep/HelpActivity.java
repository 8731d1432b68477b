/*
 * Offers three help requests: a password-reset mail by username, a username reminder by email, and
 * an activation mail by username. Each button hides the keyboard and rejects an empty field with
 * an error dialog. Otherwise it starts the loading indicator and sends the request through the
 * REST client on a background thread. The background method then calls one UI-thread result
 * method, which stops loading and shows either a confirmation or the network error dialog.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity
public class HelpActivity extends BaseActivity {

    @ViewById(R.id.txt_help_act_user)
    EditText inputActivationUsername;
    @ViewById(R.id.txt_help_pwd_user)
    EditText inputPwdUsername;
    @ViewById(R.id.txt_help_user_email)
    EditText inputUserEmail;

    /**
     * Client for the three help endpoints; it is called only from the background request methods.
     */
    @RestService
    AppRestClient restClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

    @Click(R.id.btn_send_auth_reset)
    protected void resetAuthClicked() {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputPwdUsername.getWindowToken(), 0);
        // check a username entered
        if(inputPwdUsername.getText().toString().equals("")) {
            AppDialogs.showCommonErrorDialog(HelpActivity.this, getString(R.string.help_enter_user_msg));
        }
        else {
            String usernameInput = inputPwdUsername.getText().toString();
            // Loading starts before the background call, and both its success and exception paths
            // end in a method that stops it.
            startLoading();
            sendAuthResetRequest(usernameInput);
        }
    }

    @Click(R.id.btn_send_username)
    protected void sendUsernameClicked() {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputUserEmail.getWindowToken(), 0);
        // check an email entered
        if(inputUserEmail.getText().toString().equals("")) {
            // Same check as for the usernames, but with the email prompt.
            AppDialogs.showCommonErrorDialog(HelpActivity.this, getString(R.string.help_enter_email_msg));
        }
        else {
            String emailInput = inputUserEmail.getText().toString();
            startLoading();
            sendUsernameRequest(emailInput);
        }
    }

    @Click(R.id.btn_send_activation)
    protected void sendActivationClicked() {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputActivationUsername.getWindowToken(), 0);
        // check a username entered
        if(inputActivationUsername.getText().toString().equals("")) {
            // The activation form uses its own username field, separate from the password-reset
            // one.
            AppDialogs.showCommonErrorDialog(HelpActivity.this, getString(R.string.help_enter_user_msg));
        }
        else {
            String usernameInput = inputActivationUsername.getText().toString();
            startLoading();
            sendActivationEmailRequest(usernameInput);
        }
    }

    @Background
    protected void sendAuthResetRequest(String username) {
        // On an error the user sees the network error instead of the confirmation.
        try {
            restClient.sendPasswordResetMail(username);
        }
        catch (Exception e) {
            e.printStackTrace();
            requestFailed();
            return;
        }
        authResetSent();
    }

    @Background
    protected void sendUsernameRequest(String email) {
        // As above, usernameSent runs only if the request succeeded.
        try {
            restClient.sendUsernameMail(email);
        }
        catch (Exception e) {
            e.printStackTrace();
            requestFailed();
            return;
        }
        usernameSent();
    }

    @Background
    protected void sendActivationEmailRequest(String username) {
        // As above, activationMailSent runs only if the request succeeded.
        try {
            restClient.sendActivationMail(username);
        }
        catch (Exception e) {
            e.printStackTrace();
            requestFailed();
            return;
        }
        activationMailSent();
    }

    /**
     * REQUEST RESULT HANDLING
     * **************************************************
     */

    @UiThread
    public void authResetSent() {
        stopLoading();
        AppDialogs.showInfoDialog(HelpActivity.this, getString(R.string.login_pwd_reset_sent));
    }

    @UiThread
    public void usernameSent() {
        stopLoading();
        AppDialogs.showInfoDialog(HelpActivity.this, getString(R.string.help_result_user_sent));
    }

    @UiThread
    public void activationMailSent() {
        stopLoading();
        AppDialogs.showInfoDialog(HelpActivity.this, getString(R.string.help_result_activation_success));
    }

    @UiThread
    public void requestFailed() {
        stopLoading();
        AppDialogs.showNetworkErrorDialog(HelpActivity.this, getString(R.string.common_error_network_msg));
    }
}
