/*
 * Start screen that requires a stored auth token. It then loads the user, the store departments
 * and the schedule into AppManager on a background thread and shows today's schedule text. After a
 * successful load it updates the notification topic and the server's push token, may open
 * registration, and checks remote config for a newer app version and newer terms. Logout
 * unsubscribes notifications, clears the server push token, the stored token and the AppManager
 * session, and returns to the login screen.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.elteto.android.mcmep.McMepSettings;
import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.MdMigration;
import net.elteto.android.mcmep.data.entities.MepUser;
import net.elteto.android.mcmep.data.entities.ScheduleEntry;
import net.elteto.android.mcmep.data.entities.post.Pushtoken;
import net.elteto.android.mcmep.gui.registration.Registration_;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.helper.VersionUtil;
import net.elteto.android.mcmep.manager.AppManager;
import net.elteto.android.mcmep.network.notifications.NotificationUtil;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

/**
 * The main menu and the app's start screen. It loads the user's data into AppManager, shows today's
 * entry and opens the other screens; without a stored auth token it hands over to the login screen.
 */
@EActivity
public class MepMenu extends BaseActivity {

    /**
     * Request codes that tell apart the results of the account, QR scan and terms screens.
     */
    static final int REQUEST_ACCOUNT = 1;
    static final int REQUEST_QR_SCAN = 2;
    static final int REQUEST_TERMS_ACCEPT = 298;

    /**
     * Coming back to the menu reloads the data once the last load is older than this.
     */
    private static final long DATA_RELOAD_MILLIS = 5 * 60 * 1000;

    @ViewById(R.id.button_menu_news)
    Button btnNews;
    @ViewById(R.id.tv_main_menu_today)
    TextView labelToday;
    @ViewById(R.id.button_menu_wishlist)
    Button btnWishlist;
    @ViewById(R.id.button_menu_dpl)
    Button btnDpl;
    @ViewById(R.id.button_menu_holiday)
    Button btnHoliday;

    @Bean
    NotificationUtil notificationUtil;

    @RestService
    AppRestClient restClient;

