/*
 * Callback set that a native stream reports to. It covers lifecycle events that carry the stream
 * (stopped, failed to connect, started, stability changed, ended), errors whose text fields may
 * all be null, and raw video data: NAL units with picture timestamps, codec parameter sets, and
 * notice of invalid NAL unit types.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public abstract class VideoStreamerStreamDelegate {

    public abstract void streamDidStop(VideoStreamerStream stream);

    public abstract void streamDidFailToConnect(VideoStreamerStream stream);

    public abstract void streamDidStartStreaming(VideoStreamerStream stream);

    public abstract void streamStabilityStateChanged(VideoStreamerStream stream, boolean stable);

    public abstract void streamDidEnd(VideoStreamerStream stream);

    public abstract void didReceiveError(/* @Nullable */ String title, /* @Nullable */ String message, /* @Nullable */ String resetNeededPlatform);

    public abstract void didReceiveVideoNalu(/* @NonNull */ byte[] nal, /* @NonNull */ long longPictureTimestamp);

    /**
     * The SPS and PPS are always given, while the PPS extension and VPS may be null.
     */
    public abstract void didReceiveParameterSets(/* @NonNull */ byte[] sps, /* @NonNull */ byte[] pps, /* @Nullable */ byte[] optionalPpsExt, /* @Nullable */ byte[] optionalVPS);

    public abstract void didReceiveInvalidNalu(int naluType);

}
