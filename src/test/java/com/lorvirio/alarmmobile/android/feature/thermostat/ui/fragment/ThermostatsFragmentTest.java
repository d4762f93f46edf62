package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.feature.temperaturesensors.CardTemperatureSensorsFragment;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The thermostats screen, opened as a shortcut opens it (ACTIVITY_TO_LAUNCH 15); the stand-in's
 * thermostat heats (mode 1) to 68; with a remote sensor it offers its temperature sensors screen. The
 * HVAC dashboard code (27) opens the thermostat's system performance page; the dashboard's
 * temperature-sensors card lists the remote sensors.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermostatsFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * Each test starts from the stand-in's thermostat: heat to 68, cool to 76.
     */
    @Before
    public void resetThermostat() {
        sServer.state().setThermostat(sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301), 1, 68, 76);
        // Several tests add sensors and sources, so both are cleared here. Permissions that tests
        // grant, such as 1309 and 1416, are not reset.
        sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getRemoteSensors().clear();
        sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).setTemperatureSources("");
    }

    /**
     * Each test's polls end with it: a poll still out would take the next test's completed
     * commands from the stand-in.
     */
    @After
    public void letPollsEnd() {
        AppTestSupport.waitFor(() -> !pollsRunning());
    }

    /**
     * True while the app polls for its commands' results (UberPollingManager keeps its chain's
     * listener until the chain ends; the polls run on threads of their own).
     */
    private static boolean pollsRunning() {
        try {
            // getDeclaredField throws if the field is renamed. That exception becomes an
            // AssertionError carrying the cause.
            Field listener = UberPollingManager.class.getDeclaredField("mUberPollListener");
            listener.setAccessible(true);
            // The field is read on the application's own polling manager. A non-null value means a
            // chain is still running.
            return listener.get(((AlarmMobile) RuntimeEnvironment.getApplication()).getUberPollingManager()) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the screen and waits until it has loaded: the thermostat list's answer starts a poll,
     * whose answer, read before a change, would show the old state after it.
     */
    private static MainActivity openThermostats() {
        MainActivity activity = AppTestSupport.logIn(15);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Hallway Thermostat") && !pollsRunning());
        // Lets remaining requests finish so the test starts from a settled screen.
        AppTestSupport.idleUntilRequestsFinish();
        // Prints the shown texts for diagnosis. It does not affect the outcome.
        System.out.println("thermostat before: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));
        return activity;
    }

    @Test
    public void theShownThermostatKeepsItsModesAndFanSettingsThroughAParcel() {
        MainActivity activity = openThermostats();
        // This is the ThermostatItem the screen itself read, taken from the application's cached
        // thermostat list.
        ThermostatItem thermostat = activity.getAlarmApplication().getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(3301);

        // Writes the item to a Parcel and reads it back through ThermostatItem.CREATOR.
        ThermostatItem restored = AppTestSupport.throughParcel(thermostat, ThermostatItem.CREATOR);

        assertEquals(Arrays.asList(0, 1, 2, 3), restored.getSupportedModesList());
        // The fan list is compared with equals against the original rather than against fixed
        // values.
        assertEquals(thermostat.getSupportedFanModeAndDurationList(), restored.getSupportedFanModeAndDurationList());
    }

    @Test
    public void raisingTheSetpointSendsItOnceTheTappingStops() {
        MainActivity activity = openThermostats();

        AppTestSupport.tap(activity.findViewById(R.id.thermostat_page_target_temp_upper_bound_up_button));
        // idleFor advances Robolectric's main looper clock by 3 s and runs delayed posts due in
        // that span. A send held back until the taps stop then fires without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // One tap from the reset value of 68 gives 68 + 1 = 69.
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getHeatSetpoint() == 69);
        AppTestSupport.idleUntilRequestsFinish();
        System.out.println("thermostat setpoint after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertEquals(69, sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getHeatSetpoint());
    }

    @Test
    public void choosingCoolInTheModeDialogCoolsOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = openThermostats();

        AppTestSupport.tap(activity.findViewById(R.id.thermostat_page_mode_layout));
        DeviceScreenTestSupport.chooseInDialog("Cool");
        DeviceScreenTestSupport.confirmDialog();
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getState() == 2);
        AppTestSupport.idleUntilRequestsFinish();
        System.out.println("thermostat mode after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertEquals("Cool", ((TextView) activity.findViewById(R.id.thermostat_page_current_mode)).getText().toString());
    }

    @Test
    public void choosingTheFanForAnHourRunsItOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = openThermostats();

        AppTestSupport.tap(activity.findViewById(R.id.thermostat_page_fan_layout));
        DeviceScreenTestSupport.chooseInDialog("On for 1 hr");
        DeviceScreenTestSupport.confirmDialog();
        // The wait is on the fan duration. The fan mode and the shown text are checked afterwards.
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getFanDuration() == 1);
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals(1, sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getFanMode());
        assertEquals("On", ((TextView) activity.findViewById(R.id.thermostat_page_fan_state)).getText().toString());
    }

    @Test
    public void turningTheScheduleOnPutsTheThermostatOnItsScheduleOnTheServer() {
        MainActivity activity = openThermostats();

        AppTestSupport.tap(activity.findViewById(R.id.thermostat_page_schedule_layout));
        // Running the main looper once lets the schedule dialog appear before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceScreenTestSupport.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "On");
        DeviceScreenTestSupport.confirmDialog();
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getProgrammingMode() == 1);
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals("On", ((TextView) activity.findViewById(R.id.thermostat_page_schedule_state)).getText().toString());
    }

    @Test
    public void checkingTheBedroomSensorMakesTheThermostatAverageItOnTheServerAndTheScreenShowsIt() {
        Device thermostat = sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301);
        thermostat.getRemoteSensors().add(new Device(Device.Kind.SENSOR, 3311, "Bedroom Sensor", 0).setLevel(66));
        // USE_REMOTE_TEMPERATURE_SENSORS
        sServer.state().getCustomer().getPermissions().put(1309, Customer.READ_WRITE);
        MainActivity activity = openThermostats();

        // The remote sensors row opens the screen that lists the thermostat's temperature sensors.
        AppTestSupport.tap(activity.findViewById(R.id.rts_layout));
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Bedroom Sensor"));
        DeviceScreenTestSupport.tapRow(activity, "Bedroom Sensor");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The up event carries FLAG_TRACKING so onKeyUp treats it as a completed back press, which
        // leaves the sensors screen.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
        // The server keeps sources as ids joined by ";", the checked sensor first and the
        // thermostat's own id after it.
        AppTestSupport.waitFor(() -> "3311;3301".equals(thermostat.getTemperatureSources()));
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "+1 more"));
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals("Current (avg)", ((TextView) activity.findViewById(R.id.thermostats_current_temp_title)).getText().toString());
    }

    @Test
    public void aThermostatWhoseSensorIsNoLongerListedShowsItsOwnName() {
        // The thermostat still reads a sensor (3399) that the list of remote sensors no longer holds.
        Device thermostat = sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301);
        thermostat.getRemoteSensors().add(new Device(Device.Kind.SENSOR, 3311, "Bedroom Sensor", 0).setLevel(66));
        // Source 3399 has no matching entry in the remote sensor list added above.
        thermostat.setTemperatureSources("3399");
        // USE_REMOTE_TEMPERATURE_SENSORS
        sServer.state().getCustomer().getPermissions().put(1309, Customer.READ_WRITE);
        MainActivity activity = openThermostats();

        assertEquals("Hallway Thermostat", ((TextView) activity.findViewById(R.id.thermostat_page_thermostat_name)).getText().toString());
    }

    @Test
    public void theHvacDashboardCodeOpensTheThermostatsSystemPerformancePage() {
        // HVAC_DASHBOARD
        sServer.state().getCustomer().getPermissions().put(1416, Customer.READ_WRITE);
        // Signed in, the dashboard holds the thermostats when the code (a push or a link) arrives.
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // Opens the dashboard first, as a signed-in session would be before the code arrives.
        StandInSession.openScreen(app, -1);
        // The cached thermostat list shows the dashboard has loaded the thermostats.
        AppTestSupport.waitFor(() -> app.getCachedResponse(GetThermostatsListResponse.class) != null);
        // A second MainActivity is built with ACTIVITY_TO_LAUNCH 27 and EXTRA_DEVICE_ID 3301.
        // setup() takes it through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, MainActivity.getLaunchIntent(app, false, false, false, false)
                .putExtra("ACTIVITY_TO_LAUNCH", 27).putExtra("EXTRA_DEVICE_ID", 3301)).setup().get();

        AppTestSupport.waitFor(() -> activity.findViewById(R.id.web_view) != null
                && shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        String page = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        // replaceAll("/$", "") drops one trailing slash so the join never doubles it. startsWith
        // leaves room for anything after id=3301. The URL is passed as the message so a failure
        // shows it.
        assertTrue(page, page.startsWith(sServer.url().replaceAll("/$", "") + "/web/item/" + WebViewItemEnum.EMBER_HVAC_DASHBOARD.getValue() + "?id=3301"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theTemperatureSensorsCardListsTheRemoteSensors() {
        sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getRemoteSensors().add(new Device(Device.Kind.SENSOR, 3311, "Bedroom Sensor", 0).setLevel(66));
        // put adds card 26 to the dashboard without hiding the other cards.
        sServer.state().getCustomer().getDashboardCards().put(26, true);
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);

        CardTemperatureSensorsFragment[] card = new CardTemperatureSensorsFragment[1];
        // The test has no assert; its outcome rests on this wait for the sensor's name in the
        // card.
        AppTestSupport.waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardTemperatureSensorsFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(card[0].getContainer()).contains("Bedroom Sensor"));
        AppTestSupport.idleUntilRequestsFinish();
    }
}
