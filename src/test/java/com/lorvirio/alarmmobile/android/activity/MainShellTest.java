package com.lorvirio.alarmmobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.AppLinksActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2;
import com.lorvirio.alarmmobile.android.feature.security.view.CardSecurityFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatEditSchedulesNewFragment;
import com.lorvirio.alarmmobile.android.fragment.AppSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.PasscodeSetFragment;
import com.lorvirio.alarmmobile.android.fragment.PasscodeSettingsFragment;
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.webservice.Customer;
import standin.webservice.Partition;
import standin.webservice.StandInWebService;

/**
 * The session jobs around the main screen, from the app's start against the stand-in: the
 * stored token logs in again, a passcode guards it, log out ends it, the history drawer shows the
 * system's events, and a side menu row opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Shared by every test. Server changes that are not undone, such as the permission granted for
     * the car link, carry over into later tests.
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

    @Test
    public void storedTokenLogsInAgainWithoutTheForm() {
        // This first login stores the token that the second launch relies on, and the login form
        // is never filled for that second launch.
        AppTestSupport.logIn();

        LoginActivity again = AppTestSupport.startLogin(AppTestSupport.launcherIntent()).get();

        // The non-null main activity is the whole check: reaching it from the launcher intent
        // alone shows the stored token was used.
        assertNotNull(AppTestSupport.waitForMainActivity(again));
    }

    @Test
    public void passcodeGuardsTheSeamlessLogin() {
        MainActivity main = AppTestSupport.logIn();
        ((AlarmMobile) main.getApplication()).getSessionInfoAdapter().setPasscode("1357");

        // With a passcode stored, the login screen has to start the lock screen for a result
        // instead of going straight on.
        LoginActivity login = AppTestSupport.startLogin(AppTestSupport.launcherIntent()).get();
        ShadowActivity.IntentForResult lockRequest = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PasscodeLockActivity.class.getName(), lockRequest.intent.getComponent().getClassName());

        // The lock screen is built from the exact intent the login asked for, so its result can be
        // handed back under that same intent below.
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, lockRequest.intent).setup().get();
        // Taps 1, 3, 5 and 7, which match the passcode stored above.
        for (int key : new int[] {R.id.passcode_numpad_1, R.id.passcode_numpad_3, R.id.passcode_numpad_5, R.id.passcode_numpad_7}) {
            AppTestSupport.tap(lock.findViewById(key));
        }
        // The keypad hands the code on 200 ms after the fourth digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppTestSupport.waitFor(lock::isFinishing);
        // 10 is the passcode screen's success result (BaseActivity.onActivityResult).
        assertEquals(10, shadowOf(lock).getResultCode());

        // Robolectric does not route results between activities, so the lock screen's code and
        // data are delivered to the login by hand.
        shadowOf(login).receiveResult(lockRequest.intent, 10, shadowOf(lock).getResultIntent());
        assertNotNull(AppTestSupport.waitForMainActivity(login));
    }

    @Test
    public void fiveWrongPasscodesEndTheSession() {
        AlarmMobile app = (AlarmMobile) AppTestSupport.logIn().getApplication();
        app.getSessionInfoAdapter().setPasscode("1357");
        LoginActivity login = AppTestSupport.startLogin(AppTestSupport.launcherIntent()).get();
        Intent lockIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, lockIntent).setup().get();

        // Five attempts of 2222, each wrong against 1357, with 200 ms idled after each one so the
        // keypad hands the code on.
        for (int attempt = 1; attempt <= 5; attempt++) {
            for (int key = 0; key < 4; key++) {
                AppTestSupport.tap(lock.findViewById(R.id.passcode_numpad_2));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        // After the fifth failure the lock screen itself starts the login, with the same
        // ACTION_CODE of 105 that the logout tests expect.
        assertEquals(105, lastStarted(lock, LoginActivity.class).getIntExtra("ACTION_CODE", -1));
        assertEquals(lock.getString(R.string.passcode_toast_too_many_failures), ShadowToast.getTextOfLatestToast());
        // Accepts a null or an empty token, so either way of clearing it passes.
        assertTrue(app.getSessionInfoAdapter().getSeamlessLoginToken() == null
                || app.getSessionInfoAdapter().getSeamlessLoginToken().isEmpty());
    }

    @Test
    public void passcodeSwitchedOnInTheSettingsIsSavedOnceEnteredTwice() throws Exception {
        MainActivity main = AppTestSupport.logIn();
        // Opens the settings directly through MenuFragment instead of tapping through the side
        // menu.
        CardTestSupport.findFragment(main, MenuFragment.class).launchSettingsView();
        // (Robolectric's biometric manager reports a sensor: the row names both)
        String row = main.getString(R.string.menu_passcode_and_biometrics);
        // Waits for the row text as well as the fragment, because tapRow can only find a row that
        // is shown.
        AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof AppSettingsFragment && DeviceScreenTestSupport.shows(main, row));
        DeviceScreenTestSupport.tapRow(main, row);
        AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof PasscodeSettingsFragment);

        // Switching the toggle on opens the set-passcode screen rather than changing the setting
        // at once.
        AppTestSupport.tap(main.findViewById(R.id.passcode_toggle_switch));
        AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof PasscodeSetFragment);
        // Enters the same four digits twice, once as the entry and once as its repeat, each
        // followed by the 200 ms keypad delay.
        for (int entry = 0; entry < 2; entry++) {
            for (int key : new int[] {R.id.passcode_numpad_2, R.id.passcode_numpad_4, R.id.passcode_numpad_6, R.id.passcode_numpad_8}) {
                // Each key is looked up from the active fragment's view at the moment of the tap,
                // not kept from the first round.
                AppTestSupport.tap(main.getActiveContentFragment().requireView().findViewById(key));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        // Success means being back on the settings screen with the switch checked; the stored
        // passcode is then compared directly.
        AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof PasscodeSettingsFragment
                && ((CompoundButton) main.findViewById(R.id.passcode_toggle_switch)).isChecked());
        assertEquals("2468", ((AlarmMobile) main.getApplication()).getSessionInfoAdapter().getPasscode());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void logOutEndsTheSessionAndShowsTheLoginForm() {
        MainActivity main = AppTestSupport.logIn();
        AlarmMobile app = (AlarmMobile) main.getApplication();

        CardTestSupport.openFromMenu(main, main.getString(R.string.menu_logout));
        DeviceScreenTestSupport.confirmDialog();

        // lastStarted returns the last LoginActivity intent and skips any other activity starts
        // recorded before it.
        Intent toLogin = lastStarted(main, LoginActivity.class);
        assertEquals(105, toLogin.getIntExtra("ACTION_CODE", -1));
        assertTrue(app.getSessionInfoAdapter().getSeamlessLoginToken() == null
                || app.getSessionInfoAdapter().getSeamlessLoginToken().isEmpty());

        // No token is left, so starting the login from this intent must show the form and start
        // nothing else.
        LoginActivity login = AppTestSupport.startLogin(toLogin).get();
        AppTestSupport.idleUntilRequestsFinish();
        assertTrue(login.findViewById(R.id.login_username).isShown());
        // Null means the login started no further activity, so it did not move on to the main
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logoutLinkEndsTheSessionAndOpensTheLogin() {
        AlarmMobile app = (AlarmMobile) AppTestSupport.logIn().getApplication();
        // setPackage limits resolution to this app, and the next line checks that the manifest
        // routes this link to AppLinksActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alarmcpi://logout")).setPackage(app.getPackageName());
        assertEquals(AppLinksActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        AppLinksActivity linkActivity = Robolectric.buildActivity(AppLinksActivity.class, link).setup().get();

        assertEquals(105, lastStarted(linkActivity, LoginActivity.class).getIntExtra("ACTION_CODE", -1));
        // Both the request processor's session token and the stored seamless token must be gone.
        assertNull(app.getRequestProcessor().getSessionToken());
        assertTrue(app.getSessionInfoAdapter().getSeamlessLoginToken() == null
                || app.getSessionInfoAdapter().getSeamlessLoginToken().isEmpty());
    }

    @Test
    public void addCarConnectorLinkOpensTheCarPageWithTheLinksModel() {
        // CONNECTED_CAR: the add-car-connector page may be opened
        sServer.state().getCustomer().getPermissions().put(71, Customer.READ_WRITE);
        // There is no logIn in this test: the link goes through AppLinksActivity to the login
        // form, whose credentials are entered below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/web/deep-redirect/AddCarConnector/?Model=Roadster"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());

        AppLinksActivity linkActivity = Robolectric.buildActivity(AppLinksActivity.class, link).setup().get();
        LoginActivity login = AppTestSupport.startLogin(lastStarted(linkActivity, LoginActivity.class)).get();
        AppTestSupport.enterCredentials(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        MainActivity main = AppTestSupport.waitForMainActivity(login).get();

        // The web view may not exist yet, so it is null-checked before the shadow is asked for the
        // last URL loaded into it.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.web_view) != null
                && shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        // The link's Model value has to reappear as the id parameter of the page that was loaded.
        assertTrue(shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/item/73?id=Roadster"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void historyDrawerShowsTheSystemsNewestEventFirst() {
        MainActivity main = AppTestSupport.logIn();
        ListView list = main.findViewById(R.id.history_item_list);

        // The action bar's history button (item 51) opens the drawer, which asks for the events.
        shadowOf(main).clickMenuItem(51);
        // The drawer is stepped fully open before its list is read.
        settleDrawers(main);

        // More than one row is needed, because row 0 is the date row described below.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        // The first row is the date row of today; the next is the newest event.
        ListAdapter adapter = list.getAdapter();
        HistoryItem newest = (HistoryItem) adapter.getItem(1);
        assertEquals("Locked", newest.getEventDescription());
    }

    @Test
    public void sideMenuRowOpensItsScreen() {
        MainActivity main = AppTestSupport.logIn();

        // The action bar's home button opens the side menu.
        shadowOf(main).clickMenuItem(android.R.id.home);
        settleDrawers(main);
        // The row is found by the text it shows in the side menu's recycler view.
        DeviceScreenTestSupport.tapRow(main.findViewById(R.id.feature_menu_recycler_view), main.getString(R.string.menu_locks));

        AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof LocksFragmentV2
                && DeviceScreenTestSupport.shownTexts(main.getActiveContentFragment().getView()).contains("Back Door Lock"));
    }

    @Test
    public void firstLoginShowsTheTutorialWhoseNextButtonWalksItsPages() {
        MainActivity main = AppTestSupport.logIn();

        // The main screen records a start of the tutorial after this login, and the tutorial is
        // built from that intent.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, lastStarted(main, TutorialActivity.class)).setup().get();
        assertTrue(DeviceScreenTestSupport.shows(tutorial, "Welcome"));
        TextView next = tutorial.findViewById(R.id.tutorial_next_button);
        // Two taps on next reach the last page, whose button reads tutorial_done, and a third tap
        // finishes the tutorial.
        AppTestSupport.tap(next);
        AppTestSupport.tap(next);
        assertEquals(tutorial.getString(R.string.tutorial_done), next.getText().toString());
        AppTestSupport.tap(next);
        assertTrue(tutorial.isFinishing());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void firstScheduleEditShowsTheScheduleTutorialOnce() {
        MainActivity main = AppTestSupport.logIn(15);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(main, "Hallway Thermostat"));
        AppTestSupport.tap(main.findViewById(R.id.thermostat_page_schedule_layout));
        // Tapping the schedule opens a dialog, and its "Heat" row leads to the schedule editor,
        // which then starts the tutorial.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        DeviceScreenTestSupport.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Heat");

        AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof ThermostatEditSchedulesNewFragment);
        ScheduleTutorialActivity tutorial = Robolectric.buildActivity(ScheduleTutorialActivity.class,
                lastStarted(main, ScheduleTutorialActivity.class)).setup().get();
        assertTrue(DeviceScreenTestSupport.shows(tutorial, tutorial.getString(R.string.schedule_tutorial_description_1)));
        TextView next = tutorial.findViewById(R.id.tutorial_next_button);
        // Three taps take the tutorial from page 1 to page 4, where the button reads
        // tutorial_done. The fourth tap finishes it and sets the completed flag checked below.
        for (int page = 1; page < 4; page++) {
            AppTestSupport.tap(next);
        }
        assertEquals(tutorial.getString(R.string.tutorial_done), next.getText().toString());
        AppTestSupport.tap(next);
        assertTrue(tutorial.isFinishing());
        assertTrue(((AlarmMobile) main.getApplication()).getSessionInfoAdapter().isScheduleTutorialCompleted());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void reviewPromptAfterACommandSendsTheAnswerAndOpensTheStore() {
        // The server asks for the review dialog (PromptTypeEnum.DIALOG); the poll after any
        // command carries the request.
        sServer.state().getCustomer().setRateAppPrompt(2);
        try {
            MainActivity main = AppTestSupport.logIn();
            // A one-element array lets the lambda store the fragment it finds, since a local
            // captured by a lambda must be effectively final.
            CardSecurityFragment[] card = new CardSecurityFragment[1];
            AppTestSupport.waitFor(() -> (card[0] = CardTestSupport.findFragment(main, CardSecurityFragment.class)) != null
                    && CardTestSupport.findView(card[0].getContainer(), SimpleDeviceView.class) != null);
            AppTestSupport.tap(CardTestSupport.findView(card[0].getContainer(), SimpleDeviceView.class));
            // Taps the device view and then the second child of the card's button holder; the poll
            // that follows this command is what carries the prompt.
            AppTestSupport.tap(((ViewGroup) card[0].getContainer().findViewById(R.id.button_holder_layout)).getChildAt(1));

            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && DeviceScreenTestSupport.shownTexts(
                    ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.settings_review_dialog_text)));
            DeviceScreenTestSupport.confirmDialog();

            AppTestSupport.waitFor(() -> !sServer.state().getAccount().getReviewAnswers().isEmpty());
            // The first stored answer's first value must be 1 once the dialog is confirmed.
            assertEquals(1, sServer.state().getAccount().getReviewAnswers().get(0)[0]);
            Intent store;
            // Skips earlier activity starts until the first ACTION_VIEW intent, whose scheme must
            // be market.
            do {
                store = shadowOf(main).getNextStartedActivity();
            } while (!Intent.ACTION_VIEW.equals(store.getAction()));
            assertEquals("market", store.getData().getScheme());
        } finally {
            sServer.state().getCustomer().setRateAppPrompt(0);
            // Sets the prompt back to 0 and the first partition back to DISARMED, so later tests
            // in the class start from those values.
            sServer.state().getPartitions().get(0).setArmingState(Partition.DISARMED);
        }
    }

    /**
     * Robolectric draws no frames, so a drawer's slide (driven by DrawerLayout.computeScroll on
     * each frame) is stepped here as the frames would.
     */
    private static void settleDrawers(MainActivity main) {
        DrawerLayout drawers = main.findViewById(R.id.drawer_layout);
        // 100 frames of 16 ms each, about 1.6 s of simulated time, with computeScroll called after
        // each frame.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawers.computeScroll();
        }
    }

    /**
     * Drains every activity start recorded for the activity and keeps the last one aimed at the
     * target. The others are thrown away, so a later call on the same activity sees only newer
     * starts. The test fails when nothing matched.
     */
    private static Intent lastStarted(Activity activity, Class<?> target) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (target.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull(target.getSimpleName() + " was not started", found);
        return found;
    }
}
