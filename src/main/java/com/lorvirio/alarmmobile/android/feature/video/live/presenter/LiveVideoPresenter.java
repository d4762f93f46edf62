package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.live.view.SingleCameraControlsView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;
import java.util.concurrent.BlockingQueue;

/*

    base presenter, responsible for the base model statement operations. actual implementations:

    X   LiveVideoGroupPresenterImpl
            dynamically determines if the user selected a group with subgroups. holds a reference to
            a LiveVideoPresenterImpl for a single member set, and determines whether to switch to a
            MultiMemberCameraGroupPresenterImpl for a multimember set. methods delegate calls to the
            selected presenter, and there are methods for modifying the mSingleMemberPresenter
            reference
            used by Fragment
   ->   LiveVideoPresenterImpl
            implementation for a single member selection set
            used by LiveVideoGroupPresenterImpl
   ->   MultiMemberCameraGroupPresenterImpl
            implementation for a multi member set, which happens when a group with sub groups is
            selected
            used by LiveVideoGroupPresenterImpl
*/

public interface LiveVideoPresenter extends SingleCameraControlsView.SingleCameraControlsViewListener {

    /****************************************
     * LiveVideoFragment : onCreateViewHolder
     ****************************************/

    /**
     * attach the view to the presenter
     */
    void attachView(LiveVideoView view);

    /********************************************************************
     * LiveVideoFragment : onViewRecycled, onDetachedFromWindowListeners
     ********************************************************************/

    /**
     * cleanup state of the View
     */
    void onViewDetachedFromWindow();

    /************************************************
     * LiveVideoFragment : onStart (visible to user)
     ************************************************/

    void onFragmentVisibilityChanged(boolean isVisibleToUser);

    /**
     * cancel auto hiding of the live player controls, so they stay visible
     */
    void cancelHideControls();

    /**
     * swiping is true when a swipe begins and false when it ends; implementations may pause
     * streaming work until onVideoPageDisplay.
     */
    void onVideoPageSwipe(boolean swiping);

    void onVideoPageDisplay();

    boolean isLivePlayerTouchEventRelevant(CameraMemberModel currentCamera);

    /************************************
     * LiveVideoFragment : onPause
     ************************************/

    /**
     * stop the current video stream if the uri source is a URI
     */
    void onPause();

    /***********************************
     * LiveVideoFragment : onStop
     ***********************************/

    void onStop();

    /************************************
     * LiveVideoFragment : onDestroyView
     ************************************/

    void detachView();

    /******************************************
     * LiveVideoFragment : onDestroy
     * remove any rtsp/mjpeg streams
     ******************************************/

    /**
     * Cleanup any object references and close mjpeg stream if open without a live player view
     */
    void onDestroy();

    /******************
     * MjpegPlayer
     ******************/

    BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel currentCamera);

    /* RtspClientCallback */

    void onFirstMjpegFrameConsumed(CameraMemberModel currentCamera);

    /**
     * Surface lifecycle callbacks: a stream may only render between the created and destroyed
     * calls for the same camera.
     */
    void mjpegSurfaceCreated(CameraMemberModel selectedCamera);

    void mjpegSurfaceDestroyed(CameraMemberModel currentCamera);

    void rtspSurfaceCreated(CameraMemberModel currentCamera);

    void rtspSurfaceDestroyed(CameraMemberModel currentCamera);

    /*****************
     * VideoStreamer
     *****************/

    /**
     * Show failure layout when the livePlayer's retry button is pressed
     */
    void retryClicked(CameraMemberModel currentCamera);

    /**
     * isStreaming chooses between the playing layout and the restart layout; showProgressIndicator
     * adds a spinner to the restart layout.
     */
    void updateRestartLayoutState(CameraMemberModel currentCamera, boolean isStreaming, boolean showProgressIndicator);

    void playVideoButtonClicked(CameraMemberModel currentCamera);

    void playAllButtonClicked();

    /**
     * Doorbell implementations treat this as a no-op.
     */
    void restartStream();

    /****************
     * AudioHelper
     ****************/

    void audioFocusChangedAudioFocusLoss();

    void muteButtonClicked();

    void onTalkButtonPushed(boolean shouldTalk);

    void pttButtonPushed(boolean pttCurrentlyPushed);

    void fullDuplexButtonClicked();

    void microphonePermissionAllowed(boolean isAllowed);

    boolean isSpeakerEnabled();

    void setSpeakerEnabled(boolean shouldEnable);

    boolean viewSupportsTwoWayAudio();

    boolean hasExternalTalkButton();

    void showExternalTalkButton(LiveVideoView view, boolean shouldShow, TwoWayAudioType twoWayAudioType);

    /******************
     * MultipleLiveVideoView
     ******************/

    boolean isHandlingCamera(CameraMemberModel cameraMemberModel);

    /************************************
     * LiveVideoFragment : getters
     ************************************/

    LiveVideoPresenterListener getLiveVideoPresenterListener();

    /**
     * The group presenter returns null from both this getter and getLiveVideoPresenterListener;
     * only single and multi member presenters give real values.
     */
    AlarmApplication getAlarmApplication();

    CameraGroupModel getSelectedCameraGroup();

    boolean isZooming();

    void onScaleChanged(CameraMemberModel currentCamera, boolean showAnim);

    /**
     * The group presenter ignores this call and only logs; route selections through
     * onCameraGroupSelected.
     */
    void onCameraSelected(CameraMemberModel selectedCamera, boolean isAutoStart);

    /**
     * fade is true when called after the debounce delay, and false when the update is scheduled.
     */
    void updateCameraControlsVisibility(CameraMemberModel value, boolean fade);

    void onCameraGroupSelected(CameraGroupModel selectedCameraGroup, boolean isAutoStart);

    /**
     * The group presenter handles only the CameraGroupModel overload; this member overload is for
     * the delegates it swaps in.
     */
    void onBindViewHolder(LiveVideoView view, CameraMemberModel cameraMemberModel);

    void onBindViewHolder(LiveVideoView view, CameraGroupModel cameraGroupModel);

    void onLongPressed(CameraMemberModel memberModel, int scaledPercentX, int scaledPercentY);

    void onDoubleTap(LiveVideoView view, CameraMemberModel currentCamera);

    void onTroubleshootClicked(CameraMemberModel currentCamera);

    /**
     * The doorbell presenter ignores this.
     */
    void hasAttemptedToStream(LiveVideoView currentView, List<LiveVideoView> allVideoViews, boolean load);

    void detachSurfaceView(LiveVideoView view);

    void enhancedModeSurfaceCreated(LiveVideoView livePlayer, CameraMemberModel currentCamera);

    void enhanceButtonClicked(LiveVideoView view);

    void onSynchronizedScaleOrPositionChanged(LiveVideoView liveVideoView, CameraMemberModel currentCameraMemberModel, float centerX, float centerY, float scale);

    void showNoStreamingPermissionsText(LiveVideoView livePlayer);

    boolean isVideoStreamerStreaming(CameraMemberModel currentCamera);

    /*******************
     * StreamHandoffHelper
     ******************/

    void registerActiveStream(StreamHandoffHelper helper);

    /**
     * Called after the pager snaps to a page reached by handing off a stream, as registered
     * through registerActiveStream.
     */
    void onPageSnappedFromStreamHandoff();

}
