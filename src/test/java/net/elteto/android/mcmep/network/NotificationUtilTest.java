/*
 * Drives NotificationUtil through a store change and an unsubscribe, then reads the topics
 * FirebaseMessaging holds and the topic saved in McMepSettings.
 */
package net.elteto.android.mcmep.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Set;

import net.elteto.android.mcmep.McMepSettings;
import net.elteto.android.mcmep.network.notifications.NotificationUtil;
import net.elteto.android.mcmep.network.notifications.NotificationUtil_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    @Test
    public void storeChangeSwitchesTopicAndUnsubscribeLeavesAll() {
        NotificationUtil util = NotificationUtil_.getInstance_(RuntimeEnvironment.getApplication());
        util.updateStoreTopicSubscription(1042);
        // Moving from store 1042 to 2077 must drop mepstore1042 while keeping mepall, and the
        // saved topic follows the new store.
        util.updateStoreTopicSubscription(2077);
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.contains("mepstore2077") && topics.contains("mepall"));
        assertFalse(topics.contains("mepstore1042"));
        assertEquals("mepstore2077", McMepSettings.getSubscribedStoreTopic());

        // Unsubscribing leaves both the store topic and mepall, and the saved topic becomes empty.
        util.unsubscribe(2077);
        topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertFalse(topics.contains("mepstore2077") || topics.contains("mepall"));
        assertEquals("", McMepSettings.getSubscribedStoreTopic());
    }
}
