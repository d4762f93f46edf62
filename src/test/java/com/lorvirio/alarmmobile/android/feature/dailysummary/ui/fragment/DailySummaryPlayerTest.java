/*
 * Robolectric tests of the daily summary card's player buttons against a local web service, with
 * the permission and dashboard card set once for the class. playToday opens the card and waits
 * until today's two clips are loaded and the player is ready. watchToTheEnd then advances the main
 * looper's clock until download and share replace the player. Each test chains these helpers
 * before tapping a button, waits for a visible result or a started intent, and lets pending
 * requests finish before asserting. The server state is shared, so the one test that changes it
 * restores it in a finally block.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.module.dsplayer.DSScrubberView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The daily summary card's player buttons: the previous day, download and share, each asking the
 * stand-in for the day the card shows; four days back, download tells that only the last four days
 * can be downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySummaryPlayerTest {

    /**
     * Shared by all tests; its state() is edited directly to shape what the app receives.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        // Started once, before any test; the permission and dashboard card below stay set for
        // every test in the class.
        sServer = AppTestSupport.startServer();
        // VIEW_DAILY_SUMMARY, and the daily summary card (type 29) on the dashboard.
        sServer.state().getCustomer().getPermissions().put(1395, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().put(29, true);
    }

    @AfterClass
    public static void stopServer() {
        // Clears this system property before stopping the server, so the setting does not outlast
        // this class.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    /**
     * Expands the card and waits until today's clips play: the player shows its loading animation
     * until it holds the first clip (a press of the previous day before then finds no clip to stop
     * and turns the card to its error).
     */
    private static View playToday(MainActivity activity) {
        // Expands the daily summary card from the dashboard.
        CardTestSupport.openFromCard(activity, CardDailySummaryFragment.class);
        View card = CardTestSupport.findFragment(activity, CardDailySummaryFragment.class).requireView();
        RecyclerView clips = CardTestSupport.findView(CardTestSupport.findView(card, DSScrubberView.class), RecyclerView.class);
        // Waits for two clips, a clickable previous-day button and no visible loading animation;
        // all three are needed before a previous-day press is accepted.
        AppTestSupport.waitFor(() -> clips.getAdapter() != null && clips.getAdapter().getItemCount() == 2
                && card.findViewById(R.id.ds_previous_day).isClickable() && !AppTestSupport.isShown(card.findViewById(R.id.loadingAnimation)));
        return card;
    }

    /**
     * Lets the clips play to their end, as a user watches them: the card then offers download and
     * share in the player's place. The looper's clock moves on five seconds at a time.
     */
    private static void watchToTheEnd(View card) {
        AppTestSupport.waitFor(() -> {
            // Each poll moves the main looper's clock on five seconds and runs whatever became
            // due, so playback advances; polling stops once the download button is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return AppTestSupport.isShown(card.findViewById(R.id.download_button));
        });
    }

    @Test
    public void previousDayPutsYesterdaysClipsBeforeTodays() {
        View card = playToday(AppTestSupport.logIn());
        RecyclerView clips = CardTestSupport.findView(CardTestSupport.findView(card, DSScrubberView.class), RecyclerView.class);

        AppTestSupport.tap(card.findViewById(R.id.ds_previous_day));
        // One previous day adds its two clips to today's two, so 2 + 2 = 4; the wait also needs
        // the previous-day loading indicator gone, so the load has finished.
        AppTestSupport.waitFor(() -> clips.getAdapter().getItemCount() == 4
                && card.findViewById(R.id.ds_previous_day_loading).getVisibility() == View.GONE);
        AppTestSupport.idleUntilRequestsFinish();

        assertTrue(AppTestSupport.isShown(card.findViewById(R.id.ds_previous_day)));
        assertTrue(AppTestSupport.isShown(clips));
    }

    @Test
    public void aPlaylistWithAnotherKeyBesideItsListPlays() {
        // Adds an extra key beside the clip list in the playlist the server returns; the test
        // passes if playToday still reaches its ready state.
        sServer.state().getVideo().getDailySummaryRootKeys().put("version", "2");
        try {
            playToday(AppTestSupport.logIn());
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            // Runs even if playing fails, so the following tests get the playlist without the
            // extra key.
            sServer.state().getVideo().getDailySummaryRootKeys().clear();
        }
    }

    @Test
    public void downloadSavesTheDaysClipInMovies() throws Exception {
        MainActivity activity = AppTestSupport.logIn();
        // Grants the storage permission and marks external storage as mounted, so the download can
        // write into the public Movies directory read below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View card = playToday(activity);
        watchToTheEnd(card);

        AppTestSupport.tap(card.findViewById(R.id.download_button));
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String complete = activity.getString(R.string.saved_video_clip_download_complete);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, complete));
        AppTestSupport.idleUntilRequestsFinish();

        // Exactly one file is expected; its name must be Highlights-, fourteen digits and .mp4,
        // and its bytes must end with the server's clip text for today.
        assertEquals(1, movies.listFiles().length);
        File saved = movies.listFiles()[0];
        assertTrue(saved.getName().matches("Highlights-\\d{14}\\.mp4"));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).endsWith("Highlights Today"));
    }

    @Test
    public void downloadFourDaysBackSaysOnlyTheLastFourDaysCanBe() {
        MainActivity activity = AppTestSupport.logIn();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View card = playToday(activity);
        RecyclerView clips = CardTestSupport.findView(CardTestSupport.findView(card, DSScrubberView.class), RecyclerView.class);
        // Each press adds one more day's two clips: after press d the list holds 2 × (d + 1), so 4
        // after the first and 10 after the fourth.
        for (int day = 1; day <= 4; day++) {
            int shown = 2 * (day + 1);
            AppTestSupport.tap(card.findViewById(R.id.ds_previous_day));
            // Waits for the button to be clickable again, so the next press is not dropped while a
            // day is still loading.
            AppTestSupport.waitFor(() -> clips.getAdapter().getItemCount() == shown && card.findViewById(R.id.ds_previous_day).isClickable());
        }
        watchToTheEnd(card);

        AppTestSupport.tap(card.findViewById(R.id.download_button));
        // Runs the main looper so the dialog the tap opens exists before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView limited = ShadowDialog.getLatestDialog().findViewById(R.id.limited_days_text);
        AppTestSupport.idleUntilRequestsFinish();

        // The message must be the limited-days string formatted with 4.
        assertEquals(activity.getString(R.string.highlights_limited_days_message, 4), limited.getText().toString());
        assertEquals(View.VISIBLE, limited.getVisibility());
    }

    @Test
    public void shareOffersTheDaysLinkInTheChooser() {
        MainActivity activity = AppTestSupport.logIn();
        View card = playToday(activity);
        watchToTheEnd(card);

        AppTestSupport.tap(card.findViewById(R.id.share_button));
        // One-element array, because the lambda cannot assign a local; getNextStartedActivity
        // hands out each started intent once, so each poll checks the next one until a chooser
        // appears.
        Intent[] chooser = new Intent[1];
        AppTestSupport.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals((chooser[0] = next).getAction());
        });
        AppTestSupport.idleUntilRequestsFinish();

        // The chooser carries the share intent itself as EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        String header = "Highlights of " + sServer.state().getCustomer().getSystemName() + ", Today";
        assertEquals(header, share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text must be the same header, a newline, then a highlights link on the local address
        // with any port and a numeric id, ending in /0.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches(header + "\nhttp://127\\.0\\.0\\.1:\\d+/web/highlights/\\d+/0"));
    }
}
