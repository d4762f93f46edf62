package com.lorvirio.alarmmobile.android.feature.msa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.AppLinksActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.view.HistoryItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.webservice.StandInWebService;

/**
 * A login that reaches two systems: the action bar's system picker switches to the other one,
 * whose dashboard then shows; a link to the other system's page logs in, switches to it and opens the
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSwitchTest {

    /**
     * Shared by both tests; set up with the second system in startServer and stopped in
     * stopServer.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        sServer.state().addOtherSystem(41002, "Stand-in Cabin");
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void pickingTheOtherSystemShowsItsDashboard() {
        MainActivity main = AppTestSupport.logIn();
        // Waits for a home device first, so the switch starts from a loaded dashboard.
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(main, "Front Door Lock"));

        // Tapping the system's name opens the dropdown (350 ms later), which lists the systems
        // by name: the cabin first.
        View picker = main.findViewById(R.id.spinner_swipe_view);
        // Tapping the current system's name in the view pager is what opens the spinner's
        // dropdown.
        DeviceScreenTestSupport.tapRow(picker.findViewById(R.id.view_pager), "Stand-in Home");
        // Advances the main looper by 350 ms so the delayed dropdown opening runs before the
        // selection is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        ((Spinner) picker.findViewById(R.id.spinner_drop)).setSelection(0);

        // "Cabin Door Lock" shows only once the other system's devices have loaded.
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(main, "Cabin Door Lock"));
        assertEquals(41002, new MultiSystemAccessManager().getSelectedCustomerId());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void deepLinkToTheOtherSystemsHistoryLogsInSwitchesAndShowsIt() {
        AppTestSupport.logIn();
        // The path names the EventHistory page and customer-41002, the second system.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/web/deep-redirect/EventHistory/customer-41002"));
        // Limiting the intent to the app's package makes resolveActivity choose among the app's
        // own manifest filters.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Shows that the manifest routes this link to AppLinksActivity, before the activity is
        // built by hand.
        assertEquals(AppLinksActivity.class.getName(), handler.activityInfo.name);

        // Robolectric does not start activities by itself. The intent AppLinksActivity starts is
        // taken from its shadow and passed to the login flow.
        AppLinksActivity linkActivity = Robolectric.buildActivity(AppLinksActivity.class, link).setup().get();
        LoginActivity login = AppTestSupport.startLogin(shadowOf(linkActivity).getNextStartedActivity()).get();
        // Waits for the login to complete and start MainActivity.
        MainActivity main = AppTestSupport.waitForMainActivity(login).get();

        // The switch to 41002 happens after login finishes, so it is polled rather than checked at
        // once.
        AppTestSupport.waitFor(() -> new MultiSystemAccessManager().getSelectedCustomerId() == 41002);
        ListView history = main.findViewById(R.id.history_item_list);
        // A count above 1 guarantees item 1 exists; that item is expected to be the Armed Away
        // event.
        AppTestSupport.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 1);
        assertEquals("Armed Away", ((HistoryItem) history.getAdapter().getItem(1)).getEventDescription());
        AppTestSupport.idleUntilRequestsFinish();
    }
}
