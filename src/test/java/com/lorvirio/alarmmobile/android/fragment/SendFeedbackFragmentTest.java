package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.webservice.StandInWebService;

/**
 * Send feedback, from the menu: the text reaches the server and the screen closes with a thanks.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackFragmentTest {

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
    public void sentFeedbackReachesTheServerAndTheScreenCloses() {
        MainActivity activity = StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);
        StandInSession.menu(activity).launchSendFeedbackView();
        waitFor(() -> screen(activity) instanceof SendFeedbackFragment);

        ((EditText) activity.findViewById(R.id.email_body_feedback)).setText("The app is great");
        AppTestSupport.tap(activity.findViewById(R.id.feedback_apply_button));

        // Leaving the feedback screen signals that the send completed; only then are the server's
        // stored emails and the latest toast compared.
        waitFor(() -> !(screen(activity) instanceof SendFeedbackFragment));
        assertEquals(Collections.singletonList("The app is great"), sServer.state().getAccount().getFeedbackEmails());
        assertEquals(activity.getString(R.string.feedback_toast), ShadowToast.getTextOfLatestToast());
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }
}
