package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.AppTestSupport.waitFor;

import android.view.TextureView;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.webservice.StandInWebService;

/**
 * The dashboard's video card (card type 2) plays the stand-in camera's frames (its player's view
 * is handed the surface the window would give it); its fullscreen button opens the landscape
 * player, which plays them too.
 */
@RunWith(RobolectricTestRunner.class)
public class CardVideoFragmentTest {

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
    public void videoCardPlaysTheCameraAndItsFullscreenButtonOpensTheLandscapePlayer() {
        MainActivity main = AppTestSupport.logIn();
        LiveCameraFragment[] card = new LiveCameraFragment[1];
        waitFor(() -> (card[0] = CardTestSupport.findFragment(main, LiveCameraFragment.class)) != null);
        CardTestSupport.playVideo(card[0].requireView());

        // The card's own fullscreen button (the one in its camera's controls is the video screen's).
        ViewGroup cardView = (ViewGroup) card[0].requireView();
        for (int i = 0; i < cardView.getChildCount(); i++) {
            if (cardView.getChildAt(i).getId() == R.id.video_camera_fullscreen_button) {
                AppTestSupport.tap(cardView.getChildAt(i));
            }
        }
        FullscreenLiveCameraFragment player = CardTestSupport.openLandscapePlayer(main);
        // The stream goes on in the landscape player, which sizes its view to the frames it draws
        // (the stand-in's are 320x240).
        TextureView fullscreenVideo = CardTestSupport.playVideo(player.requireView());
        waitFor(() -> fullscreenVideo.getLayoutParams().width == 320);
        AppTestSupport.idleUntilRequestsFinish();
    }
}
