package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.AppTestSupport.isShown;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The video screen's continuous recording tab (CONTINUOUS_CLOUD_BETA) lists the cameras that
 * record to the cloud, loads the first one's recording (its gaps) and offers to play it; play
 * connects to the recording; the next clip up to the latest recording leaves no jump forward.
 * (Playing the RTSP stream is the native streamer's part, which this build does not hold.)
 */
@RunWith(RobolectricTestRunner.class)
public class ContinuousRecordingFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        sServer.state().getCustomer().getPermissions().put(1385, Customer.READ_WRITE);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void continuousTabLoadsTheCamerasRecordingAndPlayConnects() {
        ContinuousRecordingFragment tab = openContinuousTab();
        // the glyph may show before its controls are bound: press it until the player connects
        waitFor(() -> isShown(tab.requireView().findViewById(R.id.svr_frame_progress_bar))
                || !tab.requireView().findViewById(R.id.svr_camera_start_glyph).performClick());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theNextClipUpToTheLatestRecordingLeavesNoJumpForward() {
        ContinuousRecordingFragment tab = openContinuousTab();
        AppTestSupport.idleUntilRequestsFinish();
        View nextClip = tab.requireView().findViewById(R.id.timeline_scrubber_next_clip_button);
        View jumpForward = tab.requireView().findViewById(R.id.timeline_scrubber_forward_jump_button);
        // the recording's last hour starts an hour ago, so its next clip reaches the latest recording
        assertTrue(nextClip.isEnabled() && jumpForward.isEnabled());

        AppTestSupport.tap(nextClip);

        waitFor(() -> !nextClip.isEnabled());
        assertFalse(jumpForward.isEnabled());
        assertTrue(tab.requireView().findViewById(R.id.timeline_scrubber_backward_jump_button).isEnabled());
    }

    /** The video screen's continuous recording tab, once its camera's play glyph shows. */
    private static ContinuousRecordingFragment openContinuousTab() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);
        TabLayout tabs = activity.findViewById(R.id.sliding_tab_layout);
        waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();

        ContinuousRecordingFragment[] tab = new ContinuousRecordingFragment[1];
        waitFor(() -> (tab[0] = CardTestSupport.findFragment(activity, ContinuousRecordingFragment.class)) != null
                && tab[0].getView() != null && isShown(tab[0].requireView().findViewById(R.id.svr_camera_start_glyph)));
        return tab[0];
    }
}
