/*
 * Runs one live video page through a delegate that can be swapped. Almost every LiveVideoPresenter
 * call goes to mSingleMemberPresenter. That delegate starts as a doorbell or plain single-camera
 * presenter, chosen by view holder type, and onBindViewHolder replaces it with a single-camera or
 * multi-member presenter to fit the bound group. Each new delegate takes its listener and
 * application from the one it replaces, and all of them share one Debouncer, whose callbacks
 * arrive here and go on to the current delegate. Member-level selection and binding, and this
 * class's own listener and application getters, only log errors.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * This class dynamically switches between using the LiveVideoPresenterImpl for a single member group
 * and the MultiMemberCameraGroupPresenterImpl for a multi member group
 */
public class LiveVideoGroupPresenterImpl implements LiveVideoGroupPresenter {

    /**
     * The delegate is reassigned in onBindViewHolder for groups, so calls forwarded before and
     * after a bind can reach different presenter objects.
     */
    private LiveVideoPresenter mSingleMemberPresenter;
    /**
     * One timer serves the whole lifetime: the constructor passes this object to it, and the same
     * instance is handed to every delegate created later. Its callbacks therefore always return
     * here and go to whichever delegate is current.
     */
    private Debouncer<CameraMemberModel> mControlsVisibilityTimer;

    public LiveVideoGroupPresenterImpl(LiveVideoPresenterListener liveVideoPresenterListener, AlarmApplication alarmApplication, final boolean shouldPlaySoundByDefault, MVPHandler mvpHandler, VideoViewHolderTypeEnum viewHolderTypeEnum) {
        // Must be built before the delegate, because both presenter constructors below take it.
        mControlsVisibilityTimer = new Debouncer<>(mvpHandler, this, 3000);
        // The first delegate is always a single-camera presenter, the doorbell one only for
        // DOORBELL view holders. A MultiMemberCameraGroupPresenterImpl appears only after
        // onBindViewHolder binds a group that takes the grid path.
        mSingleMemberPresenter = (viewHolderTypeEnum == VideoViewHolderTypeEnum.DOORBELL) ?
                new DoorbellLiveVideoPresenterImpl(liveVideoPresenterListener, alarmApplication, shouldPlaySoundByDefault, mControlsVisibilityTimer) :
                new LiveVideoPresenterImpl(liveVideoPresenterListener, alarmApplication, shouldPlaySoundByDefault, mControlsVisibilityTimer);
    }

