/*
 * Drives the TV launch path through Robolectric. A session is signed in, and the leanback launch
 * intent builds TvLoginActivity. The activity intent that TvLoginActivity starts is then replayed
 * to build LiveTvVideoActivity against the server from AppTestSupport.startServer. Both tests go
 * through openLiveVideo, which returns only once the first two LiveVideoFrame panes hold cameras,
 * so each test starts from a filled screen. The server sits in a static field, started once before
 * the class's tests and stopped after them, so both tests share its state. Each test waits with
 * idleUntilRequestsFinish before it returns.
 */
package com.lorvirio.alarmmobile.android.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;
import com.lorvirio.alarmmobile.android.tv.view.LiveVideoFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.webservice.StandInWebService;

/**
 * A TV that logged in before opens the live cameras from its launcher: the stored token logs it
 * in, and the live video screen puts the stand-in's cameras into its panes; after the first start's
 * tutorial, the menu key shows the screen's options.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvVideoActivityTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void theStandInsCamerasAreShownInThePanes() {
        LiveTvVideoActivity live = openLiveVideo();
        LiveVideoFrame first = live.findViewById(R.id.live_video_frame_1);
        LiveVideoFrame second = live.findViewById(R.id.live_video_frame_2);

        // Expects frame 1 and frame 2 to hold these two cameras from the server, matched by
        // description.
        assertEquals("Front Porch Camera", first.getCamera().getCameraDescription());
        assertEquals("Backyard Camera", second.getCamera().getCameraDescription());
        assertTrue(AppTestSupport.isShown(live.findViewById(R.id.live_video_multi_frame_layout)));
        // With cameras present, the no-cameras text must be exactly GONE, not merely INVISIBLE, so
        // it takes no space in the layout.
        assertEquals(View.GONE, live.findViewById(R.id.live_video_no_cameras_text).getVisibility());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void afterTheTutorialTheMenuKeyShowsTheOptions() {
        LiveTvVideoActivity live = openLiveVideo();
        // The first start shows the tutorial, so the latest dialog here is expected to be it; its
        // OK button is looked up inside that dialog.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        // textsMadeFromNames is expected to find nothing anywhere in the tutorial's window.
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(tutorial.getWindow().getDecorView()));
        AppTestSupport.tap(tutorial.findViewById(R.id.menu_tutorial_ok_button));
        ListView options = live.findViewById(R.id.live_video_options_list);
        // Checking that the list is hidden before the key is sent is what lets the later isShown
        // check prove that the key opened it.
        assertFalse(options.isShown());

        // Only ACTION_UP is sent, so the screen is expected to react to the key's release.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

        // waitFor polls this condition, so the test goes on once the settings entry's text appears
        // among the list's shown texts.
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shownTexts(options).contains(live.getString(R.string.menu_settings)));
        assertTrue(options.isShown());
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(live.getWindow().getDecorView()));
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Opens the live video screen from the TV's launcher, as a TV that logged in before does, and
     * waits for the stand-in's cameras in the first two panes.
     */
    private static LiveTvVideoActivity openLiveVideo() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        // Returns the activity registered under the LEANBACK_LAUNCHER category, which here is
        // expected to be TvLoginActivity.
        Intent launcher = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        TvLoginActivity tv = Robolectric.buildActivity(TvLoginActivity.class, launcher).setup().get();
        // A one-element array lets the lambda below store the intent it finds, since a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        // peekNextStartedActivity leaves the intent queued. The loop repeats until TvLoginActivity
        // starts something, which the signed-in session is expected to cause without a code.
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(tv).peekNextStartedActivity()) != null);
        assertEquals(LiveTvVideoActivity.class.getName(), started[0].getComponent().getClassName());

        // Building from the captured intent gives LiveTvVideoActivity whatever extras the login
        // screen put on it.
        LiveTvVideoActivity live = Robolectric.buildActivity(LiveTvVideoActivity.class, started[0]).setup().get();
        LiveVideoFrame first = live.findViewById(R.id.live_video_frame_1);
        LiveVideoFrame second = live.findViewById(R.id.live_video_frame_2);
        // Waits for both panes, so callers never get a screen with a frame whose camera is null.
        AppTestSupport.waitFor(() -> first.getCamera() != null && second.getCamera() != null);
        return live;
    }
}
