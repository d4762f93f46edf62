/*
 * A persistable stream player that, alongside the base player's stream source, carries
 * continuous-recording controller state and a device manager. It is built either fully through
 * init or empty with fresh state and manager objects. copyPersistentPlayer builds a new player
 * with the same stream source and copies of the state and manager, and persist narrows the base
 * result back to this type.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;

public class PersistentContinuousStreamPlayer extends PersistentStreamPlayer{

    private ContinuousRecorderState mContinuousRecorderState;
    private ContinuousRecordingDeviceManager mContinuousRecordingDeviceManager;

    public PersistentContinuousStreamPlayer(StreamSource streamSource, ContinuousRecorderState controllerState,
                                            ContinuousRecordingDeviceManager deviceManager) {
        init(streamSource, controllerState, deviceManager);
    }

    /**
     * Creates fresh state and manager objects but sets no stream source, so init must be called
     * before the stream source is used.
     */
    public PersistentContinuousStreamPlayer() {
        mContinuousRecorderState = new ContinuousRecorderState();
        mContinuousRecordingDeviceManager = new ContinuousRecordingDeviceManager();
    }

    @SuppressWarnings("SameParameterValue")
    public void init(StreamSource streamSource, ContinuousRecorderState controllerState, ContinuousRecordingDeviceManager deviceManager) {
        super.init(streamSource);
        mContinuousRecorderState = controllerState;
        mContinuousRecordingDeviceManager = deviceManager;
    }

    /**
     * Compares by reference identity, not equals, so only the exact same StreamSource instance
     * matches.
     */
    public boolean contains(StreamSource streamSource) {
        return mStreamSource == streamSource;
    }

    public ContinuousRecorderState getContinuousRecorderState() {
        return mContinuousRecorderState;
    }

    public ContinuousRecordingDeviceManager getContinuousRecordingDeviceManager() {
        return mContinuousRecordingDeviceManager;
    }

    @Override
    protected PersistentContinuousStreamPlayer copyPersistentPlayer() {
        return new PersistentContinuousStreamPlayer(
                mStreamSource,
                mContinuousRecorderState.copyMe(),
                mContinuousRecordingDeviceManager.copyMe());
    }

    /**
     * The cast succeeds only when the base persist returns an instance of this class. Otherwise it
     * throws ClassCastException.
     */
    public PersistentContinuousStreamPlayer persist(Context context) {
        return (PersistentContinuousStreamPlayer) super.persist(context);
    }
}
