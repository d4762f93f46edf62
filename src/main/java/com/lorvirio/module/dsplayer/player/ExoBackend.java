/*
 * Plays video events through an ExoPlayerController wrapped around the shared player, next to the
 * Lottie view handled by the base class. Every control call except isPlaying runs the base Lottie
 * step first and then the same step on the controller. isPlaying reports only the video side.
 */
package com.lorvirio.module.dsplayer.player;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvirio.module.dsplayer.model.DSEvent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;

class ExoBackend extends LottieBaseBackend {

    private ExoPlayerController controller;

    ExoBackend(PlaybackListener listener, SimpleExoPlayer simpleExoPlayer, DataSource.Factory dataSourceFactory, LottieAnimationView imageView) {
        super(imageView);
        controller = new ExoPlayerController(simpleExoPlayer, dataSourceFactory);
        // Only the video controller gets the playback listener, so callbacks come from the video
        // alone.
        getController().setListener(listener);
    }

    @Override
    public void resume() {
        super.resume();
        getController().resume();
    }

    @Override
    public void cueEvent(DSEvent item) {
        super.cueEvent(item);
        getController().cueEvent(item);
    }

    @Override
    public void pause() {
        super.pause();
        getController().pause();
    }

    @Override
    public void stop() {
        super.stop();
        getController().stop();
    }

    /**
     * The controller is null after release, so no other method may be called afterwards.
     */
    @Override
    public void release() {
        super.release();
        getController().clear();
        controller = null;
    }

    @Override
    public void play() {
        super.play();
        getController().play();
    }

    @Override
    public boolean isPlaying() {
        return getController().isPlaying();
    }

    ExoPlayerController getController() {
        return controller;
    }
}
