/*
 * Tests the terms acceptance screen that the menu opens after login. The before method sets the
 * accepted version to 0, logs in, and keeps the intent the menu used, so each test can return the
 * terms screen's result to the menu. Accepting with the switch on stores the new version, logs the
 * event on the server, and keeps the menu open. Pressing with the switch off shows the terms info,
 * stores nothing, and a cancelled result finishes the menu.
 */
package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.McMepSettings;
import net.elteto.android.mcmep.R;

import org.junit.Before;
import org.junit.Test;

public class TermsAcceptActivityTest extends AppTestCase {

    private MepMenu_ menu;
    private TermsAcceptActivity_ terms;
    private Intent termsIntent;

    /**
     * The stand-in's remote config names terms version 1, above the accepted version 0.
     */
    @Before
    public void openThroughMenu() {
        // Set before login so the menu finds an outdated accepted version when it starts.
        McMepSettings.setAcceptedTermsVersion(0);
        menu = login("anna", "Sommer2024");
        // The terms screen is started after login completes, so a pending start is awaited before
        // the intent is read.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        termsIntent = shadowOf(menu).peekNextStartedActivityForResult().intent;
        terms = startNext(menu, TermsAcceptActivity_.class);
    }

    @Test
    public void acceptingStoresVersionAndUploadsLog() {
        ((android.widget.CompoundButton) terms.findViewById(R.id.switch_terms_accept)).setChecked(true);
        terms.findViewById(R.id.button_terms_accepted).performClick();
        waitFor(() -> terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertEquals(1, McMepSettings.getAcceptedTermsVersion());
        assertEquals("TERMS_ACCEPTED", server.eventLogs.get(0).get("event").asText());
        assertEquals("VERSION: 1", server.eventLogs.get(0).get("info").asText());

        // A RESULT_OK from the terms screen keeps the menu open, whereas the cancel test shows
        // RESULT_CANCELED makes it finish.
        shadowOf(menu).receiveResult(termsIntent, Activity.RESULT_OK, null);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void switchOffShowsErrorAndStoresNothing() {
        terms.findViewById(R.id.button_terms_accepted).performClick();
        waitForDialog(terms.getString(R.string.terms_info));
        assertEquals(0, McMepSettings.getAcceptedTermsVersion());
        assertTrue(server.eventLogs.isEmpty());

        shadowOf(menu).receiveResult(termsIntent, Activity.RESULT_CANCELED, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void linkOpensTermsDocument() {
        TextView link = terms.findViewById(R.id.tv_terms_info_2);
        Spanned text = (Spanned) link.getText();
        // The first ClickableSpan in the info text opens the terms document in the app's own
        // screen, whose web view loads a PDF URL.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        TermsActivity_ document = startNext(terms, TermsActivity_.class);
        assertTrue(shadowOf(document.termsWebView).getLastLoadedUrl().endsWith(".pdf"));
    }
}
