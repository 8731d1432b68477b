/*
 * Tests the menu's QR scan entry for an account that offers it and one that does not. Scans are
 * injected by calling the activity's barcode callback with a built result, so no camera is
 * involved. A code issued by the server is accepted once and records one time-track event.
 * Scanning it again, or scanning text that is not JSON, shows the failure dialog and keeps the
 * scanner open.
 */
package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class QrCodeScanActivityTest extends AppTestCase {

    private static void scan(QrCodeScanActivity_ scanner, String text) {
        // The built result carries only the text and the QR_CODE format; raw bytes, result points
        // and the source image are null.
        scanner.barcodeCallback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static boolean scanEntryVisible(MepMenu_ menu) {
        // A fresh RoboMenu passed through onCreateOptionsMenu and then onPrepareOptionsMenu
        // reproduces the visibility the menu sets on its own options.
        RoboMenu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options);
        menu.onPrepareOptionsMenu(options);
        return options.findItem(R.id.action_qr_scan).isVisible();
    }

    @Test
    public void terminalCodeIsSentOnce() {
        MepMenu_ menu = login("emil", "Fruehling2024");
        assertTrue(scanEntryVisible(menu));
        shadowOf(menu).clickMenuItem(R.id.action_qr_scan);
        // The intent is kept so the scan result can be returned to the menu and so a second
        // scanner can be started with it later.
        Intent scanIntent = shadowOf(menu).peekNextStartedActivityForResult().intent;
        QrCodeScanActivity_ scanner = startNext(menu, QrCodeScanActivity_.class);

        // The code comes from the server, so it is one the server accepts on its first use.
        String code = server.issueTerminalCode(1042);
        scan(scanner, code);
        waitFor(() -> scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(733, server.timeTrackEvents.get(0).get("emn").asInt());
        shadowOf(menu).receiveResult(scanIntent, Activity.RESULT_OK, null);
        waitForDialog(menu.getString(R.string.qr_code_sent_msg));

        // A second scanner reuses the same intent to scan the already used code; the event count
        // staying at 1 shows the repeat was refused.
        QrCodeScanActivity_ again = start(QrCodeScanActivity_.class, scanIntent);
        scan(again, code);
        waitForDialog(again.getString(R.string.qr_scan_failed_msg));
        assertFalse(again.isFinishing());
        assertEquals(1, server.timeTrackEvents.size());

        scan(again, "kein JSON");
        waitForDialog(again.getString(R.string.qr_scan_failed_msg));
        assertFalse(again.isFinishing());
    }

    @Test
    public void noScanEntryWithoutTerminal() {
        MepMenu_ menu = login("anna", "Sommer2024");
        assertFalse(scanEntryVisible(menu));
    }
}
