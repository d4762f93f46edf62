package com.lorvirio.module.dsplayer.player;

import com.lorvirio.module.dsplayer.listeners.DSErrorListener;

/**
 *  Callbacks reported by a player backend, to decouple client from animation api.
 */
public interface PlaybackListener {

    void onError(DSErrorListener.ErrorCode code);

    void onPlaybackEnd();

    void onPlaybackStart();

    void onProgress(float progress);

}
