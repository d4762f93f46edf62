/*
 * Start action of DSPlayerView.fadeIn; it makes the view VISIBLE as its alpha animation from 0
 * begins.
 */
package com.lorvirio.module.dsplayer;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final View view;

    ShowViewRunnable(final DSPlayerView playerView, final View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
    }
}
