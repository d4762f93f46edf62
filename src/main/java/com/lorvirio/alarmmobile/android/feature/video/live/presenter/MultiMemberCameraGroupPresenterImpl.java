/*
 * Fans a camera group's live-video events out to one LiveVideoPresenterImpl per member, held in an
 * insertion-ordered map that the group overload of onBindViewHolder rebuilds on every bind.
 * Lifecycle, page and stream-handoff events are broadcast to every mapped presenter. Surface,
 * frame, scale, retry and play events are routed by CameraMemberModel key and are logged and
 * dropped when no presenter is mapped. Controls visibility and the grid toggle go only to the
 * first presenter in bind order. The listener, application state and debouncer given to the
 * constructor are handed to every member presenter. Until a group is bound the map is empty, so
 * broadcasts do nothing and keyed calls log and return.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Presenter for a multi member camera group. It forwards calls to one
 * {@link LiveVideoPresenterImpl LiveVideoPresenterImpl} per member; single camera calls,
 * 2 Way Audio and the Fullscreen button are not handled here.
 */
public class MultiMemberCameraGroupPresenterImpl implements LiveVideoPresenter {
    /**
     * Listener.
     */
    private final LiveVideoPresenterListener mLiveVideoPresenterListener;
    /**
     * Application state.
     */
    private final AlarmApplication mAlarmApplication;
    /**
     * Debouncer for the camera controls visibility, passed on to each member presenter.
     */
    private Debouncer<CameraMemberModel> mControlsVisibilityTimer;
    /**
     * Current selected camera group - set in the onBindViewHolder method.
     */
    private CameraGroupModel mCameraGroup;

    /**
     * A map to store the presenters for this camera group, one per member.
     */
    private final Map<CameraMemberModel, LiveVideoPresenter> mLiveVideoPresenterMap;

    /**
     * Constructor.
     * @param listener Handles UI interactions that should be passed through to the fragment.
     * @param app Application state.
     */
    MultiMemberCameraGroupPresenterImpl(@NonNull LiveVideoPresenterListener listener,
                                        @NonNull AlarmApplication app,
                                        Debouncer<CameraMemberModel> controlsVisibilityTimer) {
        // Kept for two uses: it is handed to each member presenter, and playAllButtonClicked calls
        // it directly before fanning out to the members.
        mLiveVideoPresenterListener = listener;
        mAlarmApplication = app;
        // Insertion order follows the order getAllMembers returned at bind time. That order
        // decides which presenter counts as first in updateCameraControlsVisibility and
        // gridViewToggleButtonClicked, and the order of every broadcast. The 4 is only an initial
        // capacity, not a limit on group size.
        mLiveVideoPresenterMap = new LinkedHashMap<>(4);
        // The same Debouncer instance is passed to every member presenter built in
        // onBindViewHolder, so all members work against one object rather than a timer each.
        mControlsVisibilityTimer = controlsVisibilityTimer;
    }

    @Override
    public void onBindViewHolder(@NonNull LiveVideoView liveView, @NonNull CameraMemberModel cameraMember) {
        // Logs the call and ignores it. Members are bound only through the CameraGroupModel
        // overload, which calls this method on each member presenter instead.
        AlarmLogger.logError("this class does not support single cameras");
    }

    @Override
    public void onBindViewHolder(@NonNull final LiveVideoView liveView, CameraGroupModel cameraGroup) {
        // A null group returns early, leaving the previously bound group and its presenters in
        // place.
        if (cameraGroup == null) {
            return;
        }
        mCameraGroup = cameraGroup;
        // clear presenter map upon new camera group select
        mLiveVideoPresenterMap.clear();
        for (CameraMemberModel model : mCameraGroup.getAllMembers()) {
            // A null member ends the whole bind, not just this iteration. Members after it get no
            // presenter, so keyed calls for them log an error and broadcasts skip them.
            if (model == null) {
                return;
            }
            LiveVideoPresenter presenter = new LiveVideoPresenterImpl(mLiveVideoPresenterListener,
                    mAlarmApplication, false, mControlsVisibilityTimer);
            // The presenter is mapped before it is bound, so a lookup by this member during its
            // own onBindViewHolder already finds it.
            mLiveVideoPresenterMap.put(model, presenter);
            presenter.onBindViewHolder(liveView, model);
        }
    }

