/*
 * Shows the terms screen, with a link to the full terms, an accept switch and a confirm button.
 * With the switch off, the button only shows an error dialog. With it on, a loading indicator
 * starts and a background task stores the version passed in as an extra, uploads a TERMS_ACCEPTED
 * event log, stops the indicator and then finishes the activity on the UI thread.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import net.elteto.android.mcmep.McMepSettings;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.UserEventLog;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

/**
 * Asks the user to accept a new version of the terms. Accepting stores the version and answers
 * RESULT_OK to the main menu.
 */
@EActivity
public class TermsAcceptActivity extends BaseActivity {

    /**
     * Its text gets a clickable trailing part in initUi.
     */
    @ViewById(R.id.tv_terms_info_2)
    TextView txtTermsLink;
    /**
     * The confirm button does nothing but show an error until this is on.
     */
    @ViewById(R.id.switch_terms_accept)
    SwitchCompat switchTermsAccept;
    @ViewById(R.id.button_terms_accepted)
    Button btnTermsAccepted;

    /**
     * Terms version to store on acceptance, filled from the intent extra of the same name.
     */
    @Extra
    int version;

    /**
     * Used only for the event-log upload.
     */
    @RestService
    AppRestClient restClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set here for the view fields and the @AfterViews method to be
        // filled in.
        setContentView(R.layout.activity_terms_accept);
    }

    /**
     * The link part of the text opens the terms document, built as Registration builds its link.
     */
    @AfterViews
    protected void initUi() {
        String basicTxt = getResources().getString(R.string.terms_info_2);
        String actionTxt = getResources().getString(R.string.terms_link_text);
        // The link text follows a space: info text "A" and link text "B" give "A B", and the span
        // then covers "B".
        String txt = basicTxt + " " + actionTxt;

        SpannableString spannableString = new SpannableString(txt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                TermsActivity_.intent(TermsAcceptActivity.this).start();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colours from super and always underlines.
                ds.setUnderlineText(true);
            }
        };
        // indexOf finds the first match, so the span starts at the link text only if that text
        // does not also occur inside the info text.
        spannableString.setSpan(clickableSpan, txt.indexOf(actionTxt), txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtTermsLink.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        txtTermsLink.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the text from being tinted while the link is pressed.
        txtTermsLink.setHighlightColor(Color.TRANSPARENT);
    }

    @Click(R.id.button_terms_accepted)
    protected void termsAccepted() {
        if (switchTermsAccept.isChecked()) {
            // The background task stops the indicator, not this method.
            startLoading();
            saveAcceptedVersionAndUploadLog(version);
        } else {
            AppDialogs.showCommonErrorDialog(this, getResources().getString(R.string.terms_info));
        }
    }

    /**
     * The version is stored even when the upload of the log fails.
     */
    @Background
    protected void saveAcceptedVersionAndUploadLog(int version) {
        McMepSettings.setAcceptedTermsVersion(version);
        UserEventLog eventLog = new UserEventLog();
        eventLog.setEvent("TERMS_ACCEPTED");
        // Version 3, for example, gives the info "VERSION: 3".
        eventLog.setInfo("VERSION: " + version);
        try {
            restClient.uploadUserEventLog(eventLog);
        } catch (RestClientException e) {
            // Only RestClientException is caught; any other exception leaves the task before
            // stopLoading and finishTermsActivity are reached.
            Log.e("TermsAcceptActivity", "Uploading the event log failed", e);
        }
        stopLoading();
        // Called from the background thread; the @UiThread annotation moves the finish onto the UI
        // thread.
        finishTermsActivity();
    }

    @UiThread
    protected void finishTermsActivity() {
        // Leaving by Back instead gives the caller RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }
}
