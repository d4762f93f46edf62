/*
 * Exercises the full security screen reached by logIn(2). It covers arming and disarming through
 * the confirmation dialog, the arming options sent, the dialog surviving a process restart,
 * bypassing a sensor, panic countdowns, panel settings edits, and parcelling the cached partition.
 * One server serves the whole class: before each test partition 0 is set to DISARMED, and after
 * each test pending requests are allowed to finish so nothing answers into the next test.
 * waitForState polls for the arming label, and holdPanicButton shares the route from the screen's
 * panic button to its countdown. Checks read the server's state (partition(), events, panel
 * settings, bypassed sensors) as well as the views.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.bypasssensors.BypassSensorsFragment;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.fragment.LocalPanicFragment;
import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownFragment;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.webservice.Customer;
import standin.webservice.DeviceSetting;
import standin.webservice.Partition;
import standin.webservice.StandInWebService;

/**
 * The security screen, opened as a push or shortcut opens it (ACTIVITY_TO_LAUNCH 2), against the
 * stand-in's one-partition system; the arming confirmation lists only the options offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void disarm() {
        partition().setArmingState(Partition.DISARMED);
    }

    @After
    public void letRequestsAnswer() {
        // Requests a test started must answer before the next test logs in, or their answers could
        // arrive in that test.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void armAwayArmsThePartitionAndTheScreenShowsIt() {
        MainActivity activity = AppTestSupport.logIn(2);
        TextView state = waitForState(activity, R.string.disarmed);

        AppTestSupport.tap(activity.findViewById(R.id.arming_arm_away_button));
        // Idling runs the work the tap posted, so getLatestDialog returns the confirmation dialog
        // just opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        DeviceScreenTestSupport.confirmDialog();

        AppTestSupport.waitFor(() -> partition().getArmingState() == Partition.ARMED_AWAY);
        AppTestSupport.waitFor(() -> activity.getString(R.string.armed_away).equals(state.getText().toString()));
    }

    @Test
    public void disarmDisarmsTheArmedPartitionAndTheScreenShowsIt() {
        // Set before logIn so the app reads the armed state at login; disarm has already run, and
        // this overrides it for this test only.
        partition().setArmingState(Partition.ARMED_STAY);
        MainActivity activity = AppTestSupport.logIn(2);
        TextView state = waitForState(activity, R.string.armed_stay);

        AppTestSupport.tap(activity.findViewById(R.id.arming_disarm_button));
        DeviceScreenTestSupport.confirmDialog();

        AppTestSupport.waitFor(() -> partition().getArmingState() == Partition.DISARMED);
        AppTestSupport.waitFor(() -> activity.getString(R.string.disarmed).equals(state.getText().toString()));
    }

    @Test
    public void armStayWithSilentArmingCheckedInTheDialogSendsThatOption() {
        MainActivity activity = AppTestSupport.logIn(2);
        TextView state = waitForState(activity, R.string.disarmed);

        AppTestSupport.tap(activity.findViewById(R.id.arming_arm_stay_button));
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String silentArming = activity.getString(R.string.arming_dialog_silent_arming_checkbox);
        // The dialog's rows may appear after the dialog itself, so the test waits for the silent
        // arming text before tapping its row.
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shownTexts(dialog).contains(silentArming));
        DeviceScreenTestSupport.tapRow(dialog, silentArming);
        DeviceScreenTestSupport.confirmDialog();

        AppTestSupport.waitFor(() -> activity.getString(R.string.armed_stay).equals(state.getText().toString()));
        // The server records the options sent with the arm command; the single option 2 is what
        // the checked silent arming row adds.
        assertEquals(Collections.singletonList(2), partition().getArmingOptions());
    }

    @Test
    public void theArmStayDialogRestoredAfterTheProcessEndedStillArmsWithTheCheckedOption() {
        MainActivity activity = AppTestSupport.logIn(2);
        waitForState(activity, R.string.disarmed);
        AppTestSupport.tap(activity.findViewById(R.id.arming_arm_stay_button));
        shadowOf(Looper.getMainLooper()).idle();
        String silentArming = activity.getString(R.string.arming_dialog_silent_arming_checkbox);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(silentArming));

        // A new process starts with the dialog's statics unset and restores the screen and the dialog.
        ReflectionHelpers.setStaticField(ArmingConfirmationDialog.class, "sValidArmingOptions", null);
        ReflectionHelpers.setStaticField(ArmingConfirmationDialog.class, "sInvalidArmingOptions", null);
        ReflectionHelpers.setStaticField(ArmingConfirmationDialog.class, "sCalledFromSecurityFragment", false);
        // recreate rebuilds the activity and waits until the restored dialog shows the silent
        // arming row again.
        AppTestSupport.recreate(activity, restored -> DeviceScreenTestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(silentArming));
        // The dialog is looked up again because the recreated activity shows a new dialog
        // instance.
        DeviceScreenTestSupport.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), silentArming);
        DeviceScreenTestSupport.confirmDialog();

        AppTestSupport.waitFor(() -> partition().getArmingState() == Partition.ARMED_STAY);
        assertEquals(Collections.singletonList(2), partition().getArmingOptions());
    }

    @Test
    public void bypassingASensorBypassesItOnTheServer() {
        MainActivity activity = AppTestSupport.logIn(2);
        waitForState(activity, R.string.disarmed);
        // The bypass button is waited for because it can appear after the arming label does.
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.bypass_sensors)));

        AppTestSupport.tap(activity.findViewById(R.id.bypass_sensors));
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(activity, BypassSensorsFragment.class) != null);
        View sensors = CardTestSupport.findFragment(activity, BypassSensorsFragment.class).getView();
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shownTexts(sensors).contains("Front Door"));
        DeviceScreenTestSupport.tapRow(sensors, "Front Door");
        // findViewsWithText appends content-description matches to check on each poll, and
        // removeIf drops the hidden ones. The wait therefore ends once a shown view matches, and
        // check.get(0) below is that view.
        ArrayList<View> check = new ArrayList<>();
        AppTestSupport.waitFor(() -> {
            activity.getWindow().getDecorView().findViewsWithText(check, activity.getString(R.string.bypass_sensors_text),
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            check.removeIf(view -> !view.isShown());
            return !check.isEmpty();
        });
        AppTestSupport.tap(check.get(0));

        AppTestSupport.waitFor(() -> sServer.state().getDashboardCardsState().getBypassedSensors().contains(3001));
        // Comparing with a one-element set also proves no other sensor was bypassed.
        assertEquals(Collections.singleton(3001), sServer.state().getDashboardCardsState().getBypassedSensors());
    }

    @Test
    public void holdingAPanicButtonThenSendNowStartsThePanic() {
        MainActivity activity = holdPanicButton("Police");
        AppTestSupport.tap(activity.findViewById(R.id.panic_button_send_now_button));

        // The server logs the started panic as an event whose description is "Police Panic".
        AppTestSupport.waitFor(() -> sServer.state().getEvents().stream().anyMatch(event -> "Police Panic".equals(event.getDescription())));
    }

    @Test
    public void theCountdownRunningOutStartsThePanicAndTheScreenSaysSo() {
        MainActivity activity = holdPanicButton("Fire");
        // With nothing tapped, three seconds of clock lets the countdown run out on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AppTestSupport.waitFor(() -> sServer.state().getEvents().stream().anyMatch(event -> "Fire Panic".equals(event.getDescription()))
                && AppTestSupport.isShown(activity.findViewById(R.id.panic_button_panic_sent)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void thePanelSettingsSliderSavesTheChosenValue() {
        // CAN_MODIFY_PANEL_SETTINGS_USING_APP: the security screen offers the panel's settings.
        sServer.state().getCustomer().getPermissions().put(1380, Customer.READ_WRITE);
        MainActivity activity = AppTestSupport.logIn(2);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's Menu.FIRST item only exists once the app allows panel settings, so the
        // test waits for it; items are tapped through their action views.
        AppTestSupport.waitFor(() -> toolbar.getMenu().findItem(Menu.FIRST) != null);
        AppTestSupport.tap(toolbar.getMenu().findItem(Menu.FIRST).getActionView());
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Chime Volume") && AppTestSupport.isShown(activity.findViewById(R.id.seek_bar)));
        // textsMadeFromNames must find nothing on the settings screen before the slider is
        // changed.
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(activity.getWindow().getDecorView()));

        // The chime volume dragged to 80 (steps of 10 from 0), then Save (toolbar item 1).
        SeekBar slider = activity.findViewById(R.id.seek_bar);
        // setProgress alone does not end a drag, so the test calls the listener's
        // onStopTrackingTouch as a finished drag would; progress 8 maps to the value 80.
        slider.setProgress(8);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());

        AppTestSupport.waitFor(() -> sServer.state().getPanelSettings().stream()
                .anyMatch(setting -> "Chime Volume".equals(setting.getTitle()) && "80".equals(setting.getValue())));
    }

    @Test
    public void thePanelSettingsDropdownSavesTheChosenValue() {
        // CAN_MODIFY_PANEL_SETTINGS_USING_APP; a panel setting of a few choices.
        sServer.state().getCustomer().getPermissions().put(1380, Customer.READ_WRITE);
        // A LinkedHashMap keeps insertion order, so "30 seconds" is choice 0 and "60 seconds" is
        // choice 1, which setSelection(1) below relies on.
        Map<String, String> delays = new LinkedHashMap<>();
        delays.put("30", "30 seconds");
        delays.put("60", "60 seconds");
        sServer.state().getPanelSettings().add(DeviceSetting.dropdown(3, 127, "Entry Delay", "30", delays));
        MainActivity activity = AppTestSupport.logIn(2);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        AppTestSupport.waitFor(() -> toolbar.getMenu().findItem(Menu.FIRST) != null);
        AppTestSupport.tap(toolbar.getMenu().findItem(Menu.FIRST).getActionView());
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Entry Delay") && DeviceScreenTestSupport.shows(activity, "30 seconds"));

        // The row opens the setting's choices; 60 seconds, then Save (toolbar item 1).
        View row = activity.findViewById(R.id.dropdown_linear_layout);
        assertTrue(row.isShown());
        AppTestSupport.tap(row);
        Spinner choices = activity.findViewById(R.id.dropdown);
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(choices));
        // Index 1 is "60"; the wait below also needs the Save item to exist before it is tapped.
        choices.setSelection(1);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "60 seconds") && toolbar.getMenu().findItem(1) != null);
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());

        AppTestSupport.waitFor(() -> sServer.state().getPanelSettings().stream()
                .anyMatch(setting -> "Entry Delay".equals(setting.getTitle()) && "60".equals(setting.getValue())));
    }

    @Test
    public void aDropdownMatchingNoChoiceChangesOnlyOnAPick() {
        // CAN_MODIFY_PANEL_SETTINGS_USING_APP; a panel setting whose value is none of its choices.
        sServer.state().getCustomer().getPermissions().put(1380, Customer.READ_WRITE);
        Map<String, String> delays = new LinkedHashMap<>();
        delays.put("30", "30 seconds");
        delays.put("60", "60 seconds");
        // The value "45" is not among the keys, so the spinner can only show its first item, and
        // doing so must not count as a change.
        DeviceSetting exitDelay = DeviceSetting.dropdown(4, 127, "Exit Delay", "45", delays);
        sServer.state().getPanelSettings().add(exitDelay);
        try {
            MainActivity activity = AppTestSupport.logIn(2);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            AppTestSupport.waitFor(() -> toolbar.getMenu().findItem(Menu.FIRST) != null);
            AppTestSupport.tap(toolbar.getMenu().findItem(Menu.FIRST).getActionView());
            AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Exit Delay"));

            // Opening the choices lays the spinner out on its first item: no change yet.
            View row = DeviceScreenTestSupport.rowOf(activity, "Exit Delay", R.id.dropdown);
            AppTestSupport.tap(row.findViewById(R.id.dropdown_linear_layout));
            Spinner choices = row.findViewById(R.id.dropdown);
            // Ends when the spinner has laid out a selected item, or has closed again.
            AppTestSupport.waitFor(() -> choices.getSelectedView() != null || !choices.isShown());
            // Save hidden means laying the spinner out on item 0 was not treated as an edit.
            assertFalse(saveShown(toolbar));

            // The first choice, picked, is saved.
            choices.setSelection(0);
            // Choosing index 0, the same item already laid out, must still count as a pick and
            // show Save.
            AppTestSupport.waitFor(() -> saveShown(toolbar));
            AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());
            AppTestSupport.waitFor(() -> "30".equals(exitDelay.getValue()));
        } finally {
            // The server's settings list is shared by later tests, so this test's setting is
            // removed even when the test fails.
            sServer.state().getPanelSettings().remove(exitDelay);
        }
    }

    private static boolean saveShown(Toolbar toolbar) {
        // Item 1 is null until the menu is built, so it is checked before isVisible is called.
        return toolbar.getMenu().findItem(1) != null && toolbar.getMenu().findItem(1).isVisible();
    }

    /**
     * Opens the panic screen from the security screen and holds the panic's button until its
     * countdown screen shows.
     */
    private static MainActivity holdPanicButton(String panic) {
        MainActivity activity = AppTestSupport.logIn(2);
        // Waiting for the disarmed label ensures the screen has loaded before its panic button is
        // looked for.
        waitForState(activity, R.string.disarmed);
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.feature_screen_panic_button)));

        AppTestSupport.tap(activity.findViewById(R.id.feature_screen_panic_button));
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(activity, LocalPanicFragment.class) != null
                && activity.findViewById(R.id.icon_container) != null);
        // Takes the icon container in the row labelled with the panic's name, for example "Fire".
        View button = DeviceScreenTestSupport.rowOf(activity, panic, R.id.icon_container).findViewById(R.id.icon_container);
        long now = SystemClock.uptimeMillis();
        // A DOWN at the button's local (1, 1) with no UP, followed by three seconds of clock,
        // completes the hold; the countdown fragment then appears.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(activity, PanicAlarmCountDownFragment.class) != null);
        return activity;
    }

    @Test
    public void theShownPartitionKeepsItsSmartArmingThroughAParcel() {
        MainActivity activity = AppTestSupport.logIn(2);
        waitForState(activity, R.string.disarmed);
        // The partition comes from the security system response the app cached at login, not from
        // the server.
        ArmingStateItem partition = activity.getAlarmApplication().getCachedResponse(GetSecuritySystemListResponse.class).getArmingStateItems().get(0);

        // Writes the item to a parcel and reads it back through ArmingStateItem.CREATOR.
        ArmingStateItem restored = AppTestSupport.throughParcel(partition, ArmingStateItem.CREATOR);

        // Requiring the feature to be enabled makes the equality below compare a populated smart
        // arming model rather than two defaults.
        assertTrue(partition.getSmartArmingStateModel().isFeatureEnabled());
        assertEquals(partition.getSmartArmingStateModel(), restored.getSmartArmingStateModel());
    }

    private static Partition partition() {
        // The server's first partition, which every test here arms, disarms or checks.
        return sServer.state().getPartitions().get(0);
    }

    private static TextView waitForState(MainActivity activity, int text) {
        // Polls until the label view exists, is shown and reads the given string.
        AppTestSupport.waitFor(() -> {
            TextView state = activity.findViewById(R.id.arming_current_state_text);
            return state != null && state.isShown() && activity.getString(text).equals(state.getText().toString());
        });
        // Looked up again here because the lambda cannot hand out the view it found.
        return activity.findViewById(R.id.arming_current_state_text);
    }
}
