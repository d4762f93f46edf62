/*
 * End action of the icon fade in DSPlayerView.showPlayIcon; it makes the faded icon INVISIBLE so
 * it stops drawing but keeps its layout space.
 */
package com.lorvirio.module.dsplayer;

import android.view.View;

class HidePlayStateRunnable implements Runnable {
    final DSPlayerView playerView;

    HidePlayStateRunnable(final DSPlayerView view) {
        playerView = view;
    }

    @Override
    public void run() {
        playerView.playStateImage.setVisibility(View.INVISIBLE);
    }
}
