package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertFalse;

import android.widget.Switch;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.BackgroundTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.webservice.Customer;
import standin.webservice.PushGeoState;
import standin.webservice.StandInWebService;

/**
 * Push settings, opened as a notification or the menu opens it (ACTIVITY_TO_LAUNCH 12): turning
 * pushes off pauses them on the server, and switching a notification of the list on subscribes
 * this phone to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsFragmentTest {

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
    public void turningPushesOffPausesThemOnTheServer() throws Exception {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        BackgroundTestSupport.installGooglePlayServices(app);
        // CAN_ENABLE_DEVICE_NOTIFICATIONS: this phone's pushes may be turned on and off
        sServer.state().getCustomer().getPermissions().put(1373, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openScreen(app, 12);

        waitFor(() -> screen(activity) instanceof PushSettingsFragment);
        Switch toggle = activity.findViewById(R.id.push_toggle_switch);
        // The controls are enabled again once the server's settings are in.
        waitFor(() -> toggle.isChecked() && toggle.isEnabled());
        assertFalse(sServer.state().getCustomer().isPushPaused());

        activity.findViewById(R.id.push_notifications_toggle_container).performClick();

        waitFor(() -> sServer.state().getCustomer().isPushPaused() && toggle.isEnabled());
        assertFalse(toggle.isChecked());
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void switchingASuggestedNotificationOnSubscribesToItOnTheServer() throws Exception {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        BackgroundTestSupport.installGooglePlayServices(app);
        sServer.state().getCustomer().setPushPaused(false);
        // CAN_ENABLE_DEVICE_NOTIFICATIONS, VIEW_CHANGE_ADDRESS_BOOK (with the default EVENT_NOTIFICATIONS_NOTIFICATIONS)
        sServer.state().getCustomer().getPermissions().put(1373, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1010, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openScreen(app, 12);
        waitFor(() -> screen(activity) instanceof PushSettingsFragment && DeviceScreenTestSupport.shows(activity, "Front Door Opened"));

        DeviceScreenTestSupport.rowOf(activity, "Front Door Opened", R.id.notification_subscription_switch)
                .findViewById(R.id.notification_subscription_switch).performClick();

        PushGeoState.Subscription frontDoor = sServer.state().getPushGeo().getSubscription(602);
        waitFor(frontDoor::isSubscribed);
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }
}
