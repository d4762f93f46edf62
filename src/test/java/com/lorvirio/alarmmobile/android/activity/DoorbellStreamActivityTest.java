package com.lorvirio.alarmmobile.android.activity;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.media.MediaFormat;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvirio.alarmmobile.android.AlarmFirebaseMessagingService;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;
import standin.webservice.VideoState;

/**
 * The doorbell rings: its push shows an Answer button, which opens the app (login, then the main
 * screen hands on to the doorbell's call screen); the call screen starts the doorbell's live
 * stream on the server, and leaving it ends the stream. (Playing the stream is the native
 * streamer's part, which this build does not hold: the call screen waits for its video surface.)
 */
@RunWith(RobolectricTestRunner.class)
public class DoorbellStreamActivityTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // USE_DOORBELL_CAMERA; the default dashboard cards off.
        sServer.state().getCustomer().getPermissions().put(1337, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void answeringTheRingStartsTheDoorbellStreamAndLeavingEndsIt() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The phone is on Wi-Fi (the call screen sends the doorbell its address) and has an H.264
        // decoder, whose sizes the call screen asks the doorbell for.
        addH264Decoder();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        Notification ring = ring(StandInSession.signIn(app).getDefaultCustomerId());
        assertEquals(app.getString(R.string.answer), ring.actions[0].title.toString());

        Intent answer = shadowOf(ring.actions[0].actionIntent).getSavedIntent();
        LoginActivity login = AppTestSupport.startLogin(answer).get();
        AppTestSupport.enterCredentials(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        MainActivity main = AppTestSupport.waitForMainActivity(login).get();
        Intent call;
        do {
            call = shadowOf(main).getNextStartedActivity();
        } while (!DoorbellStreamActivity.class.getName().equals(call.getComponent().getClassName()));
        ActivityController<DoorbellStreamActivity> callScreen = Robolectric.buildActivity(DoorbellStreamActivity.class, call).setup();

        waitFor(() -> sServer.state().getVideo().isStreaming(VideoState.DOORBELL_ID));
        assertFalse(callScreen.get().findViewById(R.id.stream_error_layout).isShown());

        callScreen.pause().stop();
        waitFor(() -> !sServer.state().getVideo().isStreaming(VideoState.DOORBELL_ID));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aDoorbellMissingFromTheCameraListShowsTheRetryInsteadOfTheSpinner() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A phone with an H.264 decoder, whose sizes the call screen sends with its camera list request.
        addH264Decoder();
        StandInSession.signIn(app);
        Intent call = DoorbellStreamActivity.getDoorbellStreamIntent(app, VideoState.DOORBELL_ID + 1, "Actionable Notification");
        ActivityController<DoorbellStreamActivity> callScreen = Robolectric.buildActivity(DoorbellStreamActivity.class, call).setup();

        waitFor(() -> callScreen.get().findViewById(R.id.retry_button).isShown());

        callScreen.pause().stop();
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * The doorbell's ring push (event 136 of a doorbell, device type 11), as FCM hands it to the
     * app; the notification the app posts.
     */
    private static Notification ring(int customerId) {
        Map<String, String> data = new HashMap<>();
        data.put("Subject", VideoState.DOORBELL_NAME);
        data.put("Body", "Someone is at the Front Doorbell");
        data.put("Date", "2026-12-15T01:00:00");
        data.put("EventTypeId", "136");
        data.put("DeviceType", "11");
        data.put("DeviceId", Integer.toString(VideoState.DOORBELL_ID));
        data.put("CustomerId", Integer.toString(customerId));
        data.put("ActionableNotificationType", "8");
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(AlarmFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    private static void addH264Decoder() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
    }
}