    @Override
    public void enhanceButtonClicked(LiveVideoView liveView) {}

    @Override
    public void updateCameraControlsVisibility(@NonNull CameraMemberModel selectedCamera, boolean animate) {
        // The selected camera is passed through unchanged. The presenter asked is the first in
        // bind order, not the one mapped to selectedCamera. With no group bound, the loop finds
        // nothing and no update happens.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.updateCameraControlsVisibility(selectedCamera, animate);
                // only the first member presenter is asked
                break;
            }
        }
    }

    @Override
    public void gridViewToggleButtonClicked() {
        // As with controls visibility, one presenter handles the toggle for the whole group, and
        // an empty map makes this a no-op.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.gridViewToggleButtonClicked();
                // only the first member presenter is asked
                break;
            }
        }
    }

    @Override
    public LiveVideoPresenterListener getLiveVideoPresenterListener() {
        return mLiveVideoPresenterListener;
    }

    @Override
    public CameraGroupModel getSelectedCameraGroup() {
        // Null until the group overload of onBindViewHolder receives a non-null group.
        return mCameraGroup;
    }

    @Override
    public AlarmApplication getAlarmApplication() {
        return mAlarmApplication;
    }

    @Override
    public void attachView(LiveVideoView liveView) {
        // Every member presenter gets the same view, since the whole group shares one
        // LiveVideoView.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.attachView(liveView);
            }
        }
    }

    @Override
    public void detachView() {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.detachView();
            }
        }
    }

    @Override
    public void detachSurfaceView(LiveVideoView liveView) {
        // Broadcast with the same shared view. The map itself is left intact, so keyed calls still
        // reach the presenters afterwards.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.detachSurfaceView(liveView);
            }
        }
    }

    @Override
    public void showNoStreamingPermissionsText(LiveVideoView liveView) {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.showNoStreamingPermissionsText(liveView);
            }
        }
    }

    @Override
    public void cancelHideControls() {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.cancelHideControls();
            }
        }
    }

    @Override
    public void onStop() {
        // Broadcast in bind order. The map is not cleared, so the same presenters receive later
        // calls.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.onStop();
            }
        }
    }

    @Override
    public void onPause() {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.onPause();
            }
        }
    }

    @Override
    public boolean isHandlingCamera(@NonNull CameraMemberModel cameraModel) {
        // Returns false for every camera, including members of the bound group.
        return false;
    }

    @Override
    public void onDestroy() {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                // The destroyed presenters stay in the map until the next group bind clears it.
                presenter.onDestroy();
            }
        }
    }

    @Override
    public void mjpegSurfaceCreated(@NonNull CameraMemberModel cameraMemberModel) {
        // The lookup uses CameraMemberModel's equals and hashCode. It only succeeds for a member
        // equal to one bound by onBindViewHolder. Otherwise the error is logged and the event is
        // dropped.
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "mjpegSurfaceCreated - presenter for %s is null",
                    cameraMemberModel));
            return;
        }
        presenter.mjpegSurfaceCreated(cameraMemberModel);
    }

    @Override
    public void mjpegSurfaceDestroyed(@NonNull CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "mjpegSurfaceDestroyed - presenter for %s is null",
                    cameraMemberModel));
            return;
        }
        presenter.mjpegSurfaceDestroyed(cameraMemberModel);
    }

    @Override
    public void rtspSurfaceCreated(@NonNull CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "rtspSurfaceCreated - presenter for %s is null",
                    cameraMemberModel));
            return;
        }
        presenter.rtspSurfaceCreated(cameraMemberModel);
    }

    @Override
    public void rtspSurfaceDestroyed(@NonNull CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "rtspSurfaceDestroyed - presenter for %s is null",
                    cameraMemberModel));
            return;
        }
        presenter.rtspSurfaceDestroyed(cameraMemberModel);
    }

    @Override
    public void fullDuplexButtonClicked() {}

    @Override
    public void hasAttemptedToStream(@NonNull LiveVideoView liveView,
                                     @NonNull List<LiveVideoView> allGroupViews,
                                     boolean shouldNotify) {

        // The same view, the full list of group views and the notify flag go to each member
        // presenter.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.hasAttemptedToStream(liveView, allGroupViews, shouldNotify);
            }
        }
    }

    @Override
    public void onFirstMjpegFrameConsumed(@NonNull CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "onFirstMjpegFrameConsumed - presenter for %s is null",
                    cameraMemberModel));
            return;
        }
        // Only this member's presenter gets the first-frame event, not the whole group.
        presenter.onFirstMjpegFrameConsumed(cameraMemberModel);
    }


    @Override
    public void muteButtonClicked() {}

    @Override
    public void onLongPressed(@NonNull CameraMemberModel cameraMemberModel, int scaledPercentX, int scaledPercentY) {
    }


    @Override
    public void presetsButtonClicked() {}

    @Override
    public void fullscreenButtonClicked() {}

    @Override
    public void onDoubleTap(LiveVideoView liveView, final CameraMemberModel cameraMember) {
        // Handled by the view rather than by a member presenter. The view toggles the frame size
        // of the tapped member.
        liveView.toggleVideoFrameSize(cameraMember);
    }

    @Override
    public void updateRestartLayoutState(@NonNull CameraMemberModel cameraMemberModel,
                                         boolean showRetry, boolean showTroubleshoot) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "updateRestartLayoutState - presenter for %s is null",
                    cameraMemberModel));
            return;
        }
        // Retry and troubleshoot state are set per member, so one camera's failure does not change
        // the others' layouts.
        presenter.updateRestartLayoutState(cameraMemberModel, showRetry, showTroubleshoot);
    }

    @Override
    public void retryClicked(@NonNull CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "retryClicked - presenter for %s is null",
                    cameraMemberModel));
            return;
        }
        presenter.retryClicked(cameraMemberModel);
    }

    @Override
    public void onTroubleshootClicked(@NonNull CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "onTroubleshootClicked - presenter for %s is null",
                    cameraMemberModel));
            return;
        }
        presenter.onTroubleshootClicked(cameraMemberModel);
    }

    @Override
    public void onViewDetachedFromWindow() {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.onViewDetachedFromWindow();
            }
        }
    }

    @Override
    public void onScaleChanged(CameraMemberModel model, boolean isGroupScaleChange) {
        // Unlike the other keyed calls, this parameter is not marked NonNull. A null model simply
        // finds no presenter and is logged like any other unmapped key.
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(model);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "onScaleChanged - presenter for %s is null",
                    model));
            return;
        }
        presenter.onScaleChanged(model, isGroupScaleChange);
    }

    @Override
    public void microphonePermissionAllowed(boolean allowed) {}

    @Override
    public boolean isZooming() {
        // Returns true as soon as one member presenter reports zooming. Returns false when none
        // do, including when no group is bound.
        boolean isAnyCameraZooming = false;
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null){
                //If not null and call is true then stop and return
                if (presenter.isZooming()) {
                    isAnyCameraZooming = true;
                    break;
                }
            }
        }
        return isAnyCameraZooming;
    }

    @Override
    public void pttButtonPushed(boolean pttCurrentlyPushed) {}

    @Override
    public void showExternalTalkButton(LiveVideoView liveView,
                                       boolean showTwoButtons,
                                       @NonNull TwoWayAudioType twoWayAudioType) {}

    @Override
    public void onTalkButtonPushed(boolean isStarted) {}

    /**
     * No external talk button is shown for a group, matching the empty talk and push-to-talk
     * handlers.
     */
    @Override
    public boolean hasExternalTalkButton() {
        return false;
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return false;
    }

    @Override
    public void audioFocusChangedAudioFocusLoss() {}

    @Override
    public void onVideoPageSwipe(boolean swiping) {
        // Every member presenter is told about the swipe state. The swiping flag is passed through
        // unchanged.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.onVideoPageSwipe(swiping);
            }
        }
    }

    @Override
    public void onVideoPageDisplay() {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.onVideoPageDisplay();
            }
        }
    }

    @Override
    public void playAllButtonClicked() {
        // The listener is told first. Then each member presenter gets playVideoButtonClicked with
        // its own member as key, in bind order.
        mLiveVideoPresenterListener.playAllButtonClicked();

        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            CameraMemberModel member = entry.getKey();
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.playVideoButtonClicked(member);
            }
        }
    }

    @Override
    public void playVideoButtonClicked(@NonNull CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "playVideoButtonClicked - presenter for %s is null",
                    cameraMemberModel));
            return;
        }
        presenter.playVideoButtonClicked(cameraMemberModel);
    }

    @Override
    public void restartStream() {
        // Restart reuses Play All, so the listener's playAllButtonClicked fires on every restart
        // as well.
        playAllButtonClicked();
    }

    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream(@NonNull CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            AlarmLogger.logError(String.format(Locale.US, "getVideoFrameStream - presenter for %s is null",
                    cameraMemberModel));
            // The caller gets null rather than a queue when the member has no presenter.
            return null;
        }
        return presenter.getVideoFrameStream(cameraMemberModel);
    }

    @Override
    public boolean isVideoStreamerStreaming(@NonNull CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMemberModel);
        if (presenter == null) {
            // An unmapped member counts as not streaming, and unlike the other keyed calls nothing
            // is logged.
            return false;
        }
        return presenter.isVideoStreamerStreaming(cameraMemberModel);
    }

    @Override
    public void enhancedModeSurfaceCreated(LiveVideoView liveView, @NonNull CameraMemberModel cameraModel) {}

    @Override
    public void recordNowButtonClicked() {}

    @Override
    public void seasonalButtonClicked() {}

    @Override
    public void onSynchronizedScaleOrPositionChanged(LiveVideoView liveView, CameraMemberModel cameraMember,
                                                     float centerX, float centerY, float scale) {}

    @Override
    public void onCameraSelected(@NonNull CameraMemberModel cameraMemberModel, boolean isAutoStart) {
        // Single-camera selection is refused the same way as single-camera binding.
        AlarmLogger.logError("this class does not support single cameras");
    }

    @Override
    public void onCameraGroupSelected(@NonNull CameraGroupModel cameraGroup, boolean isAutoStart) {
        // Walks the given group's members, not the map, so it depends on that group having been
        // bound. At the first member with no presenter it logs and stops, and the members after it
        // are not selected.
        for (CameraMemberModel member : cameraGroup.getAllMembers()) {
            LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(member);
            if (presenter == null) {
                AlarmLogger.logError("onCameraGroupSelected - presenter is null");
                return;
            }
            presenter.onCameraSelected(member, isAutoStart);
        }
    }

    @Override
    public void registerActiveStream(StreamHandoffHelper activeStreamInfo) {
        // The same StreamHandoffHelper instance goes to each member presenter.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> entry : mLiveVideoPresenterMap.entrySet()) {
            LiveVideoPresenter presenter = entry.getValue();
            if (presenter != null) {
                presenter.registerActiveStream(activeStreamInfo);
            }
        }
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant(@NonNull CameraMemberModel cameraMemberModel) {
        // Returns false for every member, so touches on the live player are not treated as
        // relevant for a group.
        return false;
    }

    @Override
    public void onPageSnappedFromStreamHandoff() {
    }

    @Override
    public boolean isSpeakerEnabled() {
        // The speaker is reported off, and the setter below ignores its argument.
        return false;
    }

    @Override
    public void setSpeakerEnabled(boolean isSpeakerEnabled) {}

    @Override
    public void onFragmentVisibilityChanged(boolean isFragmentVisible) {
    }

}
