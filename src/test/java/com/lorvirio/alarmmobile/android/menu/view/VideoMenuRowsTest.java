package com.lorvirio.alarmmobile.android.menu.view;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.CardDoorbellFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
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
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Collections;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;
import standin.webservice.VideoState;

/**
 * The menu's video rows: Doorbell opens the doorbell screen, which lists the system's doorbell
 * camera and its own saved clips, and opens its settings, which show their rows' own texts and where the indoor chime is turned on; Video opens the video screen on its live tab (code 13 opens it on the saved clips).
 * The dashboard's doorbell card shows the doorbell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VideoMenuRowsTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // USE_DOORBELL_CAMERA, VIEW_CHANGE_CAMERA_SETTINGS; the default dashboard cards off.
        sServer.state().getCustomer().getPermissions().put(1337, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1131, Customer.READ_WRITE);
        // Every dashboard card starts hidden, so a test shows only the cards it turns on itself.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void doorbellRowOpensTheDoorbellScreenListingTheDoorbell() {
        MainActivity activity = openDoorbell();
        AppTestSupport.idleUntilRequestsFinish();
        assertFalse(DeviceScreenTestSupport.shows(activity, activity.getString(R.string.no_doorbell_cameras)));

        // Its saved clips are the doorbell's alone: the stand-in's clips are all its other cameras'.
        AppTestSupport.tap(((TabLayout) activity.findViewById(R.id.sliding_tab_layout)).getTabAt(1).view);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, activity.getString(R.string.saved_clips_none_found)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theDoorbellCardShowsTheDoorbell() {
        // The card is turned on before logging in, so the dashboard built at login includes it.
        sServer.state().getCustomer().getDashboardCards().put(18, true);
        MainActivity main = AppTestSupport.logIn();

        // The card must be found, its container shown and the doorbell's name on screen; finding
        // the fragment alone could pass before the card is laid out.
        waitFor(() -> CardTestSupport.findFragment(main, CardDoorbellFragment.class) != null
                && CardTestSupport.findFragment(main, CardDoorbellFragment.class).getContainer().isShown()
                && DeviceScreenTestSupport.shows(main, VideoState.DOORBELL_NAME));
        // The card is put back off so later tests in this class keep the dashboard with no cards,
        // as startServer set it.
        sServer.state().getCustomer().getDashboardCards().put(18, false);
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void doorbellSettingsSaveTheIndoorChime() {
        MainActivity activity = openDoorbell();
        // The doorbell screen's Settings item (21), the settings screen's Save item (101).
        tapToolbarItem(activity, 21);
        String indoorChime = activity.getString(R.string.indoor_chime);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, indoorChime));
        // With the indoor chime row visible, the current screen's view may hold no texts that
        // textsMadeFromNames reports.
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(StandInSession.screen(activity).requireView()));
        ((Switch) DeviceScreenTestSupport.rowOf(activity, indoorChime, R.id.settings_switch).findViewById(R.id.settings_switch)).setChecked(true);
        tapToolbarItem(activity, 101);

        waitFor(() -> sServer.state().getVideo().isDoorbellIndoorChime());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void videoRowOpensTheLiveTab() {
        // The app opens with -1, no screen code, so the Video row is what leads to the video
        // screen.
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_video));

        waitFor(() -> StandInSession.screen(activity) instanceof VideoFragmentMvp
                && DeviceScreenTestSupport.shows(activity, "Front Porch Camera"));
        AppTestSupport.idleUntilRequestsFinish();
    }
    private static MainActivity openDoorbell() {
        // The phone has an H.264 decoder, whose sizes the doorbell screen reads.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.doorbell));

        waitFor(() -> StandInSession.screen(activity) instanceof DoorbellTabsFragment
                && DeviceScreenTestSupport.shows(activity, VideoState.DOORBELL_NAME));
        return activity;
    }

    /**
     * Taps the toolbar item of that id (its action view) once the screen shows it.
     */
    private static void tapToolbarItem(MainActivity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The item is looked up again until it exists and is visible, since the screen adds its
        // items to the toolbar after it opens; tap then fails for an action view that isn't shown.
        waitFor(() -> toolbar.getMenu().findItem(itemId) != null && toolbar.getMenu().findItem(itemId).isVisible());
        AppTestSupport.tap(toolbar.getMenu().findItem(itemId).getActionView());
    }
}
