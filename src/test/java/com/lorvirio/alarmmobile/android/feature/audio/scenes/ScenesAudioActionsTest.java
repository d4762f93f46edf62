package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import static com.lorvirio.alarmmobile.android.testing.CardTestSupport.findFragment;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.ChooseDeviceForActionFragment;
import com.lorvirio.alarmmobile.android.fragment.CreateActionSetFragment;
import com.lorvirio.alarmmobile.android.fragment.SingleActionSetFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.webservice.LifestyleState;
import standin.webservice.StandInWebService;

/**
 * Audio in scenes: a new scene that mutes the kitchen's speakers (scene editor, add an action,
 * Audio, Mute zones), or plays another source in them (Play in zones, the source chosen), is
 * saved to the server, and running it mutes them or plays the source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ScenesAudioActionsTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // Every dashboard card already in the map is switched off, so only menu navigation is used
        // to reach the scene screens.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        // Clears the JVM-wide property so its value does not carry into test classes run later.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void aSceneThatMutesTheKitchenMutesItWhenRun() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        saveSceneWithKitchenAction(activity, "Quiet Kitchen", activity.getString(R.string.audio_mute_zones), null);
        // Integer.valueOf(30).equals(...) is false when a scene has no entry for key 4211, so
        // scenes without it are skipped without a null check; the wait ends once any saved scene
        // maps 4211 to 30.
        waitFor(() -> sServer.state().getLifestyle().getSceneAudioActions().values().stream().anyMatch(actions -> Integer.valueOf(30).equals(actions.get(4211))));

        runScene(activity, "Quiet Kitchen");
        // Index 0 is the zone both tests treat as the kitchen.
        waitFor(() -> sServer.state().getLifestyle().getAudioZones().get(0).isMuted());
        AppTestSupport.idleUntilRequestsFinish();
        assertTrue(sServer.state().getLifestyle().getAudioZones().get(0).isMuted());
    }

    @Test
    public void aSceneThatPlaysAnotherSourceInTheKitchenPlaysItWhenRun() {
        LifestyleState audio = sServer.state().getLifestyle();
        // The extra source S2 is added before the app opens, so it can be offered in the source
        // dialog.
        audio.getAudioSources().add(new LifestyleState.AudioSource("S2", "Bluetooth Input", 2));
        LifestyleState.AudioZone kitchen = audio.getAudioZones().get(0);
        // Powering the kitchen off first means the later isPoweredOn check can only pass if
        // running the scene turned it on.
        kitchen.setPoweredOn(false);
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        saveSceneWithKitchenAction(activity, "Bluetooth Kitchen", activity.getString(R.string.audio_play_zones), "Bluetooth Input");
        // The wait keys on the kitchen zone's id among any saved scene's plays, which shows the
        // scene was stored with a play action for that zone.
        waitFor(() -> audio.getSceneAudioPlays().values().stream().anyMatch(plays -> plays.containsKey(kitchen.getId())));

        runScene(activity, "Bluetooth Kitchen");
        // The switch to S2 and power-on are awaited together, since running the scene is expected
        // to change both.
        waitFor(() -> "S2".equals(kitchen.getSourceId()) && kitchen.isPoweredOn());
        AppTestSupport.idleUntilRequestsFinish();
        assertEquals(1, audio.getAudioSources().get(1).getPlayState());
    }

    /**
     * Creates a scene (scene editor, add an action, Audio, the action) whose action is on the
     * kitchen's zone, playing the source or favourite chosen in the dialog (null for none), and
     * saves it.
     */
    private static void saveSceneWithKitchenAction(MainActivity activity, String name, String action, String sourceOrFavorite) {
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.action_set_title));
        // The list's floating button starts a new scene; after the name is set, the editor's
        // floating button goes on to choosing what the action acts on.
        AppTestSupport.tap(view(activity, ActionSetsFragment.class).findViewById(R.id.fabButton));
        ((EditText) view(activity, CreateActionSetFragment.class).findViewById(R.id.edit_action_name)).setText(name);
        AppTestSupport.tap(view(activity, CreateActionSetFragment.class).findViewById(R.id.fabButton));

        tap(activity, ChooseDeviceForActionFragment.class, activity.getString(R.string.menu_audio));
        tap(activity, ScenesAddAudioActionsFragment.class, action);
        // Only play actions need a source; mute passes null and skips the dialog.
        if (sourceOrFavorite != null) {
            View sourceRow = view(activity, ScenesEditAudioDeviceFragment.class).findViewById(R.id.audio_select_source_row);
            // The source row is tapped only once it is shown on the edit screen.
            waitFor(() -> AppTestSupport.isShown(sourceRow));
            AppTestSupport.tap(sourceRow);
            // Running the main looper's pending tasks lets the dialog opened by the tap show
            // before getLatestDialog reads it.
            shadowOf(Looper.getMainLooper()).idle();
            DeviceScreenTestSupport.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sourceOrFavorite);
            DeviceScreenTestSupport.confirmDialog();
            // Waiting until the row shows the chosen source confirms the dialog's choice reached
            // the screen before the zone is picked.
            waitFor(() -> DeviceScreenTestSupport.shownTexts(sourceRow).contains(sourceOrFavorite));
        }
        tap(activity, ScenesEditAudioDeviceFragment.class, "Kitchen");
        DeviceScreenTestSupport.tapRow(activity, activity.getString(R.string.scenes_done));
        // The edit screen's fragment going away marks that Done returned to the scene editor.
        waitFor(() -> findFragment(activity, ScenesEditAudioDeviceFragment.class) == null);
        // the scene's action row names the zone, or what it plays
        String actionRow = sourceOrFavorite == null ? "Kitchen" : sourceOrFavorite;
        waitFor(() -> DeviceScreenTestSupport.shownTexts(view(activity, CreateActionSetFragment.class)).contains(actionRow));
        ArrayList<View> save = new ArrayList<>();
        // The save button is found by its content description, not by shown text; save.get(0)
        // throws if no view matches.
        activity.getWindow().getDecorView().findViewsWithText(save, activity.getString(R.string.accessibility_save_button), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        AppTestSupport.tap(save.get(0));
    }

    private static void runScene(MainActivity activity, String name) {
        tap(activity, ActionSetsFragment.class, name);
        waitFor(() -> findFragment(activity, SingleActionSetFragment.class) != null);
        // Confirming on the single-scene screen is what runs the scene.
        AppTestSupport.tap(activity.findViewById(R.id.confirm_button));
    }

    /**
     * The view of the shown screen of the type, once it is shown.
     */
    private static View view(MainActivity activity, Class<? extends AlarmFragment> type) {
        // The fragment must be both found and active, so a screen that is still on the back stack
        // or not yet active is not used.
        waitFor(() -> findFragment(activity, type) != null && findFragment(activity, type).isActiveFragment());
        // findFragment is called again after the wait, rather than reusing a result from inside
        // the condition.
        return findFragment(activity, type).requireView();
    }

    /**
     * Taps the row that shows the text on the screen of the type, once it shows it.
     */
    private static void tap(MainActivity activity, Class<? extends AlarmFragment> type, String text) {
        // view() itself waits, so each check of this condition also waits for the screen to be
        // active; the row's text must appear before tapRow is called.
        waitFor(() -> DeviceScreenTestSupport.shownTexts(view(activity, type)).contains(text));
        DeviceScreenTestSupport.tapRow(view(activity, type), text);
    }
}
