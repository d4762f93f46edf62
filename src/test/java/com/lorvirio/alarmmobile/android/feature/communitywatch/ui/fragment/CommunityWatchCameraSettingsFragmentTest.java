/*
 * Tests the Community Watch camera settings, reached from the video screen opened through
 * StandInSession. The web service is started once, with both Community Watch permissions granted.
 * The test opens the video settings from the toolbar, then the Community Watch settings, picks a
 * camera, and chooses "always". It saves with a toolbar item and waits for the choice list to
 * close and the cameras list to show the choice. Each step waits for its view or fragment before
 * tapping, because the screens and menus appear only once the app's requests have answered. The
 * class runs with a 2000dp-tall screen.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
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
import org.robolectric.annotation.Config;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * Community Watch from the video screen (ACTIVITY_TO_LAUNCH 13, the saved clips' settings button, the Community
 * Watch row): a camera set to always share its footage keeps the choice on the server, and the
 * cameras list shows it when the screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityWatchCameraSettingsFragmentTest {

    /**
     * Started before the test and stopped after it; the permissions are set on its customer.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // COMMUNITY_WATCH, COMMUNITY_WATCH_OPT_IN_OUT_CAMERA.
        sServer.state().getCustomer().getPermissions().put(106, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1442, Customer.READ_WRITE);
    }

    @AfterClass
    public static void stopServer() {
        // Removes the alarm.server.url system property along with stopping the server, so it does
        // not remain set for later test classes in the same JVM.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void cameraSetToAlwaysShareKeepsTheChoice() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);
        // The toolbar's settings item only exists once the screen has filled its menu, so the tap
        // waits for it.
        waitFor(() -> toolbar(activity).getMenu().findItem(R.id.settings_menu_item) != null);
        AppTestSupport.tap(toolbar(activity).getMenu().findItem(R.id.settings_menu_item).getActionView());
        // A one-element array lets the lambda store the fragment it finds, since a lambda can only
        // capture effectively final locals.
        VideoSettingsFragment[] settings = new VideoSettingsFragment[1];
        waitFor(() -> (settings[0] = CardTestSupport.findFragment(activity, VideoSettingsFragment.class)) != null);
        AppTestSupport.tap(settings[0].requireView().findViewById(R.id.community_watch_settings_button));

        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Front Porch Camera"));
        // The email line is formatted with the server customer's email, so it shows that the
        // screen took the address from the server.
        assertTrue(DeviceScreenTestSupport.shows(activity,
                activity.getString(R.string.community_watch_camera_settings_email, sServer.state().getCustomer().getEmail())));
        // Opens the camera's choice screen; the "always" option is then tapped once it is shown.
        DeviceScreenTestSupport.tapRow(activity, "Front Porch Camera");
        String always = activity.getString(R.string.community_watch_camera_settings_always);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, always));
        DeviceScreenTestSupport.tapRow(activity, always);
        AppTestSupport.tap(toolbar(activity).getMenu().findItem(1).getActionView());

        // Ends once the choice fragment is gone and the cameras list shows "always", which is the
        // choice read back after saving.
        waitFor(() -> CardTestSupport.findFragment(activity, CommunityWatchCameraSettingsSelectFragment.class) == null
                && DeviceScreenTestSupport.shows(activity, always));
        AppTestSupport.idleUntilRequestsFinish();
    }

    private static Toolbar toolbar(MainActivity activity) {
        return activity.findViewById(R.id.toolbar);
    }
}
