// Plain stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer-*): no served version holds
// both API eras the app calls, so this stands in for it. Written from the app's calls; it decodes
// and plays nothing.
package com.google.android.exoplayer2.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * An off-screen surface that decoders can draw into without a visible view. Releasing it also
 * releases its texture.
 */
public final class DummySurface extends Surface {

    public final boolean secure;

    private final SurfaceTexture mSurfaceTexture;
    private boolean mReleased;

    private DummySurface(SurfaceTexture surfaceTexture, boolean secure) {
        super(surfaceTexture);
        mSurfaceTexture = surfaceTexture;
        this.secure = secure;
    }

    /** A new off-screen surface, backed by a detached texture. */
    public static DummySurface newInstanceV17(Context context, boolean secure) {
        return new DummySurface(new SurfaceTexture(false), secure);
    }

    @Override
    public void release() {
        super.release();
        if (!mReleased) {
            mReleased = true;
            mSurfaceTexture.release();
        }
    }
}
