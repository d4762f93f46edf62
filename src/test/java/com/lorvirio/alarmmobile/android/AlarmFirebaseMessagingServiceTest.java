package com.lorvirio.alarmmobile.android;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * A push arrives while the app is signed in: the service posts the notification with the buttons
 * its payload calls for, a button runs its command in the background, and a tap opens the app on
 * the push's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmFirebaseMessagingServiceTest {

    private static final int BACK_DOOR_LOCK = 3102;

    private static StandInWebService sServer;

    private AlarmMobile mApp;
    private int mCustomerId;

    @BeforeClass
    public static void startServer() {
        sServer = StandInWebService.start();
        System.setProperty("alarm.server.url", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Before
    public void signIn() {
        mApp = (AlarmMobile) RuntimeEnvironment.getApplication();
        mCustomerId = StandInSession.signIn(mApp).getDefaultCustomerId();
    }

    @Test
    public void pushIsPostedWithItsButtonAndAcknowledged() {
        Notification notification = receive(lockLeftUnlocked());

        assertEquals("The Back Door Lock was left unlocked", shadowOf(notification).getContentText().toString());
        assertEquals(1, notification.actions.length);
        assertEquals(mApp.getString(R.string.lock), notification.actions[0].title.toString());
        waitFor(() -> sServer.state().getPushGeo().getAcknowledgedPushTokens().contains("push-42"));
    }

    @Test
    public void lockButtonLocksTheLockAndClearsTheNotification() {
        Notification notification = receive(lockLeftUnlocked());

        Intent command = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(ActionableNotificationService.class, command).create().startCommand(0, 1);

        waitFor(() -> sServer.state().getDevice(Device.Kind.LOCK, BACK_DOOR_LOCK).getState() == Device.CLOSED);
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void tappingThePushOpensTheLocksAfterTheLogin() {
        Intent tap = shadowOf(receive(lockLeftUnlocked()).contentIntent).getSavedIntent();

        LoginActivity login = AppTestSupport.startLogin(tap).get();
        AppTestSupport.enterCredentials(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        MainActivity main = AppTestSupport.waitForMainActivity(login).get();

        waitFor(() -> main.getActiveContentFragment() instanceof LocksFragmentV2
                && DeviceScreenTestSupport.shows(main, "Back Door Lock"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void buttonsFollowTheEventDeviceAndAccess() {
        Map<String, String> garage = lockLeftUnlocked();
        garage.put("DeviceType", "36");
        garage.put("ActionableNotificationType", "2");
        assertEquals(mApp.getString(R.string.close), receive(garage).actions[0].title.toString());

        Map<String, String> leak = lockLeftUnlocked();
        leak.put("EventTypeId", "258");
        leak.put("DeviceType", "63");
        leak.put("ActionableNotificationType", "4006");
        Notification leakNotification = receive(leak);
        assertEquals(2, leakNotification.actions.length);
        assertEquals(mApp.getString(R.string.water_valve_close_valve), leakNotification.actions[0].title.toString());
        assertEquals(mApp.getString(R.string.water_meter_ignore_activity), leakNotification.actions[1].title.toString());

        // A system the user has no access to gets a plain notification, without buttons.
        Map<String, String> otherSystem = lockLeftUnlocked();
        otherSystem.put("CustomerId", Integer.toString(mCustomerId + 1));
        assertEquals(null, receive(otherSystem).actions);
    }

    private Map<String, String> lockLeftUnlocked() {
        Map<String, String> data = new HashMap<>();
        data.put("Subject", "Back Door Lock");
        data.put("Body", "The Back Door Lock was left unlocked");
        data.put("Date", "2026-12-15T01:00:00");
        data.put("EventTypeId", "101");
        data.put("DeviceType", "21");
        data.put("DeviceId", Integer.toString(BACK_DOOR_LOCK));
        data.put("CustomerId", Integer.toString(mCustomerId));
        data.put("ActionableNotificationType", "1");
        data.put("AcknowledgePushPreAction", "{\"t\":\"push-42\"}");
        return data;
    }

    /**
     * Hands the service a message as FCM does (tray cleared first) and returns the notification it posted.
     */
    private Notification receive(Map<String, String> data) {
        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        RemoteMessage message = new RemoteMessage.Builder("app@fcm").setData(data).build();
        Robolectric.buildService(AlarmFirebaseMessagingService.class).create().get().onMessageReceived(message);
        assertEquals(1, notifications().size());
        return notifications().getAllNotifications().get(0);
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
