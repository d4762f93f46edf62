/*
 * Connects one camera's RTSP stream to a LiveVideoFrame and a SynchronousSurfaceView. When the
 * surface is created, it checks the camera's session token and either builds a stream with this
 * object as both adapter and listener or tells the frame the token has expired. Stream callbacks
 * may arrive on another thread, so they post the state changes and UI refreshes to a Handler. The
 * last connection type is recorded on the camera for analytics. stopStreaming stops the stream,
 * logs the connection type, and detaches the surface listener; it is also called when the surface
 * is destroyed.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.tv.view.LiveVideoFrame;
import com.lorvirio.alarmmobile.android.tv.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger;
import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxy;
import com.lorvirio.alarmmobile.android.videostreamer.StreamerUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class RtspPlayerViewEventListener implements StreamAdapter, StreamListener {


    private Context mContext;
    private LiveVideoFrame mLiveVideoFrame;
    private Stream mStream;
    private Handler mHandler;
    private CameraListItem mCamera;
    private SynchronousSurfaceView mSynchronousSurfaceView;

    public RtspPlayerViewEventListener(LiveVideoFrame liveVideoFrame, CameraListItem cameraListItem, SynchronousSurfaceView synchronousSurfaceView) {
        mLiveVideoFrame = liveVideoFrame;
        mContext = liveVideoFrame.getContext();
        mCamera = cameraListItem;
        mSynchronousSurfaceView = synchronousSurfaceView;

        // The frame starts in state 0 before any stream exists; the callbacks later move it to
        // states 1, 2 or 3.
        mLiveVideoFrame.setCurrentState(0);
        mLiveVideoFrame.updateUiElements();

        // new Handler() binds to the constructing thread's Looper, so the object must be built on
        // a thread that has one, normally the UI thread; every posted UI update runs there.
        mHandler = new Handler();
    }

    public void onRtspSurfaceCreated() {
        // The expiration time is checked before connecting; with an expired token no stream is
        // created and the frame's expiry handling takes over.
        if (VideoUtils.isTokenValid(mCamera.getCameraSessionTokenExpirationTimeUtc())) {
            initAndPlayRtspStream();
        } else {
            mLiveVideoFrame.onTokenExpired();
        }
    }

    private void initAndPlayRtspStream() {
        // This object is passed twice, as StreamAdapter (supplying the Surface through
        // getSurfaceForVideoStream) and as StreamListener (receiving state callbacks).
        mStream = StreamProxy.createDirectStream(mContext, getRtspStreamProperties(mCamera), this, this, null);
        mStream.play();
    }

    private RtspStreamProperties getRtspStreamProperties(CameraListItem camera) {
        // Builds both candidate endpoints, each with its own buffer length, and passes the
        // camera's direct-connection hint, so the stream can choose between VPN and direct.
        return new RtspStreamProperties(getRtspEndpoint(camera, StreamEndpointEnum.VPN, camera.getBufferForMobileRtspVpnStreamingInMs()),
                getRtspEndpoint(camera, StreamEndpointEnum.DIRECT, camera.getBufferForMobileRtspDirectStreamingInMs()),
                camera.getDirectConnectionMayWork(),
                0,
                new Identifier(camera.getMacAddress(), camera.getCameraDescription()));
    }

    private EndPointUrl getRtspEndpoint(CameraListItem camera, StreamEndpointEnum streamEndpointEnum, int buffer) {
        return new EndPointUrl(streamEndpointEnum, getRtspEndpointForCamera(camera, streamEndpointEnum), buffer);
    }

    private String getRtspEndpointForCamera(CameraListItem camera, StreamEndpointEnum streamEndpointEnum) {
        // The URL for the requested endpoint type is built from both raw endpoints and the camera
        // session token.
        return StreamerUtils.getRtspEndpointForCamera(camera.getRtspDirectEndpoint(),
                        camera.getVpnRtspEndpoint(), camera.getCameraSessionToken(),
                        streamEndpointEnum);
    }

    public void onRtspSurfaceDestroyed() {
        stopStreaming();
    }

    public void stopStreaming() {
        if (mStream != null) {
            mStream.stop();
            // Clearing the field makes repeated calls do nothing to the stream and log analytics
            // once per started stream.
            mStream = null;
            logAnalyticsConnectionEvent();
        }
        // The surface listener is detached even when no stream was running.
        if (mSynchronousSurfaceView != null) {
            mSynchronousSurfaceView.removeSurfaceListener();
        }
    }

    private void logAnalyticsConnectionEvent() {
        if (mCamera != null) {
            // Only DIRECT and VPN are logged; TYPE_FAILED or any other value set by the callbacks
            // produces no analytics event.
            switch (mCamera.getLastStreamingType()) {
                case TYPE_DIRECT:
                    ADCAnalyticsUtilsActions.logVideoStreamType(true, true);
                    break;

                case TYPE_VPN:
                    ADCAnalyticsUtilsActions.logVideoStreamType(false, true);
                    break;
            }
        }
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        return mSynchronousSurfaceView.getSurface();
    }

    @Override
    public void onStreamStart(Stream s) {
        // The stream type is read when the posted task runs; the camera records VPN or DIRECT so
        // stopStreaming can later log the matching analytics event.
        mHandler.post(() -> {
            if (s.getStreamType() == StreamEndpointEnum.VPN) {
                mCamera.setLastStreamingType(ConnectionTypeEnum.TYPE_VPN);
            } else if (s.getStreamType() == StreamEndpointEnum.DIRECT) {
                mCamera.setLastStreamingType(ConnectionTypeEnum.TYPE_DIRECT);
            }

            mLiveVideoFrame.setCurrentState(1);
            mLiveVideoFrame.updateUiElements();
        });
    }

    @Override
    public void onStreamStop(Stream s) {}

    @Override
    public void onStreamError(Stream s, GStreamerError error) {
        // Every stream error is handled the same way as a failed connection.
        updateUiStreamCantConnect();
    }

    @Override
    public void onStreamEnd(Stream s) {
        mHandler.post(() -> {
            mLiveVideoFrame.setCurrentState(3);
            mLiveVideoFrame.updateUiElements();
        });
    }

    public void updateUiStreamCantConnect() {
        mHandler.post(() -> {
            // TYPE_FAILED makes the later analytics switch skip logging, and state 2 is shown.
            mCamera.setLastStreamingType(ConnectionTypeEnum.TYPE_FAILED);
            mLiveVideoFrame.setCurrentState(2);
            mLiveVideoFrame.updateUiElements();
        });
    }

    @Override
    public void onStreamFailedToConnect(Stream s) {}

    public boolean isStreaming() {
        // False when the stream was never created or has been stopped and cleared.
        return mStream != null && mStream.isStreaming();
    }

    @Override
    public void onException(Stream s, Exception e) {
        // Only the exception class name is logged; the message and stack trace are not.
        BaseLogger.w("Exception caught when attempting to stop stream decoder " + e.getClass().getName());
    }

    @Override
    public void onStreamProgress(Stream s, long position) {}

    @Override
    public void onStreamAspectRatioChanged(Stream s, float aspectRatio) {}

    @Override
    public void onStreamStabilityChanged(Stream s, boolean isUnstable) {}

    @Override
    public void onDidReceiveInvalidNalu(int invalidNaluValue) {
        AlarmVideoLogger.w("Received invalid Nalu value: " + invalidNaluValue);
    }
}
