/*
 * Adds MJPEG-only accessors to PersistentStreamPlayer. Each checks that the wrapped source is an
 * MjpegStream and otherwise throws UnsupportedOperationException; this includes the case where
 * stop or persist has already swapped in a NullStreamSource.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import android.graphics.Bitmap;

import java.util.concurrent.BlockingQueue;

public class PersistentMjpegStreamPlayer extends PersistentStreamPlayer  {

    public BlockingQueue<Bitmap> getVideoFrameStream() {
        if (!(mStreamSource instanceof MjpegStream)) {
            // throwException always throws, so the cast below is reached only when the source is
            // an MjpegStream.
            throwException("getVideoFrameStream");
        }
        return ((MjpegStream) mStreamSource).getVideoFrameStream();
    }

    public void bindListener(MjpegStreamListener listener) {
        if (!(mStreamSource instanceof MjpegStream)) {
            throwException("bindListener");
        }
        ((MjpegStream) mStreamSource).bindListener(listener);
    }

    public String getConnectionType() {
        if (!(mStreamSource instanceof MjpegStream)) {
            throwException("getConnectionType");
        }
        return ((MjpegStream) mStreamSource).getConnectionType();
    }

    @Override
    protected PersistentMjpegStreamPlayer copyPersistentPlayer() {
        PersistentMjpegStreamPlayer persistentMjpegStreamPlayer = new PersistentMjpegStreamPlayer();
        persistentMjpegStreamPlayer.init(mStreamSource);
        return persistentMjpegStreamPlayer;
    }

    /**
     * Throws when this player is treated as an mjpeg stream but does not hold one.
     *
     * @param methodName name of the method being called prior to the exception
     */
    private void throwException(String methodName) {
        throw new UnsupportedOperationException(methodName + " should only be called from an instance of " + MjpegStream.class.getName());
    }
}
