/*
 * Callback contract a live video presenter uses to reach its host. It covers permission,
 * connectivity and display-mode queries; camera requests for resolution, enhance, unenhance,
 * seasonal overlay data and full-duplex start and end; audio focus and talk controls; button
 * actions that carry the current camera; doorbell stream start; and stream handoff.
 * DoorbellLiveVideoPresenterImpl calls startDoorbellStream with a camera's device id.
 * LiveVideoGroupPresenterImpl reads the current delegate's listener through
 * getLiveVideoPresenterListener and passes it to each delegate it creates.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;

/******************************************************************************
 *    LiveVideoPresenterListener interface
 *
 * provides methods for starting streams in the live video page
 *
 ******************************************************************************/

public interface LiveVideoPresenterListener {

    /****************************
     * MultiMemberCameraDropDown
     ****************************/

    int getNumberOfCameras();

    MultipleLiveVideoView getMultipleLiveVideoView();

    /* fullscreen views not using the drop down */

    boolean isSingleViewMode();

    /**********************************
     * LiveVideoFragment : onViewCreated
     **********************************/

    boolean showGridViewToggle();

    /**
     * Same name as LiveVideoPresenter.viewSupportsTwoWayAudio, which the group presenter forwards
     * to its delegate.
     */
    boolean viewSupportsTwoWayAudio();

    boolean shouldShowPlayAllButton();

    /*********************************
     * LiveVideoFragment : onResume
     *********************************/

    boolean hasDirectStreamingPermissions();

    /**
     * Returns nothing, so the permission outcome cannot come back through this call; the int is a
     * request code chosen by the caller.
     */
    void requestRecordAudioPermission(LiveVideoView liveVideoView, int code);

    boolean hasMobileCameraGroupsPermission();

    /***********************************************************
     * LiveVideoPresenterImpl
     * : showNoStreamingPermissionText, enableTalkAndFullDuplex
     ***********************************************************/

    boolean hasRecordAudioPermission();

    /***************
     * VideoStreamer
     ***************/

    boolean isTalkBackModeEnabled();

    /*****************************************
     * LiveVideoPresenterImpl : resetLivePlayer
     ****************************************/

    boolean shouldAutoStartWhenSwiping();

    boolean shouldUseSingleViewModeImage();

    /******************************************
     * LiveVideoPresenterImpl : resetLivePlayer
     *     LiveVideoPresenterImpl : checkConnectivityOrTokens
     ******************************************/

    boolean hasConnectivity();

    /*********************************
     * LiveVideoPresenterImpl streams
     ********************************/

    boolean hasStreamingPermission();

    boolean shouldDisplayCameraNameOverlay();

    void streamConnected(CameraMemberModel currentCamera);

    /**********************************
     * LiveVideoPresenterImpl : switch stream source as data becomes available
     *********************************/

    boolean shouldShowSeasonalOverlay(CameraMemberModel currentCamera);

    /*****************************************************************
     * MultiMemberCameraGroupPresenterImpl : doCameraResolutionRequest
     *****************************************************************/

    void doCameraResolutionRequest(SetCameraResolutionRequest cameraResolutionRequest);

    /**
     * Identifies the camera by both its MAC address string and its integer device id.
     */
    void doSeasonalOverlayDataRequest(String macAddress, int deviceId);

    /**
     * Same name as the presenter's playAllButtonClicked but takes no camera, so it acts on the
     * whole page.
     */
    void playAllButtonClicked();

    /********************************
     * LiveVideoPresenterImpl : audio
     ********************************/

    boolean hasExternalTalkButton();

    void showExternalTalkButton(LiveVideoView livePlayer, boolean shouldShow, TwoWayAudioType twoWayAudioType);

    /**
     * The flag tells whether push-to-talk is pressed at the time of the call, matching the
     * presenter's method of the same name.
     */
    void pttButtonPushed(boolean pttCurrentlyPushed);

    void setFullDuplexAudio();

    /**
     * Takes the camera, while its counterpart unregisterAudioFocus takes none.
     */
    void registerAudioFocus(CameraMemberModel currentCamera);

    void unregisterAudioFocus();

    /**
     * Full-duplex start and end requests are keyed by device id alone, unlike the enhance
     * requests, which also take a MAC address.
     */
    void sendStartFullDuplexRequest(int deviceId);

    void sendEndFullDuplexRequest(int deviceId);

    /********************
     * LiveVideoFragment
     ********************/

    void keepScreenOn(boolean keepScreenOn);

    /* LiveVideoHelper */

    int determineResolutionForAutoMode();

    int getEnhancedModeAnimColor();

    /**************************************************
     * LiveVideoPresenterImpl : enhanceCamera,
     *************************************************/

    void doEnhanceCameraRequest(String cameraMacAddress, int streamingDeviceId, FloatTriplet enhancedModeParams);

    /****************************************************
     * LiveVideoPresenterImpl : unenhance camera methods
     ***************************************************/

    void doUnenhanceCameraRequest(String cameraMacAddress, int streamingDeviceId);

    void showGeneralOverlay(boolean show);

    /*********************************************
     * LiveVideoPresenterImpl : back button presses
     ********************************************/

    boolean showOverlayedFullScreenButton();

    boolean isFullscreen();

    /********************************************
     * LiveVideoFragment : LiveVideoPresenterImpl
     *******************************************/

    void resetAudio();

    void showItemDecoration(boolean showDecoration);

    void onLongPressed(CameraMemberModel memberModel, int scaledPercentX, int scaledPercentY);

    /**
     * These button callbacks carry the camera they act on, unlike the presenter methods of the
     * same names, which take no argument; gridViewToggleButtonClicked takes none either.
     */
    void presetsButtonClicked(CameraMemberModel currentCamera);

    void fullscreenButtonClicked(CameraMemberModel currentCamera);

    void gridViewToggleButtonClicked();

    void recordNowButtonClicked(CameraMemberModel currentCamera);

    void onTroubleshootClicked(CameraMemberModel currentCamera);

    /***********************************
     * LiveVideoFragment : doorbell playback
     ***********************************/

    void startDoorbellStream(int deviceId);

    /******************************************************************
     * LiveVideoFragment lifecycle methods : LiveVideoPresenterImpl
     * onResume : checkConnectivityOrTokens, check for doorbells
     ******************************************************************/

    void onTokenExpired();

    void playButtonClicked();

    /**************************************
     * StreamHandoffHelper
     *************************************/

    StreamHandoffHelper getStreamHandoffHelper();

    /**
     * Takes the camera that is no longer active and returns a PersistentStreamPlayer to the
     * caller.
     */
    PersistentStreamPlayer unregisterActiveStream(CameraMemberModel inactiveCamera);
}
