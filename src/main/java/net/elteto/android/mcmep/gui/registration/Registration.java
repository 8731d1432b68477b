/*
 * Walks a new user through a multi-step account registration in one activity, switching which
 * widgets are visible according to the integer state. Each Next click is handled by nextClicked
 * according to the current state. The username and store/employee inputs are checked on a
 * background thread through the REST client. The @UiThread result handlers then close the progress
 * dialog, store what the server returned, and either advance the state or show an error. Entered
 * values build up in the reg fields across steps and are sent together by sendRegistration once
 * the passwords match and the terms switch is on.
 */
package net.elteto.android.mcmep.gui.registration;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.elteto.android.mcmep.McMepSettings;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.CoredataCheck;
import net.elteto.android.mcmep.data.entities.RegistrationResult;
import net.elteto.android.mcmep.data.entities.UserEventLog;
import net.elteto.android.mcmep.data.entities.UsernameCheck;
import net.elteto.android.mcmep.data.entities.post.RegistrationCoreData;
import net.elteto.android.mcmep.data.entities.post.RegistrationData;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.helper.PasswordUtil;
import net.elteto.android.mcmep.manager.AppManager;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

@EActivity
public class Registration extends AppCompatActivity {

    /**
     * Steps in the order nextClicked moves through them. Most cases of setAppState only change the
     * widgets that differ from the previous step, so the steps have to be entered in this order.
     */
    private static final int STATE_USERNAME = 0;
    private static final int STATE_STORE_EMPL = 1;
    private static final int STATE_DATA_CHECK = 2;
    private static final int STATE_PASSWORD = 3;
    private static final int STATE_REGISTRATION_DONE = 4;

    /**
     * Set when the user taps the terms link; sendRegistration then also uploads a TERMS_OPENED
     * event before TERMS_ACCEPTED.
     */
    private boolean hasOpenedTerms;
    /**
     * Filled from the remote config key terms_version when the fetch succeeds; stays 0 if the
     * fetch fails or has not completed by the time registration succeeds.
     */
    private int termsVersion;

    @ViewById(R.id.tv_register_infos)
    TextView txtInfo;
    @ViewById(R.id.txt_register_username)
    EditText editTextUsername;
    @ViewById(R.id.tv_register_username)
    TextView txtUsername;
    @ViewById(R.id.txt_register_store_nr)
    EditText editTextStoreNr;
    @ViewById(R.id.tv_register_store_nr)
    TextView txtStoreNr;
    @ViewById(R.id.txt_register_empl_nr)
    EditText editTextEmplNr;
    @ViewById(R.id.tv_register_empl_nr)
    TextView txtEmplNr;
    @ViewById(R.id.tv_register_name)
    TextView txtName;
    @ViewById(R.id.txt_register_email)
    EditText editTextEmail;
    @ViewById(R.id.tv_register_email)
    TextView txtEmail;
    @ViewById(R.id.tv_register_data_info)
    TextView txtDataInfo;


    @ViewById(R.id.txt_register_password)
    EditText editTextPwd;
    @ViewById(R.id.txt_register_password_check)
    EditText editTextPwdCheck;

    @ViewById(R.id.button_register_back)
    Button btnBack;
    @ViewById(R.id.button_register_next)
    Button btnNext;

    @ViewById(R.id.view_divider_one)
    View viewDivider;

    @ViewById(R.id.layout_accept_switch)
    LinearLayout layoutAcceptSwitch;
    @ViewById(R.id.switch_terms_accept)
    SwitchCompat switchTermsAccept;
    @ViewById(R.id.tv_register_terms_link)
    TextView txtTermsLink;


    /**
     * REST client for the username check, the core data check, registration and event log uploads;
     * the subclass assigns it before the parent's onCreate runs.
     */
    @RestService
    AppRestClient restClient;

    //API DATA STORAGE
    private String regUsername;
    private String regRealName;
    /**
     * The int forms of store and employee number are what the server receives. regStoreNr and
     * regEmplNr keep the typed strings for the labels in the data-check step.
     */
    private int regStoreNrInt;
    private int regEmplNrInt;
    private String regEmail;
    private String regPassword;
    private String regStoreNr;
    private String regEmplNr;


