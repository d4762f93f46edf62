package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatScheduleTempBar;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.view.RangeSeekBar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The thermostat's heat schedule and settings, edited from the thermostat screen
 * (ACTIVITY_TO_LAUNCH 15): its schedule row opens the schedules dialog, whose Heat row opens the
 * schedule editor; its toolbar cog opens the settings. The stand-in's thermostat 3301 sleeps until
 * 06:00 each day (end times in 10-minute steps) and heats within 40 to 85. The tall window gives
 * the schedule's bars room for drags well past the touch slop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ThermostatScheduleTest {

    private static StandInWebService sServer;
    /**
     * Holds the schedule as first read. It is a list of transitions, each a map of string keys
     * such as "et", "dow", "spcd" and "spt".
     */
    private static List<Map<String, String>> sDefaultSchedule;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // Copies the list of transitions before any test runs. resetSchedule copies each map again
        // before handing it to the server.
        sDefaultSchedule = new ArrayList<>(sServer.state().getThermostatSchedule(3301, 1));
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * Each test starts from the stand-in's first heat schedule.
     */
    @Before
    public void resetSchedule() {
        List<Map<String, String>> schedule = new ArrayList<>();
        // A fresh LinkedHashMap per transition keeps the key order. It also means edits made to
        // the maps handed to the server never reach the maps in sDefaultSchedule.
        sDefaultSchedule.forEach(transition -> schedule.add(new LinkedHashMap<>(transition)));
        sServer.state().setThermostatSchedule(3301, 1, schedule);
    }

    private static MainActivity openThermostats() {
        MainActivity activity = AppTestSupport.logIn(15);
        // The thermostat's name appearing is the sign that the thermostat list has loaded.
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Hallway Thermostat"));
        return activity;
    }

    private static List<ThermostatScheduleTempBar> openHeatSchedule(MainActivity activity, int days) {
        // The latest dialog is compared by identity rather than against null. A dialog from an
        // earlier step or test may still be the latest one.
        Dialog before = ShadowDialog.getLatestDialog();
        AppTestSupport.tap(activity.findViewById(R.id.thermostat_page_schedule_layout));
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // The Heat row sits inside the schedules dialog, so the search starts at that dialog's
        // decor view, not the activity's.
        DeviceScreenTestSupport.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Heat");
        // days is 7 for a day-by-day schedule and 2 for a 5-2 schedule.
        return waitForBars(activity, days);
    }

    private static List<ThermostatScheduleTempBar> waitForBars(MainActivity activity, int days) {
        List<ThermostatScheduleTempBar> bars = new ArrayList<>();
        // The lambda walks the tree again on each try, so the list is cleared first to avoid
        // counting bars twice.
        AppTestSupport.waitFor(() -> {
            bars.clear();
            collectBars(activity.getWindow().getDecorView(), bars);
            // The size check runs first, so get(1) is reached only when exactly days bars exist;
            // with days below 2 it would throw. A height above zero means the second bar has been
            // laid out, which the touch coordinates depend on.
            return bars.size() == days && bars.get(1).getHeight() > 0;
        });
        return bars;
    }

    private static void collectBars(View view, List<ThermostatScheduleTempBar> bars) {
        // Recursion stops at a bar, so views inside a bar are never collected. Children are
        // visited depth-first in index order, and the tests take index 1 as Monday.
        if (view instanceof ThermostatScheduleTempBar) {
            bars.add((ThermostatScheduleTempBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectBars(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    /**
     * Drags the bar's first thumb (the end of its first period) straight down to the position.
     */
    private static void dragFirstThumb(ThermostatScheduleTempBar bar, double toPosition) {
        float x = bar.getWidth() / 2f;
        // The thumb's current screen position, taken from the bar's normalized minimum value.
        float from = bar.normalizedToScreen(bar.getNormalizedMinValue());
        // The screen position of normalized 0 is the bar's top padding. The usable track is the
        // height minus twice that padding.
        float padding = bar.normalizedToScreen(0);
        // For example, with height 1000 and padding 50, toPosition 24/144 gives 50 + (1/6) × 900 =
        // 200.
        float to = (float) (padding + toPosition * (bar.getHeight() - 2 * padding));
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        // A halfway ACTION_MOVE comes before the final one, so the bar receives two moves down the
        // same x before the lift.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x, to, 0));
        // The bar reports the new end time by a local broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressBack(MainActivity activity) {
        // onKeyUp runs back handling only for a tracked, uncancelled key-up. The up event
        // therefore gets FLAG_TRACKING, matching what a real press would have after its key-down.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
    }

    @Test
    public void draggingMondaysWakeTimeToEightSavesItAndTheReopenedScheduleShowsIt() {
        MainActivity activity = openThermostats();

        // Monday's first thumb ends the sleep period; 08:00 is end time 48, (48 - 24) / 144 on the bar.
        dragFirstThumb(openHeatSchedule(activity, 7).get(1), 24 / 144d);
        AppTestSupport.tap(activity.findViewById(R.id.edit_schedules_save_button));
        // The waited-on transition is index 4; the next assertion confirms it belongs to day "1".
        AppTestSupport.waitFor(() -> "48".equals(sServer.state().getThermostatSchedule(3301, 1).get(4).get("et")));
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals("1", sServer.state().getThermostatSchedule(3301, 1).get(4).get("dow"));
        // Transition 0 keeps end time 36, that is 36 × 10 = 360 minutes, or 06:00. Only Monday's
        // wake time moved.
        assertEquals("36", sServer.state().getThermostatSchedule(3301, 1).get(0).get("et"));
        // The reopened editor must place Monday's first thumb at the saved 24/144, within 0.001.
        assertEquals(24 / 144d, openHeatSchedule(activity, 7).get(1).getNormalizedMinValue(), 0.001);
        // Lets the reopened editor's requests finish before the next test's reset rewrites the
        // schedule.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void raisingTheAwayTemperatureFromMondaysAwayPeriodSavesItForEveryAwayPeriod() {
        MainActivity activity = openThermostats();
        // Index 1 is Monday's bar, in the bar list's depth-first order.
        ThermostatScheduleTempBar monday = openHeatSchedule(activity, 7).get(1);

        // A tap on Monday's third period (away, between its second and third thumbs) opens the modes screen.
        float y = (monday.normalizedToScreen(monday.getNormalizedTwoValue()) + monday.normalizedToScreen(monday.getNormalizedThreeValue())) / 2;
        // The tap lands at the midpoint between the second and third thumbs, inside the away
        // period.
        tap(monday, monday.getWidth() / 2f, y);
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.away_arrow_up_glyph)));
        // One tap on the up glyph raises the away setpoint by one step, from 62 to the 63 the wait
        // below expects.
        AppTestSupport.tap(activity.findViewById(R.id.away_arrow_up_glyph));
        // Back returns from the modes screen to the editor, which is laid out again before the
        // save button is tapped.
        pressBack(activity);
        waitForBars(activity, 7);
        AppTestSupport.tap(activity.findViewById(R.id.edit_schedules_save_button));
        AppTestSupport.waitFor(() -> "63.000000".equals(sServer.state().getThermostatSchedule(3301, 1).get(6).get("spcd")));
        AppTestSupport.idleUntilRequestsFinish();

        // Sunday's away period too; the home periods keep 70.
        assertEquals("63.000000", sServer.state().getThermostatSchedule(3301, 1).get(2).get("spcd"));
        assertEquals("70.000000", sServer.state().getThermostatSchedule(3301, 1).get(5).get("spcd"));
        assertEquals(63d, openHeatSchedule(activity, 7).get(1).getCustom2Temp(), 0);
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Sends a down and an up at the same point 50 ms apart with no move, so the view sees a tap,
     * not a drag.
     */
    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Draws a frame of the bar, as the screen would: the bar places its thumbs and pop-out icons
     * (their touch boxes) while drawing them.
     */
    private static void drawFrame(ThermostatScheduleTempBar bar) {
        // Draws into an offscreen ARGB_8888 bitmap the size of the bar. Bitmap.createBitmap throws
        // if either size is zero, so this runs only after waitForBars has seen a laid-out bar.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void choosingAwayFromMondaysWakeThumbsPopOutIconsSavesItAndTheReopenedScheduleShowsIt() {
        MainActivity activity = openThermostats();
        ThermostatScheduleTempBar monday = openHeatSchedule(activity, 7).get(1);

        // The first thumb (home from 06:00) is a square knob centred on the bar's left edge (the
        // next thumb is near, so its icons fan out to the right); the bar's half-width is 0.35 * 4.3 half-knobs.
        float knob = BitmapFactory.decodeResource(activity.getResources(), R.drawable.home_heat_knob).getWidth();
        // For example, with a knob of 40 px and a bar 200 px wide, thumbX = 100 − 0.35 × 2.15 × 40
        // = 69.9.
        float thumbX = monday.getWidth() / 2f - 0.35f * 2.15f * knob;
        float y = monday.normalizedToScreen(monday.getNormalizedMinValue()) + knob / 2;
        // The first frame places the thumb's touch box, without which the tap below would find no
        // thumb.
        drawFrame(monday);
        tap(monday, thumbX, y);
        // The icons slide out over 250 ms of the wall clock (250 dp a second); the first one (away)
        // ends 62.5 dp aside.
        long end = System.currentTimeMillis() + 300;
        // The wait runs on the wall clock, which the icon animation follows, rather than the main
        // looper's clock.
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // A second frame moves the icons' touch boxes to where the animation left them.
        drawFrame(monday);
        // 62.5 dp becomes pixels through the display density; at density 2.0 the tap lands 125 px
        // right of the thumb.
        tap(monday, thumbX + 62.5f * activity.getResources().getDisplayMetrics().density, y);
        // Runs the main looper's queued work so the chosen mode is applied before saving.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.tap(activity.findViewById(R.id.edit_schedules_save_button));
        AppTestSupport.waitFor(() -> "1".equals(sServer.state().getThermostatSchedule(3301, 1).get(5).get("spt")));
        AppTestSupport.idleUntilRequestsFinish();

        // Monday's home period takes the away setpoint; Tuesday's stays home.
        assertEquals("62.000000", sServer.state().getThermostatSchedule(3301, 1).get(5).get("spcd"));
        // Transition 9 keeps spt "2", so only Monday's home period took the change.
        assertEquals("2", sServer.state().getThermostatSchedule(3301, 1).get(9).get("spt"));
        // The reopened editor reads mode 1 for Monday's first thumb.
        assertEquals(1, openHeatSchedule(activity, 7).get(1).getMinThumbMode());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void choosingFiveTwoInTheScheduleSettingsSavesWeekdaysAndWeekendAndTheReopenedScheduleShowsBoth() {
        MainActivity activity = openThermostats();
        openHeatSchedule(activity, 7);

        // The settings glyph opens the schedule settings. Its type layout appears asynchronously,
        // hence the wait.
        AppTestSupport.tap(activity.findViewById(R.id.edit_schedules_settings_glyph));
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.thermostat_edit_schedules_type_layout) != null);
        DeviceScreenTestSupport.tapRow(activity, "5-2");
        pressBack(activity);
        // After back, the editor rebuilds with two bars, weekdays and weekend. waitForBars checks
        // that the second bar, the weekend, has a height.
        waitForBars(activity, 2);
        AppTestSupport.tap(activity.findViewById(R.id.edit_schedules_save_button));
        // The stand-in's weekend template sleeps until 08:00 (end time 48).
        AppTestSupport.waitFor(() -> "48".equals(sServer.state().getThermostatSchedule(3301, 1).get(0).get("et")));
        AppTestSupport.idleUntilRequestsFinish();

        // Transition 4 still ends the weekday sleep at 36, which is 06:00. Transition 24 carries
        // the weekend's 48, which is 08:00.
        assertEquals("36", sServer.state().getThermostatSchedule(3301, 1).get(4).get("et"));
        assertEquals("48", sServer.state().getThermostatSchedule(3301, 1).get(24).get("et"));
        assertEquals(2, openHeatSchedule(activity, 2).size());
        AppTestSupport.idleUntilRequestsFinish();
    }

    private static RangeSeekBar<?> openHeatSetpointRange(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu is filled after the screen loads, so item 100 is waited for before its
        // action view is tapped.
        AppTestSupport.waitFor(() -> toolbar.getMenu().findItem(100) != null);
        AppTestSupport.tap(toolbar.getMenu().findItem(100).getActionView());
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.thermostat_heat_setpoint_layout)));
        // The range bar's value type is not fixed here, hence the wildcard. Only
        // getSelectedMaxValue is read, as a Number.
        return activity.findViewById(R.id.thermostat_heat_setpoint_layout).findViewById(R.id.range_seekbar);
    }

    @Test
    public void loweringTheHighestHeatSetpointInTheThermostatSettingsSavesItAndTheReopenedSettingsShowIt() {
        MainActivity activity = openThermostats();
        RangeSeekBar<?> heatRange = openHeatSetpointRange(activity);

        // The heat range runs from 40 to 90; its upper thumb (85) is dragged to the middle, 65.
        float y = heatRange.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The touch starts at the rightmost pixel to grab the upper thumb, then moves to the
        // middle. On a 40 to 90 range the middle is (40 + 90) / 2 = 65.
        heatRange.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, heatRange.getWidth() - 1, y, 0));
        heatRange.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, heatRange.getWidth() / 2f, y, 0));
        heatRange.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, heatRange.getWidth() / 2f, y, 0));
        AppTestSupport.tap(activity.findViewById(R.id.thermostat_settings_apply_button));
        AppTestSupport.waitFor(() -> sServer.state().getThermostatSettings(3301).get(15) == 65d);
        AppTestSupport.idleUntilRequestsFinish();

        // Setting 16 keeps 40, because the lower thumb was not touched.
        assertEquals(40d, sServer.state().getThermostatSettings(3301).get(16), 0);
        // The reopened settings screen reads the saved upper value back.
        assertEquals(65, openHeatSetpointRange(activity).getSelectedMaxValue().intValue());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void raisingTheCalibrationInTheAdvancedSettingsAsksFirstThenSavesIt() {
        // The permission is granted on the shared server and is not revoked after this test.
        sServer.state().getCustomer().getPermissions().put(1304, Customer.READ_WRITE);
        MainActivity activity = openThermostats();
        // Its return value is unused. The call only brings the settings screen up, with the
        // advanced settings row on it.
        openHeatSetpointRange(activity);

        AppTestSupport.tap(activity.findViewById(R.id.thermostat_advanced_settings_layout));
        RangeSeekBar<?> calibration = activity.findViewById(R.id.thermostat_calibration_temperature_layout).findViewById(R.id.range_seekbar);
        // Touch coordinates mean nothing until the calibration bar is laid out, so the test waits
        // for a non-zero width.
        AppTestSupport.waitFor(() -> calibration.getWidth() > 0);
        // The calibration runs from -5 to 5; its thumb (0) is dragged to the top.
        float y = calibration.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the right edge with no move make the thumb jump to the top value, 5.
        calibration.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, calibration.getWidth() - 1, y, 0));
        calibration.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, calibration.getWidth() - 1, y, 0));
        AppTestSupport.tap(activity.findViewById(R.id.thermostat_settings_apply_button));
        AppTestSupport.idleUntilRequestsFinish();
        // Right after apply, setting 5 still reads 0, because the change waits on a confirmation
        // dialog.
        assertEquals(0d, sServer.state().getThermostatSettings(3301).get(5), 0);

        DeviceScreenTestSupport.confirmDialog();
        // Only after confirmation does setting 5 reach 5.
        AppTestSupport.waitFor(() -> sServer.state().getThermostatSettings(3301).get(5) == 5d);
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void choosingAHeatPumpInTheInstallationSettingsAsksFirstThenSavesIt() {
        sServer.state().getCustomer().getPermissions().put(1304, Customer.READ_WRITE);
        MainActivity activity = openThermostats();
        openHeatSetpointRange(activity);

        AppTestSupport.tap(activity.findViewById(R.id.thermostat_advanced_settings_layout));
        AppTestSupport.tap(activity.findViewById(R.id.thermostat_installation_settings_layout));
        // The second item in the HVAC type choices selects the heat pump. Apply then raises a
        // confirmation before anything is sent.
        AppTestSupport.tap(activity.findViewById(R.id.thermostat_hvac_type_layout).findViewById(R.id.second_item));
        AppTestSupport.tap(activity.findViewById(R.id.thermostat_settings_apply_button));
        DeviceScreenTestSupport.confirmDialog();
        AppTestSupport.waitFor(() -> sServer.state().getThermostatSettings(3301).get(1) == 1d);
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theInstallationSettingsOfAHeatPumpOfferItsOBTerminal() {
        // A heat pump (1) with its O/B terminal (39, O) and no configurable terminal (25).
        Map<Integer, Double> settings = sServer.state().getThermostatSettings(3301);
        // The settings map is changed directly on the server. The finally block sets 1 back to 0
        // and removes 39.
        settings.put(1, 1d);
        settings.put(39, 1d);
        sServer.state().getCustomer().getPermissions().put(1304, Customer.READ_WRITE);
        try {
            MainActivity activity = openThermostats();
            openHeatSetpointRange(activity);

            AppTestSupport.tap(activity.findViewById(R.id.thermostat_advanced_settings_layout));
            AppTestSupport.tap(activity.findViewById(R.id.thermostat_installation_settings_layout));
            // Lets the installation screen finish its requests before checking whether the O/B
            // terminal row is shown.
            AppTestSupport.idleUntilRequestsFinish();

            assertTrue(AppTestSupport.isShown(activity.findViewById(R.id.thermostat_ob_terminal_layout)));
        } finally {
            settings.put(1, 0d);
            settings.remove(39);
        }
    }

    @Test
    public void turningHumidityControlOnShowsItOnAndSavesIt() {
        // The thermostat humidifies (from 30 %), its control off; USE_HUMIDITY_CONTROLS.
        Map<String, String> humidity = sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getHumidityControl();
        // Humidity values and permission 1331 are set on the shared server and are not restored
        // after this test.
        humidity.put("EnableHumidityControl", "false");
        humidity.put("HumidifySetpointEnabled", "false");
        humidity.put("HumidifySetpoint", "30");
        sServer.state().getCustomer().getPermissions().put(1331, Customer.READ_WRITE);
        MainActivity activity = openThermostats();
        openHeatSetpointRange(activity);

        AppTestSupport.tap(activity.findViewById(R.id.thermostat_humidity_control_layout));
        AppTestSupport.tap(activity.findViewById(R.id.humidity_toggle_switch));
        // Back (taken by the settings screen, so never tracked to its key-up) returns to the user settings.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The status already reads On after back, before apply sends anything.
        assertEquals("On", ((TextView) activity.findViewById(R.id.humidity_settings_status_text)).getText().toString());
        AppTestSupport.tap(activity.findViewById(R.id.thermostat_settings_apply_button));
        AppTestSupport.waitFor(() -> "true".equals(humidity.get("EnableHumidityControl")));
        AppTestSupport.idleUntilRequestsFinish();

        // Turning the control on also enables the humidify setpoint on the server.
        assertEquals("true", humidity.get("HumidifySetpointEnabled"));
    }
}
