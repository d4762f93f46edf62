/*
 * Walks the scenes screens of MainActivity against a server started once for the class, and checks
 * each outcome in the server's own scene and device state, not only on screen. A test reaches the
 * scenes list from the menu, reaches the edit screen through CardTestSupport, or starts from a
 * fresh login. From there it moves between fragments by tapping rows, the floating button and the
 * toolbar items with ids 1 and 2. Most steps wait for the next fragment or text to appear before
 * touching it. The toolbar item with id 1 changes its label from step to step, and
 * pressToolbarItem checks that label before it taps.
 */
package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.webservice.Device;
import standin.webservice.Scene;
import standin.webservice.StandInWebService;

/**
 * The scenes screen the menu opens; the stand-in's "Welcome Home" scene unlocks the front door; a
 * new scene that locks the front door is saved (its device picker gives each lock a row of its own).
 * The screen is tall enough for the menu to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ActionSetsFragmentTest {

    /**
     * Shared by all tests in the class, so a scene renamed, reordered or created in one test is
     * still on the server for the tests after it.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // Every dashboard card's value becomes false once, for every test in the class.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        // Clears the server address property before stopping, so a later test class in the same
        // JVM does not inherit it.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void runningAScenePutsItsDevicesInItsStatesOnTheServer() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.action_set_title));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Welcome Home"));
        // The printed texts only go to standard output; no assertion depends on them.
        System.out.println("scenes list: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        // Tapping the scene's row opens SingleActionSetFragment, and its confirm button runs the
        // scene on the server.
        DeviceScreenTestSupport.tapRow(activity, "Welcome Home");
        waitFor(() -> CardTestSupport.findFragment(activity, SingleActionSetFragment.class) != null);
        System.out.println("scene: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));
        AppTestSupport.tap(activity.findViewById(R.id.confirm_button));
        // The server's lock 3101 opening shows that the run request arrived; the fragment closing
        // afterwards ends the run on screen.
        waitFor(() -> sServer.state().getDevice(Device.Kind.LOCK, 3101).isOpen());
        waitFor(() -> CardTestSupport.findFragment(activity, SingleActionSetFragment.class) == null);
        System.out.println("scenes after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertEquals(Device.OPEN, sServer.state().getDevice(Device.Kind.LOCK, 3101).getState());
        // Both the lock and the light must be open, so the whole scene ran, not only its first
        // device.
        assertEquals(Device.OPEN, sServer.state().getDevice(Device.Kind.LIGHT, 3201).getState());
    }

    @Test
    public void renamingASceneOnItsEditScreenRenamesItOnTheServer() {
        // Opens the edit screen of the scene with this name through CardTestSupport.
        MainActivity activity = CardTestSupport.openSceneEditScreen("Good Night");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((EditText) CardTestSupport.findFragment(activity, CreateActionSetFragment.class).requireView().findViewById(R.id.edit_action_name)).setText("Lights Out");
        // Menu.FIRST is 1, so this is the same toolbar item that other steps find with
        // findItem(1).
        AppTestSupport.tap(toolbar.getMenu().findItem(Menu.FIRST).getActionView());
        waitFor(() -> sServer.state().getScenes().stream().anyMatch(scene -> scene.getName().equals("Lights Out")));
        AppTestSupport.idleUntilRequestsFinish();

        // One "Lights Out" and no "Good Night" means the scene was renamed in place and not saved
        // as a copy.
        assertEquals(1, sServer.state().getScenes().stream().filter(scene -> scene.getName().equals("Lights Out")).count());
        assertFalse(sServer.state().getScenes().stream().anyMatch(scene -> scene.getName().equals("Good Night")));
    }

    @Test
    public void movingTheSecondSceneAboveTheFirstAndPressingDoneReordersThemOnTheServer() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.action_set_title));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Welcome Home"));
        // Both names are read from the server before the move, so later checks do not depend on
        // which scenes the tests before this one left behind.
        String first = sServer.state().getScenes().get(0).getName();
        String second = sServer.state().getScenes().get(1).getName();

        // Reorder (toolbar item 1); the drop of a drag moves the row through the adapter's onMoveItem; then Done (item 2).
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar items appear only after the list has loaded, so the step waits for item 1 to
        // exist before tapping it.
        waitFor(() -> toolbar.getMenu().findItem(1) != null);
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());
        ActionSetsFragment screen = CardTestSupport.findFragment(activity, ActionSetsFragment.class);
        RecyclerView list = CardTestSupport.findView(screen.requireView(), RecyclerView.class);
        // The list's adapter is a wrapper; findWrappedAdapter reaches the
        // AlarmDraggableItemAdapter inside it, and onMoveItem(1, 0) moves the second row to the
        // top, as a dropped drag does.
        WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), AlarmDraggableItemAdapter.class).onMoveItem(1, 0);
        AppTestSupport.tap(toolbar.getMenu().findItem(2).getActionView());
        // Done (item 2) sends the new order; the server's first scene becoming the former second
        // shows that it arrived.
        waitFor(() -> sServer.state().getScenes().get(0).getName().equals(second));
        AppTestSupport.idleUntilRequestsFinish();

        // onRefresh reloads the list from the server, so the order checked on screen is the saved
        // one and not the order left by the drag.
        screen.onRefresh();
        AppTestSupport.idleUntilRequestsFinish();
        List<String> shown = DeviceScreenTestSupport.shownTexts(list);
        assertEquals(first, sServer.state().getScenes().get(1).getName());
        // indexOf gives -1 for a missing name, so without the >= 0 check a second name absent from
        // the list would still be "before" the first and pass.
        assertTrue(shown.indexOf(second) >= 0 && shown.indexOf(second) < shown.indexOf(first));
    }

    @Test
    public void creatingASceneThatLocksTheFrontDoorSavesItOnTheServer() {
        // Starts from AppTestSupport.logIn rather than openScreen.
        MainActivity activity = AppTestSupport.logIn();
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.action_set_title));
        // The floating button is tapped only after the scenes fragment exists and its button is
        // shown.
        waitFor(() -> CardTestSupport.findFragment(activity, ActionSetsFragment.class) != null
                && AppTestSupport.isShown(CardTestSupport.findFragment(activity, ActionSetsFragment.class).requireView().findViewById(R.id.fabButton)));
        AppTestSupport.tap(CardTestSupport.findFragment(activity, ActionSetsFragment.class).requireView().findViewById(R.id.fabButton));
        waitFor(() -> CardTestSupport.findFragment(activity, CreateActionSetFragment.class) != null);
        View create = CardTestSupport.findFragment(activity, CreateActionSetFragment.class).requireView();
        ((EditText) create.findViewById(R.id.edit_action_name)).setText("Movie Night");
        // The create screen's floating button leads to the device-type list, where the locks row
        // is chosen.
        AppTestSupport.tap(create.findViewById(R.id.fabButton));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, activity.getString(R.string.menu_locks)));
        DeviceScreenTestSupport.tapRow(activity, activity.getString(R.string.menu_locks));

        // Choose the front door lock, Next (toolbar item 1), Lock, then Done (the same item).
        waitFor(() -> CardTestSupport.findFragment(activity, ScenesEditDeviceFragment.class) != null && DeviceScreenTestSupport.shows(activity, "Front Door Lock"));
        View row = DeviceScreenTestSupport.rowOf(activity, "Front Door Lock", R.id.scenes_select_device_check_box);
        // The row must be shorter than half the list's height; on this tall screen, a row
        // stretched over much of the list fails the check.
        assertTrue(row.getHeight() < activity.findViewById(R.id.scenes_edit_device_recycler_view).getHeight() / 2);
        DeviceScreenTestSupport.tapRow(activity, "Front Door Lock");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Item 1 is Next here; once the lock button shows, the device's state editor is on screen.
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());
        waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.lock_button)));
        View editor = CardTestSupport.findFragment(activity, ScenesEditDeviceFragment.class).requireView();
        // The editor must show no text that textsMadeFromNames reports.
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(editor));
        AppTestSupport.tap(DeviceScreenTestSupport.rowOf(activity, "Front Door Lock", R.id.lock_button).findViewById(R.id.lock_button));
        // The same item 1 now acts as Done.
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());

        // Saving waits until the device editor has closed, the create screen is back with the lock
        // listed, and item Menu.FIRST reads the save label.
        waitFor(() -> CardTestSupport.findFragment(activity, ScenesEditDeviceFragment.class) == null
                && CardTestSupport.findFragment(activity, CreateActionSetFragment.class) != null && DeviceScreenTestSupport.shows(activity, "Front Door Lock")
                && activity.getString(R.string.save).equals(String.valueOf(toolbar.getMenu().findItem(Menu.FIRST).getTitle())));
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(activity.getWindow().getDecorView()));
        AppTestSupport.tap(toolbar.getMenu().findItem(Menu.FIRST).getActionView());
        waitFor(() -> sServer.state().getScenes().stream().anyMatch(scene -> scene.getName().equals("Movie Night")));
        AppTestSupport.idleUntilRequestsFinish();

        // The new scene's first action must be device 3101 in the CLOSED state, which is what
        // pressing Lock on the create screen stores.
        Scene.Action lock = sServer.state().getScenes().stream().filter(scene -> scene.getName().equals("Movie Night")).findFirst().get().getActions().get(0);
        assertEquals(3101, lock.getDevice().getId());
        assertEquals(Device.CLOSED, lock.getState());
    }

    @Test
    public void aThermostatChosenForANewSceneShowsItsSettingsAndTheModeSet() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.action_set_title));
        // A one-element array lets the lambda keep the fragment it found; a lambda can only read
        // effectively final locals, but it can write into an array element.
        ActionSetsFragment[] scenes = new ActionSetsFragment[1];
        // Waits until the fragment exists, is the active one and shows its floating button, so the
        // tap does not hit a screen that is still being replaced.
        waitFor(() -> (scenes[0] = CardTestSupport.findFragment(activity, ActionSetsFragment.class)) != null
                && scenes[0].isActiveFragment() && scenes[0].requireView().findViewById(R.id.fabButton).isShown());
        AppTestSupport.tap(scenes[0].requireView().findViewById(R.id.fabButton));
        CreateActionSetFragment[] editScreen = new CreateActionSetFragment[1];
        waitFor(() -> (editScreen[0] = CardTestSupport.findFragment(activity, CreateActionSetFragment.class)) != null
                && editScreen[0].isActiveFragment() && editScreen[0].requireView().findViewById(R.id.fabButton).isShown());
        AppTestSupport.tap(editScreen[0].requireView().findViewById(R.id.fabButton));
        ChooseDeviceForActionFragment[] types = new ChooseDeviceForActionFragment[1];
        // Waits until the device-type fragment lists the thermostats row before tapping it.
        waitFor(() -> (types[0] = CardTestSupport.findFragment(activity, ChooseDeviceForActionFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(types[0].requireView()).contains(activity.getString(R.string.menu_thermostats)));
        DeviceScreenTestSupport.tapRow(types[0].requireView(), activity.getString(R.string.menu_thermostats));
        ScenesEditDeviceFragment[] devices = new ScenesEditDeviceFragment[1];
        waitFor(() -> (devices[0] = CardTestSupport.findFragment(activity, ScenesEditDeviceFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(devices[0].requireView()).contains("Hallway Thermostat"));
        // The only thermostat comes selected; Next shows its settings; its mode set to heat; then Done.
        CheckBox checkBox = DeviceScreenTestSupport.rowOf(activity, "Hallway Thermostat", R.id.scenes_select_device_check_box)
                .findViewById(R.id.scenes_select_device_check_box);
        // The only thermostat must already be checked and visible, since the test presses Next
        // without selecting it.
        assertTrue(checkBox.isShown() && checkBox.isChecked());
        pressToolbarItem(activity, R.string.scenes_next);
        waitFor(() -> DeviceScreenTestSupport.shownTexts(devices[0].requireView()).contains(activity.getString(R.string.mode)));
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(devices[0].requireView()));
        DeviceScreenTestSupport.tapRow(devices[0].requireView(), activity.getString(R.string.mode));
        // Heat is chosen in the mode dialog and then confirmed.
        DeviceScreenTestSupport.chooseInDialog(activity.getString(R.string.heat));
        DeviceScreenTestSupport.confirmDialog();
        pressToolbarItem(activity, R.string.scenes_done);

        waitFor(() -> CardTestSupport.findFragment(activity, ScenesEditDeviceFragment.class) == null);
        // Reads the create screen kept in editScreen[0], which must now list the thermostat with
        // heat as its mode.
        List<String> shown = DeviceScreenTestSupport.shownTexts(editScreen[0].requireView());
        assertTrue(shown.contains("Hallway Thermostat") && shown.contains(activity.getString(R.string.heat)));
    }

    private static void pressToolbarItem(MainActivity activity, int title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Item 1 is reused under different labels, so the tap waits until its action view shows
        // the wanted title; this cast needs that view to be a TextView.
        waitFor(() -> toolbar.getMenu().findItem(1) != null
                && activity.getString(title).equals(((TextView) toolbar.getMenu().findItem(1).getActionView()).getText().toString()));
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());
    }
}
