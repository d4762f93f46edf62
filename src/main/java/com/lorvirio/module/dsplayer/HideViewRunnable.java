/*
 * End action of DSPlayerView.fadeOut; it sets the faded view INVISIBLE, which fadeOut and fadeIn
 * then read as its hidden state.
 */
package com.lorvirio.module.dsplayer;

import android.view.View;

class HideViewRunnable implements Runnable {
    final View view;

    HideViewRunnable(final DSPlayerView playerView, final View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.INVISIBLE);
    }
}
