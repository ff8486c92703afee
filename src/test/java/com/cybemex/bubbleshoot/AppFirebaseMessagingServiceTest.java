/*
 * Feeds RemoteMessage bundles to a service built by Robolectric and reads the posted notification
 * and the intent behind its contentIntent through the NotificationManager shadow. The first test
 * also serves the push-registration path on a local HTTP server and waits for onNewToken to send
 * the token there. The request body arrives on the server's thread, which is why the field that
 * holds it is volatile.
 */
package com.cybemex.bubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import cybemex.testing.Loopback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job A8: a push becomes a notification whose tap opens the launcher with the push's target, and
 * a new push token is registered with the server; a push without a notification part shows
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFirebaseMessagingServiceTest {
    /**
     * Body of the registration request; stays null until the request from onNewToken arrives.
     */
    private volatile String registered;

    @Test
    public void aPushShowsANotificationThatOpensTheLauncher() throws Exception {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        Bundle push = new Bundle();
        // gcm.n.e together with gcm.n.body gives the push a notification part; the data-only test
        // leaves both out and gets no notification.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "Bo invited you");
        push.putString("app_goto", "https://app.example?action=showGroupInfo&type=1&group_id=g9");

        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The saved intent behind contentIntent is the one a tap would start.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://app.example?action=showGroupInfo&type=1&group_id=g9", tap.getStringExtra("app_goto"));
        // The launcher test starts from the same app_goto and google.message_id pair.
        assertEquals("google", tap.getStringExtra("google.message_id"));

        // Answers requests on /push/firebase/set with a code 1000 body and keeps the request body
        // for the check.
        HttpServer server = Loopback.serve("/push/firebase/set", body -> {
            registered = body;
            return "{\"code\":1000,\"message\":\"\",\"data\":{}}";
        });
        try {
            // The token must arrive as the fid field of a JSON body; waitFor polls until the
            // server has recorded it.
            service.onNewToken("fcm-1");
            waitFor(() -> registered != null);
            assertEquals("fcm-1", new JSONObject(registered).getString("fid"));
        } finally {
            // Stopped in finally, so a failed wait still releases the server.
            server.stop(0);
        }
    }

    /** Each push's notification opens its own link, not the one of the push before it. */
    @Test
    public void aLaterPushOpensItsOwnLink() {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        // Two pushes, g1 and then g2; the one notification read afterwards must carry g2's link,
        // so a later push must not keep the first one's extras.
        for (String group : new String[]{"g1", "g2"}) {
            Bundle push = new Bundle();
            push.putString("gcm.n.e", "1");
            push.putString("gcm.n.body", "Join " + group);
            push.putString("app_goto", "https://app.example?action=showGroupInfo&type=1&group_id=" + group);
            service.onMessageReceived(new RemoteMessage(push));
        }

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("https://app.example?action=showGroupInfo&type=1&group_id=g2",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("app_goto"));
    }

    @Test
    public void aDataOnlyPushShowsNothing() {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        Bundle push = new Bundle();
        // Only a data key, with no notification part.
        push.putString("app_goto", "https://app.example?action=showGroupInfo&type=1&group_id=g9");

        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
