/*
 * Drives playback of recorded SVR video. It requests the camera list through the client and keeps
 * the selection, play date, speed and streamer state in the SVRPlayerState held by a
 * PersistentSvrStreamPlayer, then redraws the view from that state. A play request sets CONNECTING
 * and calls init(), which asks the view to prepare playback. When surfaceReady arrives while still
 * CONNECTING, connectToSvr either reattaches a stream handed off from another screen or builds a
 * new forced-delay stream. Stream callbacks are reposted through the application before they
 * change state or the view. Switching between inline and fullscreen persists the player into the
 * "SVR_STREAM_HANDOFF" mailbox, and onStart adopts it if the identifier matches.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.live.util.ForcedDelayStreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.PersistentSvrStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRPlayerState;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxyVpnForcedDelay;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Date;
import java.util.Locale;

public class SVRVideoPresenterImpl extends BaseVideoPresenterMvp<SVRVideoView, SVRClient>
        implements SVRVideoPresenter, MainThreadHandler {

    /**
     * Owns the stream and the SVRPlayerState. The field is final, so every state read goes through
     * getSvrPlayerState(), and a handoff rebinds its contents with init() rather than replacing
     * the object.
     */
    private final PersistentSvrStreamPlayer mSvrPlayer;

    /* Hands stream progress over to the main thread */
    private ProgressRunnable mProgressRunnable;
    /**
     * Play date and SVR/camera ids come from the setters but are applied to the player state only
     * in updateInitialView, once a camera list with at least one camera exists.
     */
    private Date mSVRPlayDate;
    private int mSVRId;
    private int mCameraId;

    /**
     * Starts at -1 so the first cameraSelected call always runs. A repeated call with the same
     * position is ignored.
     */
    private int mLastCameraSelected;

    public SVRVideoPresenterImpl(AlarmApplication application,
                                 PersistentSvrStreamPlayer svrPlayer) {
        super(application, new MultiSystemAccessManager());
        mLastCameraSelected = -1;
        mProgressRunnable = new ProgressRunnable();
        // Builds a new player around the given player's stream source and state instead of holding
        // the passed instance. A null argument yields an empty player.
        mSvrPlayer = svrPlayer == null
                ? new PersistentSvrStreamPlayer()
                : new PersistentSvrStreamPlayer(svrPlayer.getStreamSource(), svrPlayer.getSvrPlayerState());
    }

    @Override
    protected SVRClient createClient() {
        return new SVRClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated() {
        // Both the camera request and the initial render need an attached view. The list response
        // arrives later through onUpdate.
        if (getView() != null) {
            getCameraList();
            updateInitialView();
        }
    }

    private void getCameraList() {
        if (getClient() != null) {
            // The read-permission flag goes with the request. The matching response is recognised
            // in onUpdate by the FROM_SVR bundle flag.
            getClient().getCameraList(hasSvrReadPermission());
        }
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
        if (getView() != null) {
            getView().changeFullScreenButtonVisibility(visible);
        }
    }

    @Override
    public void fullScreenClicked() {
        SVRVideoView view = getView();
        if (view == null) {
            return;
        }

        // The mailbox item is created from the persisted player first. DISCONNECTING is then set
        // so that onStop and fragmentVisibilityChanged, which stop only CONNECTING or PLAYING
        // streams, leave the stream running for the receiving screen.
        PresenterMailboxDelegate mailboxDelegate = createMailboxDelegate("SVR_STREAM_HANDOFF", mSvrPlayer.persist(mAlarmApplication.getContext()));
        getSvrPlayerState().setStreamerState(SVRState.DISCONNECTING);

        if (view.isFullscreen()) {
            view.minimizeView(mailboxDelegate);
        } else {
            view.startFullScreenVideoView(mailboxDelegate);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the player whenever the view is torn down, whatever the streamer state.
        mSvrPlayer.stop();
    }

    @Override
    public void onCreateOptionsMenu() {
        updateCameraList();
    }

    SVRPlayerState getSvrPlayerState() {
        return mSvrPlayer.getSvrPlayerState();
    }

    private void updateCameraList() {
        // Skips the spinner update until the state holds cameras, so an early menu creation does
        // nothing.
        if (getSvrPlayerState().hasCameras() && getView() != null) {
            getView().setCameraList(getSvrPlayerState().getCamerasList(), getSvrPlayerState().getSelectedCameraPosition());
        }
    }

    @Override
    public void onStart() {
        Identifier svrId = getSvrPlayerState().getIdentifier();
        // Takes any player left by fullScreenClicked on the other screen. The result is null when
        // nothing was handed off, and then only the camera list is refreshed.
        PresenterMailboxDelegate<PersistentSvrStreamPlayer> mailboxDelegate = new PresenterMailboxDelegate<>("SVR_STREAM_HANDOFF");
        final PersistentSvrStreamPlayer persistentStreamPlayer = mailboxDelegate.takeMailboxItem(PresenterCache.getInstance());

        if (persistentStreamPlayer != null) {
            handleHandedOffSvrPlayer(persistentStreamPlayer, svrId);
        }

        updateCameraList();
    }

    private void handleHandedOffSvrPlayer(final PersistentSvrStreamPlayer persistentStreamPlayer, final Identifier svrId) {
        // On a matching identifier the handed-off source and state are adopted. If that player was
        // streaming, CONNECTING plus init() leads surfaceReady into the handoff branch of
        // connectToSvr, which reuses the running stream.
        if (persistentStreamPlayer.getIdentifier().equals(svrId)) {

            mSvrPlayer.init(persistentStreamPlayer.getStreamSource(), persistentStreamPlayer.getSvrPlayerState());

            updateView();

            if (persistentStreamPlayer.isStreaming()) {
                persistentStreamPlayer.getSvrPlayerState().setStreamerState(SVRState.CONNECTING);

                init();
            }

            return;
        }

        // A mismatched player that is still streaming has its handoff cancelled and is not
        // adopted.
        if (persistentStreamPlayer.isStreaming()) {
            BaseLogger.w("Failed to match previously selected SVR camera");
            persistentStreamPlayer.cancelHandoff();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showVideoOverlay();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only active streams are stopped. DISCONNECTING lets onStreamStop, or stopSvr when there
        // is no player, move the state on to STOPPED.
        if (getStreamerState() == SVRState.CONNECTING || getStreamerState() == SVRState.PLAYING) {
            getSvrPlayerState().setStreamerState(SVRState.DISCONNECTING);
            stopSvr();
        }
    }

    @Override
    public void setSvrPlayDate(Date playDate) {
        mSVRPlayDate = playDate;
    }

    @Override
    public void setSVRAndCamera(int svrId, int cameraId) {
        mSVRId = svrId;
        mCameraId = cameraId;
    }

    @Override
    public void settingsMenuButtonClicked() {
        if (getView() != null) {
            getView().showCameraSettings();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle paramsBundle) {
        // Camera-list responses not flagged FROM_SVR are ignored.
        if (response instanceof GetCameraListResponse && paramsBundle.getBoolean("FROM_SVR")) {
            handleGetCameraListResponse((GetCameraListResponse) response);
        }
    }

    private void handleGetCameraListResponse(final GetCameraListResponse response) {
        getSvrPlayerState().update(response.getSvrList());

        updateInitialView();
    }

    /**
     * There are three outcomes. With no list model yet, the loading view is shown. With one or
     * more cameras, the stored date and ids are applied and the view redrawn. With a list holding
     * zero cameras, the no-cameras view is shown.
     */
    private void updateInitialView() {
        final SVRPlayerState svrPlayerState = getSvrPlayerState();
        if (!svrPlayerState.hasListModel()) {
            if (getView() != null) {
                getView().showLoadingView();
            }
        } else if (svrPlayerState.getTotalNumberOfCameras() > 0) {
            svrPlayerState.setSelectedPlayDate(mSVRPlayDate);
            svrPlayerState.setSelectedSVRAndCamera(mSVRId, mCameraId);

            // A list refresh must not reset an active stream, for example the refresh init()
            // triggers when the token is invalid. So READY is set only when the state is neither
            // CONNECTING nor PLAYING.
            if (getStreamerState() != SVRState.CONNECTING && getStreamerState() != SVRState.PLAYING) {
                svrPlayerState.setStreamerState(SVRState.READY);
            }

            if (getView() != null) {
                updateView();
                getView().setCameraList(svrPlayerState.getCamerasList(), svrPlayerState.getSelectedCameraPosition());
            }
        } else if (getView() != null) {
            getView().showNoCamerasView();
        }
    }

    @Override
    public void playButtonClicked() {
        // Without write permission the button does nothing.
        if (getView() != null && hasSvrWritePermission()) {
            SVRState streamerState = getStreamerState();

            // Acts as a toggle. Idle states start a connection, and active states stop with
            // USER_STOPPED so the overlay stays visible. Any other state, such as INITIALIZING,
            // ignores the click.
            if (streamerState == SVRState.STOPPED
                    || streamerState == SVRState.USER_STOPPED
                    || streamerState == SVRState.DISCONNECTING
                    || streamerState == SVRState.READY) {

                getSvrPlayerState().setStreamerState(SVRState.CONNECTING);
                init();
            } else if (streamerState == SVRState.PLAYING || streamerState == SVRState.CONNECTING) {
                getSvrPlayerState().setStreamerState(SVRState.USER_STOPPED);
                stopSvr();
                updateView();
            }
        }
    }

    @Override
    public void surfaceReady() {
        SVRVideoView view = getView();
        if (view != null) {
            // Surface callbacks connect only while CONNECTING. In any other state the new surface
            // is left unused.
            if (getStreamerState() == SVRState.CONNECTING) {
                connectToSvr(view, getSvrPlayerState());
            }
        }
    }

    @Override
    public void cameraSelected(final int cameraPosition) {
        if (cameraPosition == mLastCameraSelected) {
            return;
        }
        mLastCameraSelected = cameraPosition;

        final SVRPlayerState svrPlayerState = getSvrPlayerState();

        svrPlayerState.selectCamera(cameraPosition);

        // A new camera restarts the stream only if one was active and the new selection is
        // responding.
        if ((getStreamerState() == SVRState.PLAYING || getStreamerState() == SVRState.CONNECTING)
                && svrPlayerState.isResponding()) {
            svrPlayerState.setStreamerState(SVRState.CONNECTING);
            init();
        }

        Date firstRecordDate = svrPlayerState.getFirstRecordDate();
        Date lastRecordDate = svrPlayerState.getLastRecordDate();

        // Clamps playback into the new camera's record range. For example, with records from 08:00
        // to 18:00 and progress at 19:30, the selected play date becomes 18:00.
        if (svrPlayerState.getCurrentProgressDate().before(firstRecordDate) ||
                svrPlayerState.getCurrentProgressDate().after(lastRecordDate)) {

            Date newProgressDate = svrPlayerState.getCurrentProgressDate().before(firstRecordDate) ?
                    firstRecordDate :
                    lastRecordDate;
            svrPlayerState.setSelectedPlayDate(newProgressDate);
        }

        updateView();
    }

    @Override
    public void playbackSpeedSelected(int newPlaybackSpeed) {
        getSvrPlayerState().setCurrentPlaybackSpeed(newPlaybackSpeed);

        if (getStreamerState() == SVRState.PLAYING || getStreamerState() == SVRState.CONNECTING) {
            getSvrPlayerState().setStreamerState(SVRState.CONNECTING);
            init();
        }

        updateView();
    }

    @Override
    public void playbackScaleSelected(SVRScale scale) {
        getSvrPlayerState().setCurrentTimelineScale(scale);

        updateView();
    }

    @Override
    public void dateSelected(Date newDate) {
        getSvrPlayerState().setSelectedPlayDate(newDate);

        if (getStreamerState() == SVRState.PLAYING || getStreamerState() == SVRState.CONNECTING) {
            getSvrPlayerState().setStreamerState(SVRState.CONNECTING);
            init();
        }

        updateView();
    }

    @Override
    public boolean shouldShowSpinner() {
        // The camera picker is offered only when there are at least two cameras.
        return getSvrPlayerState().getTotalNumberOfCameras() > 1;
    }

    @Override
    public void onSurfaceDestroyed() {
        // Stops on surface loss whatever the state. If no player exists and the state is not
        // DISCONNECTING, nothing changes.
        stopSvr();
    }

    @Override
    public void fragmentVisibilityChanged(boolean isVisible) {
        if (!isVisible) {
            // While a handoff is in progress, the stream and surface belong to the other screen,
            // so neither is touched.
            if (mSvrPlayer.isBeingHandedOff()) {
                return;
            }

            if (getStreamerState() == SVRState.CONNECTING || getStreamerState() == SVRState.PLAYING) {
                getSvrPlayerState().setStreamerState(SVRState.DISCONNECTING);
                stopSvr();
            }

            SVRVideoView view = getView();
            if (view != null) {
                view.detachSurfaceView();
            }
        } else {
            showVideoOverlay();
        }
    }

    @Override
    public void onSingleTapConfirmed() {
        SVRVideoView view = getView();
        if (view != null && getSvrPlayerState().isResponding()) {
            view.showControls();
        }
    }

    /**
     * Permission is checked first, and a missing permission forces STOPPED and returns. A
     * non-responding camera also forces STOPPED. Because many handlers call this method, those two
     * cases override whatever state they set.
     */
    private void updateView() {
        SVRVideoView view = getView();
        if (view != null) {
            final SVRPlayerState svrState = getSvrPlayerState();
            if (!hasSvrWritePermission()) {
                view.showNoStreamPermissionsView();
                svrState.setStreamerState(SVRState.STOPPED);
                showStreamTypeDebug(view, false);

                return;
            }

            if (!svrState.isResponding()) {
                view.showCameraNotRespondingView(getSvrPlayerState().currentSVRId());
                svrState.setStreamerState(SVRState.STOPPED);
                showStreamTypeDebug(view, false);
            } else {
                view.updateView(getStreamerState(), svrState.getCurrentPlaybackSpeed(),
                        svrState.getCurrentTimelineScale(), svrState.getSelectedPlayDate(),
                        svrState.getFirstRecordDate(), svrState.getLastRecordDate(),
                        svrState.getCurrentProgressDate(), svrState.getSupportedPlaybackSpeeds());

                // The calendar date is pushed only in CONNECTING, INITIALIZING or READY, so it is
                // not overwritten while PLAYING.
                if (getStreamerState() == SVRState.CONNECTING || getStreamerState() == SVRState.INITIALIZING || getStreamerState() == SVRState.READY) {
                    view.updateSelectedCalendarDate(svrState.getSelectedPlayDate(), svrState.getFirstRecordDate(), svrState.getLastRecordDate(), svrState.getTruncateTimelineInSeconds());
                }

                showStreamTypeDebug(view, getStreamerState() == SVRState.PLAYING);
            }
        }
    }

    public void showVideoOverlay() {
        if (getView() != null) {
            // The overlay appears only after a user stop or during a disconnect.
            if (getStreamerState() == SVRState.USER_STOPPED || getStreamerState() == SVRState.DISCONNECTING) {
                getView().showVideoOverlay();
            }
        }
    }

    private void stopSvr() {
        // With a player, the current progress becomes the selected play date, so the next play
        // resumes there. The STOPPED transition then comes from onStreamStop. Without a player
        // there is nothing to stop, so a DISCONNECTING state is moved to STOPPED here.
        if (!mSvrPlayer.isNull()) {
            getSvrPlayerState().setSelectedPlayDate(getSvrPlayerState().getCurrentProgressDate());
            mSvrPlayer.stop();
        } else if (getStreamerState() == SVRState.DISCONNECTING) {
            getSvrPlayerState().setStreamerState(SVRState.STOPPED);
            updateView();
        }
    }

    private void connectToSvr(SVRVideoView view, SVRPlayerState svrPlayerState) {
        // The handoff branch gives the running stream this view's surface and this presenter as
        // listener, then marks the UI connected directly instead of waiting for onStreamStart.
        if (mSvrPlayer.isStreamingDuringHandoff()) {
            BaseLogger.d("svr stream handoff succeeded " + mSvrPlayer.getIdentifier());

            mSvrPlayer.setIsBeingHandedOff(false);
            mSvrPlayer.setOutputSurface(view.getSurfaceForVideoStream());
            mSvrPlayer.setStreamListener(this);
            updateUiStreamConnected(mSvrPlayer.getStreamType());
        } else {
            BaseLogger.d("initializing svr stream " + mSvrPlayer.getIdentifier());
            // The selected SVR decides between OpenEye and RTSP stream properties. The stream must
            // be bound to the player with init() before play() is called.
            StreamProperties streamProperties = svrPlayerState.isSelectedSVROpenEyeStream()
                    ? svrPlayerState.toOpenEyeStreamProperties()
                    : svrPlayerState.toRtspProperties();
            Stream streamDirectForcedDelay = StreamProxyVpnForcedDelay.createDirectStreamVpnForcedDelay(
                    mAlarmApplication.getContext(),
                    streamProperties,
                    this,
                    view,
                    this,
                    new ForcedDelayStreamAnalyticsLogger());
            mSvrPlayer.init(streamDirectForcedDelay, svrPlayerState);
            mSvrPlayer.play();
        }
    }

    @Override
    public void onStreamStart(final Stream stream) {
        // The stream callback is reposted so the state and view change through the application's
        // post rather than on the calling thread.
        mAlarmApplication.post(new Runnable() {
            @Override
            public void run() {
                updateUiStreamConnected(stream.getStreamType());
            }
        });
    }

    private void updateUiStreamConnected(StreamEndpointEnum type) {
        SVRVideoView view = getView();
        if (view != null) {
            setStreamTypeDebug(view, type.toString());
            // PLAYING is set before updateView so the redraw shows playing controls.
            getSvrPlayerState().setStreamerState(SVRState.PLAYING);
            updateView();
        }
    }

    @Override
    public void onStreamStop(final Stream stream) {
        mAlarmApplication.post(new Runnable() {
            @Override
            public void run() {
                BaseLogger.d("onStreamStop - svrState: " + getSvrPlayerState().getStreamerState());
                // Only DISCONNECTING or PLAYING become STOPPED. USER_STOPPED is kept, so
                // showVideoOverlay still shows the overlay after a user stop.
                if (getStreamerState() == SVRState.DISCONNECTING || getStreamerState() == SVRState.PLAYING) {
                    getSvrPlayerState().setStreamerState(SVRState.STOPPED);
                    updateView();
                }
            }
        });
    }

    @Override
    public void onStreamEnd(Stream stream) {

    }

    @Override
    public void onStreamError(final Stream stream, final GStreamerError error) {
        BaseLogger.w(String.format(Locale.US, "onStreamError Identifier: %s Error: %s", stream.getIdentifier(), error.toString()));
    }

    @Override
    public void onStreamAspectRatioChanged(Stream stream, float ratio) {
    }

    @Override
    public void onStreamStabilityChanged(Stream stream, boolean isStable) {
    }

    @Override
    public void onStreamProgress(Stream stream, long progress) {
        // One runnable instance is reused. If several progress values arrive before it runs, each
        // queued run applies the latest value held in the volatile field.
        mAlarmApplication.post(mProgressRunnable.setProgress(progress));
    }

    @Override
    public void onDidReceiveInvalidNalu(int value) {
        BaseLogger.w("Received invalid Nalu value: " + value);
    }

    @Override
    public void onException(Stream stream, Exception e) {
        BaseLogger.w(e, "Exception caught when attempting to stop stream decoder");
    }

    /**
     * With a valid token the view prepares playback, and the connection itself happens later in
     * surfaceReady. With an invalid token the camera list is requested again and the state stays
     * CONNECTING.
     */
    protected void init() {
        if (getSvrPlayerState().isTokenValid()) {
            if (getView() != null) {
                getView().initSvr();
                updateView();
            }
        } else {
            getCameraList();
        }
    }

    @Override
    public void onStreamFailedToConnect(Stream stream) {
        mAlarmApplication.post(() -> {
            // STOPPED is set even without a view, so a later view sees the failed state. The error
            // message is shown only when a view exists.
            getSvrPlayerState().setStreamerState(SVRState.STOPPED);

            if (getView() == null) {
                return;
            }

            updateView();
            getView().showErrorConnecting();
        });
    }

    @Override
    public void postDelayed(Runnable runnable, int delay) {
        mAlarmApplication.postDelayed(runnable, delay);
    }

    @Override
    public void post(Runnable runnable) {

    }

    private SVRState getStreamerState() {
        return getSvrPlayerState().getStreamerState();
    }

    private void setStreamTypeDebug(SVRVideoView view, String streamType) {
    }

    private void showStreamTypeDebug(SVRVideoView view, boolean show) {
    }

    /**
     * Applies a stream progress value to the player state and redraws the view when run.
     */
    private class ProgressRunnable implements Runnable {
        private volatile long mmProgress;

        public Runnable setProgress(long progress) {
            mmProgress = progress;
            return this;
        }

        @Override
        public void run() {
            getSvrPlayerState().streamProgressChanged(mmProgress);
            updateView();
        }
    }
}
