package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.BackgroundTestSupport;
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

import java.util.ArrayList;

import standin.webservice.Customer;
import standin.webservice.PushGeoState;
import standin.webservice.StandInWebService;

/**
 * Push settings, opened as a notification or the menu opens it (ACTIVITY_TO_LAUNCH 12): turning
 * pushes off pauses them on the server and turning them on again resumes them, and switching a
 * notification of the list on subscribes this phone to it.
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
    public void turningPushesOffAndOnAgainPausesAndResumesThemOnTheServer() throws Exception {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        BackgroundTestSupport.installGooglePlayServices(app);
        // CAN_ENABLE_DEVICE_NOTIFICATIONS: this phone's pushes may be turned on and off
        sServer.state().getCustomer().getPermissions().put(1373, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openScreen(app, 12);

        waitFor(() -> screen(activity) instanceof PushSettingsFragment);
        Switch toggle = activity.findViewById(R.id.push_toggle_switch);
        // The controls are enabled again once the server's settings are in. The screen asks for
        // them twice as it opens (its start and the first refresh): a user waits for both answers,
        // since one still on its way would be taken for the answer to the tap.
        waitFor(() -> toggle.isChecked() && toggle.isEnabled());
        AppTestSupport.idleUntilRequestsFinish();
        assertFalse(sServer.state().getCustomer().isPushPaused());

        AppTestSupport.tap(activity.findViewById(R.id.push_notifications_toggle_container));

        waitFor(() -> sServer.state().getCustomer().isPushPaused() && toggle.isEnabled());
        assertFalse(toggle.isChecked());

        // Back on: the pause ends on the server (no push token can be had here: the app's own
        // path for a missing token runs).
        AppTestSupport.tap(activity.findViewById(R.id.push_notifications_toggle_container));

        waitFor(() -> !sServer.state().getCustomer().isPushPaused() && toggle.isEnabled());
        assertTrue(toggle.isChecked());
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

        AppTestSupport.tap(DeviceScreenTestSupport.rowOf(activity, "Front Door Opened", R.id.notification_subscription_switch)

                .findViewById(R.id.notification_subscription_switch));

        PushGeoState.Subscription frontDoor = sServer.state().getPushGeo().getSubscription(602);
        waitFor(frontDoor::isSubscribed);
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theMenusPushRowListsTheNotificationsAndOpensTheirWebEditors() throws Exception {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        BackgroundTestSupport.installGooglePlayServices(app);
        // VIEW_CHANGE_ADDRESS_BOOK (with the default EVENT_NOTIFICATIONS_NOTIFICATIONS): view, edit and add
        sServer.state().getCustomer().getPermissions().put(1010, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openScreen(app, -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_push));
        waitFor(() -> screen(activity) instanceof DeviceNotificationsFragment && DeviceScreenTestSupport.shows(activity, "Front Door Opened"));

        DeviceScreenTestSupport.tapRow(activity, "Front Door Opened");
        waitFor(() -> screen(activity) instanceof WebViewEditNotificationFragment);
        assertEquals(webItem(WebViewItemEnum.EDIT_NOTIFICATION) + "?id=602", loadedPage(activity));

        activity.onBackPressed();
        waitFor(() -> screen(activity) instanceof DeviceNotificationsFragment);
        ArrayList<View> add = new ArrayList<>();
        waitFor(() -> {
            activity.getWindow().getDecorView().findViewsWithText(add, activity.getString(R.string.add_notification), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            add.removeIf(view -> !view.isShown());
            return !add.isEmpty();
        });
        AppTestSupport.tap(add.get(0));
        waitFor(() -> screen(activity) instanceof WebViewAddNotificationFragment);
        assertEquals(webItem(WebViewItemEnum.ADD_NOTIFICATION), loadedPage(activity).replaceAll("\\?.*$", ""));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theAlarmSoundsRowOpensTheAlarmChannelsSystemSettings() throws Exception {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        BackgroundTestSupport.installGooglePlayServices(app);
        // CAN_ENABLE_DEVICE_NOTIFICATIONS, SENDS_SECURITY_EVENTS_TO_THE_NOC (the alarm sound rows)
        sServer.state().getCustomer().getPermissions().put(1373, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1511, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openScreen(app, 12);
        waitFor(() -> screen(activity) instanceof PushSettingsFragment && activity.findViewById(R.id.push_toggle_switch).isEnabled());

        AppTestSupport.tap(activity.findViewById(R.id.push_sound_settings));
        String alarmSounds = activity.getString(R.string.push_settings_alarm_sounds);
        waitFor(() -> screen(activity) instanceof PushSoundSettingsFragment && DeviceScreenTestSupport.shows(activity, alarmSounds));
        // The rows stand one under another: the silent alarm row is on the screen too.
        View silentAlarmRow = DeviceScreenTestSupport.rowOf(activity, activity.getString(R.string.push_settings_silent_alarm_sounds), R.id.row_current_setting);
        assertTrue(silentAlarmRow.getGlobalVisibleRect(new Rect()));
        DeviceScreenTestSupport.tapRow(activity, alarmSounds);

        Intent settings;
        do {
            settings = shadowOf(activity).getNextStartedActivity();
        } while (!Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS.equals(settings.getAction()));
        assertEquals("ALARM_NOTIFICATION_CHANNEL_1", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        AppTestSupport.idleUntilRequestsFinish();
    }

    private static String webItem(WebViewItemEnum item) {
        return sServer.url().replaceAll("/$", "") + "/web/item/" + item.getValue();
    }

    private static String loadedPage(MainActivity activity) {
        waitFor(() -> activity.findViewById(R.id.web_view) != null
                && shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
