/*
 * Extends the live persistent stream player so that it also carries an SVRPlayerState alongside
 * the stream source. Copies made by copyPersistentPlayer pair the same stream source with a copy
 * of that state from makeDeepCopy.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;

public class PersistentSvrStreamPlayer extends PersistentStreamPlayer {

    private SVRPlayerState mSvrPlayerState;

    public PersistentSvrStreamPlayer() {
        mSvrPlayerState = new SVRPlayerState();
    }

    public PersistentSvrStreamPlayer(StreamSource streamSource, SVRPlayerState svrPlayerState) {
        init(streamSource, svrPlayerState);
    }

    public void init(StreamSource streamSource, SVRPlayerState svrPlayerState) {
        super.init(streamSource);

        mSvrPlayerState = svrPlayerState;
    }

    //getter
    public SVRPlayerState getSvrPlayerState() {
        return mSvrPlayerState;
    }

    public PersistentSvrStreamPlayer persist(Context context) {
        // The cast succeeds only when the superclass returns a PersistentSvrStreamPlayer; any
        // other player type throws ClassCastException here.
        return (PersistentSvrStreamPlayer) super.persist(context);
    }

    @Override
    protected PersistentSvrStreamPlayer copyPersistentPlayer() {
        // The stream source is shared by reference while the state is copied, so later changes to
        // this player's dates or selection don't reach the copy.
        return new PersistentSvrStreamPlayer(mStreamSource, mSvrPlayerState.makeDeepCopy());
    }

}
