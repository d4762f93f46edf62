/*
 * A variant of the dual-stream proxy that plays the direct sub-stream at once and the VPN one only
 * after a configured delay on the main thread. Whichever sub-stream delivers parameter sets first
 * wins the shared latch and becomes current, and the other is stopped or only marked dropped.
 * mVpnStreamStarted makes sure that a stop or a direct win arriving before the delay keeps VPN
 * from ever starting. Playback rate, pause and resume go only to the current sub-stream.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamProxyVpnForcedDelay extends StreamProxy {

    /**
     * Claimed by whichever comes first among the delayed task, stop and a direct win; only the
     * delayed task actually plays VPN.
     */
    private final AtomicBoolean mVpnStreamStarted;

    private final MainThreadHandler mMainThreadHandler;
    /**
     * Milliseconds to wait before playing VPN, taken from getVPNForcedDelay.
     */
    private final int mVpnForcedDelayMs;

    public static Stream createDirectStreamVpnForcedDelay(Context context, StreamProperties streamProperties,
                                                          StreamListener streamListener, StreamAdapter streamAdapter,
                                                          MainThreadHandler mainThreadHandler, StreamAnalyticsListener streamAnalyticsListener) {
        // Falls back to a single ordinary stream when a direct connection cannot work.
        return streamProperties.canDirectConnectionWork()
                ? createStreamProxyVpnForcedDelay(context, streamProperties, streamListener, streamAdapter, mainThreadHandler,
                streamAnalyticsListener
        )
                : createStream(context, streamProperties, streamListener, streamAdapter, new DummyPushToTalkListener(),
                streamAnalyticsListener
        );
    }

    private static StreamProxyVpnForcedDelay createStreamProxyVpnForcedDelay(Context context,
                                                                             StreamProperties streamProperties,
                                                                             StreamListener streamListener, StreamAdapter streamAdapter,
                                                                             MainThreadHandler mainThreadHandler, StreamAnalyticsListener streamAnalyticsListener) {
        StreamProxyVpnForcedDelay stream = new StreamProxyVpnForcedDelay(
                StreamEndpointEnum.DIRECT,
                streamProperties.getVPNForcedDelay(),
                mainThreadHandler, streamProperties, streamAnalyticsListener
        );

        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);
        stream.setPushToTalkListener(new DummyPushToTalkListener());

        stream.initGStreamer(context);

        stream.createStream(streamProperties);

        stream.initMediaCodec();

        return stream;
    }

    StreamProxyVpnForcedDelay(StreamEndpointEnum streamType, int vpnForcedDelayMs, MainThreadHandler mainThreadHandler,
                              StreamProperties streamProperties, StreamAnalyticsListener streamAnalyticsListener) {
        super(streamType, streamProperties, streamAnalyticsListener);
        mVpnForcedDelayMs = vpnForcedDelayMs;
        mMainThreadHandler = mainThreadHandler;
        mVpnStreamStarted = new AtomicBoolean(false);
    }

    @Override
    public void setPlaybackRate(float rate, long reportingInterval) {
        // Only the current sub-stream gets the new rate; the other is left unchanged.
        mCurrentStream.get().setPlaybackRate(rate, reportingInterval);
    }

    @Override
    public void pause() {
        mCurrentStream.get().pause();
    }

    @Override
    public void resume() {
        mCurrentStream.get().resume();
    }

    @Override
    public void play() {
        if (AlarmVideoLogger.isDebug()) {
            log("playing direct stream");
        }

        //
        // Start the direct stream right away and delay the starting of the vpn stream
        //

        mDirectStream.play();

        // Example: with a 2000 ms delay, a stop or direct win at 1500 ms has already set the flag,
        // so this task skips play; otherwise VPN plays after about 2000 ms.
        mMainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVpnStreamStarted.compareAndSet(false, true)) {
                    if (AlarmVideoLogger.isDebug()) {
                        log("playing vpn stream - delay: " + mVpnForcedDelayMs);
                    }
                    mVPNStream.play();
                }
            }
        }, mVpnForcedDelayMs);
    }

    @Override
    public void stop() {
        if (AlarmVideoLogger.isDebug()) {
            log("stop");
        }

        if (mVpnStreamStarted.getAndSet(true)) { // If the vpn wasn't started yet - then its "stopped" already
            if (!mVPNStream.wasStreamDropped()) {
                mVPNStream.stop();
            }
        } else {
            // Marking VPN dropped without stopping it lets the codec release below proceed, since
            // that needs both sub-streams dropped.
            mVPNStream.setWasStreamDropped();
        }

        if (!mDirectStream.wasStreamDropped()) {
            mDirectStream.stop();
        }

        //
        // Make sure to release the media codec only if both real streams were dropped or never played
        //
        if (mVPNStream.wasStreamDropped() && mDirectStream.wasStreamDropped()) {
            super.stopAndReleaseMediaCodec();
        }
    }

    @Override
    void didReceiveParameterSetsAux(StreamNoDecoder stream) {
        StreamEndpointEnum incommingStreamType = stream.getStreamType();
        if (AlarmVideoLogger.isDebug()) {
            log("didReceiveParameterSets - stream type: " + incommingStreamType);
        }

        // Example: direct parameter sets arrive first, so direct becomes current; if VPN was
        // already playing it is stopped, otherwise it is only marked dropped and the pending
        // delayed task finds the flag set and never plays it.
        if (incommingStreamType == StreamEndpointEnum.DIRECT) {
            if (currentStreamIsNotSet()) {
                if (AlarmVideoLogger.isDebug()) {
                    log("didReceiveParameterSets dropping vpn stream");
                }

                mStreamAnalyticsListener.onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum.DIRECT, getIdentifier());

                mCurrentStream.set(mDirectStream);
                if (mVpnStreamStarted.getAndSet(true)) {
                    if (AlarmVideoLogger.isDebug()) {
                        log("didReceiveParameterSets stopping vpn stream");
                    }
                    mVPNStream.stop();
                } else {
                    //
                    // Vpn stream was never started so just notify sub stream that it should get dropped
                    //
                    mVPNStream.setWasStreamDropped();
                }
            }//if

        } else if (currentStreamIsNotSet()) {
            if (AlarmVideoLogger.isDebug()) {
                log("dropping direct stream");
            }

            mStreamAnalyticsListener.onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum.VPN, getIdentifier());

            mCurrentStream.set(mVPNStream);
            mDirectStream.stop();
        }//else if
    }

    @Override
    public void onStreamFailedToConnect(Stream stream) {
        StreamEndpointEnum incommingStreamType = stream.getStreamType();

        if (AlarmVideoLogger.isDebug()) {
            log(String.format(Locale.US, "onStreamFailedToConnect - stream type: %s", incommingStreamType));
        }

        // Unlike the base class, a direct failure is not sent to onDirectStreamFailed. The first
        // failure silently makes the other sub-stream current, and later failures reach the
        // listener. If direct fails before the delay has elapsed, VPN becomes current but still
        // starts only when the delayed task runs.
        if (currentStreamIsNotSet()) {
            if (AlarmVideoLogger.isDebug()) {
                log("onStreamFailedToConnect dropping stream");
            }

            if (incommingStreamType == StreamEndpointEnum.DIRECT) {
                if (AlarmVideoLogger.isDebug()) {
                    log("onStreamFailedToConnect dropping direct stream");
                }

                mStreamAnalyticsListener.onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum.DIRECT, getIdentifier());

                mCurrentStream.set(mVPNStream);
                return;
            } else if (incommingStreamType == StreamEndpointEnum.VPN) {
                if (AlarmVideoLogger.isDebug()) {
                    log("onStreamFailedToConnect dropping vpn stream");
                }

                mStreamAnalyticsListener.onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum.VPN, getIdentifier());

                mCurrentStream.set(mDirectStream);
                return;
            }//else if
        }//if

        mStreamListener.onStreamFailedToConnect(stream);
    }
}
