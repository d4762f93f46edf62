/*
 * Starts the LottiePlayer's animation view when run; play posts it for the next UI loop.
 */
package com.lorvirio.module.dsplayer.player;

class PlayAnimationTask implements Runnable {

    final LottiePlayer player;

    PlayAnimationTask(LottiePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.animationView.playAnimation();
    }
}
