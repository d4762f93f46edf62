package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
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
import org.robolectric.shadows.ShadowDialog;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * Ambient care from the dashboard's caregiver card and the menu's "My circle": the caregiver sees
 * the care receivers the server holds and adds one (a login, checked by the server, and a location).
 */
@RunWith(RobolectricTestRunner.class)
public class AmbientCareRecipientsFragmentTest {

    /**
     * Shared by all tests in the class, so a login added by one test stays in the server state for
     * the others.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // AMBIENT, AMBIENT_MANAGE_CARE_RECEIVER, AMBIENT_CARE_MONITORING; the default dashboard cards off, the caregiver card (36) on.
        sServer.state().getCustomer().getPermissions().put(118, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1470, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1471, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
        // Put after replaceAll, so this card is the one left on; in the other order replaceAll
        // would switch it off again.
        sServer.state().getCustomer().getDashboardCards().put(36, true);
    }

    @AfterClass
    public static void stopServer() {
        // Clears the JVM-wide property so its value does not reach test classes run later in the
        // same JVM.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theCaregiverSeesTheCareReceivers() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        // The card lists the dashboard's care receivers.
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Grandma Rose"));
        CardTestSupport.openFromCard(activity, CardAmbientCareGiverFragment.class);
        waitFor(() -> CardTestSupport.findFragment(activity, AmbientCareRecipientsFragment.class) != null);
        AppTestSupport.idleUntilRequestsFinish();

        // The same name shown again, now on the recipients screen, shows the list loaded the care
        // receivers the server holds.
        assertTrue(DeviceScreenTestSupport.shows(activity, "Grandma Rose"));
    }

    /**
     * Robolectric's h2000dp qualifier gives this test a screen 2000dp tall.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void theCaregiverAddsACareReceiverFromTheMenu() {
        MainActivity activity = openCareRecipients(null);
        add(activity, "Grandpa Joe", "joe@example.com");

        Fragment location = waitForScreen(activity, AmbientCareGiverAddLoginLocationFragment.class);
        type(location, R.id.care_receiver_location_name_field, "Joe's house");
        type(location, R.id.care_receiver_address_field, "12 Elm Street");
        // After the city, the state spinner is set by position: index 13 must come out as State=IL
        // in the stored login the assertion below expects.
        type(location, R.id.care_receiver_city_field, "Springfield");
        ((Spinner) location.requireView().findViewById(R.id.care_receiver_states_spinner)).setSelection(13);
        type(location, R.id.care_receiver_zip_code_field, "62701");
        // Creating the login leads to an invite info page, which the test leaves through its
        // back-to-dashboard button before checking the server.
        AppTestSupport.tap(location.requireView().findViewById(R.id.create_login_button));
        AppTestSupport.tap(waitForScreen(activity, AmbientCareGiverInviteInfoFragment.class).requireView().findViewById(R.id.back_to_dashboard_button));
        AppTestSupport.idleUntilRequestsFinish();

        // Comparing the stored map's string form checks every field at once, including Ext=jpg and
        // an empty PhotoBase64Encoded since no photo was picked; findFirst().get() throws if no
        // login with that name was stored.
        assertEquals("{LoginName=joe@example.com, EmailAddress=joe@example.com, LocationName=Joe's house, Address1=12 Elm Street, "
                        + "City=Springfield, State=IL, Zip=62701, Ext=jpg, PhotoBase64Encoded=}",
                sServer.state().getLifestyle().getCareReceiverLogins().values().stream()
                        .filter(login -> login.get("LoginName").equals("joe@example.com")).findFirst().get().toString());
        // Reopening the list in the same activity checks that the new login now appears among the
        // care receivers.
        openCareRecipients(activity);
        assertTrue(DeviceScreenTestSupport.shows(activity, "joe@example.com"));
    }

    /**
     * An email already used as a login leads to choosing a username; a taken one is refused there.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void aTakenLoginAsksForAnotherUsernameAndRefusesATakenOne() {
        MainActivity activity = openCareRecipients(null);
        add(activity, "Rose", "grandma.rose@example.com");

        Fragment validate = waitForScreen(activity, AmbientCareGiverValidateLoginFragment.class);
        // The server already holds "demo", so pressing Next with it brings up a refusal dialog
        // instead of the next page.
        type(validate, R.id.care_receiver_username_field, "demo");
        AppTestSupport.tap(validate.requireView().findViewById(R.id.next_button));
        // The refusal arrives as a dialog, so the test waits for Robolectric's latest dialog to
        // exist and be showing before reading its texts.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.idleUntilRequestsFinish();

        assertTrue(DeviceScreenTestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("That username is already taken. Please choose another."));
        // The refusal keeps the flow on the username page instead of moving on to the location
        // page.
        assertTrue(screen(activity) instanceof AmbientCareGiverValidateLoginFragment);
    }

    /**
     * Opens "My circle" from the menu (signing in first when there is no activity yet).
     */
    private static MainActivity openCareRecipients(MainActivity shown) {
        // With null, a fresh activity is signed in against this class's server; otherwise the
        // given activity is reused, as after adding a login.
        MainActivity activity = shown != null ? shown
                : StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);
        CardTestSupport.openFromMenu(activity, "My circle");
        waitForScreen(activity, AmbientCareRecipientsFragment.class);
        // Lets pending requests finish, so the list is loaded before callers press its add button
        // or read its rows.
        AppTestSupport.idleUntilRequestsFinish();
        return activity;
    }

    /**
     * Presses the list's add button and fills in the first page (no photo) and presses Next.
     */
    private static void add(MainActivity activity, String nickname, String email) {
        AppTestSupport.tap(activity.findViewById(R.id.add_care_recipient_button));
        Fragment info = waitForScreen(activity, AmbientCareGiverAddLoginInfoFragment.class);
        type(info, R.id.care_receiver_nickname_field, nickname);
        type(info, R.id.care_receiver_email_field, email);
        // Which page follows Next depends on the server's check of the email: the location page
        // for a new login, the username page for one already in use.
        AppTestSupport.tap(info.requireView().findViewById(R.id.next_button));
    }

    private static Fragment waitForScreen(MainActivity activity, Class<? extends Fragment> type) {
        // isInstance returns false for null, so no screen yet just keeps the wait going; the view
        // must also exist, since callers use requireView on the result.
        waitFor(() -> type.isInstance(screen(activity)) && screen(activity).getView() != null);
        return screen(activity);
    }

    /**
     * Sets the text directly on the field found by id in the page's view, without key events; the
     * cast fails if that view is not a TextView.
     */
    private static void type(Fragment page, int fieldId, String text) {
        ((TextView) page.requireView().findViewById(fieldId)).setText(text);
    }
}
