/*
 * Lets the user scan one QR code at a time and sends its route and token, with the user's store
 * and employee numbers and the session token from AppManager. The code text is parsed before
 * anything is sent, and the request runs in the background. A REST failure or a false success flag
 * counts as a failed scan. Success returns RESULT_OK to the caller and closes the screen; failure
 * shows an error dialog and waits for another code.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.os.Bundle;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.io.IOException;
import java.util.List;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.MepUser;
import net.elteto.android.mcmep.data.entities.QrCodeResult;
import net.elteto.android.mcmep.data.entities.post.QrCodeProcessData;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.manager.AppManager;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

/**
 * Scans the QR code of a time-tracking terminal and sends it with the user's data. The code's text
 * is a JSON object with "route" and "token".
 */
@EActivity
public class QrCodeScanActivity extends BaseActivity {

    @ViewById(R.id.barcode_scanner)
    DecoratedBarcodeView barcodeView;

    @RestService
    AppRestClient restClient;

    /**
     * Kept in a field so scanFailed can ask for the next code with the same callback.
     */
    final BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            codeScanned(result.getText());
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
    }

    @AfterViews
    protected void initScanner() {
        // decodeSingle stops after one result, so every further scan must be requested again,
        // which scanFailed does.
        barcodeView.decodeSingle(barcodeCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview follows the activity: it resumes here and pauses in onPause.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    protected void codeScanned(String text) {
        QrCodeProcessData code;
        try {
            // Text that does not parse as JSON into QrCodeProcessData ends in scanFailed, and
            // nothing is sent.
            code = new ObjectMapper().readValue(text, QrCodeProcessData.class);
        } catch (IOException e) {
            scanFailed();
            return;
        }
        // Valid JSON missing either key still fails, since both values go into the request.
        if (code.getRoute() == null || code.getToken() == null) {
            scanFailed();
            return;
        }
        startLoading();
        sendQrCode(code.getRoute(), code.getToken());
    }

    @Background
    protected void sendQrCode(String route, String token) {
        AppManager appManager = AppManager.getInstance();
        MepUser user = appManager.getUser();
        // Stays false when the request throws, so a network error looks the same as a rejected
        // code.
        boolean success = false;
        try {
            QrCodeResult result = restClient.processQrCode(
                    new QrCodeProcessData(route, token, user.getStoreNr(), user.getEmplNr(), appManager.getToken()));
            success = result.isSuccess();
        } catch (RestClientException e) {
            Log.e("QrCodeScanActivity", "Sending the QR code failed", e);
        }
        stopLoading();
        codeProcessed(success);
    }

    @UiThread
    protected void codeProcessed(boolean success) {
        if (success) {
            // RESULT_OK makes MepMenu show its info dialog about the sent code.
            setResult(RESULT_OK);
            finish();
        } else {
            scanFailed();
        }
    }

    /**
     * Shows the error and waits for the next code.
     */
    private void scanFailed() {
        AppDialogs.showCommonErrorDialog(this, getString(R.string.qr_scan_failed_msg));
        barcodeView.decodeSingle(barcodeCallback);
    }
}
