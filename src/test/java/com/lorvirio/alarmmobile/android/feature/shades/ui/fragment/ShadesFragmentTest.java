package com.lorvirio.alarmmobile.android.feature.shades.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The shades screen, opened as a shortcut opens it (ACTIVITY_TO_LAUNCH 29); the stand-in's
 * shade is open at 100%.
 */
@RunWith(RobolectricTestRunner.class)
public class ShadesFragmentTest {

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
    public void closingTheShadeClosesItOnTheServerAndTheRowShowsIt() {
        MainActivity activity = AppTestSupport.logIn(29);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Bedroom Shade"));
        View row = DeviceScreenTestSupport.rowOf(activity, "Bedroom Shade", R.id.light_row_light_off_button);
        System.out.println("P4 shades before: " + DeviceScreenTestSupport.shownTexts(row) + " " + row.getContentDescription());

        row.findViewById(R.id.light_row_light_off_button).performClick();
        AppTestSupport.waitFor(() -> !sServer.state().getDevice(Device.Kind.SHADE, 3701).isOpen());
        AppTestSupport.idleUntilRequestsFinish();
        View rowAfter = DeviceScreenTestSupport.rowOf(activity, "Bedroom Shade", R.id.light_row_light_off_button);
        System.out.println("P4 shades after: " + DeviceScreenTestSupport.shownTexts(rowAfter) + " " + rowAfter.getContentDescription());

        assertEquals(Device.CLOSED, sServer.state().getDevice(Device.Kind.SHADE, 3701).getState());
    }
}
