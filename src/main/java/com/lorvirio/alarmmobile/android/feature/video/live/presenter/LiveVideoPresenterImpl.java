/*
 * Presenter for one live-video page: it picks RTSP or MJPEG playback for the selected camera,
 * starts and stops the matching player as the view's surfaces are created and destroyed, and
 * pushes state changes to LiveVideoView through runnables posted on the application's UI-thread
 * handler. The call order is: attachView or onBindViewHolder, then startVideoStream (possibly
 * after a microphone-permission round trip), then the view's surface callback starts the player,
 * and the player's listener callbacks drive the connecting, connected, ended and can't-connect
 * screens. Shared state is mostly mLastCameraSelected, the atomic streaming and connecting flags,
 * and whichever persistent player mCurrentStream points at. For a stream handoff,
 * registerActiveStream persists that player into a StreamHandoffHelper, and
 * reinitIfHandingOffStream takes it back and rebinds it to this page. It also runs two-way audio
 * (push-to-talk and full duplex), enhanced-mode zoom and control visibility.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.FullDuplexActionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.TwoWayAudioAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.FullDuplexStreamListener;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStream;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStreamListener;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentMjpegStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.live.util.ForcedDelayStreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.live.util.LocalMjpegStreamLogger;
import com.lorvirio.alarmmobile.android.feature.video.live.util.StreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.live.view.ButtonsVisibilityParams;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.EndFullDuplexRequest;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.util.DirectStreamRequester;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.util.FrameRequester;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.util.collection.AdcMutableTuple;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxy;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxyVpnForcedDelay2wa;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import com.lorvirio.alarmmobile.android.util.ImageUrl;

/**
 * Implements the stream, MJPEG, push-to-talk and main-thread-handler interfaces itself, so it can
 * pass itself as every listener or adapter argument to the stream factories below.
 */
public class LiveVideoPresenterImpl implements LiveVideoPresenter, MjpegStreamListener, StreamListener, StreamAdapter, PushToTalkListener, MainThreadHandler {

    /**
     * The attached view. It is null before attachView and after detachView or onDestroy, so most
     * paths fetch it through getView() and return early on null.
     */
    private LiveVideoView mLiveVideoView;

    private AlarmApplication mAlarmApplication;
    /**
     * Set to true only when the connected UI runnable runs. It is cleared by the connecting, ended
     * and can't-connect runnables, directly by stopMjpegStream, and by onStreamStop;
     * isVideoStreamerStreaming, touch handling and control visibility read it.
     */
    private AtomicBoolean mIsVideoStreamerStreaming;
    private AtomicBoolean mIsVideoStreamerConnecting;
    /**
     * Speaker state applied when the two-way audio UI is shown for a fresh stream; a handed-off
     * stream keeps the speaker state its player already has.
     */
    private boolean mShouldPlaySoundByDefault;
    protected final LiveVideoPresenterListener mLiveVideoPresenterListener;
    /**
     * First value is whether the restart layout shows a progress bar, second is whether it shows
     * the restart button; every showRestartLayout call that doesn't hardcode them reads this pair.
     */
    private AdcMutableTuple<Boolean, Boolean> mShowProgressBarAndRestartButton;
    /**
     * Translation x, translation y and scale from the last synchronized gesture, sent with the
     * enhance request.
     */
    private FloatTriplet mEnhancedModeParams;
    /**
     * Keyed by camera; debounce is called whenever controls are shown or the mute button is used,
     * and cancelHideControls cancels it.
     */
    private Debouncer<CameraMemberModel> mControlVisibilityTimer;
    /**
     * Holds a camera MAC address and its thumbnail URL, starting as an empty pair so the first
     * lookup always misses.
     */
    private final AdcMutableTuple<String, String> mMacThumbnailUrlPair = new AdcMutableTuple<>("", "");
    /**
     * The two players are created once and reused across streams; startVideoStream points
     * mCurrentStream at one of them.
     */
    private final PersistentStreamPlayer mRtspStream;
    private final PersistentMjpegStreamPlayer mMjpegStream;

    /**
     * Starts as a separate empty player, so registerActiveStream persists nothing useful until
     * startVideoStream has chosen RTSP or MJPEG.
     */
    private PersistentStreamPlayer mCurrentStream;
    /**
     * Many paths dereference this without a null check (hasAttemptedToStream, the posted UI
     * runnables, getSelectedCameraGroup), so it must be set by onBindViewHolder or
     * startVideoStream first.
     */
    protected CameraMemberModel mLastCameraSelected;
    private TwoWayAudioAnalyticsLogger mTwoWayAudioLogger;
    /**
     * Toggled by fullDuplexButtonClicked, cleared by resetFullDuplexState, and copied from the
     * player's microphone state when a handed-off stream is shown.
     */
    private boolean mIsFullDuplexOn;
    /**
     * mIsVideoSwiping, mIsPttPushed and mHasSpeaker are inputs to updateCameraControlsVisibility;
     * mIsVideoZooming is only reported back through isZooming.
     */
    private boolean mIsVideoZooming;
    private boolean mIsVideoSwiping;
    private boolean mIsPttPushed;
    private boolean mHasSpeaker;
    /**
     * One shared instance, so autostartVideoPage can remove a pending start before posting it
     * again.
     */
    private Runnable mStartAutomaticallyRunnable = new Runnable() {
        @Override
        public void run() {
            startVideoStream(mLastCameraSelected, null, false);
        }
    };
    /**
     * The application object doubles as the UI-thread handler; every UI update from stream
     * callbacks goes through it.
     */
    private MVPHandler mUiThreadHandler;
    private boolean mHasMicPermission;

    /**
     * Lets onStreamProgress show the controls only once per stream; updateUiStreamEnded clears it
     * so the next stream shows them again.
     */
    private boolean mHasShownCameraUi;

    public LiveVideoPresenterImpl(LiveVideoPresenterListener liveVideoPresenterListener, AlarmApplication alarmApplication,
                                     boolean shouldPlaySoundByDefault, Debouncer<CameraMemberModel> controlVisibilityTimer) {
        // Uses a new default RTSP player.
        this(liveVideoPresenterListener, alarmApplication, shouldPlaySoundByDefault, controlVisibilityTimer, new PersistentStreamPlayer());
    }

