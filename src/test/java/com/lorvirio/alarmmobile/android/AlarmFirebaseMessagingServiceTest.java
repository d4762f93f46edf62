package com.lorvirio.alarmmobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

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
import java.util.concurrent.atomic.AtomicReference;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * A push arrives while the app is signed in (the session the stand-in's login left): the service
 * posts the notification with its buttons, and a button runs its command in the background.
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
        AtomicReference<LoginNewResponse> answer = new AtomicReference<>();
        com.lorvirio.alarmmobile.android.webservice.request.UberLoginNewRequest request =
                RequestFactory.createUberLoginRequest(mApp, 0, "", "demo", "demo1234", true, 0, false, false, false);
        request.setListener(new RequestListener<LoginNewResponse>() {
            @Override
            public void notifyHttpRequestComplete(LoginNewResponse response) {
                answer.set(response);
            }

            @Override
            public void notifyHttpRequestFailed() {
                fail("login failed");
            }

            @Override
            public void notifyOutageReported(String outageMessage) {
                fail(outageMessage);
            }
        });
        request.doRequestAndNotifyListener(AlarmMobileSettings.getServerUrl(), new OffSiteRequestProcessorImpl(mApp));
        LoginNewResponse login = answer.get();
        // What the login screen keeps of a login (LoginActivity.notifySuccess).
        mApp.getRequestProcessor().setSessionToken(login.getSessionToken());
        new MultiSystemAccessManager().persist(login.getDefaultCustomerId(), login.getCustomerPermissions(), login.getEnterpriseProperties());
        mApp.setSeamlessLoginTokenAndRestoreShortcuts(login.getSeamlessLoginToken());
        mCustomerId = login.getDefaultCustomerId();
    }

    @Test
    public void lockLeftOpenPushShowsLockButtonThatLocksTheLock() {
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
        RemoteMessage message = new RemoteMessage.Builder("app@fcm").setData(data).build();

        Robolectric.buildService(AlarmFirebaseMessagingService.class).create().get().onMessageReceived(message);

        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("The Back Door Lock was left unlocked", shadowOf(notification).getContentText().toString());
        assertEquals(1, notification.actions.length);
        assertEquals(mApp.getString(com.lorvirio.alarmmobile.android.cpi.R.string.lock), notification.actions[0].title.toString());
        waitFor(() -> sServer.state().getPushGeo().getAcknowledgedPushTokens().contains("push-42"));

        Intent command = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertNotNull(command);
        Robolectric.buildService(ActionableNotificationService.class, command).create().startCommand(0, 1);

        waitFor(() -> sServer.state().getDevice(Device.Kind.LOCK, BACK_DOOR_LOCK).getState() == Device.CLOSED);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