    /**
     * Set the first time the schedule screen is opened automatically, so later reloads in this
     * activity don't open it again.
     */
    private boolean autoOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
    }

    @AfterViews
    protected void initMenu() {
        AppManager.getInstance().setApplicationContext(getApplicationContext());
        // Without a token nobody is logged in; the menu finishes so it does not stay under the
        // login screen.
        if (TextUtils.isEmpty(McMepSettings.getAuthToken())) {
            LoginActivity_.intent(this).start();
            finish();
            return;
        }
        // The first load always runs, however recent AppManager's last load is.
        loadData(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the menu reloads only when the last load is older than DATA_RELOAD_MILLIS.
        loadData(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MepUser user = AppManager.getInstance().getUser();
        // The QR scan item shows only for a loaded user whose isTimetrackTerminalAvailable is
        // true; loadingDone calls invalidateOptionsMenu so this runs again once the user is
        // loaded.
        menu.findItem(R.id.action_qr_scan).setVisible(user != null && user.isTimetrackTerminalAvailable());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_account) {
            AccountActivity_.intent(this).startForResult(REQUEST_ACCOUNT);
            return true;
        }
        if (item.getItemId() == R.id.action_qr_scan) {
            QrCodeScanActivity_.intent(this).startForResult(REQUEST_QR_SCAN);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Click(R.id.button_menu_dpl)
    protected void dplClicked() {
        DplActivity_.intent(this).start();
    }

    @Click(R.id.button_menu_news)
    protected void newsClicked() {
        NewsActivity_.intent(this).start();
    }

    @Click(R.id.button_menu_wishlist)
    protected void wishlistClicked() {
        WishlistActivity_.intent(this).start();
    }

    @Click(R.id.button_menu_holiday)
    protected void holidayClicked() {
        HolidayActivity_.intent(this).start();
    }

    /**
     * Loads user, store departments and schedule into AppManager. Without forceUpdate a load that
     * is still fresh is kept.
     */
    @Background
    protected void loadData(boolean forceUpdate) {
        AppManager appManager = AppManager.getInstance();
        // Example: with the last load 3 minutes ago, 180000 ms is below the 300000 ms limit and
        // the reload stops here; after 6 minutes it goes on.
        if (!forceUpdate && System.currentTimeMillis() - appManager.getLastDataLoad() < DATA_RELOAD_MILLIS) {
            return;
        }
        startLoading();
        MepUser user;
        try {
            user = restClient.loadUserDataWithToken();
            // Loading stops first, and the dialog's button then logs the user out.
            if (!user.isSuccess()) {
                // The server no longer knows the token.
                stopLoading();
                errorLoadingDataLogout();
                return;
            }
            // Each value is stored only after its own request returned. If a later request throws,
            // the earlier values stay stored but the load time is not updated, so the next return
            // to the menu tries again.
            appManager.setUser(user);
            appManager.setStoreDepartments(restClient.getStoreDepartments());
            appManager.setScheduleEntries(restClient.getSchedule());
            appManager.setLastDataLoad(System.currentTimeMillis());

            // The notification topic follows the user's store number on every full load.
            notificationUtil.updateStoreTopicSubscription(user.getStoreNr());
            String deviceToken = notificationUtil.getDeviceToken();
            // The device token is sent only when it differs from the one the server returned for
            // this user.
            if (deviceToken != null && !deviceToken.equals(user.getPushtoken())) {
                Pushtoken pushtoken = new Pushtoken();
                pushtoken.setPushtoken(deviceToken);
                restClient.updatePushtokenOnServer(pushtoken);
            }
        } catch (RestClientException e) {
            // Any REST failure above ends the load with a network dialog; today's text and the
            // follow-up checks are skipped.
            Log.e("MepMenu", "Loading data failed", e);
            stopLoading();
            showNetworkErrorDialog();
            return;
        }

        // Today's text is the entry when it is not empty, otherwise the station, and a fixed
        // message when there is no schedule entry for today.
        ScheduleEntry today = appManager.getScheduleForToday();
        if (today == null) {
            setTodayEntry(getString(R.string.menu_today_no_entry));
        } else if (!TextUtils.isEmpty(today.entry())) {
            setTodayEntry(today.entry());
        } else {
            setTodayEntry(today.station());
        }
        loadingDone();

        // The migration check and the remote config check run only after a successful load.
        if (user.isMigrateMD()) {
            checkMdMigrate();
        }
        checkRemoteConfig();
    }

    private void checkRemoteConfig() {
        AppManager.getInstance().checkRemoteConfig(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                // Activation makes the fetched values visible to the getString and getLong calls
                // below.
                remoteConfig.activateFetched();

                String storeVersion = remoteConfig.getString("current_app_version_android");
                // The dialog offers the update only when the store's version is newer than the
                // installed one.
                if (VersionUtil.isNewerVersion(AppManager.getInstance().getAppVersion(MepMenu.this), storeVersion)) {
                    showUpdateDialog(getString(R.string.menu_update_msg, storeVersion));
                }

                // Example: remote terms_version 3 with 2 accepted opens the terms screen for
                // version 3, and any result other than RESULT_OK finishes the menu in
                // onTermsAcceptResult.
                int termsVersion = (int) remoteConfig.getLong("terms_version");
                if (termsVersion > McMepSettings.getAcceptedTermsVersion()) {
                    TermsAcceptActivity_.intent(MepMenu.this).version(termsVersion).startForResult(REQUEST_TERMS_ACCEPT);
                }
            }
        });
    }

    @Background
    protected void checkMdMigrate() {
        try {
            proceedMdMigrate(restClient.checkMdMigrate());
        } catch (RestClientException e) {
            Log.e("MepMenu", "MD migration check failed", e);
            showNetworkErrorDialog();
        }
    }

    @UiThread
    protected void proceedMdMigrate(MdMigration migration) {
        // Registration opens only when the server answered successfully and asks for it.
        if (migration.isSuccess() && migration.isRegistrationRequest()) {
            Registration_.intent(this).start();
        }
    }

    @UiThread
    protected void showUpdateDialog(String message) {
        AppDialogs.showMessageDialog(this, getString(R.string.menu_update_title), message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store link is read when the button is pressed, from the remote
                        // config values activated earlier.
                        String storeUrl = FirebaseRemoteConfig.getInstance().getString("store_url_android");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @UiThread
    protected void showNetworkErrorDialog() {
        AppDialogs.showNetworkErrorDialog(this, getString(R.string.common_error_network_msg));
    }

    @UiThread
    protected void loadingDone() {
        stopLoading();
        invalidateOptionsMenu();
        // With auto-open on, the schedule screen follows each successful load, but autoOpenScreen
        // lets that happen only once.
        if (AppManager.getInstance().isAutoDpl()) {
            autoOpenScreen();
        }
    }

    @UiThread
    protected void autoOpenScreen() {
        if (!autoOpened) {
            // The flag is set before starting, so a second call in the same activity does nothing.
            autoOpened = true;
            DplActivity_.intent(this).start();
        }
    }

    @UiThread
    protected void errorLoadingDataLogout() {
        // The dialog has only one button, and pressing it logs out.
        AppDialogs.showMessageDialog(this, getString(R.string.common_error_common), getString(R.string.menu_session_expired_msg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
    }

    @UiThread
    protected void setTodayEntry(String entry) {
        labelToday.setText(entry);
    }

    protected void onTermsAcceptResult(int resultCode) {
        // The app is not used without the current terms.
        if (resultCode != RESULT_OK) {
            finish();
        }
    }

    protected void onQrCodeScanResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            AppDialogs.showInfoDialog(this, getString(R.string.qr_code_sent_msg));
        }
    }

    protected void onAccountActivityResult(int resultCode) {
        // The account screen asks for logout through its own result code.
        if (resultCode == AccountActivity.RESULT_CODE_LOGOUT) {
            logout();
        }
    }

    /**
     * Unsubscribes from the user's store topic when a user is loaded, otherwise through the
     * no-argument unsubscribe. The login screen starts while the token reset still runs in the
     * background.
     */
    private void logout() {
        MepUser user = AppManager.getInstance().getUser();
        if (user != null) {
            notificationUtil.unsubscribe(user.getStoreNr());
        } else {
            notificationUtil.unsubscribe();
        }
        resetPushtoken();
        LoginActivity_.intent(this).start();
        finish();
    }

    /**
     * Sends an empty push token, so that this device gets no more pushes for the user, then clears
     * the stored token and the session.
     */
    @Background
    protected void resetPushtoken() {
        Pushtoken pushtoken = new Pushtoken();
        pushtoken.setPushtoken("");
        try {
            restClient.updatePushtokenOnServer(pushtoken);
        } catch (RestClientException e) {
            Log.e("MepMenu", "Resetting the push token failed", e);
        }
        // The stored token and the session are cleared even when the server call failed, so the
        // device is logged out locally either way.
        McMepSettings.setAuthToken("");
        AppManager.getInstance().reset();
    }
}