    public LiveVideoPresenterImpl(LiveVideoPresenterListener liveVideoPresenterListener, AlarmApplication alarmApplication,
                                   boolean shouldPlaySoundByDefault, Debouncer<CameraMemberModel> controlVisibilityTimer, PersistentStreamPlayer streamPlayer) {
        // The RTSP player can be injected, while the MJPEG player and the initial mCurrentStream
        // are always new. The analytics screen label depends on fullscreen, and pages that
        // auto-start on swipe begin with a progress bar and no restart button instead of the
        // default (false, true).
        mAlarmApplication = alarmApplication;
        mUiThreadHandler = alarmApplication;
        mLiveVideoPresenterListener = liveVideoPresenterListener;
        mIsVideoStreamerStreaming = new AtomicBoolean(false);
        mIsVideoStreamerConnecting = new AtomicBoolean(false);
        mShouldPlaySoundByDefault = shouldPlaySoundByDefault;
        mShowProgressBarAndRestartButton = new AdcMutableTuple<>(false, true);
        mEnhancedModeParams = new FloatTriplet();
        mControlVisibilityTimer = controlVisibilityTimer;
        mRtspStream = streamPlayer;
        mMjpegStream = new PersistentMjpegStreamPlayer();
        mCurrentStream = new PersistentStreamPlayer();
        mTwoWayAudioLogger = new TwoWayAudioAnalyticsLogger("Video",
                mLiveVideoPresenterListener.isFullscreen() ? "Two Way Audio"
                        : "Dashboard");
        if (mLiveVideoPresenterListener.shouldAutoStartWhenSwiping()) {
            mShowProgressBarAndRestartButton.setFirstAndSecond(true, false);
        }
    }

    @Override
    public boolean isHandlingCamera(CameraMemberModel camera) {
        // Matches by MAC address rather than object identity; false when either camera is null.
        CameraMemberModel selectedCamera = getSelectedCamera();
        return selectedCamera != null && camera != null && selectedCamera.getMacAddress().equals(camera.getMacAddress());
    }

    @Override
    public LiveVideoPresenterListener getLiveVideoPresenterListener() {
        return mLiveVideoPresenterListener;
    }

    @Override
    public AlarmApplication getAlarmApplication() {
        return mAlarmApplication;
    }

