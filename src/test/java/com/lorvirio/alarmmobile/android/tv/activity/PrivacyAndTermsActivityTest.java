/*
 * Signs a session in, builds LiveTvVideoActivity from an explicit intent, opens its options with
 * the menu key and clicks the privacy and terms entry. It then builds the activity that click
 * started and checks its text. The options adapter is read as an ArrayAdapter<Integer> of string
 * resource ids, so the entry's position is found by its id. The server is static, started before
 * the class's tests and stopped after them.
 */
package com.lorvirio.alarmmobile.android.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.webservice.StandInWebService;

/**
 * The TV's privacy and terms page, from the options the remote's menu key opens on the live video
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsActivityTest {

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
    public void theMenuKeysPrivacyOptionOpensThePage() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        LiveTvVideoActivity live = Robolectric.buildActivity(LiveTvVideoActivity.class, new Intent(app, LiveTvVideoActivity.class)).setup().get();
        // Lets the requests started during setup finish before the key is sent.
        AppTestSupport.idleUntilRequestsFinish();

        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Runs the main looper's queued work, so the options list is ready before its adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = live.findViewById(R.id.live_video_options_list);
        // Unchecked cast; ArrayAdapter.getPosition gives -1 when the id is not among the items.
        int position = ((android.widget.ArrayAdapter<Integer>) options.getAdapter()).getPosition(R.string.menu_privacy_and_terms);
        // The view may be null here; performItemClick hands the resource id to the click listener
        // as the row id.
        options.performItemClick(null, position, R.string.menu_privacy_and_terms);

        // getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity,
        // which leaves it there.
        Intent started = shadowOf(live).getNextStartedActivity();
        assertEquals(PrivacyAndTermsActivity.class.getName(), started.getComponent().getClassName());
        PrivacyAndTermsActivity page = Robolectric.buildActivity(PrivacyAndTermsActivity.class, started).setup().get();
        assertTrue(DeviceScreenTestSupport.shows(page, app.getString(R.string.tv_privacy_and_terms_text)));
        AppTestSupport.idleUntilRequestsFinish();
    }
}
