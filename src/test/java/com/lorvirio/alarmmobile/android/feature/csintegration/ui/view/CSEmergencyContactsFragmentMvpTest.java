/*
 * Robolectric tests of the central station emergency contacts list, run against one local web
 * service that is started for the whole class. Each test sets permissions on the shared server
 * state, opens the menu, launches the central station view and taps the emergency contacts row.
 * One test only checks that both contacts appear. The other edits one contact's phone numbers
 * through the view and edit screens, then reads the XML the server now holds to check which
 * numbers were saved and in what order. Neither test undoes its changes to the server state.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationEditContactFragment;
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationViewContactFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.webservice.AccountState;
import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The central station's emergency contacts, from the central station settings of the menu, list
 * the contacts the central station holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CSEmergencyContactsFragmentMvpTest {

    /**
     * Static, so both tests share one server; its state() holds the customer and account data the
     * app loads, and the tests edit that data directly before opening any screen.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so every test in the class talks to this same instance.
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests, shutting down the server both tests used.
        sServer.stop();
    }

    /**
     * Passes only once both contact names are drawn, which needs the list request to have been
     * answered and its rows rendered.
     */
    @Test
    public void emergencyContactsListTheCentralStationsContacts() {
        // USES_CS_AUTOMATED_SERVICE_PROVIDER, VIEW_CHANGE_CS_CONTACTS
        sServer.state().getCustomer().getPermissions().put(1255, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1256, Customer.READ_WRITE);
        // The permissions are set first so they are already in place when the app opens its
        // session against sServer.
        MainActivity activity = StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);
        StandInSession.menu(activity).launchCentralStationView();
        // Polls until the main central station screen is current and its contacts row is laid out
        // and visible, so the tap below lands on a shown view.
        waitFor(() -> screen(activity) instanceof CsIntegrationMainFragment
                && activity.findViewById(R.id.emergency_contacts_linear_layout).isShown());

        // Opens the emergency contacts list screen.
        AppTestSupport.tap(activity.findViewById(R.id.emergency_contacts_linear_layout));

        waitFor(() -> screen(activity) instanceof CSEmergencyContactsFragmentMvp
                && DeviceScreenTestSupport.shows(activity, "Jane Doe") && DeviceScreenTestSupport.shows(activity, "John Doe"));
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * The edit screen starts with two numbers, the first is deleted and one is added: the save
     * must keep the untouched number and the new one, each once and in that order.
     */
    @Test
    public void deletingTheFirstNumberThenAddingOneSavesTheSecondAndTheNewNumberOnce() {
        sServer.state().getCustomer().getPermissions().put(1255, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1256, Customer.READ_WRITE);
        // Picks the contact by its first-name attribute in the XML; get() throws if none matches,
        // which fails the test before any screen opens.
        AccountState.Contact john = sServer.state().getAccount().getContacts().stream()
                .filter(contact -> contact.getXml().contains("fn=\"John\"")).findFirst().get();
        // Appends one phone entry just before the closing tag of the number list, so the contact
        // gains an extra number; the later wait for exactly two rows relies on the contact having
        // held one number before this.
        john.setXml(john.getXml().replace("</pns>", "<p o=\"1\" pn=\"2025550177\" pnt=\"1\" /></pns>"));
        MainActivity activity = StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);
        StandInSession.menu(activity).launchCentralStationView();
        waitFor(() -> screen(activity) instanceof CsIntegrationMainFragment
                && activity.findViewById(R.id.emergency_contacts_linear_layout).isShown());
        AppTestSupport.tap(activity.findViewById(R.id.emergency_contacts_linear_layout));
        waitFor(() -> screen(activity) instanceof CSEmergencyContactsFragmentMvp && DeviceScreenTestSupport.shows(activity, "John Doe"));
        DeviceScreenTestSupport.tapRow(activity, "John Doe");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Waits for a toolbar item with id 1 whose action view is shown; on this screen that item
        // opens editing.
        waitFor(() -> screen(activity) instanceof CSIntegrationViewContactFragment && toolbar.getMenu().findItem(1) != null
                && AppTestSupport.isShown(toolbar.getMenu().findItem(1).getActionView()));
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());
        // Waits for the edit screen with two phone rows shown and the id 1 item now titled with
        // the save string, so the next tap on that item saves.
        waitFor(() -> screen(activity) instanceof CSIntegrationEditContactFragment
                && ((ViewGroup) activity.findViewById(R.id.phone_numbers_linear_layout)).getChildCount() == 2
                && activity.findViewById(R.id.phone_numbers_linear_layout).isShown() && toolbar.getMenu().findItem(1) != null
                && activity.getString(R.string.save).equals(String.valueOf(toolbar.getMenu().findItem(1).getTitle())));
        // Rows are read by index from this container, so index 0 is the first listed number.
        ViewGroup rows = activity.findViewById(R.id.phone_numbers_linear_layout);

        // Deleting row 0 drops the first number, and adding appends an empty row, so the count
        // goes 2 - 1 + 1 = 2 and the new row is index 1.
        AppTestSupport.tap(rows.getChildAt(0).findViewById(R.id.delete_handle));
        AppTestSupport.tap(activity.findViewById(R.id.add_phone_number));
        waitFor(() -> rows.getChildCount() == 2);
        ((EditText) rows.getChildAt(1).findViewById(R.id.phone_number)).setText("2025550111");
        // After the delete the kept number moves up and is renumbered 1, while the new row shows
        // 2.
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.order_number)).getText().toString());
        assertEquals("2", ((TextView) rows.getChildAt(1).findViewById(R.id.order_number)).getText().toString());
        // The same id 1 item, now the save action.
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());

        // Waits until the server's copy of the contact holds the new number, then lets any
        // remaining requests finish before the XML is read.
        waitFor(() -> john.getXml().contains("2025550111"));
        AppTestSupport.idleUntilRequestsFinish();
        List<String> numbers = new ArrayList<>();
        // Collects every pn attribute value in document order, so the list shows both which
        // numbers were saved and their order; a double save of the new number would show it twice.
        Matcher number = Pattern.compile("pn=\"([^\"]*)\"").matcher(john.getXml());
        while (number.find()) {
            numbers.add(number.group(1));
        }
        assertEquals(Arrays.asList("2025550177", "2025550111"), numbers);
    }
}
