package com.lorvirio.module.dsplayer.player;

import android.content.Context;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Factory object to provide the Strategy implementation according to the client request
 */
public class PlayerFactory {

    private SimpleExoPlayer player;
    private SimpleExoPlayer.VideoListener videoListener;
    private DefaultDataSourceFactory dataSourceFactory;

    /**
     * @return Lottie implementation
     */
    public PlayerController createLottieBackend(PlaybackListener listener, LottieAnimationView imageView) {
        return new LottieBackend(listener, imageView);
    }

    /**
     * @return ExoPlayer implementation
     */
    public PlayerController createVideoBackend(PlaybackListener listener, LottieAnimationView imageView,
                                               @NonNull TextureView view) {
        // init must be called first, since it creates the shared ExoPlayer.
        if (player == null) {
            throw new IllegalStateException("init(Context) not called");
        }

        // Resize the container to the video aspect ratio
        if (videoListener != null) {
            player.removeVideoListener(videoListener);
        }
        videoListener = new VideoSizeListener((AspectRatioFrameLayout) view.getParent());
        player.addVideoListener(videoListener);

        player.setVideoTextureView(view);

        return new ExoBackend(listener, player, dataSourceFactory, imageView);
    }

    /**
     * Creates the shared muted player and the data source factory; calling it again replaces the
     * player without releasing the old one.
     */
    public PlayerFactory init(Context ctx) {
        // Let's create core player ;)
        player = ExoPlayerFactory.newSimpleInstance(ctx, new DefaultTrackSelector());
        // Assure no sound
        player.setVolume(0f);

        // Create factory for the current user agent
        String userAgent = Util.getUserAgent(ctx, "com.lorvirio.module.dsplayer");
        dataSourceFactory = new DefaultDataSourceFactory(ctx, userAgent);

        return this;
    }

    public void release() {

        if (player != null) {
            // Remove the resize observer before releasing the player
            player.removeVideoListener(videoListener);
            // Only the last video listener added is removed here.
            player.release();
        }

    }

    /**
     * The purpose of this listener is to resize video view container
     * on video metadata received.
     */
    private static class VideoSizeListener implements SimpleExoPlayer.VideoListener {
        private AspectRatioFrameLayout frameLayout;

        VideoSizeListener(AspectRatioFrameLayout frameLayout) {
            this.frameLayout = frameLayout;
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // The width is scaled by the pixel ratio for non-square pixels; a zero height falls
            // back to 1, e.g. 1920x1080 with ratio 1 gives about 1.78.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            frameLayout.setAspectRatio(aspectRatio);
        }

        @Override
        public void onRenderedFirstFrame() {
        }
    }
}
