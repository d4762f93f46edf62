/*
 * Opens the dashboard with only the audio card shown, follows the card to the playback screen, and
 * checks two things: the favourite put on the server appears, and tapping its row changes the
 * server's first audio source and the now-playing text. The server is started once for the class.
 * Its state is set before any screen opens, so the app's first load already holds the favourite
 * and the source's play state 2.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;

import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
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

import standin.webservice.Customer;
import standin.webservice.LifestyleState;
import standin.webservice.StandInWebService;

/**
 * Audio favourites from the dashboard's audio card: the controller's favourite is listed, and
 * tapping it plays it on the kitchen zone's paused source.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFavoritesTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // BASIC_AUDIO_FEATURES; the default dashboard cards off, the audio card (24) on.
        sServer.state().getCustomer().getPermissions().put(1361, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
        sServer.state().getCustomer().getDashboardCards().put(24, true);
        sServer.state().getLifestyle().getAudioFavorites().add(new LifestyleState.AudioFavorite("F7", "Morning Jazz", "Jazz FM"));
        // Play state 2 is the value the pause test in AudioPlaybackFragmentTest waits for after
        // tapping pause; this test then waits for 1 with the favourite's name as now playing.
        sServer.state().getLifestyle().getAudioSources().get(0).setPlayState(2);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void tappingAFavouritePlaysItOnTheZone() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromCard(activity, CardAudioFragment.class);
        // A one-element array lets the waitFor lambda store the fragment it finds, since a lambda
        // can only capture effectively final locals.
        AudioPlaybackFragment[] screen = new AudioPlaybackFragment[1];
        waitFor(() -> (screen[0] = CardTestSupport.findFragment(activity, AudioPlaybackFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(screen[0].requireView()).contains("Morning Jazz"));
        // The source is taken only after the screen shows the favourite, and is then polled below
        // for the change on the server.
        LifestyleState.AudioSource source = sServer.state().getLifestyle().getAudioSources().get(0);

        DeviceScreenTestSupport.tapRow(screen[0].requireView().findViewById(R.id.audio_sources_recycler_view), "Morning Jazz");

        // The server side is waited for first, then the text on the screen, which may lag behind
        // it.
        waitFor(() -> source.getPlayState() == 1 && "Morning Jazz".equals(source.getNowPlaying()));
        TextView nowPlaying = screen[0].requireView().findViewById(R.id.audio_source_text_line_2);
        waitFor(() -> "Morning Jazz".contentEquals(nowPlaying.getText()));
        // The screen's short polling and its requests in flight would outlive the test.
        activity.getAlarmApplication().getUberPollingManager().cancelPolling();
        AppTestSupport.idleUntilRequestsFinish();
    }
}
