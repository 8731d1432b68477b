/*
 * Keeps the device's Firebase Cloud Messaging topic subscriptions in step with the notification
 * switch and the chosen store, and exposes the device's messaging token. Each store maps to one
 * topic built from its id, and a shared "mepall" topic is joined or left along with it.
 * McMepSettings remembers the store topic last subscribed, so a later call can leave it; every
 * subscription method reads or clears that setting around its Firebase calls.
 */
package net.elteto.android.mcmep.network.notifications;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import net.elteto.android.mcmep.McMepSettings;

import org.androidannotations.annotations.EBean;

@EBean
public class NotificationUtil {

    public NotificationUtil() {
    }

    /**
     * Returns the current Firebase instance ID token, which is null while Firebase has not issued
     * one yet.
     */
    public String getDeviceToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * The stored topic must not be null, because equals is called on it; an empty string stands
     * for no store subscription.
     */
    public void updateStoreTopicSubscription(int storeId) {
        String storeTopic = getStoreTopicName(storeId);
        String currentTopic = McMepSettings.getSubscribedStoreTopic();
        boolean notificationsEnabled = McMepSettings.getNotificationsEnabled();
        if (notificationsEnabled) {
            if (!currentTopic.equals(storeTopic)) { //nur wenn neuer Storetopic von current abweicht
                if (!TextUtils.isEmpty(currentTopic)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(currentTopic);
                }
                // Example: switching from "mepstore7" to store 42 leaves "mepstore7", joins
                // "mepstore42" and stores "mepstore42" as the current topic.
                FirebaseMessaging.getInstance().subscribeToTopic(storeTopic);
                McMepSettings.setSubscribedStoreTopic(storeTopic);
            }
            // Runs on every enabled call, whether or not the store topic changed.
            FirebaseMessaging.getInstance().subscribeToTopic("mepall");
        } else {
            //zwar Notifications Switch disabled, aber noch im Storetopic
            //--> unsubscribe von currentTopic
            if (!currentTopic.isEmpty()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(currentTopic);
            }
            //notifications disabled --> unsubscribe von allen topics
            FirebaseMessaging.getInstance().unsubscribeFromTopic(storeTopic);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("mepall");
            // Clearing the stored topic means the next enabled call sees a difference and
            // subscribes again.
            McMepSettings.setSubscribedStoreTopic("");
        }
    }

    public void unsubscribe() {
        String currentTopic = McMepSettings.getSubscribedStoreTopic();
        if (!currentTopic.isEmpty()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(currentTopic);
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic("mepall");
        McMepSettings.setSubscribedStoreTopic("");
    }

    /**
     * Clears the stored topic through unsubscribe() first, then also leaves the given store's
     * topic, which may differ from the stored one.
     */
    public void unsubscribe(int subscribedStoreId) {
        unsubscribe();
        String storeTopicToUnsubscribe = getStoreTopicName(subscribedStoreId);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(storeTopicToUnsubscribe);
        FirebaseMessaging.getInstance().unsubscribeFromTopic("mepall");
        McMepSettings.setSubscribedStoreTopic("");
    }

    /**
     * Example: store id 42 gives "mepstore42".
     */
    private String getStoreTopicName(int storeId) {
        return "mepstore" + storeId;
    }
}
