/*
 * Drives the logged-in dashboard's security card against one server that is shared by every test
 * of the class, started once before them and stopped after them. Before each test, disarm resets
 * partition 0 to DISARMED. Each test logs in, then calls waitForCard, which polls until the card
 * fragment exists and already holds its SimpleDeviceView page; only then does it tap views or send
 * raw touch events. The tests check two things: the server's recorded state (arming state, sensor
 * sets) and what the card shows. policeButtonInThePanicTab is the shared route to the footer's
 * Police panic button.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import standin.webservice.Partition;
import standin.webservice.StandInWebService;

/**
 * The security card on the dashboard after login, against the stand-in: arming from the card's
 * overlay, a panic from the card's footer.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSecurityFragmentTest {

    /**
     * Tests change this server's state directly, so the per-test reset and the finally blocks
     * below are what keep one test from seeing another's changes.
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

    @Before
    public void disarm() {
        // Needed before every test because tests leave the partition armed: arm away leaves
        // ARMED_AWAY, and the refresh test sets ARMED_STAY.
        sServer.state().getPartitions().get(0).setArmingState(Partition.DISARMED);
    }

    @Test
    public void armAwayFromTheCardArmsThePartitionAndTheCardShowsIt() {
        MainActivity mainActivity = AppTestSupport.logIn();
        Partition partition = sServer.state().getPartitions().get(0);
        // waitForCard returns only once the page view exists, so the findView call below cannot
        // come back empty.
        CardSecurityFragment card = waitForCard(mainActivity);

        SimpleDeviceView page = CardTestSupport.findView(card.getContainer(), SimpleDeviceView.class);
        // The card's pager gives its page room to show.
        AppTestSupport.waitFor(() -> page.isShown() && page.getHeight() > 0);
        TextView status = page.findViewById(R.id.device_status);
        assertEquals(mainActivity.getString(R.string.disarmed), status.getText().toString());

        // Tapping the page opens the card's overlay; the button holder looked up next belongs to
        // that overlay, and two children is the count offered while disarmed.
        AppTestSupport.tap(page);
        ViewGroup buttons = card.getContainer().findViewById(R.id.button_holder_layout);
        assertEquals(2, buttons.getChildCount());
        // Disarmed, the overlay offers Arm Stay then Arm Away.
        AppTestSupport.tap(buttons.getChildAt(1));

        // The server is checked first, then the label, as two separate waits, because the label
        // only changes after the app receives the new state.
        AppTestSupport.waitFor(() -> partition.getArmingState() == Partition.ARMED_AWAY);
        AppTestSupport.waitFor(() -> mainActivity.getString(R.string.armed_away).equals(status.getText().toString()));
    }

    @Test
    public void holdingAPanicButtonInTheCardsFooterOpensItsCountdown() {
        MainActivity mainActivity = AppTestSupport.logIn();
        View button = policeButtonInThePanicTab(mainActivity);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN with no ACTION_UP is a hold; its coordinates (1, 1) are local to the
        // button because the event is sent straight to it.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moving the main looper's clock 3 seconds lets the two-second hold delay run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(mainActivity, PanicAlarmCountDownFragment.class) != null);
    }

    @Test
    public void aPanicButtonReleasedEarlyStartsNoPanicWhenARefreshCameDuringTheHold() {
        MainActivity mainActivity = AppTestSupport.logIn();
        View button = policeButtonInThePanicTab(mainActivity);
        // Lets the login's requests answer first, so none of them lands in the middle of the hold.
        AppTestSupport.idleUntilRequestsFinish();

        // Paused, frames run only as the waits move the clock with real time, so the two-second
        // hold doesn't end within one run of the main looper.
        ShadowChoreographer.setPaused(true);
        try {
            // Unlike the other panic test, the touch goes to the decor view at the button's centre
            // in window coordinates, so the window routes it as it would a real finger. For
            // example, a button at (100, 400) that is 80 wide and 60 high gives (140, 430).
            View window = mainActivity.getWindow().getDecorView();
            int[] at = new int[2];
            button.getLocationInWindow(at);
            float x = at[0] + button.getWidth() / 2f;
            float y = at[1] + button.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));

            // While the button is held, a refresh brings a changed system and the footer builds
            // its buttons again; the finger then lifts.
            sServer.state().getPartitions().get(0).setArmingState(Partition.ARMED_STAY);
            CardTestSupport.findFragment(mainActivity, DashboardFragment.class).onRefresh();
            // The held button detaching proves the footer rebuilt its buttons during the hold.
            AppTestSupport.waitFor(() -> !button.isAttachedToWindow());
            // The UP reuses the DOWN's down time, so it ends the same gesture.
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            // Three more seconds would have completed the hold had it still counted, so a missing
            // countdown fragment shows the release ended it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            assertNull(CardTestSupport.findFragment(mainActivity, PanicAlarmCountDownFragment.class));
        } finally {
            // ShadowChoreographer's pause is static, so it is undone here even when the test
            // fails, keeping later tests running their frames.
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void theSensorsTabShowsOnceARefreshBringsSecuritySensors() {
        // At login no sensor counts as a security sensor, so the footer has no sensors tab.
        Set<Integer> nonSecuritySensors = sServer.state().getDashboardCardsState().getNonSecuritySensors();
        // Marks sensor IDs 3001 to 3004 as non-security; the finally block clears the set again so
        // other tests start with none marked.
        nonSecuritySensors.addAll(Arrays.asList(3001, 3002, 3003, 3004));
        try {
            MainActivity mainActivity = AppTestSupport.logIn();
            CardSecurityFragment card = waitForCard(mainActivity);
            // The tab is the grandparent of its glyph, and it is found even while hidden.
            View sensorsTab = (View) card.getContainer().findViewById(R.id.footer_header_sensor_glyph).getParent().getParent();
            // All requests finish before the check, so a late answer cannot show the tab after the
            // assertion has passed.
            AppTestSupport.idleUntilRequestsFinish();
            assertFalse(sensorsTab.isShown());

            nonSecuritySensors.clear();
            // With the set cleared, those sensors count as security sensors on the next fetch,
            // which onRefresh starts.
            CardTestSupport.findFragment(mainActivity, DashboardFragment.class).onRefresh();

            AppTestSupport.waitFor(sensorsTab::isShown);
            // Lets the refresh's remaining requests answer before the finally block changes the
            // server again.
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            nonSecuritySensors.clear();
        }
    }

    /** Opens the panic tab of the card's footer and gives its Police button. */
    private static View policeButtonInThePanicTab(MainActivity mainActivity) {
        CardSecurityFragment card = waitForCard(mainActivity);
        // The tab's view is the grandparent of its title text; the method waits for the tab to
        // show, taps it, then waits for a panic icon to show.
        View panicTab = (View) card.getContainer().findViewById(R.id.panic_button_footer_tab_title_text).getParent().getParent();
        AppTestSupport.waitFor(panicTab::isShown);
        AppTestSupport.tap(panicTab);
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(card.getContainer().findViewById(R.id.icon_container)));
        // Finds the row labelled "Police" and returns its icon container, the view that takes the
        // hold.
        return DeviceScreenTestSupport.rowOf(mainActivity, "Police", R.id.icon_container).findViewById(R.id.icon_container);
    }

    private static CardSecurityFragment waitForCard(MainActivity mainActivity) {
        // A one-element array because the lambda can only capture effectively final locals; it
        // keeps the fragment found by the last poll.
        CardSecurityFragment[] card = new CardSecurityFragment[1];
        AppTestSupport.waitFor(() -> {
            card[0] = CardTestSupport.findFragment(mainActivity, CardSecurityFragment.class);
            // The condition also requires the SimpleDeviceView page, so callers can look it up
            // without waiting again.
            return card[0] != null && CardTestSupport.findView(card[0].getContainer(), SimpleDeviceView.class) != null;
        });
        return card[0];
    }
}
