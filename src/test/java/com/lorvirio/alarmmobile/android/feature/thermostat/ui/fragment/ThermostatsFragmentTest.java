package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The thermostats screen, opened as a shortcut opens it (ACTIVITY_TO_LAUNCH 15); the stand-in's
 * thermostat heats (mode 1) to 68.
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
    }

    private static MainActivity openThermostats() {
        MainActivity activity = AppTestSupport.logIn(15);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Hallway Thermostat"));
        System.out.println("P4 thermostat before: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));
        return activity;
    }

    @Test
    public void raisingTheSetpointSendsItOnceTheTappingStops() {
        MainActivity activity = openThermostats();

        activity.findViewById(R.id.thermostat_page_target_temp_upper_bound_up_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getHeatSetpoint() == 69);
        AppTestSupport.idleUntilRequestsFinish();
        System.out.println("P4 thermostat setpoint after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertEquals(69, sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getHeatSetpoint());
    }

    @Test
    public void choosingCoolInTheModeDialogCoolsOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = openThermostats();

        activity.findViewById(R.id.thermostat_page_mode_layout).performClick();
        DeviceScreenTestSupport.chooseInDialog("Cool");
        DeviceScreenTestSupport.confirmDialog();
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getState() == 2);
        AppTestSupport.idleUntilRequestsFinish();
        System.out.println("P4 thermostat mode after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertEquals("Cool", ((TextView) activity.findViewById(R.id.thermostat_page_current_mode)).getText().toString());
    }

    @Test
    public void choosingTheFanForAnHourRunsItOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = openThermostats();

        activity.findViewById(R.id.thermostat_page_fan_layout).performClick();
        DeviceScreenTestSupport.chooseInDialog("On for 1 hr");
        DeviceScreenTestSupport.confirmDialog();
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getFanDuration() == 1);
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals(1, sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getFanMode());
        assertEquals("On", ((TextView) activity.findViewById(R.id.thermostat_page_fan_state)).getText().toString());
    }

    @Test
    public void turningTheScheduleOnPutsTheThermostatOnItsScheduleOnTheServer() {
        MainActivity activity = openThermostats();

        activity.findViewById(R.id.thermostat_page_schedule_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceScreenTestSupport.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "On");
        DeviceScreenTestSupport.confirmDialog();
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getProgrammingMode() == 1);
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals("On", ((TextView) activity.findViewById(R.id.thermostat_page_schedule_state)).getText().toString());
    }
}
