package com.lorvirio.alarmmobile.android.feature.shades.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The shades screen, opened as a shortcut opens it (ACTIVITY_TO_LAUNCH 29); the stand-in's
 * shade is open at 100%, its row no taller than it needs. While a command polls, the row's glyph pulses (a view animation that
 * repeats until the poll ends); Robolectric runs view animations even on rows the list has
 * recycled, so the frames are paused and the test moves the clock itself.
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
        assertEquals("Bedroom Shade\nOpen\n100%", row.getContentDescription().toString());
        assertTrue(row.getHeight() < ((View) row.getParent()).getHeight() / 2);

        ShadowChoreographer.setPaused(true);
        AppTestSupport.tap(row.findViewById(R.id.light_row_light_off_button));
        advanceUntil(() -> !sServer.state().getDevice(Device.Kind.SHADE, 3701).isOpen());
        advanceUntil(() -> DeviceScreenTestSupport.rowOf(activity, "Bedroom Shade", R.id.light_row_light_off_button)
                .getContentDescription().toString().contains("Closed"));

        assertEquals(Device.CLOSED, sServer.state().getDevice(Device.Kind.SHADE, 3701).getState());
    }

    /**
     * Moves the clock 100 ms at a time (running what falls due) until the condition holds.
     */
    private static void advanceUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
