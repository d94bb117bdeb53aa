/*
 * Feeds push data straight to FCMService.onMessageReceived and onNewToken, then checks three
 * things: the notification posted through Robolectric's notification shadow, the activity its tap
 * starts, and what the API server recorded in actions and tokens. Each test gets a freshly started
 * server and a newly created service. The tests share the app's default preferences with the code
 * under test, which reads and writes receive_news, fcm_token and fcm_registered there.
 */
package free.vpn.unblock.proxy.unlimited.justvpn.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import ads2.DeviceAuth;
import apiserver.ApiServer;
import com.google.firebase.messaging.RemoteMessage;
import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import host.Host;
import setup.Registration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Push messages: the "news" notification, its tap and swipe reported to the API, and new tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ApiServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    private final NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    private FCMService service;

    @Before
    public void start() throws Exception {
        // Host.start hands back a running ApiServer whose recorded lists the asserts read.
        server = Host.start();
        service = Robolectric.buildService(FCMService.class).create().get();
    }

    @After
    public void stop() {
        // Stopping frees the listening ports for the next test's server.
        server.stop();
    }

    @Test
    public void messageShowsANewsNotificationUnlessNewsIsOff() {
        receive("open");
        // Each push lands as notification id 1, with title and text taken from the bundle built in
        // receive.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("news", shown.getChannelId());
        assertEquals("Hello", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("News text", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Cleared first so that a size of 0 below shows the second message was never posted.
        manager.cancelAll();
        prefs.edit().putBoolean("receive_news", false).commit();
        receive("open");
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void tapOpensTheAppAndReportsClicked() throws Exception {
        receive("open");
        shadowOf(manager).getNotification(1).contentIntent.send();
        // Runs what the PendingIntent queued on the main looper before the asserts look for its
        // effects.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The server appends each accepted logaction in arrival order, so index 0 is the first one
        // reported.
        assertEquals("clicked", server.actions.get(0));
    }

    @Test
    public void tapOnAUrlMessageOpensTheUrl() throws Exception {
        // An action holding a URL makes the tap open that URL with ACTION_VIEW instead of the app.
        receive("https://news.example/today");
        shadowOf(manager).getNotification(1).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/today", opened.getDataString());
    }

    @Test
    public void swipeReportsSwiped() throws Exception {
        receive("open");
        shadowOf(manager).getNotification(1).deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals("swiped", server.actions.get(0));
    }

    @Test
    public void newTokenIsStoredAndRegistered() throws Exception {
        // Registration comes first because the server answers androidpush/register with 410 for a
        // device it has not registered, and then no token would be stored.
        Registration.registerPush(ctx);
        service.onNewToken("token-2");
        assertEquals("token-2", prefs.getString("fcm_token", null));
        assertEquals("token-2", server.tokens.get(DeviceAuth.getDeviceId(ctx)));
        assertTrue(prefs.getBoolean("fcm_registered", false));
    }

    private void receive(String action) {
        Bundle data = new Bundle();
        data.putString("title", "Hello");
        data.putString("text", "News text");
        data.putString("action", action);
        // The service reads title, text and action from the message data, as from a real push.
        service.onMessageReceived(new RemoteMessage(data));
    }
}