    @Override
    public void hasAttemptedToStream(final LiveVideoView view, final List<LiveVideoView> battleshipViews,
                                     final boolean hasStreamed) {
        // The restart layout is forced only for a view that has already streamed, has no progress
        // bar showing and isn't one of the grid's views; the name overlay and restart state are
        // updated in every case.
        if (hasStreamed && !mShowProgressBarAndRestartButton.getFirst() && !battleshipViews.contains(view)) {
            view.showRestartLayout(mLastCameraSelected, true, false);
            view.hideControlButtons();
        }
        view.updateCameraNameOverlay(mLastCameraSelected.getCameraDescription(), mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
        view.updateRestartLayoutState(mLastCameraSelected, hasStreamed);
    }

    @Override
    public void detachSurfaceView(LiveVideoView view) {
        view.stopVideoPage(mLastCameraSelected);
    }

    @Override
    public void onPause() {
        // Unlike onViewDetachedFromWindow, pausing also resets full-duplex UI and audio before the
        // page stops.
        LiveVideoView view = getView();

        if (view == null) {
            return;
        }

        resetFullDuplexState();
        view.stopVideoPage(mLastCameraSelected);
    }

    @Override
    public void onViewDetachedFromWindow() {
        LiveVideoView view = getView();

        if (view == null) {
            return;
        }

        view.stopVideoPage(mLastCameraSelected);
    }

    @Override
    public void showNoStreamingPermissionsText(LiveVideoView view) {
        view.showNoStreamingPermissionsText(mLastCameraSelected);
    }

    @Override
    public void onStop() {
        // Queues the ended-stream UI without switching to the refresh icon.
        updateUiStreamEnded(false);
    }

    @Override
    public void onDestroy() {
        // Clearing the view first means the ended-UI runnables that resetStream queues find no
        // view and only reset the flags.
        mLiveVideoView = null;
        resetStream();
    }

    protected boolean isSingleViewMode(){
        return mLiveVideoPresenterListener.isSingleViewMode();
    }

    /**
     * Every capability check below requires a selected camera and single-view mode, so in grid
     * mode they all report false.
     */
    private boolean isCameraNotNullAndSingleViewMode() {
        return getSelectedCamera() != null && isSingleViewMode();
    }

    private boolean supportsTwoWayAudio() {
        return isCameraNotNullAndSingleViewMode() && getSelectedCamera().supportsTwoWayAudio();
    }

    private boolean supportsFullDuplex() {
        return isCameraNotNullAndSingleViewMode() && getSelectedCamera().supportsFullDuplex();
    }

    private boolean supportsRecordNow() {
        return isCameraNotNullAndSingleViewMode() && getSelectedCamera().getSupportsRecordNow();
    }

    private boolean supportsPanTilt() {
        return isCameraNotNullAndSingleViewMode() && getSelectedCamera().getSupportsPanTilt();
    }

    private boolean supportsEnhancedMode() {
        return getSelectedCamera() != null && isSingleViewMode() && getSelectedCamera().supportsEnhancedMode();
    }

    protected void startVideoStream(final CameraMemberModel camera, final StreamSource streamSource,
                                    final boolean hasFullQualifiedSession) {
        final LiveVideoView view = getView();

        if (view == null) {
            return ;
        }
        if (!hasStreamingPermission()) {
            view.showNoStreamingPermissionsText(camera);
            return;
        }
        mLastCameraSelected = camera;
        if (camera.supportsRtspStreaming()) {
            if(streamSource != null){
                mRtspStream.init(streamSource);
            }
            mCurrentStream = mRtspStream;
            if (!hasFullQualifiedSession && (supportsTwoWayAudio() || supportsFullDuplex())) {
                requestMicPermission();
            } else {
                view.createVideoView(mLastCameraSelected, true, supportsEnhancedMode());
            }
        } else {
            if(streamSource != null){
                mMjpegStream.init(streamSource);
            }
            mCurrentStream = mMjpegStream;
            view.createVideoView(mLastCameraSelected, false, supportsEnhancedMode());
        }
    }

    /**
     * Each stop queues an ended-UI update, so resetting both players queues two.
     */
    private void resetStream() {
        stopMjpegStream();
        stopRtspStream();
    }

    private void startMJpegStream() {
        // A player still streaming from a handoff is rebound to this presenter and reported
        // connected with fromHandoff true, which shows the controls at once. Otherwise a new
        // requester is built with the listener's automatic resolution index and played.
        BaseLogger.d("startMjpegStream");
        if(mMjpegStream.isStreamingDuringHandoff()) { //Reconnect stream
            BaseLogger.d("mjpeg stream handoff succeeded " + mLastCameraSelected);
            mMjpegStream.setIsBeingHandedOff(false);
            mMjpegStream.bindListener(this);
            onStateConnected(mMjpegStream.getConnectionType());
            updateUiStreamConnected(null, true);
        } else {
            BaseLogger.d("initializing mjpeg stream " + mLastCameraSelected);
            int index = mLiveVideoPresenterListener.determineResolutionForAutoMode();

            MjpegStream mjpegStream = createVideoStreamer(mAlarmApplication.getSelectedCustomerId(), mLastCameraSelected, index);
            mMjpegStream.init(mjpegStream);
            mMjpegStream.play();
        }
    }

    private MjpegStream createVideoStreamer(final int customerId, final CameraMemberModel camera, final int resolutionIndex) {
        // With direct streaming permission the stream uses the session's preset resolutions plus
        // the chosen index; without it a FrameRequester is used.
        if (hasDirectStreamingPermissions()) {
            final String presetResolution = mAlarmApplication.getSessionInfoAdapter().getVideoResolutions();
            return new DirectStreamRequester(mAlarmApplication, this, new LocalMjpegStreamLogger(),
                    customerId, camera, -1,
                    presetResolution, resolutionIndex);
        } else {
            return new FrameRequester(mAlarmApplication, this, camera, customerId);
        }
    }

    @Override
    public void retryClicked(CameraMemberModel camera) {
        playVideoButtonClicked(camera);
    }

    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel camera) {
        // The camera argument is ignored; frames always come from the single MJPEG player.
        return mMjpegStream.getVideoFrameStream();
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant(CameraMemberModel camera) {
        // Touch on the player matters only for pan-tilt cameras that also support centering, and
        // only while streaming.
        return cameraSupportsPantTiltAndCenter() && isVideoStreamerStreaming();
    }

    private boolean cameraSupportsPantTiltAndCenter() {
        return mLastCameraSelected != null && supportsPanTilt() && mLastCameraSelected.getSupportsCenterCamera();
    }

    @Override
    public void playVideoButtonClicked(final CameraMemberModel camera) {
        playVideoButtonClicked();
    }

    private void playVideoButtonClicked() {
        if (getView() != null && mLastCameraSelected != null) {
            mLiveVideoPresenterListener.playButtonClicked();
            startVideoStream(mLastCameraSelected, null, false);
        }
    }

    @Override
    public void mjpegSurfaceCreated(final CameraMemberModel cameraModel) {
        BaseLogger.d("Presenter: mjpeg surface created");
        startMJpegStream();
    }

    @Override
    public void mjpegSurfaceDestroyed(final CameraMemberModel cameraMemberModel) {
        BaseLogger.d("Presenter: mjpeg surface destroyed");
        stopMjpegStream();
    }

    @Override
    public void rtspSurfaceCreated(final CameraMemberModel cameraModel) {
        BaseLogger.d("Presenter: rtsp surface created");
        playRtspStream();
    }

    @Override
    public void rtspSurfaceDestroyed(final CameraMemberModel cameraMemberModel) {
        BaseLogger.d("Presenter: rtsp surface destroyed");
        stopRtspStream();
    }

    private void playRtspStream() {
        // Requires a selected camera. An expired camera session token hands control to
        // onTokenExpired and no stream starts. Otherwise a resolution request is sent first when
        // the helper builds one, then the stream starts.
        CameraListItem cameraListItem = getSelectedCamera().getCameraListItem();
        if (VideoUtils.isTokenValid(cameraListItem.getCameraSessionTokenExpirationTimeUtc())) {
            SetCameraResolutionRequest request = VideoUtils.getRtspResolutionRequestForCamera(
                    cameraListItem, mAlarmApplication.getContext(), mAlarmApplication.getSelectedCustomerId());
            if (request != null) {
                mLiveVideoPresenterListener.doCameraResolutionRequest(request);
            }
            initAndPlayRtspStream();
        } else {
            mLiveVideoPresenterListener.onTokenExpired();
        }
    }

    private void initAndPlayRtspStream() {
        // In the handoff branch, the running RTSP stream is redirected to this page's surface and
        // listeners, and gets the push-to-talk listener only when two-way audio applies. Otherwise
        // the connecting UI is queued and a new stream is built: cameras with two-way audio or
        // full duplex use the forced-delay two-way-audio proxy, and all others use a plain direct
        // stream.
        BaseLogger.d("initAndPlayRtspStream");
        if(mRtspStream.isStreamingDuringHandoff()) { //Reconnect stream
            BaseLogger.d("stream handoff succeeded " + mLastCameraSelected);
            mRtspStream.setIsBeingHandedOff(false);
            mRtspStream.setOutputSurface(getSurfaceForVideoStream());
            mRtspStream.setStreamListener(this);
            if (usingTwoWayAudio()) {
                mRtspStream.setPushToTalkListener(this);
            }
            updateUiStreamConnected(mRtspStream.getStreamType(), true);
        } else {
            BaseLogger.d("initializing stream " + mLastCameraSelected);

            // Recording needs both a capable camera and a granted microphone; for example, a
            // full-duplex camera whose mic permission was denied still gets the two-way-audio
            // proxy, with recordAudio false and volume 0.
            boolean recordAudio = (supportsFullDuplex() || supportsTwoWayAudio()) && mHasMicPermission;
            onStateConnecting();
            if (supportsTwoWayAudio() || supportsFullDuplex()) {
                float volume = recordAudio ? mAlarmApplication.getLocalCameraSettingsManager().
                        getUpstreamCameraSpeakerVolume(mAlarmApplication.getSelectedCustomerId(),
                                getSelectedCamera().getCameraListItem()) : 0;
                RtspStreamProperties streamProperties = getSelectedCamera().toStreamProperties2wa(
                        volume, recordAudio, true);
                Stream stream = StreamProxyVpnForcedDelay2wa.createDirectStreamVpnForcedDelay2wa(
                        mAlarmApplication.getContext(), streamProperties, this,
                        this, this, this,
                        new ForcedDelayStreamAnalyticsLogger());
                mRtspStream.init(stream);
            } else {
                Stream stream = StreamProxy.createDirectStream(mAlarmApplication.getContext(),
                        getSelectedCamera().toStreamProperties(), this,
                        this, new StreamAnalyticsLogger());
                mRtspStream.init(stream);
            }
            mRtspStream.play();
        }
    }

    private void requestMicPermission() {
        // The result returns through microphonePermissionAllowed, which creates the video view and
        // so continues startVideoStream.
        LiveVideoView view = getView();
        if (view == null) {
            return;
        }
        mLiveVideoPresenterListener.requestRecordAudioPermission(view, view.getTwoWayAudioMicPermissionCode());
    }

    private void stopMjpegStream() {
        // The flags are cleared directly here so a check right after the stop sees an idle stream;
        // the RTSP path leaves this to the queued ended runnable and onStreamStop.
        mMjpegStream.stop();
        setVideoStreamerStreaming(false);
        setVideoStreamerConnecting(false);
        updateUiStreamEnded(false);
    }

    private void stopRtspStream() {
        mRtspStream.stop();
        updateUiStreamEnded(false);
    }

    private boolean isVideoStreamerStreaming(){
        return mIsVideoStreamerStreaming.get();
    }

    private void setVideoStreamerStreaming(boolean isVideoStreamerStreaming){
        mIsVideoStreamerStreaming.set(isVideoStreamerStreaming);
    }

    private boolean isVideoStreamerConnecting(){
        return mIsVideoStreamerConnecting.get();
    }

    @Override
    public void onFragmentVisibilityChanged(boolean isVisible) {
        if(!isVisible) {
            LiveVideoView view = getView();
            MultipleLiveVideoView battleshipView = mLiveVideoPresenterListener.getMultipleLiveVideoView();
            if(view == null || mLastCameraSelected == null || battleshipView == null) {
                return;
            }
            view.detachSurfaceView();
            if(!mLastCameraSelected.isUnableToConnect()) {
                view.showCameraDefaultPreviewImage(mLastCameraSelected);
                if(shouldDownloadPreviewImage()) {
                    ImageUrl thumbnailUrl = mAlarmApplication.
                            getUrlBuilder().
                            getLiveVideoFrameUrl(getLiveFrameThumbnailUrlFromCacheOrCreate());
                    view.showCameraPreviewImage(mLastCameraSelected, thumbnailUrl, battleshipView);
                }
            }
            view.hideControlButtons();
            mLiveVideoPresenterListener.keepScreenOn(false);
            showTwoWayAudioUiIfSupported(view, false, false);
        }
    }

    private boolean shouldDownloadPreviewImage() {
        // Needs connectivity and a thumbnail URL on the camera; mLastCameraSelected must be
        // non-null.
        return mLiveVideoPresenterListener.hasConnectivity() && mLastCameraSelected.hasLiveVideoFrameThumbnailUrl();
    }

    private void setVideoStreamerConnecting(boolean isVideoStreamerConnecting){
        mIsVideoStreamerConnecting.set(isVideoStreamerConnecting);
    }

    @Override
    public void onStateConnecting() {
        updateUiStreamConnecting();
    }

    private void showControlsForCamera(final LiveVideoView view) {
        // Record-now and presets buttons follow the single-view capability checks, and the
        // fullscreen and minimize buttons take their settings from the listener. The hide timer
        // starts only when a grid view exists and its spinner is closed.
        view.showLiveViewPlayer(mLastCameraSelected);

        if (supportsRecordNow()) {
            view.showRecordNowButton();
        }

        if (supportsPanTilt()) {
            view.showPresetsButton();
        }

        ButtonsVisibilityParams.Builder builder = new ButtonsVisibilityParams.Builder();
        builder.setShowOverlayedFullScreenButton(mLiveVideoPresenterListener.showOverlayedFullScreenButton());
        builder.setIsFullscreen(mLiveVideoPresenterListener.isFullscreen());
        builder.setShowGridViewToggle(mLiveVideoPresenterListener.showGridViewToggle());
        builder.setUserSingleViewImage(mLiveVideoPresenterListener.shouldUseSingleViewModeImage());
        builder.setShowSeasonalContent(mLiveVideoPresenterListener.shouldShowSeasonalOverlay(mLastCameraSelected));

        view.showFullscreenAndMinimizeButtons(builder.build());

        mLiveVideoPresenterListener.keepScreenOn(true);
        MultipleLiveVideoView battleshipView = mLiveVideoPresenterListener.getMultipleLiveVideoView();
        if(battleshipView != null && !battleshipView.getSpinnerIsOpenState()) {
            mControlVisibilityTimer.debounce(mLastCameraSelected);
        }
    }

    @Override
    public void onStateConnected(final String connectionType) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveVideoView view = getView();
                if(view == null) {
                    return;
                }
                view.showStreamType(mLastCameraSelected, connectionType, true);
            }
        });
    }

    @Override
    public void onStateCantConnect() {
        updateUiStreamCantConnect();
    }

    @Override
    public void onStateStreamEnded() {
        updateUiStreamEndedNoLoadingIcon();
    }

    @SuppressWarnings("UnusedParameters")
    private void updateUiStreamEndedNoLoadingIcon() {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mShowProgressBarAndRestartButton.setFirstAndSecond(false, true);
            }
        });
        updateUiStreamEnded(true);
    }

    private CameraMemberModel getSelectedCamera(){
        return mLastCameraSelected;
    }

    @Override
    public CameraGroupModel getSelectedCameraGroup() {
        return mLastCameraSelected.toCameraGroup();
    }

    @Override
    public void muteButtonClicked() {
        if (usingTwoWayAudio()) {
            boolean isEnabled = mRtspStream.isSpeakerEnabled();
            ADCAnalyticsUtilsActions.feature("Two Way Audio",
                    "Video Stream", isEnabled ? "Mute" :
                            "Unmute");
            mRtspStream.setSpeakerEnabled(!isEnabled);
        }

        mControlVisibilityTimer.debounce(mLastCameraSelected);
    }

    @Override
    public void pttButtonPushed(boolean pushed) {
        mLiveVideoPresenterListener.pttButtonPushed(pushed);
        if (pushed) {
            ADCAnalyticsUtilsActions.feature("Two Way Audio",
                    "Video Stream",
                    "Hold To Talk Pressed");
            mRtspStream.record();
        } else {
            ADCAnalyticsUtilsActions.feature("Two Way Audio",
                    "Video Stream",
                    "Hold To Talk Released");
            mRtspStream.playBack();
        }
        setIsPttPushed(pushed);
    }

    @Override
    public void fullDuplexButtonClicked() {
        if (supportsFullDuplex()) {
            mIsFullDuplexOn = !mIsFullDuplexOn;
            logFullDuplexEvent();
            if (!mRtspStream.hasFullDuplexStarted()) {
                mLiveVideoPresenterListener.setFullDuplexAudio();
                mLiveVideoPresenterListener.sendStartFullDuplexRequest(getSelectedCamera().getDeviceId());
            }
            mRtspStream.setMicrophoneEnabled(mIsFullDuplexOn);
            if (mIsFullDuplexOn && !mRtspStream.isSpeakerEnabled()) {
                mRtspStream.setSpeakerEnabled(true);
            }
        }
    }

    private void logFullDuplexEvent() {
        // Run after the toggle but before the start request: the first press on an unstarted
        // session logs TALK_BUTTON_PRESSED, and every other press logs UNMUTE or MUTE by the new
        // state.
        if (mRtspStream != null && !mRtspStream.hasFullDuplexStarted() && mIsFullDuplexOn) {
            mTwoWayAudioLogger.trackMicButtonPressed(FullDuplexActionEnum.TALK_BUTTON_PRESSED);
        } else {
            FullDuplexActionEnum action = mIsFullDuplexOn ? FullDuplexActionEnum.UNMUTE_BUTTON_PRESSED :
                    FullDuplexActionEnum.MUTE_BUTTON_PRESSED;
            mTwoWayAudioLogger.trackMicButtonPressed(action);
        }
    }

    @Override
    public void microphonePermissionAllowed(boolean hasMicPermission) {
        final LiveVideoView view = getView();
        if (view != null) {
            view.createVideoView(mLastCameraSelected, true, supportsEnhancedMode());
            mHasMicPermission = hasMicPermission;
        }
    }

    @Override
    public void audioFocusChangedAudioFocusLoss() {
        muteSpeakerIfUsingTwoWayAudio();
    }

    @Override
    public void onFirstMjpegFrameConsumed(final CameraMemberModel cameraMemberModel) {
        updateUiStreamConnected(null, true);
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        if (usingTwoWayAudio()) {
            mRtspStream.setSpeakerEnabled(enabled);
        }
    }

    private void muteSpeakerIfUsingTwoWayAudio() {
        setSpeakerEnabled(false);
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        return getView().getRtspSurface(mLastCameraSelected);
    }

    @Override
    public void onStreamStart(final Stream stream) {
        updateUiStreamConnected(stream.getStreamType(), false);
    }

    @Override
    public void onStreamStop(Stream stream) {
        sendEndFullDuplexRequest();
        resetFullDuplexState();
        setVideoStreamerStreaming(false);
    }

    private void resetFullDuplexState() {
        // Only full-duplex cameras are affected; the audio mode is reset only when full duplex had
        // actually started.
        if (supportsFullDuplex()) {
            LiveVideoView view = getView();
            if(view != null) {
                view.resetFullDuplexUIState();
            }
            mIsFullDuplexOn = false;
            if (mRtspStream.hasFullDuplexStarted()) {
                mLiveVideoPresenterListener.resetAudio();
            }
        }
    }

    private void sendEndFullDuplexRequest() {
        if (supportsFullDuplex() && mRtspStream.hasFullDuplexStarted()) {
            mLiveVideoPresenterListener.sendEndFullDuplexRequest(getSelectedCamera().getDeviceId());
        }
    }

    @Override
    public void onStreamAspectRatioChanged(Stream stream, float aspectRatio) {

    }

    @Override
    public void onStreamFailedToConnect(Stream stream) {
        updateUiStreamCantConnect();
    }

    @Override
    public void onStreamError(Stream stream, GStreamerError error) {
        BaseLogger.w(String.format(Locale.US, "onStreamError Identifier: %s Error: %s", stream.getIdentifier(), error.toString()));
    }

    @Override
    public void onStreamEnd(Stream stream) {
        updateUiStreamEndedNoLoadingIcon();
    }

    @Override
    public void onStreamStabilityChanged(Stream stream, final boolean isStable) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    getView().showSlowConnectionMessage(mLastCameraSelected, !isStable);
                }
            }
        });
    }

    @Override
    public void onStreamProgress(Stream stream, long millis) {
        if (millis <= 1) {
            mUiThreadHandler.post(() -> {
                if (!mHasShownCameraUi) {
                    mHasShownCameraUi = true;
                    showCameraControlsUi(false);
                }
            });
        }
    }

    @Override
    public void onException(Stream stream, Exception exception) {
        BaseLogger.w(exception, "Exception caught when attempting to stop stream decoder");
    }

    @Override
    public void onDidReceiveInvalidNalu(int nalu) {
        BaseLogger.w("Received invalid Nalu value: " + nalu);
    }

    private void updateUiStreamConnecting() {
        // Flags and UI change together on the UI thread; the restart layout shows a progress bar
        // without the restart button while connecting.
        BaseLogger.d("updateUiStreamConnecting");
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setVideoStreamerStreaming(false);
                setVideoStreamerConnecting(true);

                if (isViewAttached()) {
                    getView().showRestartLayout(mLastCameraSelected, true, false);
                    getView().hideControlButtons();
                    getView().updateCameraNameOverlay(getSelectedCamera().getCameraDescription(),
                            mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
                }
            }
        });
    }

    /**
     * streamType is null on the MJPEG paths, and fromHandoff decides whether the controls appear
     * now. If no view is attached, nothing changes, not even the flags.
     */
    private void updateUiStreamConnected(final StreamEndpointEnum streamType, final boolean fromHandoff) {
        BaseLogger.d("updateUiStreamConnected");
        mUiThreadHandler.post(() -> {
            if(isViewAttached()) {
                setVideoStreamerStreaming(true);
                setVideoStreamerConnecting(false);
                mLastCameraSelected.setUnableToConnect(false);
                mLiveVideoPresenterListener.streamConnected(mLastCameraSelected);

                if (fromHandoff) {
                    showCameraControlsUi(true);
                }
                if (streamType != null) {
                    showStreamType(mLastCameraSelected, streamType.toString(), true);
                }
            }
        });
    }

    private void showCameraControlsUi(final boolean fromHandOff) {
        // Controls, two-way audio UI and enhanced-mode UI are shown together; a detached view only
        // logs.
        LiveVideoView view = getView();
        if (view == null) {
            BaseLogger.i(String.format("LiveVideoView became detached before showing camera controls %s",
                    fromHandOff ? "during stream hand-off" : ""));
            return;
        }
        showControlsForCamera(view);
        showTwoWayAudioUiIfSupported(view, true, fromHandOff);
        showEnhancedModeUiIfSupported(view);
    }

    private void updateUiStreamCantConnect() {
        // The flags are cleared before the view check so they reset even without a view. The
        // camera is then flagged unable to connect, which makes other paths leave this screen in
        // place, and the thumbnail is shown whenever a URL exists, without the connectivity check.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setVideoStreamerStreaming(false);
                setVideoStreamerConnecting(false);
                LiveVideoView view = getView();
                MultipleLiveVideoView battleshipView = mLiveVideoPresenterListener.getMultipleLiveVideoView();
                if(view == null || battleshipView == null) {
                    return;
                }
                mLastCameraSelected.setUnableToConnect(true);
                view.showCameraDefaultPreviewImage(mLastCameraSelected);
                if(mLastCameraSelected.hasLiveVideoFrameThumbnailUrl()) {
                    ImageUrl thumbnailUrl = mAlarmApplication.
                            getUrlBuilder().
                            getLiveVideoFrameUrl(getLiveFrameThumbnailUrlFromCacheOrCreate());
                    view.showCameraPreviewImage(mLastCameraSelected, thumbnailUrl, battleshipView);
                }
                view.showUnableToConnect(mLastCameraSelected);
                view.hideControlButtons();
            }
        });
    }

    private boolean shouldShowPlayAllButton() {
        // The play-all button appears only in grid mode.
        return !isSingleViewMode() && mLiveVideoPresenterListener.shouldShowPlayAllButton();
    }

    private void updateUiStreamEnded(final boolean isFromOnStateStreamEnded) {
        // The flags and the shown-controls marker reset even without a view. Missing streaming
        // permission shows its text, and a camera flagged unable to connect keeps its failure
        // screen. Otherwise either play-all or the restart layout is shown, and only true (the
        // stream-ended path) swaps in the refresh icon.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setVideoStreamerStreaming(false);
                setVideoStreamerConnecting(false);
                mHasShownCameraUi = false;
                LiveVideoView view = getView();

                if (view == null) {
                    return;
                }
                if (!hasStreamingPermission()) {
                    view.showNoStreamingPermissionsText(mLastCameraSelected);
                    return;
                }

                if (!mLastCameraSelected.isUnableToConnect()) {
                    if (shouldShowPlayAllButton()) {
                        view.showPlayAllButton(true);
                    } else {
                        view.showPlayAllButton(false);
                        view.showRestartLayout(mLastCameraSelected,
                                mShowProgressBarAndRestartButton.getFirst(), mShowProgressBarAndRestartButton.getSecond());
                    }

                    if(isFromOnStateStreamEnded) {
                        view.setRestartIcon(mLastCameraSelected, getRefreshIcon());
                    }

                    view.hideControlButtons();
                    view.updateCameraNameOverlay(mLastCameraSelected.getCameraDescription(),
                            mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
                    mLiveVideoPresenterListener.keepScreenOn(false);
                    showTwoWayAudioUiIfSupported(view, false, false);
                    showStreamType(mLastCameraSelected, "", false);
                }
            }
        });
    }

    private void showTwoWayAudioUiIfSupported(LiveVideoView view, boolean isFullscreenOrStreaming, boolean fromHandoff) {
        // mHasSpeaker becomes true only while showing and two-way audio applies. Hiding also
        // releases audio focus. A fresh stream gets the default sound and a muted microphone,
        // while a handed-off stream keeps the player's speaker and mic states and restores
        // full-duplex audio mode if it had started. Nothing is shown without record-audio
        // permission.
        mHasSpeaker = usingTwoWayAudio() && isFullscreenOrStreaming;
        if (!isFullscreenOrStreaming) {
            view.showTwoWayAudioUi(false);
            mLiveVideoPresenterListener.unregisterAudioFocus();
        } else if (usingTwoWayAudio()) {
            updateTWAType();

            boolean isSpeakerEnabled = fromHandoff ? mRtspStream.isSpeakerEnabled() : mShouldPlaySoundByDefault;
            boolean isMicrophoneEnabled = fromHandoff && mRtspStream.isMicrophoneEnabled();

            if (fromHandoff && mRtspStream.hasFullDuplexStarted()) {
                mLiveVideoPresenterListener.setFullDuplexAudio();
            }

            mIsFullDuplexOn = isMicrophoneEnabled;

            mRtspStream.setSpeakerEnabled(isSpeakerEnabled);
            mRtspStream.setMicrophoneEnabled(isMicrophoneEnabled);

            if (mLiveVideoPresenterListener.hasRecordAudioPermission()) {
                if (fromHandoff) {
                    view.showSpeakerView(mRtspStream.supportsDownstreamAudio(), false);
                    view.showMicrophoneView(mRtspStream.supportsUpstreamAudio());
                } else {
                    view.showTwoWayAudioUi(true);
                }
            }
        }
    }

    private void showEnhancedModeUiIfSupported(final LiveVideoView view) {
        // The progress bar is hidden; the enhance button is shown active with the listener's color
        // in enhanced mode, otherwise hidden in black.
        if (supportsEnhancedMode()) {
            view.showEnhanceProgressBar(mLastCameraSelected, false, false);

            if (mLastCameraSelected.isIsInEnhancedMode()) {
                view.showEnhanceButton(null, true, true, mLiveVideoPresenterListener.getEnhancedModeAnimColor());
            } else {
                view.showEnhanceButton(null, false, false, Color.BLACK);
            }
        }
    }

    private boolean usingTwoWayAudio() {
        // Also false when the RTSP player holds no stream.
        return !mRtspStream.isNull() && getSelectedCamera() != null && (supportsTwoWayAudio() || supportsFullDuplex());
    }

    private TwoWayAudioType getTwoWayAudioType() {
        // Full duplex takes precedence when a camera reports both.
        if (supportsFullDuplex()) {
            return TwoWayAudioType.FULL_DUPLEX;
        } else if (supportsTwoWayAudio()) {
            return TwoWayAudioType.PUSH_TO_TALK;
        }

        return TwoWayAudioType.NONE;
    }

    public void updateTWAType() {
        LiveVideoView view = getView();

        if(view == null) {
            return;
        }
        view.updateTwoWayAudioType(getTwoWayAudioType());
    }

    @Override
    public void onSpeakerEnabled(boolean enabled) {
        final LiveVideoView view = getView();
        if (view == null) {
            return;
        }
        view.showSpeakerEnabled(enabled);
        if (enabled) {
            mLiveVideoPresenterListener.registerAudioFocus(getSelectedCamera());
        } else {
            mLiveVideoPresenterListener.unregisterAudioFocus();
        }
    }

    @Override
    public void onMicrophoneEnabled(boolean enabled) {
        BaseLogger.d("Microphone enabled: " + enabled);
        final LiveVideoView view = getView();
        if (view == null) {
            return;
        }
        view.showMicrophoneEnabled(enabled, mRtspStream.hasFullDuplexStarted());
    }

    @SuppressWarnings("UnusedParameters")
    private void getPreviewFrame(){
        LiveVideoView view = getView();
        MultipleLiveVideoView battleshipView = mLiveVideoPresenterListener.getMultipleLiveVideoView();


        if(view == null || battleshipView == null || mLastCameraSelected == null){
            return;
        }
        if (!hasStreamingPermission()) {
            view.showNoStreamingPermissionsText(mLastCameraSelected);
            return;
        }
        if(mLastCameraSelected.isUnableToConnect()){
            updateUiStreamCantConnect();
            return;
        }
        if(!isVideoStreamerConnecting() && !isVideoStreamerStreaming()){
            view.showCameraDefaultPreviewImage(mLastCameraSelected);
            if(shouldDownloadPreviewImage()) {
                ImageUrl thumbnailUrl = mAlarmApplication.
                        getUrlBuilder().
                        getLiveVideoFrameUrl(getLiveFrameThumbnailUrlFromCacheOrCreate());
                view.showCameraPreviewImage(mLastCameraSelected, thumbnailUrl, battleshipView);
            }

            if (shouldShowPlayAllButton()) {
                view.showPlayAllButton(true);
            } else {
                view.showPlayAllButton(false);

                view.showRestartLayout(mLastCameraSelected, mShowProgressBarAndRestartButton.getFirst(),
                        mShowProgressBarAndRestartButton.getSecond());
            }

            view.hideControlButtons();
            view.updateCameraNameOverlay(getSelectedCamera().getCameraDescription(),
                    mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
        }
    }

    private String getLiveFrameThumbnailUrlFromCacheOrCreate() {
        // Cache the thumbnail URL per camera MAC address
        if(!mMacThumbnailUrlPair.getFirst().equals(mLastCameraSelected.getMacAddress())) {
            mMacThumbnailUrlPair.setFirstAndSecond(
                    mLastCameraSelected.getMacAddress(),
                    mLastCameraSelected.getLiveVideoFrameThumbnailUrl());
        }
        return mMacThumbnailUrlPair.getSecond();
    }

    @Override
    public void updateRestartLayoutState(CameraMemberModel camera, boolean isShowingProgressBar, boolean isShowingRestartButton) {
        mShowProgressBarAndRestartButton.setFirstAndSecond(isShowingProgressBar, isShowingRestartButton);
    }

    @Override
    public void onCameraSelected(final CameraMemberModel camera, boolean isAutoStart) {
        BaseLogger.d("onCameraSelected " + camera.toString());
        if (!hasStreamingPermission() && getView() != null) {
            getView().showNoStreamingPermissionsText(camera);
            return;
        }
        if (mLastCameraSelected == null) {
            return;
        }
        if (mLastCameraSelected.equals(camera)) {
            if (reinitIfHandingOffStream(camera)) return;
            if (isAutoStart) {
                autostartVideoPage();
            }
        }
    }

    private boolean reinitIfHandingOffStream(CameraMemberModel camera) {
        // Removes the camera's stream from the handoff helper. If that stream is still running, it
        // is restarted here with its source and hasFullQualifiedSession true, which skips the mic
        // permission request. Returns true when the stream was taken over.
        final PersistentStreamPlayer persistentStream = mLiveVideoPresenterListener.unregisterActiveStream(camera);
        if(persistentStream != null && persistentStream.isStreaming()){
            startVideoStream(mLastCameraSelected, persistentStream.getStreamSource(),true);
            return true;
        }
        return false;
    }

    @Override
    public void onCameraGroupSelected(CameraGroupModel cameraGroupModel, boolean isAutoStart) {
        AlarmLogger.logError("this class does not support camera groups");
    }

    @Override
    public void onBindViewHolder(LiveVideoView viewHolder, CameraMemberModel camera) {
        this.attachView(viewHolder);
        mLastCameraSelected = camera;

        viewHolder.setRestartIcon(mLastCameraSelected, getRestartIcon());

        if(hasActiveStreamForCamera(camera)){
            viewHolder.updateCameraNameOverlay(getSelectedCamera().getCameraDescription(),
                    mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
        }else {
            getPreviewFrame();
        }
    }

    private boolean hasActiveStreamForCamera(CameraMemberModel camera) {
        return mLiveVideoPresenterListener.getStreamHandoffHelper().hasActiveStreamForCamera(camera);
    }

    @Override
    public void onBindViewHolder(LiveVideoView viewHolder, CameraGroupModel model) {
        AlarmLogger.logError("this class does not support camera groups");
    }

    @Override
    public boolean isSpeakerEnabled() {
        return mRtspStream.isSpeakerEnabled();
    }

    @Override
    public void updateCameraControlsVisibility(final CameraMemberModel camera, final boolean isZooming) {
        final LiveVideoView view = getView();
        if (view != null) {
            final boolean isStreaming = isVideoStreamerStreaming(null);
            final boolean canSwipe = mIsVideoSwiping || mIsPttPushed || isZooming;
            final boolean zoomingAndStreaming = isStreaming && (mIsPttPushed || isZooming);
            final boolean zoomingOnly = isZooming && isStreaming;

            final boolean talkBackModeEnabled = mLiveVideoPresenterListener.isTalkBackModeEnabled();

            view.showSpeakerView(mHasSpeaker && (!canSwipe || !isSpeakerEnabled()), !mIsVideoSwiping);
            if (!talkBackModeEnabled || !zoomingAndStreaming) {
                mLiveVideoPresenterListener.showGeneralOverlay(!zoomingAndStreaming);
                view.showGeneralOverlay(!zoomingAndStreaming, mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
            }
            if (!talkBackModeEnabled || !zoomingOnly) {
                view.showCameraControlsContainer(zoomingOnly, isStreaming && canSwipe);
            }
            if (!mIsVideoSwiping) {
                mLiveVideoPresenterListener.showItemDecoration(!zoomingAndStreaming);
            }
        }
    }

    @Override
    public boolean isVideoStreamerStreaming(CameraMemberModel camera) {
        return isVideoStreamerStreaming();
    }

    @Override
    public void playAllButtonClicked() {
        AlarmLogger.logError("this class does not handle this event: playAllButtonClicked");
    }

    @Override
    public void restartStream() {
        playVideoButtonClicked();
    }

    @Override
    public void registerActiveStream(StreamHandoffHelper streamHandoffHelper) {
        FullDuplexStreamListener fullDuplexStreamListener = null;
        if (supportsFullDuplex()) {
            if (mRtspStream.hasFullDuplexStarted()) {
                mLiveVideoPresenterListener.resetAudio();
            }
            final EndFullDuplexRequest request = new EndFullDuplexRequest(mAlarmApplication.getSelectedCustomerId(),
                    getSelectedCamera().getDeviceId());
            request.setListener(new BaseModelRequestListener<>(request, mAlarmApplication));
            fullDuplexStreamListener = new FullDuplexStreamListener(mAlarmApplication, request);
        }

        streamHandoffHelper.registerActiveStream(mCurrentStream.persist(mAlarmApplication.getContext(), fullDuplexStreamListener));
    }

    @Override
    public void onPageSnappedFromStreamHandoff() {
        if(mLastCameraSelected != null) {
            reinitIfHandingOffStream(mLastCameraSelected);
        }
    }

    @Override
    public void onScaleChanged(CameraMemberModel camera, boolean isZooming) {
        mIsVideoZooming = isZooming;
        // The zoom state is stored in mIsVideoZooming, and controls are recomputed with it.
        updateCameraControlsVisibility(mLastCameraSelected, isZooming);
    }

    @Override
    public boolean isZooming() {
        return mIsVideoZooming;
    }

    @Override
    public void onVideoPageSwipe(boolean swiping) {
        mIsVideoSwiping = swiping;
        updateCameraControlsVisibility(mLastCameraSelected, true);
    }

    @Override
    public void onVideoPageDisplay() {
        getPreviewFrame();
    }

    /**
     * Stored before the recompute so updateCameraControlsVisibility reads the new value.
     */
    private void setIsPttPushed(final boolean isPttPushed) {
        mIsPttPushed = isPttPushed;
        updateCameraControlsVisibility(mLastCameraSelected, true);
    }

    protected void autostartVideoPage() {
        // Removing first keeps at most one pending start; with three or more cameras the start
        // comes 500 ms later, otherwise on the next handler turn.
        mUiThreadHandler.removeCallbacks(mStartAutomaticallyRunnable);
        // Delay the automatic start when there are more than two cameras
        mUiThreadHandler.postDelayed(mStartAutomaticallyRunnable, mLiveVideoPresenterListener.getNumberOfCameras() > 2 ? 500L : 0L);
    }

    @Override
    public void cancelHideControls() {
        mControlVisibilityTimer.cancel();
    }

    @Override
    public void onLongPressed(CameraMemberModel camera, int scaledPercentX, int scaledPercentY) {
        mLiveVideoPresenterListener.onLongPressed(mLastCameraSelected, scaledPercentX, scaledPercentY);
    }

    @Override
    public void onDoubleTap(LiveVideoView view, CameraMemberModel camera) {
        if (mLiveVideoPresenterListener.hasMobileCameraGroupsPermission()) {
            gridViewToggleButtonClicked();
        }
    }

    @Override
    public void enhanceButtonClicked(LiveVideoView view) {
        CameraMemberModel camera = getSelectedCamera();
        String id = camera.getMacAddress();

        view.showEnhanceProgressBar(camera, true, true);

        if (camera.isIsInEnhancedMode()) {
            mLiveVideoPresenterListener.doUnenhanceCameraRequest(id, camera.getDeviceId());
        } else {
            view.createEnhancedModeSurface(camera);
            mLiveVideoPresenterListener.doEnhanceCameraRequest(id,
                    camera.getDeviceId(), getEnhancedModeParams());
        }
    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(LiveVideoView view, CameraMemberModel camera,
                                                     float tx, float ty, float scale) {
        if (!supportsEnhancedMode()) {
            return;
        }

        if (mLastCameraSelected.isIsInEnhancedMode()) {
            return;
        }

        setEnhancedModeParams(tx, ty, scale);

        boolean showButton = (float) (Math.pow(scale, 2) / Math.pow(5.0, 2)) + 1.0F >
                mLastCameraSelected.getEnhancedModeZoomThreshold();

        view.showEnhanceButton(mLastCameraSelected, showButton, false, Color.BLACK);
    }

    private void setEnhancedModeParams(float tx, float ty, float scale) {
        mEnhancedModeParams.setValues(tx, ty, scale);
    }

    private FloatTriplet getEnhancedModeParams() {
        return mEnhancedModeParams;
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel camera) {
        mLiveVideoPresenterListener.onTroubleshootClicked(mLastCameraSelected);
    }

    @Override
    public void enhancedModeSurfaceCreated(LiveVideoView view, CameraMemberModel camera) {
        if (mRtspStream.isStreaming()) {
            mRtspStream.setOutputSurface(view.getEnhancedModeSurface(mLastCameraSelected));
        }
    }

    @Override
    public void fullscreenButtonClicked() {
        registerActiveStream(mLiveVideoPresenterListener.getStreamHandoffHelper());
        mLiveVideoPresenterListener.fullscreenButtonClicked(mLastCameraSelected);
    }

    @Override
    public void recordNowButtonClicked() {
        mLiveVideoPresenterListener.recordNowButtonClicked(mLastCameraSelected);
    }

    @Override
    public void presetsButtonClicked() {
        mLiveVideoPresenterListener.presetsButtonClicked(mLastCameraSelected);
    }

    @Override
    public void gridViewToggleButtonClicked() {
        mLiveVideoPresenterListener.gridViewToggleButtonClicked();
    }

    @Override
    public void seasonalButtonClicked() {
        LiveVideoView view = getView();

        if (view != null) {
            CameraMemberModel camera = getSelectedCamera();
            String id = camera.getMacAddress();
            view.updateSeasonalDataLoading(true);
            mLiveVideoPresenterListener.doSeasonalOverlayDataRequest(id, camera.getDeviceId());
        }
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return mLiveVideoPresenterListener.viewSupportsTwoWayAudio();
    }

    @Override
    public boolean hasExternalTalkButton() {
        return mLiveVideoPresenterListener.hasExternalTalkButton();
    }

    @Override
    public void showExternalTalkButton(final LiveVideoView view, final boolean show, final TwoWayAudioType twoWayAudioType) {
        mLiveVideoPresenterListener.showExternalTalkButton(view, show, twoWayAudioType);
    }

    @Override
    public void onTalkButtonPushed(boolean pushed) {
        final TwoWayAudioType currentTwoWayAudioType = getTwoWayAudioType();
        switch(currentTwoWayAudioType) {
            case PUSH_TO_TALK:
                pttButtonPushed(pushed);
                break;
            case FULL_DUPLEX:
                if(pushed) {
                    fullDuplexButtonClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void attachView(LiveVideoView view) {
        this.mLiveVideoView = view;
    }

    @Override
    public void detachView() {
        this.mLiveVideoView = null;
    }

    private boolean isViewAttached(){
        return mLiveVideoView != null;
    }

    public LiveVideoView getView() {
        return mLiveVideoView;
    }

    protected boolean hasStreamingPermission(){
        return mLiveVideoPresenterListener.hasStreamingPermission();
    }

    private boolean hasDirectStreamingPermissions(){
        return mLiveVideoPresenterListener.hasDirectStreamingPermissions();
    }

    @Override
    public void postDelayed(Runnable runnable, int delay) {
        mUiThreadHandler.postDelayed(runnable, delay);
    }

    /**
     * The refresh icon is used after a stream ends and the play icon when a page is bound; only
     * the play icon is protected and can be overridden.
     */
    private int getRefreshIcon() {
        return R.drawable.icn_refresh;
    }

    protected int getRestartIcon() {
        return R.drawable.icn_play;
    }

    private void showStreamType(CameraMemberModel camera, String connectionType, boolean active) {

    }

    @Override
    public void post(final Runnable runnable) {

    }
}
