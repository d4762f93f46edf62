/*
 * Robolectric tests that sign in, feed data maps to
 * AlarmFirebaseMessagingService.onMessageReceived, and check the notification it posts: text,
 * buttons, channel and tap intent. Pressing a button replays its intent through
 * ActionableNotificationService, and the test checks the state the server ends up in. The server
 * is started once for the class and each test signs in again. Payloads start from lockLeftUnlocked
 * and override only the keys a case varies. Outcomes that finish in the background are awaited
 * with waitFor rather than asserted at once.
 */
package com.lorvirio.alarmmobile.android;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.BackgroundTestSupport;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.MjpegStandInSource;
import standin.webservice.Device;
import standin.webservice.Partition;
import standin.webservice.StandInWebService;

/**
 * A push arrives while the app is signed in: the service posts the notification with the buttons
 * its payload calls for, a button runs its command in the background, and a tap opens the app on
 * the push's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmFirebaseMessagingServiceTest {

    /**
     * Device id of the lock in the default payload; tests look up the same lock on the server by
     * this id.
     */
    private static final int BACK_DOOR_LOCK = 3102;

    /**
     * Shared by every test in the class; its state() shows what the app's requests did.
     */
    private static StandInWebService sServer;

    private AlarmMobile mApp;
    private int mCustomerId;

    @BeforeClass
    public static void startServer() {
        sServer = StandInWebService.start();
        // Publishes the server's address under alarm.server.url before any test in the class runs.
        System.setProperty("alarm.server.url", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        // System properties are JVM-wide, so the address is removed before later test classes run.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Before
    public void signIn() {
        // Robolectric gives each test a fresh application, so the sign-in repeats, and its default
        // customer id fills CustomerId in the payloads.
        mApp = (AlarmMobile) RuntimeEnvironment.getApplication();
        mCustomerId = StandInSession.signIn(mApp).getDefaultCustomerId();
    }

    @Test
    public void pushIsPostedWithItsButtonAndAcknowledged() {
        // Expects Body as the content text, a single lock button, and the push-42 token from
        // AcknowledgePushPreAction to reach the server.
        Notification notification = receive(lockLeftUnlocked());

        assertEquals("The Back Door Lock was left unlocked", shadowOf(notification).getContentText().toString());
        assertEquals(1, notification.actions.length);
        assertEquals(mApp.getString(R.string.lock), notification.actions[0].title.toString());
        waitFor(() -> sServer.state().getPushGeo().getAcknowledgedPushTokens().contains("push-42"));
    }

    @Test
    public void lockButtonLocksTheLockAndClearsTheNotification() {
        Notification notification = receive(lockLeftUnlocked());

        // The lock must end CLOSED on the server, and the tray must be empty after the command.
        press(notification.actions[0]);

        waitFor(() -> sServer.state().getDevice(Device.Kind.LOCK, BACK_DOOR_LOCK).getState() == Device.CLOSED);
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void tappingThePushOpensTheLocksAfterTheLogin() {
        // The saved intent of the content PendingIntent is replayed as if the user had tapped the
        // notification.
        Intent tap = shadowOf(receive(lockLeftUnlocked()).contentIntent).getSavedIntent();

        // The tap goes through LoginActivity first; after the credentials, MainActivity must show
        // LocksFragmentV2 listing the lock from the push.
        LoginActivity login = AppTestSupport.startLogin(tap).get();
        AppTestSupport.enterCredentials(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        MainActivity main = AppTestSupport.waitForMainActivity(login).get();

        waitFor(() -> main.getActiveContentFragment() instanceof LocksFragmentV2
                && DeviceScreenTestSupport.shows(main, "Back Door Lock"));
        // Lets the requests that the opened screen started finish before the test ends.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void buttonsFollowTheEventDeviceAndAccess() {
        Map<String, String> garage = lockLeftUnlocked();
        garage.put("DeviceType", "36");
        garage.put("ActionableNotificationType", "2");
        // Only DeviceType and ActionableNotificationType change, and the single button becomes
        // Close.
        assertEquals(mApp.getString(R.string.close), receive(garage).actions[0].title.toString());

        Map<String, String> leak = lockLeftUnlocked();
        leak.put("EventTypeId", "258");
        leak.put("DeviceType", "63");
        leak.put("ActionableNotificationType", "4006");
        Notification leakNotification = receive(leak);
        // This payload gets two buttons, close valve then ignore activity, in that order.
        assertEquals(2, leakNotification.actions.length);
        assertEquals(mApp.getString(R.string.water_valve_close_valve), leakNotification.actions[0].title.toString());
        assertEquals(mApp.getString(R.string.water_meter_ignore_activity), leakNotification.actions[1].title.toString());

        // A system the user has no access to gets a plain notification, without buttons.
        Map<String, String> otherSystem = lockLeftUnlocked();
        otherSystem.put("CustomerId", Integer.toString(mCustomerId + 1));
        // actions is expected to be null here, not an empty array.
        assertEquals(null, receive(otherSystem).actions);
    }

    @Test
    public void alarmPushRingsOnTheAlarmChannelAndOpensTheHistory() {
        // Overrides every key that separates this alarm push from the lock push.
        Map<String, String> alarm = lockLeftUnlocked();
        alarm.put("Subject", "House");
        alarm.put("Body", "Burglary alarm: Front Door");
        alarm.put("EventTypeId", "1");
        alarm.put("DeviceType", "1");
        alarm.put("ActionableNotificationType", "0");
        alarm.put("Sound", "1");

        Notification notification = receive(alarm);

        assertEquals("ALARM_NOTIFICATION_CHANNEL_1", notification.getChannelId());
        NotificationChannel channel = ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId());
        // The channel must exist with high importance and use the app's raw alarm_sound resource
        // as its sound.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("android.resource://" + mApp.getPackageName() + "/raw/alarm_sound", channel.getSound().toString());
        // The tap intent is expected to carry ACTIVITY_TO_LAUNCH 1; -1 is only the default for a
        // missing extra.
        assertEquals(1, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("ACTIVITY_TO_LAUNCH", -1));
    }

    @Test
    public void aSensorPushWhoseSubjectHasNoColonIsPostedWithTheSubjectAsSensorName() {
        // The subject has no colon, so the whole subject is expected back as EXTRA_SENSOR_NAME.
        Map<String, String> sensor = lockLeftUnlocked();
        sensor.put("Subject", "Front Door");
        sensor.put("Body", "Front Door opened");
        sensor.put("EventTypeId", "99");
        sensor.put("ActionableNotificationType", "0");

        Intent tap = shadowOf(receive(sensor).contentIntent).getSavedIntent();

        assertEquals(4, tap.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        assertEquals("Front Door", tap.getStringExtra("EXTRA_SENSOR_NAME"));
    }

    @Test
    public void notArmedReminderArmsTheSystemAwayFromItsButton() {
        // DeviceId 1 matches partition 1, whose arming state is checked after the press.
        Map<String, String> reminder = lockLeftUnlocked();
        reminder.put("Subject", "House");
        reminder.put("Body", "The system is not armed");
        reminder.put("EventTypeId", "74");
        reminder.put("DeviceType", "18");
        reminder.put("DeviceId", "1");
        reminder.put("ActionableNotificationType", "3");
        Notification notification = receive(reminder);
        // Two arming buttons in a fixed order, stay first and away second; the test presses the
        // second.
        assertEquals(mApp.getString(R.string.arming_button_arm_stay), notification.actions[0].title.toString());
        assertEquals(mApp.getString(R.string.arming_button_arm_away), notification.actions[1].title.toString());

        press(notification.actions[1]);

        // Arming finishes on the server, so the test waits for partition 1 to report ARMED_AWAY
        // and then lets the app's requests drain.
        waitFor(() -> sServer.state().getPartition(1).getArmingState() == Partition.ARMED_AWAY);
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void closeButtonsCloseTheGarageGateAndValveAndIgnoreDriesTheLeakSensor() {
        // Puts the garage door, gate and water sensor in the OPEN state, so their presses have a
        // state to change.
        sServer.state().setState(Device.Kind.GARAGE_DOOR, Arrays.asList(3401), Device.OPEN);
        sServer.state().setState(Device.Kind.GATE, Arrays.asList(3501), Device.OPEN);
        sServer.state().setState(Device.Kind.WATER_SENSOR, Arrays.asList(3602), Device.OPEN);
        // Each row is one push; push[4] also fills DeviceId, so the command targets that device.
        Object[][] pushes = {
                // event type, device type, actionable type, device kind and id
                {"101", "36", "2", Device.Kind.GARAGE_DOOR, 3401},
                {"101", "115", "4008", Device.Kind.GATE, 3501},
                {"258", "63", "4005", Device.Kind.WATER_VALVE, 3601},
                {"258", "63", "4007", Device.Kind.WATER_SENSOR, 3602}};
        for (Object[] push : pushes) {
            Map<String, String> data = lockLeftUnlocked();
            data.put("EventTypeId", (String) push[0]);
            data.put("DeviceType", (String) push[1]);
            data.put("ActionableNotificationType", (String) push[2]);
            data.put("DeviceId", push[4].toString());

            // Each push's first button is its close or ignore action, and pressing it runs that
            // command.
            press(receive(data).actions[0]);

            // Rows run in sequence: the next push is received only once this device reports
            // CLOSED.
            waitFor(() -> sServer.state().getDevice((Device.Kind) push[3], (Integer) push[4]).getState() == Device.CLOSED);
        }
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aServerButtonPostsItsActionAndShowsTheServersAnswer() {
        Map<String, String> data = lockLeftUnlocked();
        data.put("ActionableNotificationType", "10");
        // A button the server defines: ButtonText becomes the action title, and ActionId 7 is what
        // the server must record after the press.
        data.put("GenericButtonsForNotificationsJson", "[{\"ButtonText\":\"Silence siren\",\"ActionType\":1,\"ActionId\":7}]");
        Notification notification = receive(data);
        assertEquals("Silence siren", notification.actions[0].title.toString());

        press(notification.actions[0]);

        waitFor(() -> sServer.state().getPushGeo().getPostActions().contains(7));
        // After the action is posted, a separate notification titled Request sent must appear.
        waitFor(() -> notifications().getAllNotifications().stream()
                .anyMatch(posted -> "Request sent".equals(String.valueOf(shadowOf(posted).getContentTitle()))));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aServerButtonOfAPushWithAPictureCarriesThePushBeforeAndAfterThePicture() {
        // Starts the process's providers so the worker that fetches the picture can run.
        BackgroundTestSupport.startProcessProviders(mApp);
        // The first camera on the server supplies the frame URL used by the picture pre-action.
        int camera = sServer.state().getDevices(Device.Kind.CAMERA).get(0).getId();
        Map<String, String> data = lockLeftUnlocked();
        data.put("ActionableNotificationType", "10");
        data.put("GenericButtonsForNotificationsJson", "[{\"ButtonText\":\"Silence siren\",\"ActionType\":1,\"ActionId\":7}]");
        data.put("DownloadImageFromUrlPreAction",
                "{\"iu\":\"" + MjpegStandInSource.frameUrl(camera) + "\",\"tcx\":0,\"tcy\":0,\"tcw\":1,\"tch\":1}");

        Notification notification = receive(data);

        // The first post's button must carry the push body in its JSON payload.
        assertTrue(payload(notification.actions[0]).contains("The Back Door Lock was left unlocked"));
        // The worker posts it again with the picture; the button still carries the push.
        waitFor(() -> pushWithPicture() != null);
        // Once the notification with the picture is up, its button must still carry the push body.
        assertTrue(payload(pushWithPicture().actions[0]).contains("The Back Door Lock was left unlocked"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aButtonPressedWhileTwoFactorIsPendingSendsNothingAndAsksForTheLogin() {
        // The lock starts OPEN, so a command that ran would show up as CLOSED.
        sServer.state().setState(Device.Kind.LOCK, Arrays.asList(BACK_DOOR_LOCK), Device.OPEN);
        Notification notification = receive(lockLeftUnlocked());
        // Two-factor is marked in progress only after the push is received, so the buttons are
        // still built.
        mApp.setTfaInProgress(true);

        press(notification.actions[0]);

        AppTestSupport.idleUntilRequestsFinish();
        // After all requests drain the lock is still OPEN, and a notification titled
        // push_tfa_required_title is posted instead.
        assertEquals(Device.OPEN, sServer.state().getDevice(Device.Kind.LOCK, BACK_DOOR_LOCK).getState());
        assertTrue(notifications().getAllNotifications().stream().anyMatch(posted ->
                mApp.getString(R.string.push_tfa_required_title).equals(String.valueOf(shadowOf(posted).getContentTitle()))));
    }

    private void press(Notification.Action button) {
        // Starts ActionableNotificationService with the button's saved intent, passing flags 0 and
        // start id 1, the way the system would deliver the press.
        Intent command = shadowOf(button.actionIntent).getSavedIntent();
        Robolectric.buildService(ActionableNotificationService.class, command).create().startCommand(0, 1);
    }

    private static String payload(Notification.Action button) {
        // The JSON the button's intent carries under EXTRA_JSON_PAYLOAD.
        return shadowOf(button.actionIntent).getSavedIntent().getStringExtra("EXTRA_JSON_PAYLOAD");
    }

    /**
     * The push's notification once it shows a picture (the app also posts a group summary then).
     */
    private Notification pushWithPicture() {
        for (Notification posted : notifications().getAllNotifications()) {
            // Group summaries are skipped, and a picture in either EXTRA_PICTURE or
            // EXTRA_PICTURE_ICON counts. null means none yet, which keeps waitFor waiting.
            if ((posted.flags & Notification.FLAG_GROUP_SUMMARY) == 0
                    && (posted.extras.get(Notification.EXTRA_PICTURE) != null || posted.extras.get(Notification.EXTRA_PICTURE_ICON) != null)) {
                return posted;
            }
        }
        return null;
    }

    private Map<String, String> lockLeftUnlocked() {
        // Each call returns a new mutable map, so a test can overwrite keys without affecting
        // other tests.
        Map<String, String> data = new HashMap<>();
        data.put("Subject", "Back Door Lock");
        data.put("Body", "The Back Door Lock was left unlocked");
        data.put("Date", "2026-12-15T01:00:00");
        data.put("EventTypeId", "101");
        data.put("DeviceType", "21");
        data.put("DeviceId", Integer.toString(BACK_DOOR_LOCK));
        data.put("CustomerId", Integer.toString(mCustomerId));
        // With this lock device, ActionableNotificationType 1 is the case the tests expect to give
        // the single lock button.
        data.put("ActionableNotificationType", "1");
        // The token push-42 is the one the acknowledgement test waits for on the server.
        data.put("AcknowledgePushPreAction", "{\"t\":\"push-42\"}");
        return data;
    }

    /**
     * Hands the service a message as FCM does (tray cleared first) and returns the notification it posted.
     */
    private Notification receive(Map<String, String> data) {
        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Only data is set, so the service builds the notification itself from these keys.
        RemoteMessage message = new RemoteMessage.Builder("app@fcm").setData(data).build();
        // A new service instance each time, called directly on the test thread.
        Robolectric.buildService(AlarmFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // The cancelAll just before means exactly one notification is up, and it belongs to this
        // push.
        assertEquals(1, notifications().size());
        return notifications().getAllNotifications().get(0);
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        // Robolectric's shadow lists the notifications the app has posted and not cancelled.
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
