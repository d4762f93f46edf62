/*
 * Common playback controls that the Lottie and video backends implement, so callers can swap them.
 */
package com.lorvirio.module.dsplayer.player;

import com.lorvirio.module.dsplayer.model.DSEvent;

public interface PlayerController {

    void resume();

    void cueEvent(DSEvent item);

    void pause();

    void stop();

    void release();

    void play();

    boolean isPlaying();
}
