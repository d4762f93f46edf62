/*
 * Drives the audio screens from the dashboard's audio card and from the menu, and checks each user
 * action by waiting for its change in the server's lifestyle state: pause, volume, mute, a source
 * switch and the controller setup. All tests share one server started for the class. A test that
 * changes the kitchen zone puts it back before ending, and the tests cancel the app's polling and
 * wait for requests in flight so none spills into the next test. The Bluetooth source S2 is added
 * before any test, so the source list has a second entry to switch to.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClientListener;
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

import java.util.Arrays;
import java.util.Collections;

import standin.webservice.Customer;
import standin.webservice.LifestyleState;
import standin.webservice.StandInWebService;

/**
 * Audio from the dashboard's audio card: the kitchen zone plays the streaming radio; pause pauses
 * the source on the server, the volume slider sets the zone's volume there and the mute button
 * mutes the zone; the card shows the zone and its source. With no controller set up, the menu's
 * Audio sets one up.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // BASIC_AUDIO_FEATURES; the default dashboard cards off, the audio card (24) on.
        sServer.state().getCustomer().getPermissions().put(1361, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
        sServer.state().getCustomer().getDashboardCards().put(24, true);
        // A second source for the list; the source-switch test taps it and expects the kitchen
        // zone's source id to become S2.
        sServer.state().getLifestyle().getAudioSources().add(new LifestyleState.AudioSource("S2", "Bluetooth Input", 2));
    }

    @AfterClass
    public static void stopServer() {
        // System properties last for the whole JVM, so the property is cleared here rather than
        // left set for classes that run later in it.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void pauseAndVolumeReachTheServer() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromCard(activity, CardAudioFragment.class);
        AudioPlaybackFragment[] screen = new AudioPlaybackFragment[1];
        waitFor(() -> (screen[0] = CardTestSupport.findFragment(activity, AudioPlaybackFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(screen[0].requireView()).contains("Kitchen"));
        LifestyleState audio = sServer.state().getLifestyle();

        // The kitchen zone starts on the streaming radio, so the play button acts as pause and the
        // first source must reach play state 2 on the server.
        AppTestSupport.tap(screen[0].requireView().findViewById(R.id.audio_play_button));
        waitFor(() -> audio.getAudioSources().get(0).getPlayState() == 2);

        SeekBar volume = screen[0].requireView().findViewById(R.id.audio_all_zones_volume).findViewById(R.id.audio_volume_seekbar);
        // Robolectric's shadow returns the listener the screen registered; calling its start and
        // stop around setProgress mimics a drag, so whatever the screen does when a drag begins or
        // ends sees progress 55.
        SeekBar.OnSeekBarChangeListener slider = shadowOf(volume).getOnSeekBarChangeListener();
        slider.onStartTrackingTouch(volume);
        volume.setProgress(55);
        slider.onStopTrackingTouch(volume);
        waitFor(() -> audio.getAudioZones().get(0).getVolume() == 55);

        // Changing the volume must leave the paused state from the first step as it was.
        assertEquals(2, audio.getAudioSources().get(0).getPlayState());
        // The screen's short polling and its requests in flight would outlive the test.
        activity.getAlarmApplication().getUberPollingManager().cancelPolling();
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theCardShowsTheZonesSourceAndTheScreensMuteButtonMutesTheZone() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardAudioFragment[] card = new CardAudioFragment[1];
        // The card itself, before any screen opens, must name both the zone and its source.
        waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardAudioFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(card[0].getContainer()).containsAll(Arrays.asList("Kitchen", "Streaming Radio")));
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(card[0].getContainer()));
        CardTestSupport.openFromCard(activity, CardAudioFragment.class);
        AudioPlaybackFragment[] screen = new AudioPlaybackFragment[1];
        waitFor(() -> (screen[0] = CardTestSupport.findFragment(activity, AudioPlaybackFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(screen[0].requireView()).contains("Kitchen"));
        // The mute button is looked up inside the all-zones volume view, as the slider is in the
        // pause test.
        View mute = screen[0].requireView().findViewById(R.id.audio_all_zones_volume).findViewById(R.id.audio_mute_button_container);
        LifestyleState.AudioZone kitchen = sServer.state().getLifestyle().getAudioZones().get(0);

        // Shown and enabled are checked first, so a hidden or disabled button fails here instead
        // of as a timeout in the wait below.
        assertTrue(mute.isShown() && mute.isEnabled());
        AppTestSupport.tap(mute);

        waitFor(kitchen::isMuted);
        kitchen.setMuted(false); // as the other tests expect
        activity.getAlarmApplication().getUberPollingManager().cancelPolling();
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void tappingAnotherSourceSwitchesTheZoneToItOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromCard(activity, CardAudioFragment.class);
        AudioPlaybackFragment[] screen = new AudioPlaybackFragment[1];
        waitFor(() -> (screen[0] = CardTestSupport.findFragment(activity, AudioPlaybackFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(screen[0].requireView()).contains("Bluetooth Input"));
        LifestyleState.AudioZone kitchen = sServer.state().getLifestyle().getAudioZones().get(0);

        AppTestSupport.tap(screen[0].requireView().findViewById(R.id.audio_change_source_button));
        DeviceScreenTestSupport.tapRow(screen[0].requireView().findViewById(R.id.audio_sources_recycler_view), "Bluetooth Input");

        // The server's switch is waited for before the screen's first text line, which shows the
        // source's name.
        waitFor(() -> "S2".equals(kitchen.getSourceId()));
        TextView source = screen[0].requireView().findViewById(R.id.audio_source_text_line_1);
        waitFor(() -> "Bluetooth Input".contentEquals(source.getText()));
        kitchen.setSourceId("S1"); // as the other test expects
        activity.getAlarmApplication().getUberPollingManager().cancelPolling();
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aControllerFoundOnTheNetworkIsSetUpAndItsZonesAreFound() {
        LifestyleState audio = sServer.state().getLifestyle();
        // With no controller recorded as installed, the menu's Audio item leads to the
        // provisioning screen instead of playback; the flag is set before the screen opens so the
        // first load sees it.
        audio.setAudioControllerInstalled(false);
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_audio));
        AudioProvisioningFragment[] screen = new AudioProvisioningFragment[1];
        waitFor(() -> (screen[0] = CardTestSupport.findFragment(activity, AudioProvisioningFragment.class)) != null
                && AppTestSupport.isShown(screen[0].requireView().findViewById(R.id.audio_provisioning_button)));
        Button button = screen[0].requireView().findViewById(R.id.audio_provisioning_button);
        AppTestSupport.tap(button);

        // The search on the local network (mDNS) can't run here: the controller found is reported
        // to the presenter as the search reports it.
        ((AudioProvisioningClientListener) screen[0].getPresenter()).onLegrandServiceDiscovered();
        // Once setup succeeds, the same button's text turns to the continue string, and by then
        // the server must record the controller as installed.
        waitFor(() -> button.isShown() && activity.getString(R.string.audio_provisioning_button_continue).contentEquals(button.getText()));
        assertTrue(audio.isAudioControllerInstalled());
        activity.getAlarmApplication().getUberPollingManager().cancelPolling();
        AppTestSupport.idleUntilRequestsFinish();
    }
}
