/*
 * Robolectric tests for CustomFirebaseMessagingService. deliver turns key/value pairs into a
 * RemoteMessage, hands it to a freshly set-up service, then idles so posted work runs. A message
 * with notification title and body keys posts notification 0 on the default channel, and while a
 * MainActivity is resumed it also shows a toast at the top. A data-only message is only logged. A
 * new token is stored and later sent in the member request.
 */
package com.melnoto.kuramobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.firebase.messaging.RemoteMessage;
import com.melnoto.kuramobileapp.api.model.rewards.MemberData;

import app.analytics.ApiClientImpl;
import app.analytics.ResultCallback;
import app.auth.ParcelableValue;
import app.auth.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** As the messaging service does: creates the service and hands it the message. */
    private static CustomFirebaseMessagingService deliver(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        CustomFirebaseMessagingService service = Robolectric.setupService(CustomFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(bundle));
        TestSupport.idle();
        return service;
    }

    @Test
    public void notificationMessagePostsNotificationAndToastsOnlyWhileMainIsResumed() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        // Idles so startup work finishes before the toast count is taken as a baseline.
        TestSupport.idle(300);
        int toasts = ShadowToast.shownToastCount();
        deliver("from", "kura", "gcm.n.title", "Table ready", "gcm.n.body", "Your table is ready");

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notification id 0. The second delivery below reuses that id, and getNotification(0) then
        // shows the new text.
        Notification notification = shadowOf(manager).getNotification(0);
        String channel = app.getString(R.string.default_notification_channel_id);
        assertEquals(channel, notification.getChannelId());
        assertEquals(app.getString(R.string.default_notification_channel_title),
                manager.getNotificationChannel(channel).getName().toString());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertEquals("Table ready", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your table is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent must start MainActivity, checked through the next started
        // activity.
        notification.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());

        assertEquals("Your table is ready", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        // LocalBroadcastManager is one per process: main activities of earlier tests toast too.
        int shownWhileResumed = ShadowToast.shownToastCount() - toasts;

        // After the pause, a message still posts a notification, but this activity no longer
        // toasts. The count grows by one less than before, since the resumed activities left from
        // earlier tests still toast.
        main.pause();
        toasts = ShadowToast.shownToastCount();
        deliver("gcm.n.title", "Later", "gcm.n.body", "While away");
        assertEquals("While away", shadowOf(manager).getNotification(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(shownWhileResumed - 1, ShadowToast.shownToastCount() - toasts);
    }

    @Test
    public void dataOnlyMessageIsOnlyLogged() {
        TestSupport.launchMain(new Intent(app, MainActivity.class));
        deliver("from", "kura", "promo", "spring");
        // A size of 0 means no notification was posted at all.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertNull(ShadowToast.getLatestToast());
        // The data map prints as {promo=spring}; "from" is not part of it.
        assertTrue(ShadowLog.getLogsForTag(CustomFirebaseMessagingService.TAG).stream()
                .anyMatch(log -> log.msg.equals("Message data payload: {promo=spring}")));
    }

    @Test
    public void newTokenIsStoredAndSentWithTheMemberRequest() {
        // onNewToken stores the token under kuramobile_fcm_token before any account exists.
        Robolectric.setupService(CustomFirebaseMessagingService.class).onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", PreferenceStore.getPreference(app, "kuramobile_fcm_token", null));

        TestSupport.signUp("push-token@example.com", "secret-pass");
        MainActivity main = TestSupport.launchMain(new Intent(app, MainActivity.class));
        // A one-element array lets the anonymous callback set the result.
        MemberData[] member = new MemberData[1];
        ApiClientImpl.getInstance(main).fetchMemberData(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                member[0] = (MemberData) ((ParcelableValue) bundle.getParcelable("rewards_member_data")).value;
            }

            @Override
            public void onError(Bundle bundle) {
                // An error callback throws an AssertionError instead of leaving member[0] null.
                throw new AssertionError(bundle.toString());
            }
        });
        // Waits up to 100 steps of 50 ms, 5 seconds in all.
        for (int i = 0; i < 100 && member[0] == null; i++) {
            TestSupport.idle(50);
        }
        assertEquals("fcm-token-1", member[0].getPushTokenFirebase());
    }
}
