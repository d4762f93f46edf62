package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.businessobject.DirectStreamResolutionEnum;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayData;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.GetSeasonalOverlayDataResponse;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraRequestStatusEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.BoundedCameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModelManager;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.live.permission.SeasonalOverlayReadPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CameraEnhanceView;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.UnenhanceCameraResponse;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of presenter controlling Multiple Live Video.
 *
 * The camera list is grouped by {@link CameraGroupModelManager}: the spinner lists its camera groups
 * (the "all cameras" group first when grouping is on, then one entry per camera), the recycler shows
 * either the single camera groups (single view mode) or the grid sub groups of up to four cameras.
 */
public class MultipleLiveVideoPresenterImpl extends BaseVideoPresenterMvp<MultipleLiveVideoView, MultipleLiveVideoClient>
        implements MultipleLiveVideoPresenter
{
    private final String mTag;
    /**
     * Captured at construction and used as the key for saved camera selections. Requests read the
     * application's current id instead.
     */
    private final int mSelectedCustomerId;
    private final StreamHandoffHelper mStreamHandoffHelper;
    private final CameraGroupModelManager mCameraGroupModelManager;
    // When set, only the camera matching mDeviceId or mMacAddress is shown; otherwise all cameras are shown
    private boolean mLimitToOneCamera;
    private final String mAllCamerasDescription;

    /**
     * Last camera list seen by shouldRefreshCard or doRefreshCalled.
     */
    private GetCameraListResponse mLastResponse;
    /**
     * Set when a camera list arrives after an expired token; blocks further token refreshes.
     */
    private boolean mRefreshedCameraSessionTokens;
    /**
     * Read only by shouldAutoStartWhenSwiping, and only for the dashboard.
     */
    private boolean mShouldAutoStartWhenSwiping;

    /**
     * True while the recycler shows one camera per page, false while it shows the grid.
     */
    private boolean mIsSingleViewMode = true;

    // True while the user is dragging the recycler
    private boolean mIsSwiping;
    private boolean mShowPlayAllButton;
    private final boolean mIncludeDoorbellCameras;
    private final boolean mReturningToAdtDashboard;
    private boolean mCameraSpinnerAnimationState;
    private String mMacAddress;
    /**
     * -1 means unset. When set, it wins over mMacAddress in filterCameraListIfNeeded.
     */
    private int mDeviceId = -1;
    /**
     * Origin of the pending recycler move. Read by onPageSnappedHelper and reset to SWIPE after
     * each snap.
     */
    private CameraSelectionOriginatedFrom mRecyclerEventTracker;

    public MultipleLiveVideoPresenterImpl(AlarmApplication application,
                                          IMultiSystemAccessManager msaManager,
                                          String tag,
                                          boolean supportsDoorbells,
                                          boolean returningToADTDashboard,
                                          String allCamerasDescription,
                                          StreamHandoffHelper handoffHelper)
    {
        super(application, msaManager);

        // A null helper gets a fresh one, so mStreamHandoffHelper is never null.
        mStreamHandoffHelper = handoffHelper == null ? new StreamHandoffHelper() : handoffHelper;
        mCameraGroupModelManager = new CameraGroupModelManager();
        mTag = tag;
        mIncludeDoorbellCameras = supportsDoorbells;
        mReturningToAdtDashboard = returningToADTDashboard;
        mSelectedCustomerId = mAlarmApplication.getSelectedCustomerId();
        mAllCamerasDescription = allCamerasDescription;
        mRecyclerEventTracker = CameraSelectionOriginatedFrom.UPDATE;
    }

    @Override
    protected MultipleLiveVideoClient createClient()
    {
        return new MultipleLiveVideoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Play All is offered on resume unless an alarm is in progress.
        setShowPlayAllButton(!mAlarmApplication.isInAlarm());
    }

    @Override
    public void onPause()
    {
        super.onPause();

        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        for (LiveVideoView card : view.getVisibleViews())
        {
            card.onPause();
        }

        // Dropping the processing flag makes a late seasonal overlay response only stop its
        // loading indicator.
        setProcessingRequest(false);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        // Turns off auto start for every card.
        hasAttemptedToStream(view, false);
    }

    /**
     * True for the first non-null cached camera list, and afterwards only when the cached list
     * differs from the one seen last. False when nothing is cached.
     */
    @Override
    public boolean shouldRefreshCard()
    {
        GetCameraListResponse response = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);

        if (response == null)
        {
            return false;
        }

        if (mLastResponse == null)
        {
            mLastResponse = response;
            return true;
        }

        boolean responseChanged = !mLastResponse.equals(response);

        // Remembered even when unchanged, so the next call compares against this list.
        mLastResponse = response;

        return responseChanged;
    }

    @Override
    public void doRefreshCalled(MultipleLiveVideoView view)
    {
        // Whether any card is streaming right now decides auto start, before the camera list is
        // rebuilt.
        hasAttemptedToStream(view, isAnyCameraActive(view));

        mLastResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);

        // do the request if we don't have a cached response
        boolean shouldDoCameraListRequest = mLastResponse == null
                // or if we might be out of date
                || ((!mTag.equals("Dashboard")) && !getStreamHandoffHelper().hasAnyActiveStreams());

        if (shouldDoCameraListRequest)
        {
            if (getClient() != null)
            {
                getClient().doCameraListRequest(mAlarmApplication.getSelectedCustomerId(), mTag, false);
            }
        }
        else
        {
            updateCameraList(mLastResponse.getCameraList());

            // if we have camera groups, update the view
            if (!mCameraGroupModelManager.isEmpty())
            {
                updateView(view);
            }
        }
    }

    /**
     * Cameras are grouped (all cameras group and grid view) only with the camera groups
     * permission. The Feature Screen always shows one camera at a time.
     */
    private boolean supportsMultiVideo()
    {
        return !mTag.equals("Feature Screen") && hasMobileCameraGroupsPermission();
    }

    private void updateCameraList(List<CameraListItem> cameraListItems)
    {
        mCameraGroupModelManager.updateCameraList(
                // add doorbells or limit to one camera if we need to
                filterCameraListIfNeeded(cameraListItems),
                supportsMultiVideo(),
                mAllCamerasDescription);
    }

    @Override
    public void sendStartFullDuplexRequest(int deviceId)
    {
        if (getClient() != null)
        {
            getClient().doStartFullDuplexRequest(mAlarmApplication.getSelectedCustomerId(), deviceId);
        }
    }

    @Override
    public void sendEndFullDuplexRequest(int deviceId)
    {
        if (getClient() != null)
        {
            getClient().doEndFullDuplexRequest(mAlarmApplication.getSelectedCustomerId(), deviceId);
        }
    }

    private void setShowPlayAllButton(boolean shouldShow)
    {
        mShowPlayAllButton = shouldShow;
    }

    @Override
    public boolean shouldShowPlayAllButton()
    {
        // Only the dashboard ever shows Play All. It needs the flag set and no card streaming;
        // every other tag returns false.
        switch (mTag)
        {
            case "Dashboard":
                MultipleLiveVideoView view = getView();
                return mShowPlayAllButton && (view == null || !isAnyCameraActive(view));
            default:
                return false;
        }
    }

    @Override
    public boolean isSingleViewMode()
    {
        return mIsSingleViewMode;
    }

    /**
     * The peek in fragment always shows the card. Elsewhere, doorbells are only appended when the
     * camera list is not empty.
     */
    private boolean shouldShowVideoCard(List<CameraListItem> cameraListItems)
    {
        if (mTag.equals("peek_in_fragment"))
        {
            return true;
        }
        else return !cameraListItems.isEmpty();
    }

    /**
     * Builds the list to show: cameras (null treated as empty) plus cached doorbells when allowed.
     * When limited to one camera, mDeviceId wins over mMacAddress. If neither matches, the full
     * list is returned rather than an empty one.
     */
    private List<CameraListItem> filterCameraListIfNeeded(List<CameraListItem> items)
    {
        if (items == null)
        {
            items = new ArrayList<>();
        }

        // A copy, so appending doorbells leaves the response's own list unchanged.
        List<CameraListItem> filteredItems = new ArrayList<>(items);

        if (shouldIncludeDoorbellsInCameraList() && shouldShowVideoCard(items))
        {
            GetDoorbellCameraListResponse getDoorbellCameraListResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
            if (getDoorbellCameraListResponse != null && getDoorbellCameraListResponse.getCameraList() != null)
                filteredItems.addAll(getDoorbellCameraListResponse.getCameraList());
        }

        List<CameraListItem> outputList = new ArrayList<>();

        if (mLimitToOneCamera)
        {
            CameraListItem cameraItem = null;
            for (CameraListItem item : filteredItems)
            {
                // -1 means no device id was given.
                boolean matches = mDeviceId != -1
                        ? item.getDeviceId() == mDeviceId
                        : !StringUtils.isNullOrEmpty(mMacAddress) && mMacAddress.equals(item.getMacAddress());

                if (matches)
                {
                    cameraItem = item;
                    break;
                }
            }

            if (cameraItem != null)
            {
                outputList.add(cameraItem);
            }
        }

        // either the output list has things added to it, in which case the output list is returned
        // or it does not, in which case the original filtered list is returned
        return outputList.size() > 0 ? outputList : filteredItems;
    }

    /**
     * Doorbells are included when requested, or when limited to one camera outside the dashboard.
     */
    private boolean shouldIncludeDoorbellsInCameraList()
    {
        return mIncludeDoorbellCameras || (mLimitToOneCamera && !mTag.equals("Dashboard"));
    }

    private boolean isFromThisView(Bundle extras)
    {
        return extras != null && mTag.equals(extras.getString("tag_from_view", ""));
    }

    /**
     * Responses are handled only when their tag_from_view extra equals this presenter's tag, so
     * each screen acts on its own requests.
     */
    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras)
    {
        if (!isFromThisView(extras))
        {
            return;
        }

        if (response instanceof GetCameraListResponse)
        {
            handleGetCameraListResponse((GetCameraListResponse) response, extras);
        }
        else if (response instanceof EnhanceCameraResponse)
        {
            handleEnhanceCameraResponse((EnhanceCameraResponse) response, extras);
        }
        else if (response instanceof UnenhanceCameraResponse)
        {
            handleUnenhanceCameraResponse((UnenhanceCameraResponse) response, extras);
        }
        else if (response instanceof PanTiltPresetResponse)
        {
            handlePanTiltPresetResponse((PanTiltPresetResponse) response, extras);
        }
        else if (response instanceof GetSeasonalOverlayDataResponse)
        {
            handleSeasonalDataOverlayResponse((GetSeasonalOverlayDataResponse) response, extras);
        }
    }

    // Finds the presenter of the visible view that is handling the given camera
    private LiveVideoGroupPresenter getPresenterForCamera(CameraMemberModel cameraMemberModel)
    {
        // Returns null when there is no view, no visible list, or no visible card is handling the
        // camera. Callers treat null as nothing to update.
        MultipleLiveVideoView view = getView();

        if (view == null || cameraMemberModel == null)
        {
            return null;
        }

        List<LiveVideoView> onScreenPlayers = view.getVisibleViews();

        if (onScreenPlayers == null)
        {
            return null;
        }

        for (LiveVideoView card : onScreenPlayers)
        {
            LiveVideoGroupPresenter presenter = card.getPresenter();
            if (presenter != null && presenter.isHandlingCamera(cameraMemberModel))
            {
                return presenter;
            }
        }
        return null;
    }

    private CameraMemberModel getCamera(String macAddress)
    {
        return mCameraGroupModelManager.getCameraMemberByMac(macAddress);
    }

    /**
     * Handles the factory preset response.
     */
    private void handlePanTiltPresetResponse(PanTiltPresetResponse response, Bundle extras)
    {
        // The preset is the one sent with the request. Its enhanced flag becomes the camera's
        // enhanced mode.
        String mac = extras.getString("MAC_ADDRESS");
        PanTiltPreset preset = extras.getParcelable("PANTILT_PRESET");

        // Any status other than CAMERA_FOUND leaves the camera and the view unchanged.
        boolean success = response.getCameraRequestStatus() == CameraRequestStatusEnum.CAMERA_FOUND.getValue();

        if (!success || preset == null)
        {
            return;
        }

        CameraMemberModel camera = getCamera(mac);

        if (camera == null)
        {
            return;
        }

        // Cameras without enhanced mode keep their state and show no button change.
        if (!camera.supportsEnhancedMode())
        {
            return;
        }

        camera.setIsInEnhancedMode(preset.isEnhancedPreset());

        CameraEnhanceView view = getView();

        if (view == null)
        {
            return;
        }

        // animate the button to the enhance color only when the camera is now enhanced
        boolean isInEnhancedMode = camera.isIsInEnhancedMode();
        int animationColor = isInEnhancedMode ? getEnhancedModeAnimColor() : Color.BLACK;

        view.showEnhanceButton(camera, isInEnhancedMode, isInEnhancedMode, animationColor);
    }

    private void handleSeasonalDataOverlayResponse(GetSeasonalOverlayDataResponse response, Bundle extras)
    {
        // The mac is removed from the extras as it is read.
        String mac = BundleUtils.getAndRemoveString(extras, "MAC_ADDRESS");
        MultipleLiveVideoView view = getView();

        if (view == null)
        {
            return;
        }

        CameraMemberModel camera = getCamera(mac);

        if (camera == null)
        {
            return;
        }

        view.stopSeasonalDataLoading(camera);

        // Acts only while the request from doSeasonalOverlayDataRequest is still pending and this
        // camera is still streaming. onPause clears the pending flag, so a response after a pause
        // only stops the loading indicator.
        if (isProcessingRequest() && view.isVideoStreamingFor(camera))
        {
            hasAttemptedToStream(view, false);
            setProcessingRequest(false);

            File seasonalOverlayFile = FileUtils.getFileForSeasonalOverlay(view.getViewContext());
            if (seasonalOverlayFile != null)
            {
                // The old overlay file is removed before the new frame is saved to the same path.
                if (seasonalOverlayFile.exists())
                {
                    //noinspection ResultOfMethodCallIgnored
                    seasonalOverlayFile.delete();
                }
                Bitmap seasonalOverlayImage = response.getFrame();
                if (seasonalOverlayImage == null)
                {
                    BaseLogger.e("Could not open the SeasonalOverlayActivity because the frame is null");
                    return;
                }
                FileUtils.saveBitmap(seasonalOverlayFile, seasonalOverlayImage);

                view.showSeasonalOverlay(
                        new SeasonalOverlayData(
                                Uri.fromFile(seasonalOverlayFile),
                                response.getSeasonalOverlayTitle(),
                                response.getSeasonalOverlayBody(),
                                response.getShareTitle(),
                                response.getShareBody(),
                                response.getSeasonalOverlayPaths(),
                                new int[] { seasonalOverlayImage.getWidth(), seasonalOverlayImage.getHeight()}
                        )
                );
            }
        }
    }

    /**
     * Rebuilds the groups from the response and shows the empty view when filtering leaves
     * nothing. Without a view the response is not applied at all.
     */
    private void handleGetCameraListResponse(GetCameraListResponse response, Bundle extras)
    {
        MultipleLiveVideoView view = getView();

        if (view == null)
        {
            return;
        }

        mLastResponse = response;

        updateCameraList(response.getCameraList());

        if (mCameraGroupModelManager.isEmpty())
        {
            view.showNoCameraItemsView();
        }
        else
        {
            // Check if our session token expired before we received this response.
            if (extras != null && extras.getBoolean(VideoUtils.EXPIRED_TOKEN))
            {
                // Once set, onTokenExpired stops asking for another camera list, so a presenter
                // retries an expired token at most once.
                mRefreshedCameraSessionTokens = true;
            }

            updateView(view);
        }
    }

    /**
     * Shows the camera groups: the last selected group (or the camera passed in) in single view,
     * or its grid page when the grid was last used. In an alarm the grid is shown when there is one.
     */
    private void updateView(MultipleLiveVideoView view)
    {
        // Without single camera groups there is nothing to select, and the view is left as is.
        if (!mCameraGroupModelManager.hasSingleCameraGroups())
        {
            return;
        }

        BoundedCameraGroupModel lastSingleGroup = mCameraGroupModelManager.getSingleCameraGroup(Math.max(0, getLastSelectedSingleCameraPosition()));

        boolean showGrid = isGridViewAvailable()
                && (mAlarmApplication.isInAlarm() || getLocalCameraSettingsManager().isLastCameraGroupSelectedFromGridView(mSelectedCustomerId))
                // a camera passed in is always shown on its own
                && StringUtils.isNullOrEmpty(mMacAddress) && mDeviceId == -1;

        int recyclerPosition;
        if (showGrid)
        {
            recyclerPosition = Math.max(0, mCameraGroupModelManager.gridCameraGroupContains(lastSingleGroup.getSingleMember()));
        }
        else
        {
            recyclerPosition = mCameraGroupModelManager.getSingleCameraGroupPosition(lastSingleGroup);
        }

        view.showItemDecoration(mCameraGroupModelManager.getSingleCameraGroups().size() > 1);

        switchViewModeAndScrollRecyclerToPosition(view, !showGrid, recyclerPosition, CameraSelectionOriginatedFrom.UPDATE);
        view.setCameraGroupSpinnerPosition(getSpinnerPosition(lastSingleGroup), CameraSelectionOriginatedFrom.UPDATE);

        // Play All is offered only outside an alarm and while no card is streaming.
        setShowPlayAllButton(!mAlarmApplication.isInAlarm() && !isAnyCameraActive(view));
    }

    /**
     * The grid exists when the cameras were grouped, which puts the all cameras group in front of
     * the single camera groups.
     */
    private boolean isGridViewAvailable()
    {
        return mCameraGroupModelManager.getGroupCount() > mCameraGroupModelManager.getSingleCameraGroups().size();
    }

    /**
     * Spinner position for the current mode: the all cameras group in the grid, the camera's own
     * entry in single view.
     */
    private int getSpinnerPosition(BoundedCameraGroupModel singleCameraGroup)
    {
        if (!mIsSingleViewMode || singleCameraGroup == null)
        {
            return 0;
        }

        return Math.max(0, mCameraGroupModelManager.getSingleCameraGroupPositionByIdentifier(singleCameraGroup));
    }

    /**
     * A card counts as active when any member of its group is streaming.
     */
    private boolean isAnyCameraActive(MultipleLiveVideoView view)
    {
        for (LiveVideoView card : view.getBoundViewHolders())
        {
            LiveVideoGroupPresenter presenter = card.getPresenter();
            CameraGroupModel model = presenter != null ? presenter.getSelectedCameraGroup() : null;

            if (model == null)
            {
                continue;
            }

            for (CameraMemberModel member : model.getAllMembers())
            {
                if (presenter.isVideoStreamerStreaming(member))
                {
                    return true;
                }
            }
        }

        return false;
    }

    private void updateCameraSelector(MultipleLiveVideoView view)
    {
        view.updateCameraSelector(mCameraGroupModelManager.getCameraGroupDescriptions(), isCameraSelectorEnabled());
    }

    private boolean isCameraSelectorEnabled()
    {
        return mCameraGroupModelManager.hasAtLeastTwoGroups();
    }

    @Override
    public void onCreateOptionsMenu()
    {
        if (!hasViewChangeVideoSettingsPermission() && getView() != null)
        {
            getView().disableSettingsButton();
        }
    }

    @Override
    public void settingsMenuItemClicked()
    {
        if (getView() != null)
        {
            getView().startCameraSettingsView();
        }
    }

    /**
     * Do we support any swiping of the VideoCards
     *
     * @return if swiping will change the info being shown
     */
    private boolean shouldSwipe()
    {
        // Swiping only changes anything when the current list has more than one page.
        return mIsSingleViewMode
                ? mCameraGroupModelManager.getSingleCameraGroups().size() > 1
                : mCameraGroupModelManager.getGridCameraGroups().size() > 1;
    }

    @Override
    public void onTokenExpired()
    {
        if (mRefreshedCameraSessionTokens)
        {
            // We got into a weird state where we attempted to refresh the token
            // and then got another expired error.  Don't let this be an infinite loop.
            BaseLogger.d("Attempting to refresh the camera session token after we have already refreshed it");
            // Don't refresh it
            return;
        }

        if (getClient() != null)
        {
            getClient().doCameraListRequest(mAlarmApplication.getSelectedCustomerId(), mTag, true);
        }
    }

    /**
     * Controls whether the screen stay on.
     * Does nothing if view is null
     */
    @Override
    public void keepScreenOn(boolean keepScreenOn)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.keepScreenOn(keepScreenOn);
    }

    /**
     * Is the app in fullscreen mode?
     *
     * @return if the view is fullscreen
     */
    @Override
    public boolean isFullscreen()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return false;
        }

        return view.isFullscreen();
    }

    @Override
    public void showGeneralOverlay(boolean show)
    {
        // The overlay is only hidden in single view mode
        if (!show && !mIsSingleViewMode)
        {
            return;
        }

        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.showGeneralOverlay(show);
    }

    @Override
    public boolean showOverlayedFullScreenButton()
    {
        MultipleLiveVideoView view = getView();
        return view != null && view.showOverlayedFullScreenButton();
    }

    @Override
    public boolean shouldDisplayCameraNameOverlay()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return false;
        }

        return view.shouldDisplayCameraNameOverlay();
    }

    @Override
    public boolean hasConnectivity()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return false;
        }

        return view.hasConnectivity();
    }

    /**
     * With no connection the cached camera list is shown.
     */
    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request)
    {
        if (getView() != null && request instanceof GetCameraListRequest)
        {
            GetCameraListResponse cachedGetCameraListResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);
            if (cachedGetCameraListResponse != null)
            {
                handleGetCameraListResponse(cachedGetCameraListResponse, new Bundle());
            }
        }

        // super runs for every request type, after the handling specific to this screen.
        super.onNoConnection(request);
    }

    @Override
    public boolean viewSupportsTwoWayAudio()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return false;
        }

        return view.viewSupportsTwoWayAudio();
    }

    @Override
    public boolean isTalkBackModeEnabled()
    {
        MultipleLiveVideoView view = getView();
        return view != null && view.isTalkBackModeEnabled();
    }

    @Override
    public boolean hasExternalTalkButton()
    {
        MultipleLiveVideoView view = getView();
        return view != null && view.hasExternalTalkButton();
    }

    @Override
    public void setFullDuplexAudio()
    {
        MultipleLiveVideoView view = getView();
        if (view != null)
        {
            view.setFullDuplexAudio();
        }
    }

    @Override
    public void resetAudio()
    {
        MultipleLiveVideoView view = getView();
        if (view != null)
        {
            view.resetAudio();
        }
    }

    @Override
    public void showExternalTalkButton(LiveVideoView liveVideoView, boolean show, TwoWayAudioType twoWayAudioType)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.showExternalTalkButton(liveVideoView, show, twoWayAudioType);
    }

    /**
     * The user started a stream: every card may now start streaming when it is shown.
     */
    @Override
    public void playButtonClicked()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        hasAttemptedToStream(view, true);
    }

    /**
     * Takes audio focus for the camera and mutes the speaker of every other visible camera.
     */
    @Override
    public void registerAudioFocus(CameraMemberModel videoGroupMemberModel)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.requestAudioFocus(videoGroupMemberModel);

        // Mute the speaker of every other visible camera
        List<LiveVideoView> cardsToStop = view.getVisibleViews();
        if (cardsToStop == null)
        {
            return;
        }

        for (LiveVideoView cardToStop : cardsToStop)
        {
            LiveVideoPresenter presenter = cardToStop.getPresenter();
            if (!(presenter.isHandlingCamera(videoGroupMemberModel)))
            {
                presenter.setSpeakerEnabled(false);
            }
        }
    }

    @Override
    public void unregisterAudioFocus()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        List<LiveVideoView> cardsToStop = view.getVisibleViews();
        if (cardsToStop == null)
        {
            return;
        }

        // If any visible camera still has its speaker on, don't abandon audio focus
        for (LiveVideoView cardToStop : cardsToStop)
        {
            LiveVideoPresenter presenter = cardToStop.getPresenter();
            if (presenter.isSpeakerEnabled())
            {
                return;
            }
        }

        view.abandonAudioFocus();
    }

    @Override
    public void requestRecordAudioPermission(LiveVideoView card, int requestCode)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.requestRecordAudioPermissions(card, requestCode);
    }

    @Override
    public boolean hasRecordAudioPermission()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return false;
        }

        return view.hasRecordAndAudioPermission();
    }

    @Override
    public int determineResolutionForAutoMode()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            // MEDIUM is used when there is no view to measure.
            return DirectStreamResolutionEnum.MEDIUM.getValue();
        }

        return view.determineResolutionForAutoMode();
    }

    @Override
    public MultipleLiveVideoView getMultipleLiveVideoView()
    {
        return getView();
    }

    /**
     * The enhance button animates to the branding accent colour.
     */
    @Override
    public int getEnhancedModeAnimColor()
    {
        Resources resources = getResources();
        return resources != null ? resources.getColor(R.color.branding_accent, null) : Color.BLACK;
    }

    private LocalCameraSettingsManager getLocalCameraSettingsManager()
    {
        return mAlarmApplication.getLocalCameraSettingsManager();
    }

    /**
     * Saves the selection per customer: the camera (single camera groups only) and the group
     * identifier with whether it was picked in the grid.
     */
    private void setLastCameraGroupSelected(CameraGroupModel cameraGroupModel)
    {
        if (cameraGroupModel == null)
        {
            BaseLogger.w("Trying to save a null camera group.");
            return;
        }

        LocalCameraSettingsManager localCameraSettingsManager = getLocalCameraSettingsManager();

        if (cameraGroupModel.isSingleCameraGroup())
        {
            localCameraSettingsManager.setLastLiveCameraSelectedMac(mSelectedCustomerId, cameraGroupModel.getIdentifier());
        }

        localCameraSettingsManager.setLastLiveCameraGroupSelectedId(mSelectedCustomerId, cameraGroupModel.getIdentifier(), cameraGroupModel.isGridViewSubGroup());
    }

    /**
     * Saves the group at the recycler's current index.
     */
    private void setLastCameraGroupSelected()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        setLastCameraGroupSelected(getRecyclerCameraGroup(view.getCurrentRecyclerIndex()));
    }

    /**
     * In single view, the camera's own group is saved. In the grid, the grid page at the
     * recycler's current index is saved instead.
     */
    private void setLastCameraGroupFromCameraModel(CameraMemberModel cameraMemberModel)
    {
        if (cameraMemberModel == null)
        {
            return;
        }

        if (mIsSingleViewMode)
        {
            setLastCameraGroupSelected(mCameraGroupModelManager.getBoundedCameraGroupByIdentifier(cameraMemberModel.getIdentifier(), false));
        }
        else
        {
            setLastCameraGroupSelected();
        }
    }

    /**
     * The group shown at the given recycler position in the current mode, null when there is none.
     */
    private BoundedCameraGroupModel getRecyclerCameraGroup(int position)
    {
        if (position < 0)
        {
            return null;
        }

        return mIsSingleViewMode
                ? mCameraGroupModelManager.getSingleCameraGroup(position)
                : mCameraGroupModelManager.getGridCameraGroup(position);
    }

    /**
     * Returns -1 when there are no single camera groups. The first camera is used when nothing
     * was saved or the saved camera is gone.
     */
    @Override
    public int getLastSelectedSingleCameraPosition()
    {
        if (!mCameraGroupModelManager.hasSingleCameraGroups())
        {
            return -1;
        }

        BoundedCameraGroupModel defaultGroup = mCameraGroupModelManager.getDefaultSingleCameraGroup();
        String identifier = getLocalCameraSettingsManager().getLastLiveCameraSelectedMac(mSelectedCustomerId, defaultGroup.getIdentifier());

        // Force the selected camera to the one the caller passed in
        if (!StringUtils.isNullOrEmpty(mMacAddress))
        {
            CameraMemberModel camera = getCamera(mMacAddress);
            if (camera != null)
            {
                identifier = camera.getIdentifier();
            }
        }

        BoundedCameraGroupModel singleGroup = identifier != null
                ? mCameraGroupModelManager.getBoundedCameraGroupByIdentifier(identifier, false)
                : null;

        return mCameraGroupModelManager.getSingleCameraGroupPosition(singleGroup != null ? singleGroup : defaultGroup);
    }

    @Override
    public boolean getCameraSpinnerAnimationState()
    {
        return mCameraSpinnerAnimationState;
    }

    @Override
    public void setCameraSpinnerAnimationState(boolean cameraSpinnerAnimationState)
    {
        mCameraSpinnerAnimationState = cameraSpinnerAnimationState;
    }

    private void setShouldAutoStartWhenSwiping(boolean start)
    {
        mShouldAutoStartWhenSwiping = start;
    }

    @Override
    public boolean shouldAutoStartWhenSwiping()
    {
        // Only the dashboard depends on the flag set by hasAttemptedToStream. Fullscreen always
        // auto starts and every other tag never does.
        switch (mTag)
        {
            case "Dashboard":
                return mShouldAutoStartWhenSwiping;
            case "Fullscreen":
                return true;
            default:
                return false;
        }
    }

    /**
     * In the grid the toggle shows the single view image, since it leads back to one camera.
     */
    @Override
    public boolean shouldUseSingleViewModeImage()
    {
        return !mIsSingleViewMode;
    }

    /**
     * Switches between single and grid view. Single to grid mutes the current camera and shows the
     * grid page holding it. Grid to single shows the last selected camera when it is on the current
     * grid page, else the page's first camera.
     */
    @Override
    public void gridViewToggleButtonClicked()
    {
        MultipleLiveVideoView view = getView();
        if (view == null || !isGridViewAvailable()) return;

        int currentRecyclerIndex = view.getCurrentRecyclerIndex();
        BoundedCameraGroupModel currentGroup = getRecyclerCameraGroup(currentRecyclerIndex);

        if (currentGroup == null) return;

        boolean wasSingleViewMode = mIsSingleViewMode;
        BoundedCameraGroupModel singleGroup;

        if (wasSingleViewMode)
        {
            singleGroup = currentGroup;
            muteDevice(singleGroup.getSingleMember());

            int gridPosition = mCameraGroupModelManager.gridCameraGroupContains(singleGroup.getSingleMember());
            switchViewModeAndScrollRecyclerToPosition(view, false, gridPosition, CameraSelectionOriginatedFrom.GRID_TOGGLE);

            // auto stream when switching from single view to the grid
            hasAttemptedToStream(view, true);
        }
        else
        {
            CameraMemberModel lastCamera = getLastCameraMemberModel();
            CameraMemberModel camera = lastCamera != null && currentGroup.contains(lastCamera)
                    ? lastCamera
                    : currentGroup.getAllMembers().get(0);

            singleGroup = mCameraGroupModelManager.getBoundedCameraGroupByIdentifier(camera.getIdentifier(), false);
            if (singleGroup == null) return;

            int singlePosition = mCameraGroupModelManager.getSingleCameraGroupPosition(singleGroup);
            switchViewModeAndScrollRecyclerToPosition(view, true, singlePosition, CameraSelectionOriginatedFrom.GRID_TOGGLE);
        }

        view.setCameraGroupSpinnerPosition(getSpinnerPosition(singleGroup), CameraSelectionOriginatedFrom.GRID_TOGGLE);

        // wasSingleViewMode true means the user switched to the grid.
        logMvfSwitch(wasSingleViewMode);
    }

    private void logMvfSwitch(boolean wasSingleViewMode)
    {
        String dashboardVersion;
        if (isFullscreen())
        {
            dashboardVersion = "Fullscreen";
        }
        else
        {
            dashboardVersion = "Dashboard";
        }

        if (wasSingleViewMode)
        {
            ADCAnalyticsUtilsActions.logMvfSwitchToGrid(dashboardVersion);
        }
        else
        {
            ADCAnalyticsUtilsActions.logMvfSwitchToSingle(dashboardVersion);
        }
    }

    private void muteDevice(CameraMemberModel camera)
    {
        LiveVideoPresenter presenter = getPresenterForCamera(camera);
        if (presenter != null)
        {
            presenter.setSpeakerEnabled(false);
        }
    }

    @Override
    public boolean shouldShowSeasonalOverlay(CameraMemberModel cameraMemberModel)
    {
        boolean shouldShowSeasonalOverlay = false;
        boolean hasSeasonalOverlayPermission = hasSufficientPermissions(new SeasonalOverlayReadPermissionChecker());

        // Only shown in single view mode outside fullscreen, for cameras with seasonal content
        if (mIsSingleViewMode && cameraMemberModel != null)
        {
            shouldShowSeasonalOverlay = hasSeasonalOverlayPermission
                    && !"Fullscreen".equals(mTag)
                    && cameraMemberModel.supportsSeasonalContent();
        }

        return shouldShowSeasonalOverlay;
    }

    @Override
    public void doSeasonalOverlayDataRequest(String macAddress, int deviceId)
    {
        ADCAnalyticsUtilsActions.feature("Seasonal Overlay", mTag, "SantaIconClicked");

        MultipleLiveVideoClient client = getClient();
        if (client != null)
        {
            setProcessingRequest(true);
            client.doGetSeasonalOverlayDataRequest(mAlarmApplication.getSelectedCustomerId(), macAddress, deviceId, mTag);
        }
    }

    /**
     * Hands the stream another screen left running for this camera to the card showing it.
     */
    @Override
    public PersistentStreamPlayer unregisterActiveStream(CameraMemberModel cameraMemberModel)
    {
        return mStreamHandoffHelper.unregisterActiveStream(cameraMemberModel.toIdentifier());
    }

    @Override
    public StreamHandoffHelper getStreamHandoffHelper()
    {
        return mStreamHandoffHelper;
    }

    @Override
    public void showItemDecoration(boolean showDecoration)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.showItemDecoration(showDecoration);
    }

    @Override
    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    @Override
    public void setMacAddress(String macAddress)
    {
        mMacAddress = macAddress;
    }

    @Override
    public void setLimitToOneCamera(boolean limitToOneCamera)
    {
        mLimitToOneCamera = limitToOneCamera;
    }

    @Override
    public boolean returningToAdtDashboard()
    {
        return mReturningToAdtDashboard;
    }

    @Override
    public void presetDialogSelected(String cameraMac, boolean isPtzPreset, PanTiltPreset panTiltPreset)
    {
        String sourceType = isPtzPreset ?
                "DPTZ" :
                "Physical" ;
        ADCAnalyticsUtilsActions.trackPanTiltPresetFeature(sourceType);

        if (getClient() != null)
        {
            getClient().doPanTiltPresetRequest(mAlarmApplication.getSelectedCustomerId(), cameraMac, panTiltPreset, mTag);
        }
    }

    private void trackStreamStart()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        String eventSource = view.getEventSource();
        if (StringUtils.isNullOrEmpty(eventSource))
        {
            eventSource = mTag;
        }

        ADCAnalyticsUtilsActions.trackStreamStart("Video", eventSource);
    }

    @Override
    public boolean hasStreamingPermission()
    {
        return super.hasStreamingPermission();
    }

    @Override
    public boolean hasDirectStreamingPermissions()
    {
        return super.hasDirectStreamingPermissions();
    }

    @Override
    public boolean hasMobileCameraGroupsPermission()
    {
        return super.hasMobileCameraGroupsPermission();
    }

    @Override
    public void onBindViewHolder(LiveVideoView holder, CameraGroupModel boundMember)
    {
        holder.onBindViewHolder(boundMember);
    }

    @Override
    public void onViewDetachedFromWindow(LiveVideoView liveVideoView)
    {
        liveVideoView.onViewDetachedFromWindow();
    }

    @Override
    public boolean initFullscreenButtonInsideVideoFrame()
    {
        return mTag.equals("Feature Screen");
    }

    @Override
    public boolean hasCameraItems()
    {
        return !mCameraGroupModelManager.isEmpty();
    }

    @Override
    public void audioFocusLoss(MultipleLiveVideoView view)
    {
        for (LiveVideoView card : view.getVisibleViews())
        {
            LiveVideoPresenter presenter = card.getPresenter();
            presenter.audioFocusChangedAudioFocusLoss();
        }
    }

    /**
     * A pick from the spinner popup: the all cameras group opens the grid on the page holding the
     * last selected camera, a camera opens it on its own. Programmatic selections only move the
     * spinner and are ignored here.
     */
    @Override
    public void onSpinnerItemSelected(MultipleLiveVideoView view, int position, CameraSelectionOriginatedFrom fromSpinner)
    {
        if (fromSpinner != CameraSelectionOriginatedFrom.SPINNER_POPUP) return;

        CameraGroupModel selectedGroup = mCameraGroupModelManager.getCameraGroup(position);

        if (selectedGroup == null) return;

        if (!selectedGroup.isSingleCameraGroup())
        {
            CameraMemberModel lastCamera = getLastCameraMemberModel();
            int gridPosition = lastCamera != null ? Math.max(0, mCameraGroupModelManager.gridCameraGroupContains(lastCamera)) : 0;

            if (mIsSingleViewMode && lastCamera != null)
            {
                muteDevice(lastCamera);
            }

            switchViewModeAndScrollRecyclerToPosition(view, false, gridPosition, fromSpinner);
        }
        else
        {
            BoundedCameraGroupModel singleGroup = mCameraGroupModelManager.getBoundedCameraGroupByIdentifier(selectedGroup.getIdentifier(), false);

            if (singleGroup == null) return;

            switchViewModeAndScrollRecyclerToPosition(view, true, mCameraGroupModelManager.getSingleCameraGroupPosition(singleGroup), fromSpinner);
        }
    }

    /**
     * Method is used for switching the recycler view adapter and scrolling to the proper position.
     * Streams still running in the visible cards are handed off before the list is replaced.
     *
     * @param singleViewMode   true to show one camera per page, false for the grid
     * @param recyclerPosition the scroll position
     * @param recyclerEventTracker where the selection originated from
     */
    private void switchViewModeAndScrollRecyclerToPosition(MultipleLiveVideoView view, boolean singleViewMode, int recyclerPosition, CameraSelectionOriginatedFrom recyclerEventTracker)
    {
        List<BoundedCameraGroupModel> cameraGroups = singleViewMode
                ? mCameraGroupModelManager.getSingleCameraGroups()
                : mCameraGroupModelManager.getGridCameraGroups();

        if (recyclerPosition < 0 || recyclerPosition >= cameraGroups.size())
        {
            AlarmLogger.logError(String.format(Locale.ENGLISH,
                    "Recycler view position %d for selected camera group is out of range, CameraSelectionOriginatedFrom = %s",
                    recyclerPosition, recyclerEventTracker.name()));
            return;
        }

        if (recyclerEventTracker != CameraSelectionOriginatedFrom.UPDATE)
        {
            registerActiveStreams(view);
        }

        mIsSingleViewMode = singleViewMode;
        setLastCameraGroupSelected(cameraGroups.get(recyclerPosition));

        view.notifyDataSetChanged(cameraGroups);
        updateCameraSelector(view);

        if (recyclerEventTracker == CameraSelectionOriginatedFrom.SPINNER_POPUP)
        {
            hasAttemptedToStream(view, true);
        }

        mRecyclerEventTracker = recyclerEventTracker;
        view.scrollRecyclerToPosition(recyclerPosition);
    }

    @Override
    public void scrollStateChangedStateIdle(MultipleLiveVideoView view)
    {
        if (!shouldSwipe())
        {
            return;
        }

        mIsSwiping = false;
        for (LiveVideoView cardToStop : view.getVisibleViews())
        {
            cardToStop.onVideoPageSwipe(false);
        }
    }

    @Override
    public void scrollStateChangedStateDragging(MultipleLiveVideoView view)
    {
        if (!shouldSwipe())
        {
            return;
        }

        if (mIsSwiping)
        {
            return;
        }

        mIsSwiping = true;
        for (LiveVideoView cardToStop : view.getVisibleViews())
        {
            cardToStop.onVideoPageSwipe(true);
        }
    }

    /**
     * The spinner list is open: the camera controls stay shown while the user picks.
     */
    @Override
    public void onDisplayList(MultipleLiveVideoView view)
    {
        for (LiveVideoView card : view.getVisibleViews())
        {
            card.cancelHideControls();
        }
    }

    private void logAdcAnalytics(CameraSelectionOriginatedFrom recyclerEventTracker)
    {
        if (recyclerEventTracker == CameraSelectionOriginatedFrom.SWIPE)
        {
            ADCAnalyticsUtilsActions.feature("Video", mTag, "Swipe Video");
        }
        else if (recyclerEventTracker == CameraSelectionOriginatedFrom.SPINNER_POPUP)
        {
            ADCAnalyticsUtilsActions.feature("Video", mTag, "Select Camera");
        }
    }

    @Override
    public void onPageSnapped(MultipleLiveVideoView view, int position)
    {
        onPageSnappedHelper(view, position);
    }

    private void onPageSnappedHelper(MultipleLiveVideoView view, int position)
    {
        CameraSelectionOriginatedFrom recyclerEventTracker = mRecyclerEventTracker;
        logAdcAnalytics(recyclerEventTracker);

        BoundedCameraGroupModel currentCameraModel = getRecyclerCameraGroup(position);

        if (currentCameraModel == null)
        {
            BaseLogger.e(String.format(Locale.US, "Selected camera group is null at recycler position %d", position));
        }
        else
        {
            if (userSelectedCamera(recyclerEventTracker))
            {
                setLastCameraGroupSelected(currentCameraModel);

                if (mIsSingleViewMode)
                {
                    view.setCameraGroupSpinnerPosition(getSpinnerPosition(currentCameraModel), CameraSelectionOriginatedFrom.SWIPE);
                }
            }

            boolean isPeekinContinuousRecordingActivity = recyclerEventTracker == CameraSelectionOriginatedFrom.CONTINUOUS_RECORDING_FRAGMENT;
            boolean isSpinnerSelect = recyclerEventTracker == CameraSelectionOriginatedFrom.SPINNER_POPUP;
            boolean shouldAutoStart = isSpinnerSelect || isPeekinContinuousRecordingActivity || shouldAutoStartWhenSwiping();

            view.cameraGroupChanged(currentCameraModel, shouldAutoStart);
            mRecyclerEventTracker = CameraSelectionOriginatedFrom.SWIPE;
        }
    }

    private boolean userSelectedCamera(CameraSelectionOriginatedFrom recyclerEventTracker)
    {
        return recyclerEventTracker == CameraSelectionOriginatedFrom.SWIPE
                || recyclerEventTracker == CameraSelectionOriginatedFrom.GRID_TOGGLE
                || recyclerEventTracker == CameraSelectionOriginatedFrom.SPINNER_POPUP;
    }

    private void onPageSnappedFromStreamHandoff(MultipleLiveVideoView view)
    {
        for (LiveVideoView card : view.getVisibleViews())
        {
            LiveVideoPresenter presenter = card.getPresenter();
            presenter.onPageSnappedFromStreamHandoff();
        }
    }

    /**
     * The recycler settled on the position the screen scrolled to; the origin tells how the
     * selection started.
     */
    @Override
    public void onPageSwipeEnded(MultipleLiveVideoView view,
                                 int position,
                                 CameraSelectionOriginatedFrom origin)
    {
        if (origin == CameraSelectionOriginatedFrom.UPDATE)
        {
            onPageSnappedFromStreamHandoff(view);
        }

        mRecyclerEventTracker = origin;
        onPageSnappedHelper(view, position);
    }

    /**
     * The card header's inner button is the grid toggle.
     */
    @Override
    public void cardHeaderInnerButtonClicked()
    {
        gridViewToggleButtonClicked();
    }

    /**
     * The card opens the full live video screen: the visible single camera stream is handed off
     * and the current selection saved.
     */
    @Override
    public void cardHeaderOuterButtonClicked(MultipleLiveVideoView view)
    {
        for (LiveVideoView card : view.getVisibleViews())
        {
            LiveVideoPresenter presenter = card.getPresenter();
            CameraGroupModel selectedCameraGroup = presenter.getSelectedCameraGroup();

            if (selectedCameraGroup != null && selectedCameraGroup.isSingleCameraGroup())
            {
                presenter.registerActiveStream(mStreamHandoffHelper);
                break;
            }
        }

        cacheStreamHandoffHelper();
        setLastCameraGroupSelected();
    }

    @Override
    public void startDoorbellStream(int deviceId)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.startDoorbellStream(deviceId);
    }

    /**
     * The grid toggle shows whenever the cameras are grouped, in both modes.
     */
    @Override
    public boolean showGridViewToggle()
    {
        return supportsMultiVideo() && isGridViewAvailable();
    }

    /**
     * A grid page started all its cameras: Play All is hidden everywhere and swiping keeps
     * streaming.
     */
    @Override
    public void playAllButtonClicked()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        setShowPlayAllButton(false);
        setShouldAutoStartWhenSwiping(true);

        for (LiveVideoView card : view.getBoundViewHolders())
        {
            card.showPlayAllButton(false);
        }
    }

    /**
     * Note this changes all camera models with the same mac
     */
    private void setIsInEnhancedMode(String mac, boolean isInEnhancedMode)
    {
        if (mCameraGroupModelManager.hasSingleCameraGroups())
        {
            mCameraGroupModelManager.setIsInEnhancedMode(mac, isInEnhancedMode);
        }
    }

    private void handleEnhanceCameraResponse(EnhanceCameraResponse response, Bundle extras)
    {
        String mac = BundleUtils.getAndRemoveString(extras, "ENHANCE_MAC_ADDRESS");
        boolean success = response.getCameraRequestStatus() == CameraRequestStatusEnum.CAMERA_FOUND.getValue();

        setIsInEnhancedMode(mac, success);

        CameraEnhanceView view = getView();
        if (view == null)
        {
            return;
        }

        CameraMemberModel camera = getCamera(mac);
        if (camera == null)
        {
            return;
        }

        view.updateEnhancedModeView(camera, success, getEnhancedModeAnimColor());
    }

    private void handleUnenhanceCameraResponse(UnenhanceCameraResponse response, Bundle extras)
    {
        String mac = BundleUtils.getAndRemoveString(extras, "UNENHANCE_MAC_ADDRESS");
        boolean success = response.getCameraRequestStatus() == CameraRequestStatusEnum.CAMERA_FOUND.getValue();

        setIsInEnhancedMode(mac, !success);

        CameraEnhanceView view = getView();
        if (view == null)
        {
            return;
        }

        CameraMemberModel camera = getCamera(mac);
        if (camera == null)
        {
            return;
        }

        view.updateUnenhancedModeView(camera, success);
    }

    @Override
    public void recordNowOkDialogButtonClicked(MultipleLiveVideoView view, String macAddress)
    {
        if (getClient() != null)
        {
            getClient().doRecordNowRequest(mAlarmApplication.getSelectedCustomerId(), macAddress);
        }

        view.showVideoRecordingToast();
    }

    @Override
    public void onLongPressed(CameraMemberModel cameraMember, int scaledPercentX, int scaledPercentY)
    {
        MultipleLiveVideoView view = getView();
        if (view == null || cameraMember == null)
        {
            return;
        }

        view.vibrate();

        if (getClient() != null)
        {
            getClient().doCenterCameraRequest(mAlarmApplication.getSelectedCustomerId(), cameraMember.getMacAddress(), scaledPercentX, scaledPercentY);
        }
    }

    @Override
    public void doCameraResolutionRequest(SetCameraResolutionRequest request)
    {
        if (getClient() != null)
        {
            getClient().doCameraResolutionRequest(request);
        }
    }

    /**
     * A camera is connected to view: the first time, the instruction dialog that fits is shown,
     * and the camera is saved as the last one viewed.
     */
    @Override
    public void streamConnected(CameraMemberModel camera)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        LocalCameraSettingsManager localCameraSettingsManager = getLocalCameraSettingsManager();

        if (!localCameraSettingsManager.hasShownSeasonalOverlayInstructionDialog() && shouldShowSeasonalOverlay(camera))
        {
            view.showSeasonalOverlayInstructionDialog();
            localCameraSettingsManager.showedSeasonalOverlayInstructionDialog();
        }
        else if (!mIsSingleViewMode)
        {
            // In the grid a double tap opens the camera on its own
            if (!localCameraSettingsManager.hasShownDoubleTapToExpandInstructionDialog() && !isTalkBackModeEnabled())
            {
                view.showDoubleTapToExpandInstructionDialog();
                localCameraSettingsManager.showedDoubleTapToExpandInstructionDialog();
            }
        }
        else if (cameraSupportsPantTiltAndCenter(camera))
        {
            if (!localCameraSettingsManager.hasShownPantiltInstructionDialog())
            {
                view.showPanTiltInstructionDialog();
                localCameraSettingsManager.showedPantiltInstructionDialog();
            }
        }

        setLastCameraGroupFromCameraModel(camera);
        trackStreamStart();
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel cameraMemberModel)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.startTroubleshootView(cameraMemberModel.getDeviceId());
    }

    @Override
    public void doUnenhanceCameraRequest(String cameraMacAddress, int streamingDeviceId)
    {
        ADCAnalyticsUtilsActions.trackEnhanceUnenhanceFeature("Unenhance");

        if (getClient() != null)
        {
            getClient().doUnenhanceCameraRequest(mAlarmApplication.getSelectedCustomerId(),
                    cameraMacAddress,
                    streamingDeviceId,
                    mTag);
        }
    }

    @Override
    public void doEnhanceCameraRequest(String cameraMacAddress, int streamingDeviceId, FloatTriplet enhancedModeParams)
    {
        ADCAnalyticsUtilsActions.trackEnhanceUnenhanceFeature("Enhance");

        if (getClient() != null)
        {
            getClient().doEnhanceCameraRequest(mAlarmApplication.getSelectedCustomerId(), cameraMacAddress,
                    streamingDeviceId, enhancedModeParams, mTag);
        }
    }

    @Override
    public void pttButtonPushed(boolean shouldLock)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.lockMenus(shouldLock);
    }

    @Override
    public int getNumberOfCameras()
    {
        return mCameraGroupModelManager.getGroupCount();
    }

    @Override
    public void fullscreenButtonClicked(CameraMemberModel cameraMemberModel)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        startFullscreenLiveVideoView(view, cameraMemberModel);
    }

    private void cacheStreamHandoffHelper()
    {
        super.createMailboxDelegate("LIVE_STREAM_HANDOFF", mStreamHandoffHelper);
    }

    @Override
    public void recordNowButtonClicked(CameraMemberModel camera)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.showRecordNowDialog(camera);
    }

    @Override
    public void presetsButtonClicked(CameraMemberModel camera)
    {
        if (!camera.getSupportsPanTilt())
        {
            return;
        }

        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        view.showPresetsDialog(camera);
    }

    private boolean cameraSupportsPantTiltAndCenter(CameraMemberModel camera)
    {
        return camera != null
                && camera.getSupportsPanTilt()
                && camera.getSupportsCenterCamera();
    }

    /**
     * Decides whether cards should stream. Without streaming permission, every bound card shows
     * the no-permission text and nothing else changes. Otherwise shouldStreamWhenAvailable drives
     * auto start.
     */
    private void hasAttemptedToStream(MultipleLiveVideoView view, boolean shouldStreamWhenAvailable)
    {
        if (!hasStreamingPermission())
        {
            for (LiveVideoView card : view.getBoundViewHolders())
            {
                LiveVideoPresenter presenter = card.getPresenter();
                presenter.showNoStreamingPermissionsText(card);
            }
            return;
        }

        if (shouldStreamWhenAvailable)
        {
            setShowPlayAllButton(false);
        }

        setShouldAutoStartWhenSwiping(shouldStreamWhenAvailable);

        boolean shouldRestart = shouldAutoStartWhenSwiping();
        List<LiveVideoView> visibleViews = view.getVisibleViews();

        for (LiveVideoView liveVideoView : view.getBoundViewHolders())
        {
            liveVideoView.hasAttemptedToStream(visibleViews, shouldRestart);
        }
    }

    /**
     * Sets the restart layout of every camera in the visible cards.
     */
    @Override
    public void updateRestartLayoutState(MultipleLiveVideoView view, boolean isRestartIconVisible, boolean isRestartIconEnabled)
    {
        for (LiveVideoView card : view.getVisibleViews())
        {
            LiveVideoPresenter presenter = card.getPresenter();
            CameraGroupModel selectedCameraGroup = presenter.getSelectedCameraGroup();

            if (selectedCameraGroup == null)
            {
                continue;
            }

            for (CameraMemberModel camera : selectedCameraGroup.getAllMembers())
            {
                presenter.updateRestartLayoutState(camera, isRestartIconVisible, isRestartIconEnabled);
            }
        }
    }

    /**
     * Returns the member of the last selected single camera group, or null if there is none.
     */
    @Override
    public CameraMemberModel getLastCameraMemberModel()
    {
        int lastSelectedSingleCameraPosition = getLastSelectedSingleCameraPosition();

        if (lastSelectedSingleCameraPosition < 0)
        {
            return null;
        }

        BoundedCameraGroupModel cameraGroupModel = mCameraGroupModelManager.getSingleCameraGroup(lastSelectedSingleCameraPosition);
        return cameraGroupModel != null ? cameraGroupModel.getSingleMember() : null;
    }

    @Override
    public void cardFullScreenButtonClicked(MultipleLiveVideoView view)
    {
        startFullscreenLiveVideoView(view, null);
    }

    private void startFullscreenLiveVideoView(MultipleLiveVideoView view, CameraMemberModel cameraMemberModel)
    {
        registerActiveStreams(view);

        if (cameraMemberModel != null)
        {
            setLastCameraGroupFromCameraModel(cameraMemberModel);
        }
        else
        {
            setLastCameraGroupSelected();
        }

        view.startFullscreenLiveVideoView(cameraMemberModel);
    }

    /**
     * Visible streams are kept running for the next list or screen, which takes them over through
     * unregisterActiveStream.
     */
    private void registerActiveStreams(MultipleLiveVideoView view)
    {
        for (LiveVideoView card : view.getVisibleViews())
        {
            LiveVideoPresenter presenter = card.getPresenter();
            presenter.registerActiveStream(mStreamHandoffHelper);
        }

        cacheStreamHandoffHelper();
    }
}
