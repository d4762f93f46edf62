package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The video screen (ACTIVITY_TO_LAUNCH 13) opens on its saved clips tab, which lists the clips the
 * server keeps for the system's cameras, newest first. Selected clips are protected, deleted or
 * donated there; the filter page narrows the list to one camera; a tapped clip plays, and its
 * player downloads it to Movies.
 */
@RunWith(RobolectricTestRunner.class)
// Wide enough that the toolbar shows a selection's four actions as buttons (a narrower one puts
// some of them in its overflow menu).
@Config(qualifiers = "w600dp-h2000dp")
// The tests share the server: the list's is run before a clip is deleted.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SavedClipsVideoFragmentMvpTest {

    /**
     * One server for the whole class; tests read its state object live, so camera order and clip
     * lists are whatever the earlier tests left there.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        // The permission map is the customer's live map, so the entries put below hold for every
        // test in the class unless a test removes them.
        sServer = AppTestSupport.startServer();
        // NAME_AND_PROTECT_VIDEO_CLIPS, DELETE_SAVED_VIDEO_CLIPS
        sServer.state().getCustomer().getPermissions().put(1126, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1127, Customer.READ_WRITE);
    }

    @AfterClass
    public static void stopServer() {
        // System properties persist for the whole JVM, so this one is cleared before later test
        // classes run.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void protectedClipStaysProtectedAfterARefresh() {
        MainActivity activity = openClipsTab();
        // Camera 0 is the camera whose row openClipsTab already waited for, so its row is
        // certainly laid out here.
        String camera = sServer.state().getDevices(Device.Kind.CAMERA).get(0).getName();
        selectClip(activity, camera);
        pressMenuItem(activity, R.id.protect_menu_item);
        // Waits until the protect request has been answered and the row has been redrawn with the
        // glyph.
        waitFor(() -> showsGlyph(activity, camera, R.id.protected_glyph));

        // The list comes again from the server.
        refresh(activity);
        // Asserting after a refresh shows that the server stored the protection, not just the
        // row's local state.
        assertTrue(showsGlyph(activity, camera, R.id.protected_glyph));
        // Lets outstanding requests finish so their answers cannot land in a later test that uses
        // the same server.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void deletedClipLeavesTheList() {
        MainActivity activity = openClipsTab();
        // Camera 1's clip is deleted here. Every test that needs that clip sorts before this name,
        // and the only test after it reads tabs, not rows.
        String camera = sServer.state().getDevices(Device.Kind.CAMERA).get(1).getName();
        selectClip(activity, camera);
        pressMenuItem(activity, R.id.delete_menu_item);
        // The delete action goes through a confirmation dialog, which is confirmed here.
        DeviceScreenTestSupport.confirmDialog();

        // clipRow also returns null when the list is empty, so the next line checks that camera
        // 0's row remains, which proves only the deleted clip left.
        waitFor(() -> clipRow(activity, camera) == null);
        assertNotNull(clipRow(activity, sServer.state().getDevices(Device.Kind.CAMERA).get(0).getName()));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void cameraFilterListsOnlyThatCamerasClips() {
        MainActivity activity = openClipsTab();
        List<Device> cameras = sServer.state().getDevices(Device.Kind.CAMERA);
        pressMenuItem(activity, R.id.filter_menu_item);
        // The filter page is its own fragment, and its camera choices are radio buttons labelled
        // with camera names.
        waitFor(() -> CardTestSupport.findFragment(activity, SavedClipsFiltersFragment.class) != null);
        RadioGroup cameraChoices = activity.findViewById(R.id.clips_filter_cameras_layout);
        // Taps the radio button whose label equals camera 1's name; if no label matches, nothing
        // is tapped and the wait below never passes.
        for (int i = 0; i < cameraChoices.getChildCount(); i++) {
            RadioButton choice = (RadioButton) cameraChoices.getChildAt(i);
            if (choice.getText().toString().equals(cameras.get(1).getName())) {
                AppTestSupport.tap(choice);
            }
        }
        pressMenuItem(activity, 0);

        // clipsTabView is checked for null first because both findViewById here and clipRow
        // dereference it.
        waitFor(() -> clipsTabView(activity) != null && clipsTabView(activity).findViewById(R.id.filtered_results).isShown()
                && clipRow(activity, cameras.get(1).getName()) != null);
        // Camera 0's row must be missing, which shows the list really was narrowed and did not
        // just load camera 1 alongside the others.
        assertNull(clipRow(activity, cameras.get(0).getName()));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void clipDonatedOnceTheTermsAreAgreedTo() {
        // CAN_DONATE_SAVED_CLIPS
        sServer.state().getCustomer().getPermissions().put(1394, Customer.READ_WRITE);
        MainActivity activity = openClipsTab();
        String camera = sServer.state().getDevices(Device.Kind.CAMERA).get(0).getName();
        selectClip(activity, camera);
        pressMenuItem(activity, R.id.donate_menu_item);
        // The donation dialog's rating: Good is shown and takes the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the latest dialog is the donation dialog opened by the donate action.
        View good = ShadowDialog.getLatestDialog().findViewById(R.id.submit_donation_clips_dialog_thumbs_up_button);
        assertTrue(good.isShown());
        AppTestSupport.tap(good);
        shadowOf(Looper.getMainLooper()).idle();
        // The selected state shows the tap took effect before the dialog is confirmed.
        assertTrue(good.isSelected());
        DeviceScreenTestSupport.confirmDialog();

        // Not agreed yet: the release and waiver page, agreed to once loaded.
        waitFor(() -> CardTestSupport.findFragment(activity, CustomizableMenuWebViewFragment.class) != null);
        WebView page = activity.findViewById(R.id.web_view);
        // Robolectric's WebView renders nothing and never reports a finished load, so the test
        // calls its client's onPageFinished itself, with the URL last passed to the view.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        pressMenuItem(activity, R.id.check_mark_menu_item);

        // Back on the clips tab, its list is empty until the donation's answer fills it again.
        waitFor(() -> showsGlyph(activity, camera, R.id.donated_glyph));
        // The refresh makes the glyph come from the server's stored state rather than the
        // donation's answer.
        refresh(activity);
        assertTrue(showsGlyph(activity, camera, R.id.donated_glyph));
        AppTestSupport.idleUntilRequestsFinish();
        // Takes the donate permission back out of the shared map, so later tests run without it.
        sServer.state().getCustomer().getPermissions().remove(1394);
    }

    @Test
    public void clipDownloadedFromItsPlayerIsSavedInMovies() throws Exception {
        MainActivity activity = openClipsTab();
        // Grants storage write and mounts external storage so that the download can write into the
        // public Movies directory.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String camera = sServer.state().getDevices(Device.Kind.CAMERA).get(1).getName();
        openClip(activity, camera);

        pressMenuItem(activity, R.id.download_menu_item);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, activity.getString(R.string.saved_video_clip_download_complete)));
        AppTestSupport.idleUntilRequestsFinish();

        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, saved.length);
        // The name is the camera name, an underscore, digits and .mp4; for a camera named Front
        // Door, for example, Front Door_1234.mp4 matches.
        assertTrue(saved[0].getName().matches(camera + "_\\d+\\.mp4"));
        // The file is read as UTF-8 text that must end in Saved clip and digits; (?s) lets .*
        // cross line breaks earlier in the body.
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8).matches("(?s).*Saved clip \\d+"));
    }

    @Test
    public void clipDownloadedThenSkippedIsSavedUnderItsOwnCamera() {
        MainActivity activity = openClipsTab();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Device> cameras = sServer.state().getDevices(Device.Kind.CAMERA);
        // Two clips are selected so that the player opened by play has a next clip to skip to.
        selectClip(activity, cameras.get(0).getName());
        selectClip(activity, cameras.get(1).getName());
        pressMenuItem(activity, R.id.play_menu_item);
        waitFor(() -> CardTestSupport.findFragment(activity, SavedClipExoPlaybackFragment.class) != null
                && AppTestSupport.isShown(activity.findViewById(R.id.saved_clip_details_container)));
        // The camera name of the clip the player shows first, read before skipping, because the
        // test does not fix which of the two selected clips that is.
        String downloaded = ((TextView) activity.findViewById(R.id.saved_clip_camera_name)).getText().toString();

        // The next clip is shown before the download's answers come.
        pressMenuItem(activity, R.id.download_menu_item);
        // Skipping right after the download action changes the shown clip while the download is in
        // flight; the saved file must still carry the first clip's camera name.
        AppTestSupport.tap(activity.findViewById(R.id.saved_clip_next_button));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, activity.getString(R.string.saved_video_clip_download_complete)));
        AppTestSupport.idleUntilRequestsFinish();

        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches(downloaded + "_\\d+\\.mp4"));
    }

    @Test
    public void clipRenamedInItsPlayerIsListedUnderItsNewName() {
        MainActivity activity = openClipsTab();
        String camera = sServer.state().getDevices(Device.Kind.CAMERA).get(0).getName();
        openClip(activity, camera);
        waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.saved_clip_desc_edit_button)));

        AppTestSupport.tap(activity.findViewById(R.id.saved_clip_desc_edit_button));
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Package delivered");
        DeviceScreenTestSupport.confirmDialog();
        waitFor(() -> activity.getString(R.string.saved_video_clip_toast_desc_saved).equals(ShadowToast.getTextOfLatestToast()));

        // Back on the list, which comes again from the server.
        activity.onBackPressed();
        waitFor(() -> clipsTabView(activity) != null && clipRow(activity, camera) != null);
        // The refresh makes the description come from the server rather than from the row's
        // earlier state.
        refresh(activity);
        assertEquals("Package delivered", ((TextView) clipRow(activity, camera).findViewById(R.id.video_saved_clip_description)).getText().toString());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void clipSharedFromItsPlayerOffersItsLink() {
        MainActivity activity = openClipsTab();
        String camera = sServer.state().getDevices(Device.Kind.CAMERA).get(0).getName();
        openClip(activity, camera);

        pressMenuItem(activity, R.id.share_menu_item);
        // A one-element array lets the lambda hand the intent out, because a lambda can only
        // capture effectively final locals.
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity takes intents off the started queue, so each poll reads the next
        // started intent and stops only on the chooser.
        waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is the camera name, " clip from ", any text, a newline, then the server URL
        // with any trailing slash removed, /web/clip/ and digits; a URL ending in a slash
        // therefore does not double it before /web/clip/.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches(camera + " clip from .+\n" + sServer.url().replaceAll("/$", "") + "/web/clip/\\d+"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void clipTappedPlaysUnderItsCamerasName() {
        MainActivity activity = openClipsTab();
        String camera = sServer.state().getDevices(Device.Kind.CAMERA).get(0).getName();
        openClip(activity, camera);

        // Playing: the player is ready, the progress gone.
        waitFor(() -> !AppTestSupport.isShown(activity.findViewById(R.id.saved_clip_playback_progress)));
        assertEquals(camera, ((TextView) activity.findViewById(R.id.saved_clip_camera_name)).getText().toString());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void clipsTabListsTheCamerasClips() {
        // Adding each camera at the front reverses the server's order: cameras A, B, C give the
        // expected list C, B, A.
        List<String> expected = new ArrayList<>();
        for (Device camera : sServer.state().getDevices(Device.Kind.CAMERA)) {
            expected.add(0, camera.getName());
        }
        // The screen is opened directly rather than through openClipsTab, because that helper
        // waits only for camera 0's row, not for the whole list.
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);

        List<String> shown = new ArrayList<>();
        // Each poll clears the list and collects again, and stops once at least as many names are
        // shown as expected; assertEquals then also fails on extra or reordered rows.
        waitFor(() -> {
            shown.clear();
            View clipsTab = clipsTabView(activity);
            if (clipsTab != null) {
                collectTexts(clipsTab, R.id.video_saved_clip_camera_name, shown);
            }
            return shown.size() >= expected.size();
        });

        assertEquals(expected, shown);
    }

    @Test
    public void theSavedClipsTabOpensForALoginWhoseLiveVideoIsReadOnly() {
        // The live map; the finally block restores both entries so the shared server is unchanged
        // for later tests whether or not the assertion passes.
        Map<Integer, Integer> permissions = sServer.state().getCustomer().getPermissions();
        // VIEW_LIVE_VIDEO read only (the live tab needs write), CONTINUOUS_CLOUD_BETA
        permissions.put(1121, 1);
        permissions.put(1385, Customer.READ_WRITE);
        try {
            MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);
            TabLayout tabs = activity.findViewById(R.id.sliding_tab_layout);
            // Waits until both tabs exist before the selected tab is read.
            waitFor(() -> tabs.getTabCount() == 2);
            AppTestSupport.idleUntilRequestsFinish();
            // The selected tab's label must be the saved clips title, so the screen landed on that
            // tab.
            assertEquals(activity.getString(R.string.video_saved), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        } finally {
            permissions.put(1121, Customer.READ_WRITE);
            permissions.remove(1385);
        }
    }

    /**
     * Camera 0's row serves as the sign that the clips list has loaded.
     */
    private static MainActivity openClipsTab() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);
        waitFor(() -> clipsTabView(activity) != null
                && clipRow(activity, sServer.state().getDevices(Device.Kind.CAMERA).get(0).getName()) != null);
        return activity;
    }

    private static void selectClip(MainActivity activity, String camera) {
        // Tapping the checkbox holder selects the clip instead of opening it; clipRow must find
        // the row, or a NullPointerException is thrown here.
        AppTestSupport.tap(clipRow(activity, camera).findViewById(R.id.checkbox_holder));
    }

    /**
     * Taps the camera's clip in the list and waits for its player, with the clip's details shown.
     */
    private static void openClip(MainActivity activity, String camera) {
        // Tapping the row itself, not its checkbox, opens the clip's player.
        AppTestSupport.tap(clipRow(activity, camera));
        waitFor(() -> CardTestSupport.findFragment(activity, SavedClipExoPlaybackFragment.class) != null
                && AppTestSupport.isShown(activity.findViewById(R.id.saved_clip_details_container)));
    }

    /**
     * The clips tab's row of the camera's clip, null when the tab lists none.
     */
    private static View clipRow(MainActivity activity, String camera) {
        // Only rows the RecyclerView has laid out are searched, so a clip scrolled out of view
        // counts as absent, and so does a row whose name view is hidden. Throws if the tab's view
        // is null.
        ViewGroup list = clipsTabView(activity).findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.video_saved_clip_camera_name);
            if (name != null && name.isShown() && camera.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Taps the toolbar's item once the toolbar shows it.
     */
    private static void pressMenuItem(MainActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Waits until the item exists and its action view is shown, then taps that action view
        // instead of performing the menu item.
        waitFor(() -> toolbar.getMenu().findItem(id) != null && AppTestSupport.isShown(toolbar.getMenu().findItem(id).getActionView()));
        AppTestSupport.tap(toolbar.getMenu().findItem(id).getActionView());
    }

    /**
     * Pulls the list to refresh and waits until the server's answer is in the rows.
     */
    private static void refresh(MainActivity activity) {
        SwipeRefreshLayout swipe = clipsTabView(activity).findViewById(R.id.swipe_refresh_layout);
        RecyclerView list = clipsTabView(activity).findViewById(R.id.recycler_view);
        // Calls the fragment's onRefresh directly instead of simulating a swipe, then waits until
        // the spinner is off and the adapter has no pending updates.
        clipsFragment(activity).onRefresh();
        waitFor(() -> !swipe.isRefreshing() && !list.hasPendingAdapterUpdates());
    }

    /**
     * Whether the clips tab shows the camera's clip row with the glyph (false while the tab or the
     * row isn't there yet).
     */
    private static boolean showsGlyph(MainActivity activity, String camera, int glyph) {
        // The tab's view is checked first because clipRow dereferences it.
        View row = clipsTabView(activity) == null ? null : clipRow(activity, camera);
        return row != null && row.findViewById(glyph).isShown();
    }

    static SavedClipsVideoFragmentMvp clipsFragment(MainActivity activity) {
        return CardTestSupport.findFragment(activity, SavedClipsVideoFragmentMvp.class);
    }

    static View clipsTabView(MainActivity activity) {
        // Searches two levels, each top fragment's child fragments, and returns the first clips
        // tab's view; that view is null until it has been created.
        for (Fragment screen : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : screen.getChildFragmentManager().getFragments()) {
                if (tab instanceof SavedClipsVideoFragmentMvp) {
                    return tab.getView();
                }
            }
        }
        return null;
    }

    static void collectTexts(View view, int id, List<String> texts) {
        // Depth first, parent before children, so texts come in layout order; isShown is false
        // below a hidden parent, so hidden subtrees add nothing.
        if (view.getId() == id && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), id, texts);
            }
        }
    }
}