    /**
     * Current step, one of the STATE_ constants; nextClicked reads it to decide what Next does.
     */
    private int state;
    /**
     * One dialog reused across requests; showProgressDialog only updates its message while it is
     * showing.
     */
    private ProgressDialog prgDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout is what lets the subclass bind the @ViewById fields and then call
        // initTermsUI, so none of those fields can be used before this line.
        setContentView(R.layout.activity_registration);
        AppManager.getInstance().setApplicationContext(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.title_register));
        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    /**
     * Runs once the views are bound: it prepares the terms switch and link, enters the username
     * step and starts the remote config fetch.
     */
    @AfterViews
    protected void initTermsUI() {
        switchTermsAccept.setChecked(false);
        switchTermsAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps Next visible only while the switch is on, so in the password step
                // registration can only be triggered after the terms are accepted.
                if (isChecked) {
                    show(btnNext);
                } else {
                    hide(btnNext);
                }
            }
        });

        String basicTxt = getApplicationContext().getResources().getString(R.string.terms_info_2);
        String actionTxt = getApplicationContext().getResources().getString(R.string.terms_link_text);

        String txt = basicTxt + " " + actionTxt;
        // The link text is appended after a space, so indexOf finds where it starts and the span
        // runs to the end. For example, a basic text of 8 characters and a link text of 5 give a
        // 14-character string with the span from 9 to 14. If the link text also occurs inside the
        // basic text, indexOf returns that earlier position.
        int startIdx = txt.indexOf(actionTxt);
        int endIdx = txt.length();

        SpannableString spannableString = new SpannableString(txt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Log.d("TERMS", "Terms link clicked!");
                hasOpenedTerms = true;
                openTerms();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtTermsLink.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
        // highlight keeps the tapped text from being tinted.
        txtTermsLink.setMovementMethod(LinkMovementMethod.getInstance());
        txtTermsLink.setHighlightColor(Color.TRANSPARENT);

        // Entered here rather than in onCreate because setAppState changes the bound widgets.
        setAppState(STATE_USERNAME);

        // The callback arrives asynchronously; termsVersion only changes if the task succeeded.
        AppManager.getInstance().checkRemoteConfig(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("REMOTECONFIG", "Remote Config fetched!");

                    // After config data is successfully fetched, it must be activated before newly fetched
                    // values are returned.
                    FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                    firebaseRemoteConfig.activateFetched();

                    // The config value is read as a long and narrowed to int.
                    termsVersion = (int) firebaseRemoteConfig.getLong("terms_version");
                }
            }
        });
    }

    /**
     * Opens the terms document in another app, in a plain viewer if no app offers a quick view.
     */
    private void openTerms() {
        Uri webPage = Uri.parse("https://docs.example-app.example/info/terms_v1.0.pdf");
        Intent intent = new Intent();
        intent.setData(webPage);
        // ACTION_QUICK_VIEW is only available from API level 24 (N); older devices start with
        // ACTION_VIEW.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setAction(Intent.ACTION_QUICK_VIEW);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is retried as ACTION_VIEW; an ActivityNotFoundException from this
            // second start propagates to the caller.
            startActivity(intent.setAction(Intent.ACTION_VIEW));
        }
    }

    /**
     * Records the step and adjusts visibility. STATE_USERNAME sets the most widgets, while the
     * later cases assume the layout left by the step before them.
     */
    private void setAppState(int newState) {
        this.state = newState;

        switch (state) {
            case STATE_USERNAME:
                txtInfo.setText(R.string.register_select_username);
                show(editTextUsername);
                hide(editTextEmplNr);
                hide(editTextStoreNr);
                hide(editTextEmail);
                hide(editTextPwd);
                hide(editTextPwdCheck);

                hide(txtName);
                hide(txtEmail);
                hide(txtDataInfo);

                hide(btnBack);

                hide(viewDivider);
                hide(layoutAcceptSwitch);

                show(btnNext);
                break;
            // The username input is swapped for the read-only label that usernameCheckResult
            // filled in.
            case STATE_STORE_EMPL:
                txtInfo.setText(R.string.register_store_empl_nr);
                hide(editTextUsername);
                show(txtUsername);

                show(editTextEmplNr);
                show(editTextStoreNr);
                show(editTextEmail);

                break;
            case STATE_DATA_CHECK:
                //Replace the input fields for store nr, empl nr and email with read-only texts
                txtInfo.setText(R.string.register_please_check);
                hide(editTextEmplNr);
                hide(editTextStoreNr);
                hide(editTextEmail);
                show(txtEmplNr);
                show(txtStoreNr);
                show(txtName);
                show(txtEmail);
                show(txtDataInfo);
                show(viewDivider);
                break;
            case STATE_PASSWORD:
                txtInfo.setText(R.string.register_select_pwd);
                hide(txtDataInfo);
                // Hidden on entry; the terms switch listener shows it again once the terms are
                // accepted.
                hide(btnNext);
                // show terms / ref info / switch
                show(editTextPwd);
                show(editTextPwdCheck);
                show(layoutAcceptSwitch);
                break;
            // Final screen: Next is relabelled, and nextClicked closes the activity in this state.
            case STATE_REGISTRATION_DONE:
                txtInfo.setText(R.string.register_done_title);
                txtDataInfo.setText(R.string.register_done_msg);
                hide(layoutAcceptSwitch);
                hide(btnBack);
                btnNext.setText(R.string.common_done);
                show(txtDataInfo);

                hide(editTextPwd);
                hide(editTextPwdCheck);
                hide(txtUsername);
                hide(txtStoreNr);
                hide(txtEmplNr);
                break;
        }
    }


    @Click(R.id.button_register_back)
    protected void backClicked() {
    }

    /**
     * Acts on the current step. The first two steps start background checks whose result handlers
     * move the state on. The data-check step advances directly, and the password step registers
     * only when the terms switch is on.
     */
    @Click(R.id.button_register_next)
    protected void nextClicked() {
        //check on state values and send rest queries to server to check username, data,
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The username field's window token serves for every step because all fields live in the
        // same activity window.
        imm.hideSoftInputFromWindow(editTextUsername.getWindowToken(), 0);
        switch (state) {
            case STATE_USERNAME:
                checkUsernameInput();
                break;
            case STATE_STORE_EMPL:
                checkStoreAndEmployeeData();
                break;
            case STATE_DATA_CHECK:
                //Next clicked then go to state 3
                setAppState(STATE_PASSWORD);
                break;
            case STATE_PASSWORD:
                if (switchTermsAccept.isChecked()) {
                    checkAndRegister();
                } else {
                    //Terms have not been accepted
                    AppDialogs.showCommonErrorDialog(getApplicationContext(), getResources().getString(R.string.terms_info));
                }
                break;
            case STATE_REGISTRATION_DONE:
                finish();
                break;
        }
    }

    /**
     * Runs on a background thread through the subclass. An empty name, or one with characters
     * other than ASCII letters, digits and spaces, only produces a toast. Otherwise it opens the
     * progress dialog and asks the server whether the name is free.
     */
    @Background
    protected void checkUsernameInput() {
        String un = editTextUsername.getText().toString();
        if (un != null && !un.equals("")) {

            // matches tests the whole string, so "anna 2" passes while "anna_2" fails.
            if (un.matches("[a-zA-Z0-9 ]*")) {
                showProgressDialog();
                regUsername = un;
                // The username is stored before the check. usernameCheckResult clears it again if
                // the name is taken or the server rejects the check.
                UsernameCheck chkR;
                try {
                    chkR = restClient.checkUsername(un);
                } catch (RestClientException e) {
                    Log.e("Registration", "Username check failed", e);
                    requestFailed();
                    return;
                }
                usernameCheckResult(chkR);
            } else {
                toast(getResources().getString(R.string.register_error_invalid_username));
            }
        } else {
            toast(getResources().getString(R.string.register_select_username));
        }
    }

    /**
     * Background check of the second step. All three fields must be non-empty and both numbers
     * must parse as int, otherwise a toast is shown and nothing is sent. Valid values are stored
     * in the reg fields before the request, and the answer goes to coredataCheckResult.
     */
    @Background
    protected void checkStoreAndEmployeeData() {
        String storeNr = editTextStoreNr.getText().toString();
        String emplNr = editTextEmplNr.getText().toString();
        String email = editTextEmail.getText().toString();

        int storeNrInt = 0;
        int emplNrInt = 0;
        boolean isOk = true;

        if (storeNr != null && emplNr != null && email != null && !storeNr.equals("") && !emplNr.equals("") && !email.equals("")) {
            try {
                // Integer.valueOf throws for input such as "12a" or "3000000000", which is beyond
                // the int range; the catch turns either case into isOk false.
                storeNrInt = Integer.valueOf(storeNr);
                emplNrInt = Integer.valueOf(emplNr);
            } catch (Exception e) {
                isOk = false;
            }
        } else {
            isOk = false;
        }

        if (isOk) {
            this.regStoreNrInt = storeNrInt;
            this.regEmplNrInt = emplNrInt;
            this.regEmail = email;
            this.regEmplNr = emplNr;
            this.regStoreNr = storeNr;

            showProgressDialog();
            CoredataCheck checkR;
            try {
                checkR = restClient.checkCoredata(new RegistrationCoreData(storeNrInt, emplNrInt, email));
            } catch (RestClientException e) {
                Log.e("Registration", "Data check failed", e);
                requestFailed();
                return;
            }

            coredataCheckResult(checkR);
        } else {
            toast(getResources().getString(R.string.register_invalid_numbers));
        }
    }

    /**
     * Runs on the UI thread from nextClicked. The two password fields must be non-empty and equal,
     * and PasswordUtil must accept the password, before it is stored and sendRegistration starts.
     * Each failure shows a dialog and keeps the password step.
     */
    private void checkAndRegister() {
        String pwd = editTextPwd.getText().toString();
        String pwdCheck = editTextPwdCheck.getText().toString();

        if(pwd != null && pwdCheck != null && !pwd.equals("") && pwd.equals(pwdCheck)){

            if(PasswordUtil.passwordSufficiant(pwd)) {
                regPassword = pwd;
                showProgressDialog();
                sendRegistration();
            } else {
                AppDialogs.showCommonErrorDialog(this, getString(R.string.register_pwd_info));
            }
        } else {
            AppDialogs.showCommonErrorDialog(this, getString(R.string.register_check_pwd));
        }

    }

    /**
     * Background thread. Event logs are uploaded before registrationResult updates the UI; a
     * failed upload does not hide the new account's done state.
     */
    @Background
    protected void sendRegistration() {
        RegistrationResult rr;
        try {
            rr = restClient.register(new RegistrationData(regStoreNrInt, regEmplNrInt, regEmail, regUsername, regPassword));
        } catch (RestClientException e) {
            Log.e("Registration", "Registration failed", e);
            requestFailed();
            return;
        }
        if(rr.isSuccess()) {
            // The accepted terms version is stored locally only after the server reports success.
            McMepSettings.setAcceptedTermsVersion(termsVersion);
            // One event object is reused; its event and info are overwritten before the second
            // upload.
            UserEventLog eventLog = new UserEventLog();
            eventLog.setUid(rr.getUserId());
            try {
                if(hasOpenedTerms) {
                    eventLog.setEvent("TERMS_OPENED");
                    eventLog.setInfo("VERSION: " + termsVersion);
                    restClient.uploadUserEventLog(eventLog);
                }
                eventLog.setEvent("TERMS_ACCEPTED");
                eventLog.setInfo("VERSION: " + termsVersion);
                restClient.uploadUserEventLog(eventLog);
            } catch (RestClientException e) {
                Log.e("Registration", "Uploading the event log failed", e);
            }
        }

        // Reached on server success and on server-side failure alike; only a network exception
        // from register returns early.
        registrationResult(rr);
    }

    /**
     * On a free name, builds the label shown in later steps from the common username text, a colon
     * and the name, then advances. Any other answer leaves the user on the username step.
     */
    @UiThread
    protected void usernameCheckResult(UsernameCheck result) {
        hideProgress();
        if (result.isSuccess() && !result.isUserExists()) {
            String s = getResources().getString(R.string.common_username) + ": " + regUsername;
            txtUsername.setText(s);
            setAppState(STATE_STORE_EMPL);
        } else {
            regUsername = "";
            AppDialogs.showCommonErrorDialog(this, getString(R.string.register_error_username));
        }
    }

    /**
     * Checks the answer in a fixed order: request success, store known, no app user yet for that
     * employee, then employee data present. Only when all of these hold does it keep the name and
     * email and show them for confirmation. Each failing condition selects its own message, and a
     * still-empty errMsg tells the final check that no dialog is needed.
     */
    @UiThread
    protected void coredataCheckResult(CoredataCheck ccr) {
        hideProgress();
        String errMsg = "";
        if (ccr.isSuccess()) {
            if (ccr.isCoreDataAvailableForStore()) {
                if (!ccr.isUserForCoreDataPresent()) {
                    if (ccr.isCoreDataPresent()) {
                        //REG PART 2 SUCCESS
                        //Store data and switch to state reg data check
                        regRealName = ccr.getName();
                        // The email returned by the server replaces the typed one, so registration
                        // sends the server's value.
                        regEmail = ccr.getEmail();
                        String storeNr = getResources().getString(R.string.register_storenumber) + ": " + regStoreNr;
                        String emplNr = getResources().getString(R.string.register_personalnumber) + ": " + regEmplNr;
                        txtStoreNr.setText(storeNr);
                        txtEmplNr.setText(emplNr);
                        txtName.setText(ccr.getName());
                        txtEmail.setText(ccr.getEmail());
                        setAppState(STATE_DATA_CHECK);
                    } else {
                        //No data for store_nr and empl_nr -> errMsg
                        errMsg = getString(R.string.register_error_empl_data);
                    }
                } else {
                    //App User for CoreData exists! -> app user for store and empl nr already exists
                    errMsg = getString(R.string.register_error_empl_exists);
                }
            } else {
                //No entry for store_nr! -> errMsg
                errMsg = getString(R.string.register_error_storedata);
            }
        } else {
            errMsg = getString(R.string.common_error_common_msg);
        }
        if(!errMsg.equals("")) {
            AppDialogs.showCommonErrorDialog(this, errMsg);
        }
    }

    /**
     * On failure the server's error text follows the message, and the user stays on the password
     * step with the entered values kept for another attempt.
     */
    @UiThread
    protected void registrationResult(RegistrationResult rr) {
        hideProgress();
        if(rr.isSuccess()) {
            //Show success info
            setAppState(STATE_REGISTRATION_DONE);
        } else {
            AppDialogs.showCommonErrorDialog(this, getString(R.string.registration_failed_msg) + " - " +rr.getError());
        }
    }

    /**
     * Shared by all background calls on network errors; it closes the progress dialog the caller
     * opened.
     */
    @UiThread
    protected void requestFailed() {
        hideProgress();
        AppDialogs.showNetworkErrorDialog(this, getString(R.string.common_error_network_msg));
    }

    @UiThread
    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void hide(View view){
        view.setVisibility(View.GONE);
    }

    private void show(View view){
        view.setVisibility(View.VISIBLE);
    }

    private void showProgressDialog() {
        showProgressDialog(getResources().getString(R.string.common_loading));
    }

    @UiThread
    protected void showProgressDialog(String msg) {
        // An already showing dialog only gets a new message, so repeated calls do not stack
        // dialogs.
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.setMessage(msg);
        } else {
            prgDialog = new ProgressDialog(this);
            // Set Cancelable as False
            prgDialog.setCancelable(false);
            prgDialog.setIndeterminate(true);
            prgDialog.setMessage(msg);
            // Show Progress Dialog
            prgDialog.show();
        }
    }

    @UiThread
    protected void hideProgress() {
        // Does nothing if no dialog was created or it is already closed.
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
    }
}
