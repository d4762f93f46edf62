package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.AppTestSupport.isShown;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment.CommunityWatchCameraSettingsFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The video settings (the video screen's settings item): the live view resolution chosen for a
 * camera is the one the live tab's direct stream (SUPPORTS_DIRECT_VIDEO_STREAMING) then asks the
 * camera for (SetCameraResolution), before it plays the camera's MJPEG stream; the section buttons
 * show their labels, and Community Watch opens its camera settings.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingsFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // SUPPORTS_DIRECT_VIDEO_STREAMING, VIEW_CHANGE_CAMERA_SETTINGS.
        sServer.state().getCustomer().getPermissions().put(1208, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1131, Customer.READ_WRITE);
        // COMMUNITY_WATCH, COMMUNITY_WATCH_OPT_IN_OUT_CAMERA.
        sServer.state().getCustomer().getPermissions().put(106, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1442, Customer.READ_WRITE);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void cameraResolutionChosenInTheSettingsIsAskedOfTheCameraWhenItPlays() {
        // Code 13 opens the app on the video screen, whose toolbar carries the settings item that
        // openSettings taps.
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);
        View screen = openSettings(activity);
        ViewGroup rows = screen.findViewById(R.id.video_settings_resolution_layout);
        // Once the camera list has answered, its rows are laid out and their section collapses;
        // the section's button opens it.
        AppTestSupport.idleUntilRequestsFinish();
        // Rows that exist yet are hidden mean the section has finished collapsing, so the tap
        // below is what shows the first row.
        waitFor(() -> rows.getChildCount() > 0 && !isShown(rows));
        AppTestSupport.tap(screen.findViewById(R.id.video_settings_resolution_button));
        View firstCamera = rows.getChildAt(0);
        waitFor(() -> isShown(firstCamera));
        AppTestSupport.tap(firstCamera);
        // Tapping the row opens a choice dialog; the pick of High must come back as the row's
        // setting text, which the next wait checks before the test leaves.
        DeviceScreenTestSupport.chooseInDialog("High");
        waitFor(() -> "High".equals(((TextView) firstCamera.findViewById(R.id.row_setting)).getText().toString()));

        // Back on the video screen, the live tab plays the first camera.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The restart glyph being shown marks the video screen as back in front before its live
        // tab is selected.
        waitFor(() -> isShown(activity.findViewById(R.id.live_video_restart_glyph)));
        ((TabLayout) activity.findViewById(R.id.sliding_tab_layout)).getTabAt(0).select();
        CardTestSupport.playVideo(activity.getWindow().getDecorView());

        Device camera = sServer.state().getDevices(Device.Kind.CAMERA).get(0);
        waitFor(() -> camera.getLevel() == 2);
        // A playing camera keeps queueing frame requests, yet idleUntilRequestsFinish still
        // returns once each queued request has answered at least once.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theSectionButtonsShowTheirLabelsAndCommunityWatchOpensItsSettings() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);
        View screen = openSettings(activity);
        waitFor(() -> isShown(screen.findViewById(R.id.video_settings_resolution_button)));
        // No text on the settings view may be one that textsMadeFromNames reports, so the buttons
        // must show their real labels.
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(screen));
        View communityWatch = screen.findViewById(R.id.community_watch_settings_button);
        // Being shown is not enough here: a height above zero proves the button was also laid out
        // where a user could see it.
        assertTrue(isShown(communityWatch) && communityWatch.getHeight() > 0);
        assertTrue(DeviceScreenTestSupport.shownTexts(communityWatch).contains(activity.getString(R.string.community_watch_beta)));

        AppTestSupport.tap(communityWatch);

        waitFor(() -> StandInSession.screen(activity) instanceof CommunityWatchCameraSettingsFragment);
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Opens the video settings from the video screen's settings item; their view.
     */
    private static View openSettings(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.settings_menu_item) != null);
        AppTestSupport.tap(toolbar.getMenu().findItem(R.id.settings_menu_item).getActionView());
        // A one-slot array lets the lambda keep the fragment it finds, since a lambda can't assign
        // a local variable; the search repeats until the fragment is attached.
        VideoSettingsFragment[] settings = new VideoSettingsFragment[1];
        waitFor(() -> (settings[0] = CardTestSupport.findFragment(activity, VideoSettingsFragment.class)) != null);
        return settings[0].requireView();
    }
}
