/*
 * Turns on the enterprise-groups debug flag, logs in and opens the side menu's system list. It
 * taps the summary row of a group added to the StandInWebService and expects an
 * EmberWebViewFragment to load a URL ending in the group's name as a query value. The server is
 * started once for the class with a second system, 41002, beside the home one. The flag and the
 * server's group list are reset in a finally block, since both outlive the test.
 */
package com.lorvirio.alarmmobile.android.feature.msa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.AppLinksActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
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
 * PENDING (shell): enterprise groups. Fails only because eu.davidea:flexible-adapter 5.1.0 (the menu's
 * system group list, SystemGroupMenuDelegate) is Java 21 bytecode and the tests run on Java 17
 * (UnsupportedClassVersionError when MenuFragment is built with groups on). Runs once surefire uses a
 * Java 21+ JVM (/usr/lib/jvm/temurin-25-jdk-amd64 is installed).
 * The group's summary row in the side menu opens the group's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemGroupMenuTest {

    /**
     * Shared by the class's tests; started with the extra system in startServer and stopped in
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
    public void systemGroupSummaryFromTheMenuShowsTheGroupsPage() {
        // The group is added before login, so the data loaded at login can include it.
        sServer.state().addSystemGroup(71, "All Homes");
        // DebugFeatureFlags.INSTANCE outlives the test, hence the try/finally that turns the flag
        // off even when an assert fails.
        DebugFeatureFlags.INSTANCE.setEnterpriseGroups(true);
        try {
            MainActivity main = AppTestSupport.logIn();

            // The systems and their groups list under the menu's system button.
            View menu = CardTestSupport.openMenu(main);
            AppTestSupport.tap(menu.findViewById(R.id.customer_menu_button));
            // Waits for both the list container and the row's text, since the rows appear only
            // after the button tap.
            AppTestSupport.waitFor(() -> AppTestSupport.isShown(menu.findViewById(R.id.customer_menu_recycler_container))
                    && DeviceScreenTestSupport.shownTexts(menu).contains("All Homes summary"));
            DeviceScreenTestSupport.tapRow(menu, "All Homes summary");

            // Waits until the web view fragment is active and has loaded a URL, so the assert
            // below never reads a null URL.
            AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof EmberWebViewFragment
                    && shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
            // The query value is the group name form-encoded: "All Homes" becomes "All+Homes".
            assertTrue(shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("?id=All+Homes"));
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            DebugFeatureFlags.INSTANCE.setEnterpriseGroups(false);
            // Removes the group so later tests on the shared server see none.
            sServer.state().getSystemGroups().clear();
        }
    }
}
