package com.lorvirio.alarmmobile.android.feature.video.live.view;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

import standin.MjpegStandInSource;
import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The video screen's live tab (ACTIVITY_TO_LAUNCH 13, the Live tab, the camera's play button)
 * shows the camera's frames, which the app fetches one by one from the stand-in
 * (GetRawVideoFrame): once the player's view has its surface (Robolectric gives none, so the test
 * hands it one as the window would), a frame is drawn and the camera's controls appear. Record now
 * makes the camera record a clip that the saved clips list then shows; a pan/tilt preset moves the
 * camera. With direct streaming the app reads the camera's MJPEG stream itself, and the camera's
 * login is given to no other server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoStreamTest {

    /**
     * The stand-in's Front Porch Camera, the first camera of the live tab.
     */
    private static final int FIRST_CAMERA_ID = 3801;

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void framesReachTheViewAndTheControlsAppear() {
        MainActivity activity = watchFirstCamera();

        assertTrue(activity.findViewById(R.id.video_camera_record_now_button).isShown());
    }

    @Test
    public void recordNowRecordsAClipTheClipsListShows() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        MainActivity activity = watchFirstCamera();
        AppTestSupport.tap(activity.findViewById(R.id.video_camera_record_now_button));
        DeviceScreenTestSupport.confirmDialog();
        AppTestSupport.idleUntilRequestsFinish();

        MainActivity clips = StandInSession.openScreen(app, 13);
        waitFor(() -> DeviceScreenTestSupport.shows(clips, "Recorded on demand"));
    }

    @Test
    public void panTiltPresetMovesTheCamera() {
        MainActivity activity = watchFirstCamera();
        AppTestSupport.tap(activity.findViewById(R.id.video_camera_presets_button));
        shadowOf(Looper.getMainLooper()).idle();
        DeviceScreenTestSupport.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Driveway");

        waitFor(() -> "Driveway".equals(sServer.state().getVideo().getCameraPreset(FIRST_CAMERA_ID)));
    }

    @Test
    public void aDirectStreamGivesTheCameraLoginToNoOtherServer() throws Exception {
        // SUPPORTS_DIRECT_VIDEO_STREAMING
        sServer.state().getCustomer().getPermissions().put(1208, Customer.READ_WRITE);
        try {
            watchFirstCamera();
        } finally {
            sServer.state().getCustomer().getPermissions().remove(1208);
        }

        assertEquals("standin", loginAskedBy(new URL(MjpegStandInSource.streamUrl(FIRST_CAMERA_ID))).getUserName());
        assertNull(loginAskedBy(new URL(System.getProperty("alarm.server.url"))));
    }

    /**
     * The login that the process's default authenticator gives a server at this address that asks
     * for one, as every HttpURLConnection of the process asks it.
     */
    private static PasswordAuthentication loginAskedBy(URL url) {
        return Authenticator.requestPasswordAuthentication(url.getHost(), null, url.getPort(), url.getProtocol(),
                "camera", "basic", url, Authenticator.RequestorType.SERVER);
    }

    private static MainActivity watchFirstCamera() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);
        waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.live_video_restart_glyph)));
        ((TabLayout) activity.findViewById(R.id.sliding_tab_layout)).getTabAt(0).select();
        AppTestSupport.tap(activity.findViewById(R.id.live_video_restart_glyph));

        TextureView[] video = new TextureView[1];
        waitFor(() -> (video[0] = find(activity.getWindow().getDecorView())) != null);
        SurfaceTexture surface = new SurfaceTexture(0);
        video[0].setSurfaceTexture(surface);
        video[0].getSurfaceTextureListener().onSurfaceTextureAvailable(surface, video[0].getWidth(), video[0].getHeight());

        waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.video_camera_record_now_button)));
        return activity;
    }

    private static TextureView find(View view) {
        if (view instanceof TextureView && view.isShown()) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
