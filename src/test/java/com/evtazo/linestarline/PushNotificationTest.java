/*
 * Robolectric tests that drive MyFirebaseMessagingService directly. The first checks that a new
 * messaging token reaches the in-process backend under the signed-in user's id. The second feeds a
 * notification message and then a data-only message, and inspects the custom view posted to the
 * shadow NotificationManager. Both use TestApp helpers for the backend, sign-in, polling and
 * reading view text.
 */
package com.evtazo.linestarline;

import static com.evtazo.linestarline.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evtazo.linestarline.Notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void newTokenIsRegisteredForTheSignedInUser() {
        BackendServer server = TestApp.backend();
        Context ctx = RuntimeEnvironment.getApplication();
        // Clearing user "1"'s token first means the later wait cannot pass on a value left by an
        // earlier run; the lock matches the one used while polling.
        synchronized (server) {
            server.tokens().remove("1");
        }
        TestApp.signIn(ctx, "1");
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok-abc");
        // The token upload does not finish inside onNewToken, so the test polls until the backend
        // map holds the new token.
        TestApp.waitFor(() -> {
            synchronized (server) {
                return "tok-abc".equals(server.tokens().get("1"));
            }
        });
    }

    @Test
    public void resultMessageIsPostedAsTheCustomNotification() {
        Context ctx = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The gcm.n. keys give this message a notification payload, unlike the plain-keyed bundle
        // further down.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Kalyan Morning");
        bundle.putString("gcm.n.body", "123-68-279");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The clock is read before and after delivery, so a minute rolling over during the call
        // still matches one of the two strings.
        String before = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
        service.onMessageReceived(new RemoteMessage(bundle));
        String after = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("KUBERMATKA_CHNNEL", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("KUBERMATKA_CHNNEL").getImportance());
        View content = n.contentView.apply(ctx, null);
        // The title is shown upper-cased, so "Kalyan Morning" becomes "KALYAN MORNING".
        assertEquals("KALYAN MORNING", text(content, R.id.market_name));
        assertEquals("123-68-279", text(content, R.id.result));
        String time = text(content, R.id.notification_time);
        assertTrue(time, time.equals(before) || time.equals(after));

        // A data-only message with plain title and body keys must fill the same view fields.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("title", "Kalyan Night");
        dataOnly.putString("body", "456-55-140");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        View data = shadowOf(nm).getAllNotifications().get(0).contentView.apply(ctx, null);
        assertEquals("KALYAN NIGHT", text(data, R.id.market_name));
        assertEquals("456-55-140", text(data, R.id.result));
    }
}
