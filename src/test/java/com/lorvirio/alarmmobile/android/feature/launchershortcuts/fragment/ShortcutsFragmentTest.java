package com.lorvirio.alarmmobile.android.feature.launchershortcuts.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.fragment.AppSettingsFragment;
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

import java.util.List;

import standin.webservice.StandInWebService;

/**
 * App settings, Shortcuts: the system's dashboard offers a shortcut per camera of its video card;
 * one added in edit mode is published to the launcher when Done is pressed, and the shortcut's
 * intent opens the app (login, main screen) on that camera's fullscreen player, which plays it
 * (the second camera, not the first that the player shows by default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShortcutsFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        sServer.state().getCustomer().getDashboardCards().put(2, true);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void addedCameraShortcutIsPublishedAndOpensTheCamerasPlayer() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        MainActivity activity = StandInSession.openMenuScreen(app, sServer);
        StandInSession.menu(activity).launchSettingsView();
        String shortcutsRow = activity.getString(R.string.settings_shortcuts);
        waitFor(() -> screen(activity) instanceof AppSettingsFragment);
        // A settings row is as tall as the list: the list scrolls row by row to the Shortcuts row.
        RecyclerView rows = activity.findViewById(R.id.settings_placeholder_id);
        int[] row = {0};
        waitFor(() -> DeviceScreenTestSupport.shows(activity, shortcutsRow)
                || rows.getAdapter() != null && row[0] < rows.getAdapter().getItemCount() && scrollTo(rows, row[0]++));
        DeviceScreenTestSupport.tapRow(activity, shortcutsRow);
        String play = activity.getString(R.string.shortcuts_play, "Backyard Camera");
        waitFor(() -> screen(activity) instanceof ShortcutsFragment && DeviceScreenTestSupport.shows(activity, play));

        // Edit: the rows, bound again, show their add buttons.
        tapToolbarItem(activity, 1);
        waitFor(() -> AppTestSupport.isShown(addButton(activity, play)));
        AppTestSupport.tap(addButton(activity, play));
        tapToolbarItem(activity, 2);

        // The launcher's shortcuts, as the screen published them.
        List<ShortcutInfo> published = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, published.size());
        assertEquals(play, published.get(0).getShortLabel().toString());

        // The launcher opens the shortcut's intent on a new task, once the main screen has settled
        // (left running, its work would race the login's stored permissions): the login screen logs
        // in again with the stored token and hands the extras on to the main screen, which opens the
        // camera's landscape player.
        AppTestSupport.idleUntilRequestsFinish();
        LoginActivity login = AppTestSupport.startLogin(published.get(0).getIntent()).get();
        MainActivity main = AppTestSupport.waitForMainActivity(login).get();
        View player = CardTestSupport.openLandscapePlayer(main).requireView();
        CardTestSupport.playVideo(player);
        assertTrue(DeviceScreenTestSupport.shownTexts(player).contains("Backyard Camera"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    private static View addButton(MainActivity activity, String shortcut) {
        return DeviceScreenTestSupport.rowOf(activity, shortcut, R.id.add_remove_icon_container).findViewById(R.id.add_remove_icon_container);
    }

    private static boolean scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        return false;
    }

    /**
     * Taps the toolbar item of that id (its action view) once the screen shows it.
     */
    private static void tapToolbarItem(MainActivity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(itemId) != null && toolbar.getMenu().findItem(itemId).isVisible());
        AppTestSupport.tap(toolbar.getMenu().findItem(itemId).getActionView());
    }
}
