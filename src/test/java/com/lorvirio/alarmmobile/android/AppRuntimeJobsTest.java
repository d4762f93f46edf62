/*
 * Robolectric tests of app-wide behaviour after AppTestSupport.logIn: a locale change broadcast,
 * the backup agent named in the manifest, and turning on a flag in DebugFeatureSettingsActivity.
 * Each test takes the application from the logged-in activity and checks session state through its
 * request processor and session info adapter. The server runs once for the class. resetFlags turns
 * the enterprise groups flag off after each test, since the flag test switches it on.
 */
package com.lorvirio.alarmmobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupAgent;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.DebugFeatureSettingsActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.BackupAgentController;

import standin.webservice.StandInWebService;

/**
 * The core runtime's jobs that the system starts from the manifest (backup agent, locale change)
 * and the debug feature flags screen, after a login at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRuntimeJobsTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        // Started once; the tests read the customer's seamless login token from its state.
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @After
    public void resetFlags() {
        // The flags live in a singleton that outlives the test's app.
        DebugFeatureFlags.INSTANCE.setEnterpriseGroups(false);
    }

    @Test
    public void localeChangeDropsTheSessionButKeepsTheSeamlessLogin() {
        AlarmMobile app = (AlarmMobile) AppTestSupport.logIn().getApplication();
        // The logged-in app must hold a session token before the broadcast, or the later null
        // check would prove nothing.
        assertNotNull(app.getRequestProcessor().getSessionToken());

        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Idling the main looper delivers the broadcast to its receiver before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        // The session token is gone, while the seamless login token still matches the server
        // customer's.
        assertNull(app.getRequestProcessor().getSessionToken());
        assertEquals(sServer.state().getCustomer().getSeamlessLoginToken(),
                app.getSessionInfoAdapter().getSeamlessLoginToken());
    }

    @Test
    public void backupAgentNamedByTheManifestStarts() throws Exception {
        AlarmMobile app = (AlarmMobile) AppTestSupport.logIn().getApplication();
        // Read from the installed ApplicationInfo, the same place the system reads it from.
        String agentName = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).backupAgentName;

        assertEquals(ADCBackupAgent.class.getName(), agentName);
        // Builds the agent by reflection from that name and runs its create; the test passes if
        // nothing throws.
        BackupAgentController.of((BackupAgent) Class.forName(agentName).getDeclaredConstructor().newInstance()).create();
    }

    @Test
    public void changedDebugFlagEndsTheSessionAndOpensTheLogin() {
        AlarmMobile app = (AlarmMobile) AppTestSupport.logIn().getApplication();
        DebugFeatureSettingsActivity debug = Robolectric.buildActivity(DebugFeatureSettingsActivity.class).setup().get();
        RecyclerView flags = debug.findViewById(R.id.debug_feature_settings_recycler);
        // Idling lets the RecyclerView lay out its rows before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is expected to be the Enterprise Groups toggle, switched off.
        Switch enterpriseGroups = flags.getChildAt(0).findViewById(R.id.feature_toggle);
        assertEquals("Enterprise Groups", enterpriseGroups.getText().toString());
        assertFalse(enterpriseGroups.isChecked());

        AppTestSupport.tap(enterpriseGroups);
        // The checks below run after leaving the screen with back.
        debug.onBackPressed();

        // The flag is on, both tokens are cleared, and the next activity started is LoginActivity.
        assertTrue(DebugFeatureFlags.INSTANCE.getEnterpriseGroups());
        assertNull(app.getRequestProcessor().getSessionToken());
        assertNull(app.getSessionInfoAdapter().getSeamlessLoginToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }
}
