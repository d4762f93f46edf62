package com.lorvirio.alarmmobile.android.feature.thermostat.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The rules the thermostat screen's mode dialog and setpoint arrows rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThermostatUtilsTest {

    /**
     * The mode dialog shows getModeDisplayList and sends getModeList().get(chosen row): both drop
     * the same unknown codes, so each row sends the mode it names.
     */
    @Test
    public void modeDialogRowsSendTheModesTheyName() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        ThermostatItem thermostat = new ThermostatItem();
        thermostat.setSupportedModes("0;1;7;2;3");

        assertEquals(Arrays.asList(0, 1, 2, 3), ThermostatUtils.getModeList(thermostat));
        assertEquals(Arrays.asList("Off", "Heat", "Cool", "Auto"), ThermostatUtils.getModeDisplayList(thermostat, resources));
    }

    @Test
    public void setpointsShowInTheDialsStep() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();

        assertEquals("71.5", ThermostatUtils.formatSetpointWithStepValue(71.3, 0.5));
        assertEquals("71.0", ThermostatUtils.formatSetpointWithStepValue(71.2, 0.5));
        assertEquals("72", ThermostatUtils.formatSetpointWithStepValue(71.5, 1));
        assertEquals("72°", ThermostatUtils.formatSetpointWithStepValue(71.6, 1, true, resources));
    }
}
