/*
 * Robolectric test of the two-step picture push. AlarmFirebaseMessagingService posts the
 * notification at once without a picture, and only after the worker has fetched the camera frame
 * from the server does a picture show. The server runs for the whole class. The test signs in,
 * starts the process providers, and builds a data map whose DownloadImageFromUrlPreAction points
 * at the first camera's frame URL. shown and picture re-read the notification list on each check,
 * so waitFor sees the repost.
 */
package com.lorvirio.alarmmobile.android;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.BackgroundTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.MjpegStandInSource;
import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * A push with a picture is posted at once without it; the app's worker (WorkManager, initialised
 * from the manifest's startup provider) downloads the camera picture and posts it again with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationListenableWorkerTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        // AppTestSupport.startServer returns the running server, whose state supplies the camera.
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void anImagePushShowsTheCameraPictureOnceItsWorkerHasIt() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        int customerId = StandInSession.signIn(app).getDefaultCustomerId();
        // Started before the push so the worker can run once the picture download is scheduled.
        BackgroundTestSupport.startProcessProviders(app);
        int camera = sServer.state().getDevices(Device.Kind.CAMERA).get(0).getId();
        Map<String, String> data = new HashMap<>();
        data.put("Subject", "Front Door");
        data.put("Body", "Motion at the Front Door");
        data.put("Date", "2026-12-15T01:00:00");
        data.put("EventTypeId", "101");
        data.put("CustomerId", Integer.toString(customerId));
        // iu is set to the first camera's frame URL; the other fields are passed as written.
        data.put("DownloadImageFromUrlPreAction",
                "{\"iu\":\"" + MjpegStandInSource.frameUrl(camera) + "\",\"tcx\":0,\"tcy\":0,\"tcw\":1,\"tch\":1}");

        // The service is called directly on the test thread with a data-only message.
        Robolectric.buildService(AlarmFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Right after posting there is no picture yet; the download happens later in the worker.
        assertNull(picture(shown(manager)));

        // Waits for the notification with the picture, then checks that the body text is unchanged
        // in the repost.
        waitFor(() -> picture(shown(manager)) != null);
        assertEquals("Motion at the Front Door", shadowOf(shown(manager)).getContentText().toString());
        // Drains the app's outstanding requests before the test ends.
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * The push's notification: once a notification shows, the app also posts a group summary,
     * and the shadow's list holds the two in no fixed order.
     */
    private static Notification shown(NotificationManager manager) {
        // Returns the first notification that is not a summary; if only the summary is up, this
        // throws rather than returning null.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                return notification;
            }
        }
        throw new AssertionError("No notification shown");
    }

    private static Object picture(Notification notification) {
        // Either extra may hold the picture, and EXTRA_PICTURE is checked first.
        Object picture = notification.extras.get(Notification.EXTRA_PICTURE);
        return picture != null ? picture : notification.extras.get(Notification.EXTRA_PICTURE_ICON);
    }
}
