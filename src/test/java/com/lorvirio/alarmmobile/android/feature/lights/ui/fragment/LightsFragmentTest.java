/*
 * Drives the lights screen under Robolectric against a StandInWebService that is started before
 * the class's tests and stopped after them. Changes one test makes to the server's devices
 * therefore stay for the tests that run after it. Each test logs in with AppTestSupport.logIn(14)
 * and waits until the lamp's row shows before acting on its views. It then polls the server's
 * state until the command has arrived, and only then reads the screen.
 * AppTestSupport.idleUntilRequestsFinish is called before those reads so that responses and toasts
 * have been handled.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The lights screen, opened as a shortcut opens it (ACTIVITY_TO_LAUNCH 14).
 */
@RunWith(RobolectricTestRunner.class)
public class LightsFragmentTest {

    /**
     * One server shared by every test in the class. It is set in startServer and stopped in
     * stopServer, so device, preset and colour changes carry over between tests.
     */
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
    public void onButtonTurnsTheLightOnAndTheDimmerSetsItsLevel() {
        MainActivity activity = AppTestSupport.logIn(14);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Living Room Lamp"));
        // Finds the lamp's row from its shown name and the on-button id. The on button and the
        // dimmer are then looked up inside that row only, so they belong to this lamp.
        View row = DeviceScreenTestSupport.rowOf(activity, "Living Room Lamp", R.id.light_row_light_on_button);
        System.out.println("lights before: " + DeviceScreenTestSupport.shownTexts(row));

        AppTestSupport.tap(row.findViewById(R.id.light_row_light_on_button));
        // Waits on the server, not the view. The tap only issues a request, and the light counts
        // as on once the server reports device 3202 open.
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.LIGHT, 3202).isOpen());

        SeekBar dimmer = row.findViewById(R.id.light_row_light_dimmer);
        // Setting progress from code does not call onStopTrackingTouch. The test calls it through
        // the shadow's listener so the drag ends as a user's would.
        dimmer.setProgress(30);
        shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.LIGHT, 3202).getLevel() == 30);
        // Lets the level request's response finish, so the row text and the toast reflect it
        // before the asserts run.
        AppTestSupport.idleUntilRequestsFinish();
        System.out.println("lights after: " + DeviceScreenTestSupport.shownTexts(row));

        assertTrue(sServer.state().getDevice(Device.Kind.LIGHT, 3202).isOpen());
        assertEquals(30, sServer.state().getDevice(Device.Kind.LIGHT, 3202).getLevel());
        // The row shows the level as a percentage: 30 is expected as "30%".
        assertTrue(DeviceScreenTestSupport.shownTexts(row).contains("30%"));
        assertEquals("Command sent.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSwitchWithoutLevelOrColourFormatIsListedWithTheOtherLights() {
        // Adds a non-dimmable light, 3203, in the open state before login, so the list loaded
        // after login includes it. It stays on the shared server for later tests.
        sServer.state().addDevice(new Device(Device.Kind.LIGHT, 3203, "Hall Switch", Device.OPEN).setDimmable(false));
        MainActivity activity = AppTestSupport.logIn(14);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Hall Switch"));

        // The plain switch must be listed beside the dimmable lamp, not instead of it.
        assertTrue(DeviceScreenTestSupport.shows(activity, "Living Room Lamp"));
    }

    @Test
    public void aColourPickedOnTheColourScreenColoursTheLightAndBecomesItsFirstPreset() {
        MainActivity activity = AppTestSupport.logIn(14);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Living Room Lamp"));
        // Tapping the lamp's glyph frame opens the colour screen.
        AppTestSupport.tap(DeviceScreenTestSupport.rowOf(activity, "Living Room Lamp", R.id.light_row_light_glyph_frame)
                .findViewById(R.id.light_row_light_glyph_frame));
        // The width check waits for layout, so a touch at (0, 0) lands on a measured picker.
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.color_picker))
                && activity.findViewById(R.id.color_picker).getWidth() > 0);

        // The picker's top left corner is red at full saturation.
        View picker = activity.findViewById(R.id.color_picker);
        // A down and an up at the same time and point make a tap. Both events use one down time,
        // and the down is dispatched first.
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Only the lower-cased ending is compared, so any prefix or letter case in the stored
        // colour does not matter.
        AppTestSupport.waitFor(() -> String.valueOf(sServer.state().getDevice(Device.Kind.LIGHT, 3202).getColor()).toLowerCase().endsWith("ff0000"));

        // The presets are checked only after Back closes the colour screen. The wait is for the
        // server's preset list to get an entry.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppTestSupport.waitFor(() -> !sServer.state().getDevice(Device.Kind.LIGHT, 3202).getPresets().isEmpty());
        AppTestSupport.idleUntilRequestsFinish();

        // The picked colour is expected at index 0, ahead of any older presets.
        assertTrue(sServer.state().getDevice(Device.Kind.LIGHT, 3202).getPresets().get(0).toLowerCase().endsWith("ff0000"));
        assertTrue(DeviceScreenTestSupport.shows(activity, "Living Room Lamp"));
    }

    @Test
    public void tappingARecentColourOnTheColourScreenColoursTheLight() {
        // The server keeps the lamp's last ten colours; the second is green.
        Device lamp = sServer.state().getDevice(Device.Kind.LIGHT, 3202);
        // Clears the list first, so exactly these ten are the lamp's presets whatever earlier
        // tests left.
        lamp.getPresets().clear();
        lamp.getPresets().addAll(java.util.Arrays.asList("0000FF", "00FF00", "FFFF00", "FF00FF", "00FFFF", "FFFFFF", "800000", "008000", "000080", "808000"));
        MainActivity activity = AppTestSupport.logIn(14);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Living Room Lamp"));
        AppTestSupport.tap(DeviceScreenTestSupport.rowOf(activity, "Living Room Lamp", R.id.light_row_light_glyph_frame)
                .findViewById(R.id.light_row_light_glyph_frame));
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.light_color_top_five_recent)));

        // Child 1 of the recent-colours row is expected to stand for the second preset, 00FF00, so
        // the lamp should turn green.
        AppTestSupport.tap(((ViewGroup) activity.findViewById(R.id.light_color_top_five_recent)).getChildAt(1));
        AppTestSupport.waitFor(() -> String.valueOf(lamp.getColor()).toLowerCase().endsWith("00ff00"));
        AppTestSupport.idleUntilRequestsFinish();
    }
}
