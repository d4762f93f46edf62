/*
 * Opens the app settings screen from the menu and checks that its first row shows the
 * edit-home-screen title and that the rows show no text from textsMadeFromNames. It then taps that
 * row and waits for EditDashboardFragment, against a server started once for the class.
 */
package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.webservice.StandInWebService;

/**
 * App settings from the menu: the rows show their titles (and no field of their own), and a row
 * opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Clears the server address property so it does not carry over to a later test class in
        // the same JVM.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void editHomeScreenRowOpensTheEditor() {
        // Opens MainActivity on the menu through StandInSession, which is given the server.
        MainActivity activity = StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);
        // Opens settings through the menu's own method rather than by tapping a menu row.
        StandInSession.menu(activity).launchSettingsView();

        waitFor(() -> screen(activity) instanceof AppSettingsFragment);
        RecyclerView rows = activity.findViewById(R.id.settings_placeholder_id);
        // The list gets its rows only after binding, so the test waits for a first child before
        // reading it.
        waitFor(() -> rows.getChildCount() > 0);
        TextView firstTitle = rows.getChildAt(0).findViewById(R.id.settings_title);
        assertEquals(activity.getString(R.string.settings_edit_home_screen), firstTitle.getText().toString());
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(rows));

        // Taps the first row, the one whose title was just checked.
        AppTestSupport.tap(rows.getChildAt(0));

        waitFor(() -> screen(activity) instanceof EditDashboardFragment);
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }
}
