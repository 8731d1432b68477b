/*
 * Shows the logged-in user's account data and offers two actions: sending a password reset mail
 * and logging out. The annotations are only acted on through the subclass AccountActivity_, which
 * binds the views, runs @Background methods off the main thread and runs @UiThread methods on it.
 * A reset click shows the progress dialog, sends the REST request in the background, and then, on
 * the UI thread, stops loading and shows either a "sent" dialog or a network error. A confirmed
 * logout finishes the activity with RESULT_CODE_LOGOUT and leaves the actual logout to whoever
 * started it.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.MepUser;
import net.elteto.android.mcmep.gui.McButton;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.manager.AppManager;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity
public class AccountActivity extends BaseActivity
{
    /**
     * The result code the starting activity receives when the user confirms logout.
     */
    public static final int RESULT_CODE_LOGOUT = 666;

    @ViewById(R.id.tv_account_username)
    TextView username;

    @ViewById(R.id.tv_account_email)
    TextView email;

    @ViewById(R.id.tv_account_name)
    TextView name;

    @ViewById(R.id.tv_account_storenumber)
    TextView storenumber;

    @ViewById(R.id.tv_account_emplnumber)
    TextView emplnumber;

    @ViewById(R.id.btn_account_forgot_pwd)
    McButton btnForgotPwd;

    @ViewById(R.id.btn_account_logout)
    McButton btnLogout;

    /**
     * Assigned by AccountActivity_.init_ before onCreate runs, so it exists before any click can
     * happen.
     */
    @RestService
    AppRestClient restClient;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // In AccountActivity_ this call binds the views and runs initUi, so the UI is filled
        // during onCreate.
        setContentView(R.layout.activity_account);
    }

    /**
     * The store and employee numbers go through String.valueOf because setText with an int would
     * be taken as a string resource id. With no user the activity finishes at once.
     */
    @AfterViews
    protected void initUi()
    {
        setButtonFont();

        MepUser u = AppManager.getInstance().getUser();
        if (u != null)
        {
            username.setText(u.getUsername());
            name.setText(u.getName());
            email.setText(u.getEmail());
            storenumber.setText(String.valueOf(u.getStoreNr()));
            emplnumber.setText(String.valueOf(u.getEmplNr()));
        }
        else
        {
            finish();
        }
    }

    @Click(R.id.btn_account_forgot_pwd)
    protected void resetPwdClicked()
    {
        // getUser() is read again here. The user was non-null when initUi ran, otherwise the
        // activity would already have finished.
        String user = AppManager.getInstance().getUser().getUsername();
        startLoading();
        sendAuthResetRequest(user);
    }

    @Click(R.id.btn_account_logout)
    protected void logoutClicked()
    {
        // The first listener confirms the logout. The second does nothing, so declining leaves the
        // activity open.
        AppDialogs.showMessageDialog(this, getResources().getString(R.string.dialog_logout_title), getResources().getString(R.string.dialog_logout_msg),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setResult(RESULT_CODE_LOGOUT);
                        finish();
                    }
                },
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
    }

    /**
     * Through AccountActivity_ this runs on a background thread. Any Exception from the REST call
     * leads to the failure path, and "sent" is reported only when the call returns normally.
     */
    @Background
    protected void sendAuthResetRequest(String resetUser)
    {
        try
        {
            restClient.sendPasswordResetMail(resetUser);
        }
        catch (Exception e)
        {
            // On a failure loading stops and the network error is shown instead of "sent".
            e.printStackTrace();
            authResetFailed();
            return;
        }
        authResetSent();
    }

    /**
     * Through AccountActivity_ this runs on the main thread, so it can touch the dialogs even
     * though it is called from the background request.
     */
    @UiThread
    public void authResetSent()
    {
        stopLoading();
        AppDialogs.showInfoDialog(this, getString(R.string.login_pwd_reset_sent));
    }

    @UiThread
    public void authResetFailed()
    {
        stopLoading();
        AppDialogs.showNetworkErrorDialog(this, getString(R.string.common_error_network_msg));
    }

    /**
     * Both buttons use the same asset font as the other screens; McButton loads it using this
     * activity as the context.
     */
    private void setButtonFont()
    {
        btnLogout.setCustomFont(this, "fonts/DistrictPro-Thin.otf");
        btnForgotPwd.setCustomFont(this, "fonts/DistrictPro-Thin.otf");
    }
}
