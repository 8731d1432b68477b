/*
 * Lets the user log in. A click checks that both fields are filled, shows the loading state and
 * sends the credentials off the UI thread. The background call turns any RestClientException into
 * a null result and always hands over to loginResult on the UI thread. loginResult ends the
 * loading state and then shows a network error, stores the token and opens the main menu, or shows
 * the server's error text.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import net.elteto.android.mcmep.McMepSettings;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.LoginResult;
import net.elteto.android.mcmep.data.entities.post.LoginData;
import net.elteto.android.mcmep.gui.registration.Registration_;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.manager.AppManager;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

/**
 * Login with username and password. A successful login stores the token and opens the main menu.
 */
@EActivity
public class LoginActivity extends BaseActivity {

    @ViewById(R.id.txt_login_username)
    EditText inputUsername;
    @ViewById(R.id.txt_login_password)
    EditText inputPassword;

    @RestService
    AppRestClient restClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Click(R.id.button_login)
    protected void loginClicked() {
        String username = inputUsername.getText().toString();
        String password = inputPassword.getText().toString();
        // Empty fields never reach the server; the user gets a dialog and no loading state starts.
        if (username.equals("") || password.equals("")) {
            AppDialogs.showCommonErrorDialog(this, getString(R.string.login_enter_data_msg));
        } else {
            startLoading();
            sendLogin(username, password);
        }
    }

    @Click(R.id.button_login_register)
    protected void registerClicked() {
        Registration_.intent(this).start();
    }

    @Click(R.id.button_login_help)
    protected void helpClicked() {
        HelpActivity_.intent(this).start();
    }

    @Background
    protected void sendLogin(String username, String password) {
        // Stays null when the request throws, which loginResult reads as a network failure.
        LoginResult result = null;
        try {
            result = restClient.login(new LoginData(username, password));
        } catch (RestClientException e) {
            Log.e("LoginActivity", "Login failed", e);
        }
        loginResult(result);
    }

    /**
     * A null result means the server could not be reached.
     */
    @UiThread
    protected void loginResult(LoginResult result) {
        stopLoading();
        if (result == null) {
            AppDialogs.showNetworkErrorDialog(this, getString(R.string.common_error_network_msg));
        } else if (result.isSuccess()) {
            // The token goes both to the stored settings, which MepMenu checks on its next start,
            // and to the in-memory AppManager session.
            McMepSettings.setAuthToken(result.getToken());
            AppManager.getInstance().setToken(result.getToken());
            MepMenu_.intent(this).start();
            // Finishing removes the login screen, so going back from the menu does not return to
            // it.
            finish();
        } else {
            AppDialogs.showCommonErrorDialog(this, getString(R.string.login_failed_msg) + " " + result.getError());
        }
    }
}
