package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.AppTestSupport.isShown;
import static com.lorvirio.alarmmobile.android.testing.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        play(card[0].requireView());

        // The card's own fullscreen button (the one in its camera's controls is the video screen's).
        ViewGroup cardView = (ViewGroup) card[0].requireView();
        for (int i = 0; i < cardView.getChildCount(); i++) {
            if (cardView.getChildAt(i).getId() == R.id.video_camera_fullscreen_button) {
                cardView.getChildAt(i).performClick();
            }
        }
        Intent fullscreen;
        do {
            fullscreen = shadowOf(main).getNextStartedActivity();
        } while (!LandscapeFullscreenActivity.class.getName().equals(fullscreen.getComponent().getClassName()));
        LandscapeFullscreenActivity landscape = Robolectric.buildActivity(LandscapeFullscreenActivity.class, fullscreen).setup().get();
        FullscreenLiveCameraFragment[] player = new FullscreenLiveCameraFragment[1];
        waitFor(() -> (player[0] = (FullscreenLiveCameraFragment) landscape.getSupportFragmentManager()
                .findFragmentById(R.id.landscape_fullscreen_container)) != null && player[0].getView() != null);
        // The stream goes on in the landscape player, which sizes its view to the frames it draws
        // (the stand-in's are 320x240).
        TextureView fullscreenVideo = play(player[0].requireView());
        waitFor(() -> fullscreenVideo.getLayoutParams().width == 320);
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Starts the camera's stream if it waits for a tap, hands the player's view its surface and
     * waits for the camera's controls, which show once a frame is drawn.
     */
    private static TextureView play(View root) {
        TextureView[] video = new TextureView[1];
        waitFor(() -> {
            if (isShown(root.findViewById(R.id.live_video_restart_glyph))) {
                root.findViewById(R.id.live_video_restart_glyph).performClick();
            }
            video[0] = CardTestSupport.findView(root, TextureView.class);
            return video[0] != null && video[0].isShown();
        });
        SurfaceTexture surface = new SurfaceTexture(0);
        video[0].setSurfaceTexture(surface);
        video[0].getSurfaceTextureListener().onSurfaceTextureAvailable(surface, video[0].getWidth(), video[0].getHeight());
        waitFor(() -> isShown(root.findViewById(R.id.video_camera_record_now_button)));
        return video[0];
    }
}