    /**
     * Like most methods here, this forwards to whichever delegate is current, and the result comes
     * entirely from that presenter.
     */
    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel currentCamera) {
        return mSingleMemberPresenter.getVideoFrameStream(currentCamera);
    }

    /**********************
     * LiveVideoPresenter
     **********************/

    @Override
    public boolean isLivePlayerTouchEventRelevant(CameraMemberModel currentCamera) {
        return mSingleMemberPresenter.isLivePlayerTouchEventRelevant(currentCamera);
    }

    @Override
    public void playVideoButtonClicked(CameraMemberModel currentCamera) {
        // A doorbell delegate ignores this camera and starts its last selected one.
        mSingleMemberPresenter.playVideoButtonClicked(currentCamera);
    }

    @Override
    public void mjpegSurfaceCreated(CameraMemberModel selectedCamera) {
        mSingleMemberPresenter.mjpegSurfaceCreated(selectedCamera);
    }

    @Override
    public void mjpegSurfaceDestroyed(CameraMemberModel selectedCamera) {
        mSingleMemberPresenter.mjpegSurfaceDestroyed(selectedCamera);
    }

    @Override
    public void rtspSurfaceCreated(CameraMemberModel currentCamera) {
        mSingleMemberPresenter.rtspSurfaceCreated(currentCamera);
    }

    @Override
    public void rtspSurfaceDestroyed(CameraMemberModel currentCamera) {
        mSingleMemberPresenter.rtspSurfaceDestroyed(currentCamera);
    }

    @Override
    public CameraGroupModel getSelectedCameraGroup() {
        return mSingleMemberPresenter.getSelectedCameraGroup();
    }

    @Override
    public void muteButtonClicked() {
        mSingleMemberPresenter.muteButtonClicked();
    }

    @Override
    public void onTalkButtonPushed(boolean shouldTalk) {
        mSingleMemberPresenter.onTalkButtonPushed(shouldTalk);
    }

    @Override
    public void pttButtonPushed(boolean pttCurrentlyPushed) {
        mSingleMemberPresenter.pttButtonPushed(pttCurrentlyPushed);
    }

    @Override
    public void fullDuplexButtonClicked() {
        mSingleMemberPresenter.fullDuplexButtonClicked();
    }

    @Override
    public void microphonePermissionAllowed(boolean isAllowed) {
        mSingleMemberPresenter.microphonePermissionAllowed(isAllowed);
    }

    @Override
    public void onFirstMjpegFrameConsumed(CameraMemberModel currentCamera) {
        mSingleMemberPresenter.onFirstMjpegFrameConsumed(currentCamera);
    }

    @Override
    public void retryClicked(CameraMemberModel currentCamera) {
        mSingleMemberPresenter.retryClicked(currentCamera);
    }

    @Override
    public void updateRestartLayoutState(CameraMemberModel currentCamera, boolean connected, boolean showProgressBar) {
        mSingleMemberPresenter.updateRestartLayoutState(currentCamera, connected, showProgressBar);
    }

    @Override
    public void audioFocusChangedAudioFocusLoss() {
        mSingleMemberPresenter.audioFocusChangedAudioFocusLoss();
    }

    @Override
    public void onLivePlayerSingleTap(CameraMemberModel currentCamera) {
        // Not forwarded: a tap toggles the shared timer, and the delegate hears of it through
        // onDebounceValueScheduled and onDebounced.
        mControlsVisibilityTimer.toggleDebounce(currentCamera);
    }

    @Override
    public boolean isDoorbellGroupPresenter() {
        // Tests the class of the current delegate, so the answer can change after onBindViewHolder
        // swaps it.
        return (mSingleMemberPresenter instanceof DoorbellLiveVideoPresenterImpl);
    }

    @Override
    public void playAllButtonClicked() {
        mSingleMemberPresenter.playAllButtonClicked();
    }

    @Override
    public boolean isSpeakerEnabled() {
        return mSingleMemberPresenter.isSpeakerEnabled();
    }

    @Override
    public void setSpeakerEnabled(boolean shouldEnable) {
        mSingleMemberPresenter.setSpeakerEnabled(shouldEnable);
    }

    @Override
    public boolean isZooming() {
        return mSingleMemberPresenter.isZooming();
    }

    /* LiveVideoGroupView Callbacks */

    @Override
    public void onScaleChanged(CameraMemberModel currentCamera, boolean switchedToZoomedHeight) {
        mSingleMemberPresenter.onScaleChanged(currentCamera, switchedToZoomedHeight);
    }

    @Override
    public void onVideoPageSwipe(boolean beginSwipe) {
        mSingleMemberPresenter.onVideoPageSwipe(beginSwipe);
    }

    @Override
    public void onVideoPageDisplay() {
        mSingleMemberPresenter.onVideoPageDisplay();
    }

    /**************************
     * LiveVideoGroupPresenter
     **************************/

    // shouldn't be calling these two methods, one will always be called. lets just use one of them
    @Override
    public void onCameraSelected(CameraMemberModel currentCamera, boolean isAutoStart) {
        // Member selection is not handled here; onCameraGroupSelected unwraps single-member groups
        // and calls the delegate's onCameraSelected itself.
        AlarmLogger.logError("this class doe not support single cameras");
    }

    // by default, a spinner item selection will initialize a selection with a group.
    // If the group only contains a single member, uprgade it to the single member to have identical
    // view holder type and binding
    @Override
    public void onCameraGroupSelected(CameraGroupModel cameraGroup, boolean isAutoStart) {
        // Example: a group whose isSingleCameraGroup() is true and isGridViewSubGroup() is false
        // reaches the delegate as its single member through onCameraSelected. A grid subgroup, or
        // a group failing isSingleCameraGroup, goes through as a group. The delegate is not
        // swapped here, so the call reaches whatever presenter the last bind left.
        if (cameraGroup.isSingleCameraGroup() && !cameraGroup.isGridViewSubGroup()) {
            CameraMemberModel member = cameraGroup.getSingleMember();
            mSingleMemberPresenter.onCameraSelected(member, isAutoStart);
        } else {
            BaseLogger.d("group selected: " + cameraGroup.toString());
            mSingleMemberPresenter.onCameraGroupSelected(cameraGroup, isAutoStart);
        }
    }

    @Override
    public void onBindViewHolder(LiveVideoView view, CameraMemberModel cameraMemberModel) {
        // Logs and returns; members are bound through the group overload below, which picks the
        // presenter first.
        AlarmLogger.logError("this class does not support single cameras");
    }

    @Override
    public void onBindViewHolder(LiveVideoView view, CameraGroupModel cameraGroupModel) {
        BaseLogger.d("onBindViewHolder");
        // Uses the same test as onCameraGroupSelected, so selection and binding agree on whether a
        // group counts as one camera. The view is set to single or grid layout, then the delegate
        // is swapped to the matching type, and only then is it bound.
        if (cameraGroupModel.isSingleCameraGroup() && !cameraGroupModel.isGridViewSubGroup()) {
            view.switchToGridView(false, cameraGroupModel);
            mSingleMemberPresenter = switchPresenterInstance(true, cameraGroupModel.getViewType());
            // The single path binds the group's one member; the grid path binds the whole group.
            mSingleMemberPresenter.onBindViewHolder(view, cameraGroupModel.getSingleMember());
        } else {
            view.switchToGridView(true, cameraGroupModel);
            mSingleMemberPresenter = switchPresenterInstance(false, cameraGroupModel.getViewType());
            mSingleMemberPresenter.onBindViewHolder(view, cameraGroupModel);
        }
    }

    /**
     * Returns the current delegate when it already fits the wanted mode, otherwise a new presenter
     * built from the current delegate's listener and application. New single presenters get
     * shouldPlaySoundByDefault false.
     */
    private LiveVideoPresenter switchPresenterInstance(boolean isSingleOrSubCamera, VideoViewHolderTypeEnum viewHolderTypeEnum) {
        // In single mode any LiveVideoPresenterImpl, the doorbell subclass included, is kept as
        // is, so the view type decides the class only when a multi-member presenter is being
        // replaced.
        if (isSingleOrSubCamera) {
            if (mSingleMemberPresenter instanceof LiveVideoPresenterImpl) {
                return mSingleMemberPresenter;
            } else if (isDoorbellGroupPresenter()) {
                return mSingleMemberPresenter;
            }
            BaseLogger.d("switching to single member presenter");

            // The replacement copies listener and application from the outgoing delegate, which
            // must still return them; this class's own getters return null and are not used here.
            LiveVideoPresenter presenter = (viewHolderTypeEnum == VideoViewHolderTypeEnum.DOORBELL) ?
                    new DoorbellLiveVideoPresenterImpl(mSingleMemberPresenter.getLiveVideoPresenterListener(), mSingleMemberPresenter.getAlarmApplication(), false, mControlsVisibilityTimer) :
                    new LiveVideoPresenterImpl(mSingleMemberPresenter.getLiveVideoPresenterListener(), mSingleMemberPresenter.getAlarmApplication(), false, mControlsVisibilityTimer);
            return presenter;
        } else {
            // Doorbell view types are logged, but a multi-member presenter is still kept or built.
            if (viewHolderTypeEnum == VideoViewHolderTypeEnum.DOORBELL) {
                AlarmLogger.logError("Grid view does not support doorbells");
            }
            // An existing multi-member delegate is reused, so binding one grid group after another
            // keeps the same presenter object.
            if (mSingleMemberPresenter instanceof MultiMemberCameraGroupPresenterImpl) {
                return mSingleMemberPresenter;
            }
            BaseLogger.d("switching to multi member presenter");
            // Multi-member presenters take no shouldPlaySoundByDefault argument but get the same
            // shared timer.
            return new MultiMemberCameraGroupPresenterImpl(mSingleMemberPresenter.getLiveVideoPresenterListener(), mSingleMemberPresenter.getAlarmApplication(), mControlsVisibilityTimer);
        }
    }

    /*******************
     * LiveVideoFragment
     ******************/

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        mSingleMemberPresenter.onFragmentVisibilityChanged(visible);
    }

    @Override
    public void cancelHideControls() {
        mSingleMemberPresenter.cancelHideControls();
    }

    @Override
    public void enhancedModeSurfaceCreated(LiveVideoView view, CameraMemberModel currentCamera) {
        mSingleMemberPresenter.enhancedModeSurfaceCreated(view, currentCamera);
    }

    @Override
    public void onLongPressed(CameraMemberModel currentCamera, int posX, int posY) {
       mSingleMemberPresenter.onLongPressed(currentCamera, posX, posY);
    }

    @Override
    public void onDoubleTap(LiveVideoView view, CameraMemberModel currentCamera) {
        mSingleMemberPresenter.onDoubleTap(view, currentCamera);
    }

    @Override
    public void enhanceButtonClicked(LiveVideoView view) {
        mSingleMemberPresenter.enhanceButtonClicked(view);
    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(LiveVideoView view, CameraMemberModel currentCamera, float centerX, float centerY, float scale) {
        mSingleMemberPresenter.onSynchronizedScaleOrPositionChanged(view, currentCamera, centerX, centerY, scale);
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel currentCamera) {
        mSingleMemberPresenter.onTroubleshootClicked(currentCamera);
    }

    @Override
    public void fullscreenButtonClicked() {
        mSingleMemberPresenter.fullscreenButtonClicked();
    }

    @Override
    public void recordNowButtonClicked() {
        mSingleMemberPresenter.recordNowButtonClicked();
    }

    @Override
    public void presetsButtonClicked() {
        mSingleMemberPresenter.presetsButtonClicked();
    }

    @Override
    public void gridViewToggleButtonClicked() {
        mSingleMemberPresenter.gridViewToggleButtonClicked();
    }

    @Override
    public void seasonalButtonClicked() {
        mSingleMemberPresenter.seasonalButtonClicked();
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return mSingleMemberPresenter.viewSupportsTwoWayAudio();
    }

    @Override
    public boolean hasExternalTalkButton() {
        return mSingleMemberPresenter.hasExternalTalkButton();
    }

    @Override
    public void showExternalTalkButton(LiveVideoView view, boolean shouldShow, TwoWayAudioType twoWayAudioType) {
        mSingleMemberPresenter.showExternalTalkButton(view, shouldShow, twoWayAudioType);
    }

    @Override
    public void attachView(LiveVideoView view) {
        mSingleMemberPresenter.attachView(view);
    }

    @Override
    public void onStop() {
        mSingleMemberPresenter.onStop();
    }

    @Override
    public void detachView() {
        mSingleMemberPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        mSingleMemberPresenter.onDestroy();
    }

    @Override
    public boolean isHandlingCamera(CameraMemberModel cameraMemberModel) {
        return mSingleMemberPresenter.isHandlingCamera(cameraMemberModel);
    }

    @Override
    public LiveVideoPresenterListener getLiveVideoPresenterListener() {
        // Returns null after logging; switchPresenterInstance reads the listener from the current
        // delegate instead.
        AlarmLogger.logError("this class does have a listener");
        return null;
    }

    @Override
    public AlarmApplication getAlarmApplication() {
        // Likewise returns null after logging; the application is read from the delegate.
        AlarmLogger.logError("this class does have access to AlarmApplication");
        return null;
    }

    @Override
    public void hasAttemptedToStream(LiveVideoView currentView, List<LiveVideoView> allVideoViews, boolean showProgress) {
        // A doorbell delegate ignores this call.
        mSingleMemberPresenter.hasAttemptedToStream(currentView, allVideoViews, showProgress);
    }

    @Override
    public void detachSurfaceView(LiveVideoView view) {
        mSingleMemberPresenter.detachSurfaceView(view);
    }

    @Override
    public void onPause() {
        mSingleMemberPresenter.onPause();
    }

    @Override
    public void onViewDetachedFromWindow() {
        mSingleMemberPresenter.onViewDetachedFromWindow();
    }

    @Override
    public void showNoStreamingPermissionsText(LiveVideoView view) {
        mSingleMemberPresenter.showNoStreamingPermissionsText(view);
    }

    @Override
    public boolean isVideoStreamerStreaming(CameraMemberModel currentCamera) {
        return mSingleMemberPresenter.isVideoStreamerStreaming(currentCamera);
    }

    /**
     * A doorbell delegate does nothing here, since it overrides restartStream as empty.
     */
    @Override
    public void restartStream() {
        mSingleMemberPresenter.restartStream();
    }

    @Override
    public void onDebounceValueScheduled(CameraMemberModel value) {
        // Timer callback when a value is scheduled: the delegate updates its controls with false,
        // the fade argument in the LiveVideoPresenter signature.
        BaseLogger.d("onDebounceValueScheduled " + value);
        mSingleMemberPresenter.updateCameraControlsVisibility(value, false);
    }

    @Override
    public void onDebounced(CameraMemberModel value) {
        BaseLogger.d("onDebounce " + value);
        // Timer callback once the debounce completes: the same update, with true.
        mSingleMemberPresenter.updateCameraControlsVisibility(value, true);
    }

    /**
     * Left empty because visibility updates arrive through the two timer callbacks above, which
     * call the delegate's version directly.
     */
    @Override
    public void updateCameraControlsVisibility(CameraMemberModel currentCamera, boolean isDebounced) {
        // no op, handled above
    }

    @Override
    public void debounceCameraControls(CameraMemberModel cameraMemberModel) {
        // Schedules the camera on the shared timer rather than forwarding, unlike the toggle in
        // onLivePlayerSingleTap.
        mControlsVisibilityTimer.debounce(cameraMemberModel);
    }

    @Override
    public void registerActiveStream(StreamHandoffHelper helper) {
        mSingleMemberPresenter.registerActiveStream(helper);
    }

    @Override
    public void onPageSnappedFromStreamHandoff() {
        mSingleMemberPresenter.onPageSnappedFromStreamHandoff();
    }
}
