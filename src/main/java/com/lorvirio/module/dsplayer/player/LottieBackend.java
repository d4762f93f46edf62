/*
 * Lottie-only backend, which adds the playback listener to the LottiePlayer that the base class
 * builds.
 */
package com.lorvirio.module.dsplayer.player;

import com.airbnb.lottie.LottieAnimationView;

class LottieBackend extends LottieBaseBackend {

    LottieBackend(PlaybackListener listener, LottieAnimationView animationView) {
        super(animationView);
        player.setListener(listener);
    }
}
