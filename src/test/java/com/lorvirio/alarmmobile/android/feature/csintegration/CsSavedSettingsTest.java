/*
 * Tests the central station settings, opened from the menu against a web service that runs once
 * for the class. openCentralStation grants the automated service permission, opens the menu
 * screen, and launches the central station view. Each test first grants its own site permission,
 * then edits a field and saves through pressDone. It waits until the server's account holds the
 * value and the main central station screen is back. Then it reopens the editor to check the saved
 * value is shown. Permissions granted by one test stay on the shared customer for the tests after
 * it.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsIntegrationMainFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.webservice.AccountState;
import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * Central station settings from the menu: the verbal passcode and the location phone numbers are
 * saved with the toolbar's done item, kept by the central station and shown when the screen opens
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CsSavedSettingsTest {

    /**
     * Shared by all tests, so account values one test saves are still in its state for the next
     * test.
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

    private static MainActivity openCentralStation() {
        // USES_CS_AUTOMATED_SERVICE_PROVIDER
        sServer.state().getCustomer().getPermissions().put(1255, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);
        StandInSession.menu(activity).launchCentralStationView();
        // Waits for both the fragment and a shown content view, so later lookups find laid-out
        // rows.
        waitFor(() -> screen(activity) instanceof CsIntegrationMainFragment && activity.findViewById(R.id.content).isShown());
        return activity;
    }

    private static void pressDone(MainActivity activity) {
        // The done item has id 1 in the toolbar menu. The tap waits until that item exists and is
        // visible, since the menu is filled after the screen opens.
        waitFor(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(1) != null
                && ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(1).isVisible());
        AppTestSupport.tap(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(1).getActionView());
    }

    /**
     * Taps the verbal passcode row and confirms the warning it shows first.
     */
    private static void openVerbalPasscode(MainActivity activity) {
        waitFor(() -> activity.findViewById(R.id.update_verbal_password_linear_layout).isShown());
        AppTestSupport.tap(activity.findViewById(R.id.update_verbal_password_linear_layout));
        // The verbal passcode row shows a warning dialog first; the editor opens only after it is
        // confirmed.
        DeviceScreenTestSupport.confirmDialog();
    }

    @Test
    public void savedVerbalPasscodeIsKeptAndShownAgain() {
        // VIEW_CHANGE_CS_SITE_PASSCODE
        sServer.state().getCustomer().getPermissions().put(1258, Customer.READ_WRITE);
        MainActivity activity = openCentralStation();
        openVerbalPasscode(activity);
        // "blue sky" is the account's passcode before any save; waiting for it means the editor
        // has loaded the server's value.
        waitFor(() -> screen(activity) instanceof CSUpdateVerbalPasswordFragment
                && "blue sky".equals(((EditText) activity.findViewById(R.id.main_password_field)).getText().toString()));

        ((EditText) activity.findViewById(R.id.main_password_field)).setText("green tea");
        ((EditText) activity.findViewById(R.id.confirm_passcode_field)).setText("green tea");
        pressDone(activity);

        AccountState account = sServer.state().getAccount();
        // Saving is done once the account holds the new passcode and the app has returned to the
        // main central station screen.
        waitFor(() -> "green tea".equals(account.getVerbalPasscode()) && screen(activity) instanceof CsIntegrationMainFragment);
        openVerbalPasscode(activity);
        // Reopening the editor and seeing "green tea" shows the saved value is read back, not left
        // over from the old fields.
        waitFor(() -> screen(activity) instanceof CSUpdateVerbalPasswordFragment
                && "green tea".equals(((EditText) activity.findViewById(R.id.main_password_field)).getText().toString()));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void savedLocationPhoneNumbersAreKeptAndShownAgain() {
        // VIEW_CHANGE_CS_SITE_PHONE
        sServer.state().getCustomer().getPermissions().put(1259, Customer.READ_WRITE);
        MainActivity activity = openCentralStation();
        AppTestSupport.tap(activity.findViewById(R.id.location_phone_number_linear_layout));
        // The editor is ready when its content holds two rows.
        waitFor(() -> screen(activity) instanceof CSLocationPhoneNumberFragment
                && ((android.view.ViewGroup) activity.findViewById(R.id.main_content)).getChildCount() == 2);

        ((EditText) ((android.view.ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(1)
                .findViewById(R.id.phone_number_edit_text)).setText("2025550188");
        pressDone(activity);

        AccountState account = sServer.state().getAccount();
        waitFor(() -> account.getLocationPhoneNumbers().contains("2025550188") && screen(activity) instanceof CsIntegrationMainFragment
                && AppTestSupport.isShown(activity.findViewById(R.id.location_phone_number_linear_layout)));
        AppTestSupport.tap(activity.findViewById(R.id.location_phone_number_linear_layout));
        waitFor(() -> screen(activity) instanceof CSLocationPhoneNumberFragment
                && ((android.view.ViewGroup) activity.findViewById(R.id.main_content)).getChildCount() == 2);
        EditText second = ((android.view.ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(1).findViewById(R.id.phone_number_edit_text);
        // The account keeps the first row's number and then the new one, in row order: the
        // original "2025550143" followed by "2025550188".
        assertEquals(Arrays.asList("2025550143", "2025550188"), account.getLocationPhoneNumbers());
        assertEquals("2025550188", second.getText().toString());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aCorrectedPhoneNumberNoLongerShowsItsError() {
        // VIEW_CHANGE_CS_SITE_PHONE
        sServer.state().getCustomer().getPermissions().put(1259, Customer.READ_WRITE);
        MainActivity activity = openCentralStation();
        AppTestSupport.tap(activity.findViewById(R.id.location_phone_number_linear_layout));
        waitFor(() -> screen(activity) instanceof CSLocationPhoneNumberFragment
                && ((ViewGroup) activity.findViewById(R.id.main_content)).getChildCount() == 2);
        // These rows and their input layouts are read once and reused across both saves, so the
        // errors checked belong to the same views.
        ViewGroup rows = activity.findViewById(R.id.main_content);
        TextInputLayout first = rows.getChildAt(0).findViewById(R.id.phone_number_text_input_layout);
        TextInputLayout second = rows.getChildAt(1).findViewById(R.id.phone_number_text_input_layout);

        // Both numbers too short: the first one's error shows.
        ((EditText) rows.getChildAt(0).findViewById(R.id.phone_number_edit_text)).setText("2025");
        ((EditText) rows.getChildAt(1).findViewById(R.id.phone_number_edit_text)).setText("5550");
        // With both numbers too short, the first save attempt flags only the first row.
        pressDone(activity);
        waitFor(() -> first.getError() != null);

        // The first one corrected: the error moves to the second.
        ((EditText) rows.getChildAt(0).findViewById(R.id.phone_number_edit_text)).setText("2025550143");
        // After the first row is fixed, the next save flags the second row.
        pressDone(activity);
        waitFor(() -> second.getError() != null);
        // The corrected row's error is cleared when the error moves on, not left behind.
        assertNull(first.getError());
        AppTestSupport.idleUntilRequestsFinish();
    }
}
