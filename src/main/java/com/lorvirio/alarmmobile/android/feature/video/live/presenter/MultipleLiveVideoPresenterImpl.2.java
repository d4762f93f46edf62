/*
 * Drives the live video card and the live video screens, which are the dashboard card, fullscreen,
 * the feature screen, peek-in and the drone view, each told apart by the tag string. A refresh
 * takes the camera list from the application cache or from a client request. The list is filtered
 * (doorbells merged in, optionally narrowed to one camera) and loaded into a
 * CameraGroupModelManager. updateView then chooses single or grid mode, the recycler list and the
 * spinner position, and the view renders them. onUpdate routes each web response by type, and
 * usually by the requesting tag, to a handler; per-camera events are forwarded to the
 * LiveVideoPresenter of the visible card that handles that camera. Nest calls, stream extensions
 * and sign-in work run on a lazily built scheduled pool and post their UI work back through the
 * application handler. The last viewed camera is persisted per customer, and streams and stream
 * properties are handed to the next screen through mailboxes.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.businessobject.DirectStreamResolutionEnum;
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.results.PermissionResult;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayData;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.GetSeasonalOverlayDataResponse;
import com.lorvirio.alarmmobile.android.feature.video.activitymodal.permission.SvrToSdCardMigrationPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.video.autoplaysettings.AutoplayVideoHelper;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraListItemExtensionsKt;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraRequestStatusEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamQualityRetrievalEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.common.extensions.MediaCodecPreferenceAdapterExtensionsKt;
import com.lorvirio.alarmmobile.android.feature.video.common.util.ResolutionCapabilities;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.feature.video.live.actionsheet.TroubleItemActionSheetItem;
import com.lorvirio.alarmmobile.android.feature.video.live.dependencyprovider.MultipleLiveVideoDependencyProvider;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.light.CameraLightUiState;
import com.lorvirio.alarmmobile.android.feature.video.live.light.CameraLightViewControls;
import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.response.GetCameraLightStateResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.response.SetCameraLightStateResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.model.BoundedCameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModelManager;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistedStream;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.live.permission.DoorbellsInVideoCardPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.video.live.permission.SeasonalOverlayReadPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.SirenUiState;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.model.CameraSirenStatus;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.permission.ManualCameraSirenPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.CameraSirenInfoDTOKt;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.GetAllSirenDeviceResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.StartSirenResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.StopSirenResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CameraEnhanceView;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.UnenhanceCameraResponse;
import com.lorvirio.alarmmobile.android.feature.video.manager.GoogleSignInManagerErrorListener;
import com.lorvirio.alarmmobile.android.feature.video.manager.IGoogleSignInManager;
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.INestPropertiesManager;
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManagerListener;
import com.lorvirio.alarmmobile.android.feature.video.sdm.DeviceTrait;
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClient;
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestStreamApiClientListener;
import com.lorvirio.alarmmobile.android.feature.video.svr.webservice.response.GetOpenEyeStreamPropertiesResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetNestPropertiesRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.WakeUpDeviceResponse;
import com.lorvirio.alarmmobile.android.permission.MultiVideoDebugPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StateOfChargePermissionChecker;
import com.lorvirio.alarmmobile.android.permission.VideoSettingsRedesignPermissionChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsConfig;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation of presenter controlling Multiple Live Video.
 */
public class MultipleLiveVideoPresenterImpl extends BaseVideoPresenterMvp<MultipleLiveVideoView, MultipleLiveVideoClient>
        implements MultipleLiveVideoPresenter, NestStreamApiClientListener, GoogleSignInManagerErrorListener, NestPropertiesManagerListener
{
    /**
     * Starts true. startGoogleSignInActivity sets it false, and from then on shouldRefreshCard
     * answers false without reading the cache. It is atomic so that a read on any thread sees the
     * latest write.
     */
    private final AtomicBoolean mShouldRefreshCard = new AtomicBoolean(true);
    /**
     * Keeps the sign-in activity from being launched twice. It is set when
     * startGoogleSignInActivity decides to launch, and cleared at the top of
     * onGoogleSignInActivityResult. A second launch request that arrives while it is set returns
     * at once.
     */
    private final AtomicBoolean mWasGoogleSignInShown = new AtomicBoolean(false);
    /**
     * Names the hosting screen. Methods compare it against "Dashboard", "Fullscreen", "Feature
     * Screen", "peek_in_fragment" and "DRONE_IN_FLIGHT_TAG". It is also sent with most requests
     * and compared with the "tag_from_view" extra in onUpdate, so a presenter only handles answers
     * to its own requests.
     */
    private final String mTag;
    /**
     * Captured once at construction. It keys every saved camera selection in the local settings.
     * Requests, by contrast, read the selected customer id from the application again each time
     * they are sent.
     */
    private final int mSelectedCustomerId;
    /**
     * Carries live players, aspect ratios and Nest media session ids to the next screen. A screen
     * that receives streams passes its helper in; otherwise a new, empty helper is created.
     */
    private final StreamHandoffHelper mStreamHandoffHelper;
    /**
     * Holds the camera list as single groups, grid groups and spinner items. Every recycler and
     * spinner position in this class comes from it, so it has to be updated with a new list before
     * any position is read.
     */
    private final CameraGroupModelManager mCameraGroupModelManager;
    /**
     * The application itself serves as the UI-thread handler. Work done on the scheduled pool
     * posts through it before it touches the view or the card presenters.
     */
    private final MVPHandler mUiThreadHandler;
    // When set, only the camera matching mDeviceId or mMacAddress is shown; otherwise all cameras are shown
    private boolean mLimitToOneCamera;
    /**
     * Label of the all-cameras group. It is passed to the manager on every list update and when
     * the spinner items are built.
     */
    private final String mAllCamerasDescription;
    /**
     * Sign-in helper. It is registered with this presenter only between onResume and onPause, so
     * its error callbacks reach the presenter only in that window.
     */
    private final IGoogleSignInManager mGoogleSignInManager;
    /**
     * Supplies the client id used for Google Sign In. Like the sign-in manager, it is registered
     * only between onResume and onPause, and it reports lost connections through
     * onNestPropertiesNoConnection.
     */
    private final INestPropertiesManager mNestPropertiesManager;
    /**
     * Supplies the autoplay helper, the media codec adapter used for the multi video check, the
     * local camera settings manager and the footer rules. It must be non-null, because the
     * constructor already calls it.
     */
    private final MultipleLiveVideoDependencyProvider mMultipleLiveVideoDependencyProvider;
    private final AutoplayVideoHelper mAutoplayVideoHelper;

    /**
     * The last camera list seen. shouldRefreshCard compares against it, doRefreshCalled reloads it
     * from the cache, and updateCameraList reads both the camera list and the group list from it.
     */
    private GetCameraListResponse mLastResponse;
    /**
     * Set when a camera list arrives whose extras carry EXPIRED_TOKEN. From then on onTokenExpired
     * refuses to request again, which stops a loop of expired-token errors and refreshes. Nothing
     * in this class clears it.
     */
    private boolean mRefreshedCameraSessionTokens;
    /**
     * Auto start on page change, used only for "Dashboard". hasAttemptedToStream and the sign-in
     * paths set it; shouldAutoStartWhenSwiping returns it only for the dashboard and ignores it on
     * every other screen.
     */
    private boolean mShouldAutoStartWhenSwiping;
    /**
     * Set by the launcher. With "Fullscreen" it makes updateView open on the camera that
     * mMacAddress names instead of the remembered group.
     */
    private boolean mIsLaunchedFromShortcut;
    
    /**
     * Marks a doorbell launch. While it is set, autoplay is forced on for the dashboard,
     * fullscreen and drone tags, and hasAttemptedToStream forces auto start. It is cleared in
     * fullscreen by shouldAutoplayVideo and elsewhere by hasAttemptedToStream, so the forced start
     * happens once.
     */
    private boolean mDoorbellLaunched;

    /**
     * True while the recycler shows one camera per page, false for the grid.
     * getRecyclerCameraGroups, switchViewModeAndScrollRecyclerToPosition and the grid toggle set
     * it. Most position lookups branch on it, so it has to match the list the adapter holds.
     */
    private boolean mIsSingleViewMode;

    // True while the user is dragging the recycler
    private boolean mIsSwiping;
    /**
     * Dashboard play-all state. It is cleared once streaming is asked for or play all is pressed.
     * onResume sets it again unless the app is in alarm, and updateView sets it when nothing is
     * streaming.
     */
    private boolean mShowPlayAllButton;
    /**
     * The doorbell support flag from the constructor. It is one of three conditions in
     * shouldIncludeDoorbellsInCameraList.
     */
    private boolean mIncludeDoorbellCameras;
    private boolean mReturningToAdtDashboard;
    /**
     * Camera named by the launcher. It drives the one-camera filter when no device id is set and
     * the fullscreen shortcut selection. When non-empty it always overrides the remembered camera
     * in getLastCameraGroupSelected.
     */
    private String mMacAddress;
    /**
     * -1 means no device id was given, and the one-camera filter then falls back to the MAC
     * address.
     */
    private int mDeviceId = -1;
    /**
     * How the pending recycler move was started: spinner, grid toggle, swipe, update or continuous
     * recording. onPageSnappedHelper reads it to decide whether the user chose a camera, then
     * resets it to SWIPE.
     */
    private CameraSelectionOriginatedFrom mRecyclerEventTracker;
    // Do not access directly, instead use the provideNestApi() method
    private volatile NestApiClient mNestApiClient;
    /**
     * Lock for the double-checked creation in provideNestApi. The client field is volatile, so the
     * unlocked fast path sees only a fully built client.
     */
    private final Object mNestApiLock = new Object();
    // Do not access directly, instead use the provideScheduledExecutor() method
    private volatile ScheduledExecutorService mScheduledExecutor;
    /**
     * Lock for the same double-checked creation of the scheduled pool in provideScheduledExecutor.
     */
    private final Object mScheduledExecutorLock = new Object();
    /**
     * Color the enhance button animates to when a camera goes into enhanced mode. Leaving enhanced
     * mode uses black instead.
     */
    private final int mEnhancedModeAnimColor;
    /**
     * Created on first use by getLocalCameraSettingsManager. Read it through that method rather
     * than through the field.
     */
    private LocalCameraSettingsManager mLocalCameraSettingsManager;

    // A permission result that arrived while there was no view; delivered in onStart()
    private PermissionResult mPermissionResult;
    
    // Used for Nest Camera, the camera whose playback requested a Google Sign In token
    private CameraMemberModel cameraThatWasPlayedAndRequestedGSIToken;
    /**
     * Stream properties per camera, kept across screens. The map is seeded from the one passed in
     * and posted to the mailbox on destroy and before fullscreen. The keys are camera models, so
     * lookups rely on their equals and hashCode.
     */
    private Map<CameraMemberModel, GetOpenEyeStreamPropertiesResponse> mCachedOpenEyeResponses;
    /**
     * Largest size the decoder takes. Its width and height are sent with every stream properties
     * request, so it must be set before that request is made.
     */
    private ResolutionCapabilities mResolutionCapabilities;

    public MultipleLiveVideoPresenterImpl(AlarmApplication application,
                                          IMultiSystemAccessManager msaManager,
                                          IGoogleSignInManager googleSignInManager,
                                          INestPropertiesManager nestPropertiesManager,
                                          String tag, MultipleLiveVideoDependencyProvider multipleLiveVideoDependencyProvider,
                                          boolean supportsDoorbells,
                                          boolean returningToADTDashboard,
                                          String allCamerasDescription,
                                          StreamHandoffHelper handoffHelper,
                                          Map<CameraMemberModel, GetOpenEyeStreamPropertiesResponse> cachedOpenEyeResponses,
                                          int enhancedModeAnimColor, ResolutionCapabilities resolutionCapabilities)
    {
        // Each presenter gets its own request processor, which createClient hands to the client.
        super(application, msaManager, new RequestProcessor());

        // A null helper means no streams were handed over, so an empty one is used.
        mStreamHandoffHelper = handoffHelper == null ? new StreamHandoffHelper() : handoffHelper;
        mCameraGroupModelManager = new CameraGroupModelManager();
        mGoogleSignInManager = googleSignInManager;
        mNestPropertiesManager = nestPropertiesManager;
        mTag = tag;
        mIncludeDoorbellCameras = supportsDoorbells;
        mReturningToAdtDashboard = returningToADTDashboard;
        // The selected customer id is read once here and fixed for this presenter's lifetime.
        mSelectedCustomerId = mAlarmApplication.getSelectedCustomerId();
        mAllCamerasDescription = allCamerasDescription;
        mEnhancedModeAnimColor = enhancedModeAnimColor;
        // Starting with UPDATE makes the first page snap count as a programmatic move, so it saves
        // no selection and does not force auto start.
        mRecyclerEventTracker = CameraSelectionOriginatedFrom.UPDATE;
        mUiThreadHandler = application;
        mMultipleLiveVideoDependencyProvider = multipleLiveVideoDependencyProvider;
        // The autoplay helper is taken once here; isAutoplayVideoEnabled asks it on every call.
        mAutoplayVideoHelper = mMultipleLiveVideoDependencyProvider.provideAutoplayVideoHelper();
        // A null map becomes an empty one, so later put and get calls need no null checks.
        mCachedOpenEyeResponses = cachedOpenEyeResponses != null ? cachedOpenEyeResponses : new HashMap<>();
        mResolutionCapabilities = resolutionCapabilities;
    }

    /**
     * The client is built with this presenter as its callback target, together with the processor
     * created in the constructor.
     */
    @Override
    protected MultipleLiveVideoClient createClient()
    {
        return new MultipleLiveVideoClientImpl(mAlarmApplication, mRequestProcessor, this);
    }

    /**
     * Stopping passes false to hasAttemptedToStream, which turns auto start off and updates every
     * bound card. With no view attached it does nothing beyond the base class.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        hasAttemptedToStream(view, false);
    }

    /**
     * Lazily creates the Nest client with double-checked locking. The fast path reads the volatile
     * field without a lock; the second check inside the lock keeps concurrent callers from
     * creating two clients. It is called from pool threads.
     */
    private NestApiClient provideNestApi()
    {
        if (mNestApiClient != null)
        {
            return mNestApiClient;
        }

        synchronized (mNestApiLock)
        {
            if (mNestApiClient == null)
            {
                mNestApiClient = new NestApiClientImpl(this, mAlarmApplication);
            }

            return mNestApiClient;
        }
    }

    /**
     * Creates a four-thread scheduled pool the same way. Nest calls, stream extensions, sign-in
     * work and the cached-list preload all share it. Once onDestroy shuts it down it is never
     * rebuilt, so later submissions are rejected; the extension and stop paths check isShutdown
     * first.
     */
    private ScheduledExecutorService provideScheduledExecutor()
    {
        if (mScheduledExecutor != null)
        {
            return mScheduledExecutor;
        }

        synchronized (mScheduledExecutorLock)
        {
            if (mScheduledExecutor == null)
            {
                mScheduledExecutor = Executors.newScheduledThreadPool(4);
            }

            return mScheduledExecutor;
        }
    }

    /**
     * Reports whether the card should be rebuilt. It answers true only when a cached list exists
     * and it differs from the last one seen, or when none had been seen. Each call stores the
     * cached list, so two calls with the same list give true and then false. It answers false
     * while refreshes are off for sign-in.
     */
    @Override
    public boolean shouldRefreshCard()
    {

        if (!mShouldRefreshCard.get())
        {
            return false;
        }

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

        // A change is whatever GetCameraListResponse.equals treats as different.
        boolean responseChanged = !mLastResponse.equals(response);

        mLastResponse = response;

        return responseChanged;
    }

    /**
     * Updates auto start from whether any card is active, then either requests a fresh list or
     * rebuilds from the cache. A request is made when nothing is cached or, outside the dashboard,
     * when the handoff helper holds no active stream. A screen that received live streams
     * therefore reuses the cached list, and a requested list arrives later through onUpdate.
     */
    @Override
    public void doRefreshCalled(final MultipleLiveVideoView view)
    {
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
                // The progress bar is dismissed in handleGetCameraListResponse when the list
                // arrives.
                view.showProgressBar();
                getClient().doCameraListRequest(mAlarmApplication.getSelectedCustomerId(), mTag, false);
            }
        }
        else
        {
            // Cached path: the preload spinner shows while the codec check runs on the pool. The
            // result is posted back to the UI thread, where the groups are built and the spinner
            // is hidden.
            view.showHidePreloadSpinner(true);
            provideScheduledExecutor().execute(() -> {
                boolean supportsMultiVideo = supportsMultiVideo();
            
                mUiThreadHandler.post(() -> {
                    updateCameraList(view, supportsMultiVideo);
                    view.showHidePreloadSpinner(false);
                });
            });
        }
    }

    /**
     * Checks the multi-video permission, then whether the device's media codecs allow enough instances.
     */
    @Override
    public boolean supportsMultiVideo()
    {
        if (!mMsaManager.hasSufficientPermissions(new MultiVideoDebugPermissionsChecker()))
        {
            return false;
        }
        
        // The user must have the multi-video permission, and the device's codecs must allow enough
        // simultaneous decoders; the threshold lives in hasValidMaxInstancesForMultiVideo.
        return MediaCodecPreferenceAdapterExtensionsKt.hasValidMaxInstancesForMultiVideo(mMultipleLiveVideoDependencyProvider.provideMediaCodecPreferenceAdapter(mAlarmApplication.getContext()));
    }

    /**
     * Rebuilds the groups from mLastResponse, so it must only run after a non-null cache read. The
     * view is updated only when groups exist. Siren info is requested again even when the list
     * turns out empty.
     */
    private void updateCameraList(MultipleLiveVideoView view, boolean supportsMultiVideo)
    {
        mCameraGroupModelManager.updateCameraList(
                // add doorbells or limit to one camera if we need to
                filterCameraListIfNeeded(mLastResponse.getCameraList()),
                mLastResponse.getCameraGroupItemList(),
                supportsMultiVideo,
                mAllCamerasDescription
        );

        // if we have camera groups, update the view
        if (!mCameraGroupModelManager.isEmpty())
        {
            updateView(view);
        }

        // Siren info is requested again on each rebuild, so the siren rows follow the new camera
        // models.
        refreshSirenInfo();
    }

    /**
     * Asks for siren info only when a client exists and the user may trigger camera sirens. The
     * answer returns through onUpdate as GetAllSirenDeviceResponse.
     */
    private void refreshSirenInfo()
    {
        if (getClient() != null && hasCameraSirenPermission())
        {
            getClient().doGetAllSirenInfoForUnitRequest(mAlarmApplication.getSelectedCustomerId(), mTag);
        }
    }

    /**
     * Starts and ends full duplex audio for a device under the selected customer. With no client,
     * the call is skipped.
     */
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

    /**
     * Only the dashboard ever shows play all. There it needs the flag set, autoplay off, and no
     * bound card connecting or streaming. For example, with the flag on, autoplay off and one card
     * connecting, the answer is false.
     */
    @Override
    public boolean shouldShowPlayAllButton()
    {

        switch (mTag)
        {

            case "Dashboard":
                // don't show play all if we are auto streaming
                // show the play all button when we think no cameras are streaming
                return !((!mShowPlayAllButton) || isAutoplayVideoEnabled() || isAnyCameraActive(getView()));

            case "Fullscreen":
                return false;
            case "Feature Screen":
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean isSingleViewMode()
    {
        return mIsSingleViewMode;
    }

    @Override
    public boolean hasCameraSirenPermission()
    {
        // The permission checks use the base presenter's check against the current user's
        // permissions.
        return hasSufficientPermissions(new ManualCameraSirenPermissionChecker());
    }

    @Override
    public boolean hasSvrToSdPermission()
    {
        return hasSufficientPermissions(new SvrToSdCardMigrationPermissionChecker());
    }

    @Override
    public boolean hasStateOfChargePermission() {
        return hasSufficientPermissions(new StateOfChargePermissionChecker());
    }

    /**
     * Wakes the battery-powered cameras in the cached doorbell list so they are ready to stream.
     * It then delivers a permission result that arrived while no view was attached. Without a view
     * nothing happens, and a stored result waits for the next start.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        MultipleLiveVideoView view = getMultipleLiveVideoView();
        if (view == null)
        {
            return;
        }
    
        MultipleLiveVideoClient client = getClient();

        BaseCameraListResponse cachedDoorbellResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);

        if(client != null && cachedDoorbellResponse != null){
            attemptToWakeUpDevices(client, cachedDoorbellResponse.getCameraList());
        }
        
        // Deliver a permission result that arrived while there was no view
        if (mPermissionResult != null) {
            // The stored result is cleared after delivery, so it is delivered once.
            view.onNestedRequestPermissionsResult(mPermissionResult.getRequestCode(), mPermissionResult.getPermissions(), mPermissionResult.getGrantResults());
            mPermissionResult = null;
        }
    }

    @Override
    public void showTroubleItemActionSheet(TroubleItemActionSheetItem troubleItem, int launchedFromItem)
    {
        MultipleLiveVideoView multipleLiveVideoView = getView();
        if (multipleLiveVideoView == null) {
            return;
        }

        multipleLiveVideoView.showTroubleItemActionSheet(troubleItem, launchedFromItem);
    }

    /**
     * Play all is offered again unless the app is in alarm. Both Nest listeners are registered
     * only while the presenter is resumed.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        setShowPlayAllButton(!mAlarmApplication.isInAlarm());

        //for nest
        mNestPropertiesManager.registerAsNestPropertiesListener(this);
        mGoogleSignInManager.registerAsGoogleManagerListener(this);
    }

    /**
     * Unregisters the listeners, pauses each visible card and clears the processing flag. A
     * seasonal overlay answer that arrives after a pause is therefore not opened.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        //for nest
        mNestPropertiesManager.unregisterFromNestPropertiesListener(this);
        mGoogleSignInManager.unregisterFromGoogleManagerListener(this);

        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        for (LiveVideoView card : view.getVisibleViews())
        {
            card.onPause();
        }

        setProcessingRequest(false);
    }
    
    /**
     * Returns the spinner and recycler positions of the given camera group.
     *
     * @param cameraGroupModel the camera group to get positions of
     * @return length 2 array with the spinner position and the recycler position
     */
    private int[] getSpinnerRecyclerPositions(CameraGroupModel cameraGroupModel)
    {
        int[] positions = new int[2];

        // A grid sub group uses its group's spinner entry and the grid page that holds it; any
        // other group uses its single position for both. For example, a group at spinner index 2
        // whose page is grid index 0 gives {2, 0}, and a plain single group at index 3 gives {3,
        // 3}.
        positions[0] = cameraGroupModel.isGridViewSubGroup()
                ? mCameraGroupModelManager.getCameraGroupPosition(cameraGroupModel.getGroupId())
                : mCameraGroupModelManager.getSinglePosition(cameraGroupModel) ;

        positions[1] = cameraGroupModel.isGridViewSubGroup()
                ? mCameraGroupModelManager.getGridPosition(cameraGroupModel)
                : positions[0] ;

        return positions;
    }


    /**
     * Maps a single-view position to grid view. It takes the single group at that index, finds the
     * grid page holding its member, and finds the spinner index of the member's group. The
     * position must name an existing single group.
     */
    private int[] getSpinnerRecyclerPositionsForGrid(int gridPosition)
    {
        int[] positions = new int[2];

        CameraGroupModel cameraGroupModel = mCameraGroupModelManager.getSingleCameraGroupModel(gridPosition);
        // The parameter is reused to hold the grid page index.
        gridPosition = mCameraGroupModelManager.getGridPosition(cameraGroupModel.getSingleMember());

        positions[0] = mCameraGroupModelManager.getCameraGroupPosition(cameraGroupModel.getGroupId());
        positions[1] = gridPosition;

        return positions;
    }


    /**
     * The peek-in screen keeps its card even with no cameras, so doorbells can still be added
     * there. On other screens an empty camera list means doorbells are not added either.
     */
    private Boolean shouldShowVideoCard(List<CameraListItem> cameraListItems){

        if(mTag.equals("peek_in_fragment")) {
            return true;
        }
        else return !cameraListItems.isEmpty();
    }

    /**
     * Builds the list that is shown. A null list counts as empty, cached doorbells are appended
     * when allowed, and the list is narrowed to one camera when limited. If the limited camera is
     * not found (no id, no MAC, or no match), the whole list is returned. For example, with the
     * limit on and device id 12 absent from three cameras, all three are returned.
     */
    private List<CameraListItem> filterCameraListIfNeeded(List<CameraListItem> items)
    {
        if (items == null)
        {
            items = new ArrayList<>();
        }

        // Doorbells are added to a copy, which leaves the response's own list unchanged.
        List<CameraListItem> filteredItems = new ArrayList<>(items);

        if(shouldIncludeDoorbellsInCameraList() && shouldShowVideoCard(items))
        {
            GetDoorbellCameraListResponse getDoorbellCameraListResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
            if (getDoorbellCameraListResponse != null)
                filteredItems.addAll(getDoorbellCameraListResponse.getCameraList());
        }

        List<CameraListItem> outputList = new ArrayList<>();

        if (mLimitToOneCamera)
        {
            CameraListItem cameraItem = null;
            // A device id is used in preference to the MAC address when both are set.
            if (mDeviceId != -1)
            {
                cameraItem = CameraListItemExtensionsKt.findCamera(filteredItems, mDeviceId);
            }
            else if (!StringUtils.isNullOrEmpty(mMacAddress))
            {
                cameraItem = CameraListItemExtensionsKt.findCamera(filteredItems, mMacAddress);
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
     * Determines whether we should include doorbells in the camera list:
     * when requested, when limited to one camera outside the dashboard,
     * or with the doorbells in video card permission.
     */
    private boolean shouldIncludeDoorbellsInCameraList()
    {
        // For example, a limited "Feature Screen" includes doorbells so that a doorbell can be the
        // one camera. A limited dashboard includes them only with the constructor flag or the
        // doorbell permission.
        return mIncludeDoorbellCameras || (mLimitToOneCamera && !mTag.equals("Dashboard")) || hasDoorbellInVideoCardPermission();
    }

    /**
     * Routes each response type to its handler. Most types are handled only when the extras'
     * "tag_from_view" equals this presenter's tag, so presenters on different screens each take
     * their own answers. Siren start, siren stop and wake-up answers are handled whatever the tag.
     * The siren list is ignored on the peek-in screen.
     */
    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras)
    {
        if (response instanceof GetCameraListResponse)
        {
            String tag = extras.getString("tag_from_view", "");
        
            if (mTag.equals(tag))
            {
                // The siren info is asked for after every new list, so the siren drawer and
                // animation follow the new camera models.
                handleGetCameraListResponse((GetCameraListResponse) response, extras);
    
                /*
                 * Every time the camera list response is updated, we need to make sure the siren drawer and animation are updated.
                 */
                refreshSirenInfo();
            }
        }
        else if (response instanceof EnhanceCameraResponse)
        {
            String tag = extras.getString("tag_from_view", "");

            if (mTag.equals(tag))
            {
                handleEnhanceCameraResponse((EnhanceCameraResponse) response, extras);
            }
        }
        else if (response instanceof UnenhanceCameraResponse)
        {
            String tag = extras.getString("tag_from_view", "");

            if (mTag.equals(tag))
            {
                handleUnenhanceCameraResponse((UnenhanceCameraResponse) response, extras);
            }
        }
        else if (response instanceof PanTiltPresetResponse)
        {
            String tag = extras.getString("tag_from_view", "");

            if (mTag.equals(tag))
            {
                handlePanTiltPresetResponse((PanTiltPresetResponse) response, extras);
            }
        }
        else if (response instanceof GetSeasonalOverlayDataResponse)
        {
            String tag = extras.getString("tag_from_view", "");

            if (mTag.equals(tag))
            {
                handleSeasonalDataOverlayResponse((GetSeasonalOverlayDataResponse) response, extras);
            }
        }
        else if (response instanceof GetOpenEyeStreamPropertiesResponse)
        {
            String tag = extras.getString("tag_from_view", "");

            if (mTag.equals(tag))
            {
                handleOpenEyeStreamPropertiesResponse((GetOpenEyeStreamPropertiesResponse) response, extras);
            }
        }
        else if (response instanceof GetAllSirenDeviceResponse)
        {
            if (!mTag.equals("peek_in_fragment"))
            {
                handleGetAllSirenInfo(((GetAllSirenDeviceResponse) response));
            }
        }
        else if (response instanceof StartSirenResponse)
        {
            // The camera comes from the "device_id" extra. It is null when the id is absent or no
            // longer listed, and the siren handlers pass it on as is.
            handleStartSirenResponse(((StartSirenResponse) response), findCameraByExtras(extras));
        }
        else if (response instanceof StopSirenResponse)
        {
            handleStopSirenResponse(((StopSirenResponse) response), findCameraByExtras(extras));
        }
        else if (response instanceof GetLiveVideoStreamResponse)
        {
            String tag = extras.getString("tag_from_view", "");

            if (mTag.equals(tag))
            {
                GetLiveVideoStreamResponse liveVideoStreamResponse = (GetLiveVideoStreamResponse) response;
                CameraMemberModel cameraMemberModel = findCameraByExtras(extras);
                handleGetLiveVideoStreamResponse(liveVideoStreamResponse, cameraMemberModel);
            }
        }
        else if (response instanceof GetCameraLightStateResponse)
        {
            String tag = extras.getString("tag_from_view", "");

            if (mTag.equals(tag))
            {
                CameraMemberModel cameraMemberModel = findCameraByExtras(extras);
                handleGetCameraLightStateResponse((GetCameraLightStateResponse) response, cameraMemberModel);
            }
        }
        else if (response instanceof SetCameraLightStateResponse)
        {
            String tag = extras.getString("tag_from_view", "");

            if (mTag.equals(tag))
            {
                handleSetCameraLightStateResponse((SetCameraLightStateResponse) response, extras);
            }
        }
        else if (response instanceof WakeUpDeviceResponse)
        {
            handleWakeUpDeviceResponse((WakeUpDeviceResponse)response);
        }
    }

    // Finds the presenter of the visible view that is handling the given camera
    private LiveVideoGroupPresenter getPresenterForCamera(CameraMemberModel cameraMemberModel) {
        MultipleLiveVideoView view = getView();

        if (view == null)
        {
            return null;
        }

        List<LiveVideoView> onScreenPlayers = view.getVisibleViews();

        if (onScreenPlayers == null)
        {
            return null;
        }

        // Returns the first visible card whose presenter handles the camera. A camera on an
        // off-screen page gives null, and callers then drop or log the event.
        for (LiveVideoView cardToStop : onScreenPlayers)
        {
            LiveVideoGroupPresenter presenter = cardToStop.getPresenter();
            if (presenter.isHandlingCamera(cameraMemberModel))
            {
                return presenter;
            }
        }
        return null;
    }

    /**
     * Each Nest callback below follows the same path: find the visible card presenter for the
     * camera and forward the event. Without one, the event is dropped or logged.
     */
    @Override
    public void onNestConnectivityStatusResponse(CameraMemberModel cameraMemberModel, DeviceTrait.ConnectivityStatusEnum connectivityStatus, boolean isOnline) {
        BaseLogger.d(String.format("Received nest connectivity status response with camera connectivity status: %s , isEnabled: %b", connectivityStatus, isOnline));
        LiveVideoPresenter presenter = getPresenterForCamera(cameraMemberModel);
        if (presenter == null) {
            return;
        }
        presenter.onNestConnectivityStatusResponse(cameraMemberModel, connectivityStatus, isOnline);
    }

    @Override
    public void onGenerateWebRTCStreamResponse(CameraMemberModel cameraMemberModel, String answerSdp, String mediaSessionId, String expirationTimestamp) {
        BaseLogger.pd(String.format("Received generate webrtc stream response for mediaSessionId %s and expirationTime %s", mediaSessionId, expirationTimestamp));
        LiveVideoPresenter presenter = getPresenterForCamera(cameraMemberModel);
        if (presenter == null) {
            return;
        }

        // start the extend call right when we get the token to make sure we don't miss it
        doExtendWebRTCStreamRequest(cameraMemberModel, expirationTimestamp, mediaSessionId);
        presenter.onGenerateWebRTCStreamResponse(cameraMemberModel, answerSdp, mediaSessionId);
    }

    /**
     * Each extension answer schedules the next extension from its new expiry. Streams are
     * therefore kept alive in a chain for as long as answers arrive and a visible card still
     * handles the camera.
     */
    @Override
    public void onExtendWebRTCStreamResponse(CameraMemberModel cameraMemberModel, String mediaSessionId, String expirationTime) {
        BaseLogger.pd(String.format("Received extend webrtc stream response for mediaSessionId %s and expirationTime %s", mediaSessionId, expirationTime));
        LiveVideoPresenter presenter = getPresenterForCamera(cameraMemberModel);
        if (presenter == null) {
            BaseLogger.e("Presenter is null in onExtendWebRTCStreamResponse");
            return;
        }

        doExtendWebRTCStreamRequest(cameraMemberModel, expirationTime, mediaSessionId);
        presenter.onExtendWebRTCStreamResponse(cameraMemberModel, mediaSessionId);
    }

    /**
     * If no visible card handles the camera, the error is recorded with the device id instead of
     * being shown.
     */
    @Override
    public void onNestErrorReceived(CameraMemberModel cameraMemberModel, int errorCode) {
        LiveVideoPresenter presenter = getPresenterForCamera(cameraMemberModel);
        if (presenter != null)
        {
            presenter.onNestErrorReceived(cameraMemberModel, errorCode);
        }
        else {
            AlarmLogger.r(String.format(
                    Locale.US,
                    "onNestErrorReceived - presenter for camera with deviceId: %s is null",
                    cameraMemberModel.getDeviceId()));
        }
    }

    @Override
    public void showRequestErrorToast() {
        MultipleLiveVideoView view = getView();
        if (view == null) {
            return;
        }

        view.showRequestErrorToast();
    }

    @Override
    public void onNestNoConnection(CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter presenter = getPresenterForCamera(cameraMemberModel);
        if (presenter != null)
        {
            presenter.onNestNoConnection(cameraMemberModel);
        }
        else {
            AlarmLogger.r(String.format(
                    Locale.US,
                    "onNestNoConnection - presenter for camera with deviceId: %s is null",
                    cameraMemberModel.getDeviceId()));
        }
    }

    /**
     * The device-trait lookup runs on the pool; the answer returns through
     * onNestConnectivityStatusResponse.
     */
    @Override
    public void doNestConnectivityStatusRequest(CameraMemberModel cameraMemberModel) {
        BaseLogger.d(String.format("Sending Nest Connectivity status request for camera with deviceId: %s", cameraMemberModel.getDeviceId()));

        provideScheduledExecutor().execute(() -> provideNestApi().doGetDeviceTraits(cameraMemberModel));
    }

    /**
     * The offer is sent on the pool. The answer arrives in onGenerateWebRTCStreamResponse, which
     * also starts the extension chain.
     */
    @Override
    public void doGenerateWebRTCStreamRequest(CameraMemberModel cameraMemberModel, String offerSdp) {
        BaseLogger.d("Sending GenerateWebRTCStream request");
        provideScheduledExecutor().execute(() -> provideNestApi().doGenerateWebRTCStreamRequest(cameraMemberModel, offerSdp));
    }

    /**
     * Two hops: parsing and scheduling run as one pool task, and that task schedules the extension
     * on the same pool.
     */
    private void doExtendWebRTCStreamRequest(CameraMemberModel cameraMemberModel, String expirationTime, String mediaSessionId) {
        provideScheduledExecutor().execute(() -> doExtendWebRTCStreamRequestHelper(cameraMemberModel, expirationTime, mediaSessionId));
    }

    /**
     * Parses the GMT expiry, moves it five seconds earlier and schedules the extension after the
     * remaining milliseconds. For example, an expiry 300 s away gives 295000 ms. An expiry under
     * five seconds away gives a zero or negative delay, which the scheduler runs at once. A bad
     * date or a pool that has been shut down ends the chain.
     */
    private void doExtendWebRTCStreamRequestHelper(CameraMemberModel cameraMemberModel, String expirationTime, String mediaSessionId) {
        // schedule the extension 5 seconds before expiration
        Date scheduledExtend;
        try {
            scheduledExtend = BaseDateUtils.parseGmtXmlDate(expirationTime);
        }
        catch (Exception e) {
            BaseLogger.e(String.format("Exception: %s parsing date string in doExtendWebRTCStreamRequest", e.toString()));
            return;
        }
        scheduledExtend = BaseDateUtils.addDate(scheduledExtend, Calendar.SECOND, -5);
        Date now = new Date();

        if (provideScheduledExecutor().isShutdown()) {
            BaseLogger.e("Executor is shutdown already in doExtendWebRTCStreamRequest");
            return;
        }

        final long delay = (scheduledExtend.getTime() - now.getTime());
        BaseLogger.pd(String.format(Locale.US, "Sending ExtendWebRTCStream request in %d ms for mediaSessionId %s", delay, mediaSessionId));
        // The lambda captures this camera and session id, so the extension targets the stream that
        // was current when it was scheduled.
        provideScheduledExecutor().schedule(() -> provideNestApi().doExtendWebRTCStreamRequest(cameraMemberModel, mediaSessionId), delay, TimeUnit.MILLISECONDS);
    }

    /**
     * A stop request must still go out after onDestroy has shut the shared pool down. In that case
     * a short-lived pool runs it and is shut down right after submission; shutdown still lets the
     * submitted task finish.
     */
    @Override
    public void doStopWebRTCStreamRequest(CameraMemberModel cameraMemberModel, String mediaSessionId) {
        Runnable stopStreamRunnable = () -> provideNestApi().doStopWebRTCStreamRequest(cameraMemberModel, mediaSessionId);

        if (provideScheduledExecutor().isShutdown()) {
            ExecutorService executor = Executors.newFixedThreadPool(4);
            executor.execute(stopStreamRunnable);
            executor.shutdown();
        }
        else {
            provideScheduledExecutor().execute(stopStreamRunnable);
        }
    }

    /**
     * Starts or stops talkback for the session on the pool.
     */
    @Override
    public void doNestTalkBackRequest(boolean enableTwoWayAudio, CameraMemberModel cameraMemberModel, String mediaSessionId) {
        provideScheduledExecutor().execute(() -> {
            if (enableTwoWayAudio) {
                provideNestApi().doStartTalkBackRequest(cameraMemberModel, mediaSessionId);
            }
            else {
                provideNestApi().doStopTalkBackRequest(cameraMemberModel, mediaSessionId);
            }
        });
    }

    /**
     * Looks up the camera by MAC among the current groups; the result is null once that camera is
     * no longer listed.
     */
    private CameraMemberModel getCamera(String macAddress)
    {
        return mCameraGroupModelManager.getCameraMemberByMac(macAddress);
    }

    /**
     * Handles the factory preset response.
     */
    private void handlePanTiltPresetResponse(PanTiltPresetResponse response, Bundle extras)
    {
        String mac = extras.getString("MAC_ADDRESS");
        PanTiltPreset preset = extras.getParcelable("PANTILT_PRESET");

        // Any status other than CAMERA_FOUND, including -1 when no status was sent, means the
        // camera did not take the preset. Nothing changes in that case.
        boolean success = response.getCameraRequestStatus() == CameraRequestStatusEnum.CAMERA_FOUND.getValue();

        if (!success)
        {
            return;
        }

        CameraMemberModel camera = getCamera(mac);

        if(camera == null)
        {
            return;
        }

        if(!camera.supportsEnhancedMode())
        {
            return;
        }

        // The enhanced state follows the preset that was chosen, but only for cameras that support
        // enhanced mode.
        camera.setIsInEnhancedMode(preset.isEnhancedPreset());

        CameraEnhanceView view = getView();

        if (view == null)
        {
            return;
        }

        // animate the button to the enhance color only when the camera is now enhanced
        boolean isInEnhancedMode = camera.isIsInEnhancedMode();
        // For example, an enhanced preset passes true for both flags with the enhance color; a
        // normal preset passes false for both with black.
        int animationColor = isInEnhancedMode ? mEnhancedModeAnimColor : Color.BLACK;

        view.showEnhanceButton(camera, isInEnhancedMode, isInEnhancedMode, animationColor);
    }
    
    /**
     * The MAC is removed from the extras as it is read. Loading stops for any camera still listed.
     * The overlay opens only when this presenter started the request (the processing flag is set)
     * and the camera is still streaming, and both states are then reset so a second answer does
     * nothing.
     */
    private void handleSeasonalDataOverlayResponse(GetSeasonalOverlayDataResponse response, Bundle extras) {
        String mac = BundleUtils.getAndRemoveString(extras, "MAC_ADDRESS");
        MultipleLiveVideoView view = getView();
        
        if(view == null)
        {
            return;
        }
        
        CameraMemberModel camera = getCamera(mac);
        
        if(camera == null)
        {
            return;
        }
        
        view.stopSeasonalDataLoading(camera);
        
        if (isProcessingRequest() && view.isVideoStreamingFor(camera))
        {
            // Auto start is turned off for every card before the overlay opens.
            hasAttemptedToStream(view, false);
            setProcessingRequest(false);
            
            // The frame is written to the overlay file, replacing any earlier one. It is handed on
            // by URI together with its width and height. A null frame stops after the old file is
            // already deleted.
            File seasonalOverlayFile = FileUtils.getFileForSeasonalOverlay(getView().getViewContext());
            if (seasonalOverlayFile != null)
            {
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
                
                getView().showSeasonalOverlay(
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
     * Caches the response even when no visible card handles the camera. A card bound later can
     * then start from it through isOESPValidForCamera and getOpenEyeStreamProperties.
     */
    private void handleOpenEyeStreamPropertiesResponse(GetOpenEyeStreamPropertiesResponse response, Bundle extras) {
        String cameraMacAddress = extras.getString("MAC_ADDRESS");
        CameraMemberModel cameraMemberModel = getCamera(cameraMacAddress);
        LiveVideoPresenter presenter = getPresenterForCamera(cameraMemberModel);
        mCachedOpenEyeResponses.put(cameraMemberModel, response);

        if (presenter == null) {
            return;
        }

        presenter.startStreamFromOpenEyeStreamPropertiesResponse(cameraMemberModel, response);
    }

    /**
     * A cached entry is reused only when it is present, not flagged for a proxy token refresh, and
     * its stream quality was retrieved with SUCCESS. In every other case a fresh request is
     * needed.
     */
    @Override
    public boolean isOESPValidForCamera(CameraMemberModel cameraMemberModel) {
        GetOpenEyeStreamPropertiesResponse response = mCachedOpenEyeResponses.get(cameraMemberModel);


        return response != null
                && !response.shouldRefreshProxyToken()
                && response.getOespStreamEndpoint().getStreamQualityRetrievalResult() == StreamQualityRetrievalEnum.SUCCESS;
    }

    @Override
    public GetOpenEyeStreamPropertiesResponse getOpenEyeStreamProperties(CameraMemberModel cameraMemberModel) {
        return mCachedOpenEyeResponses.get(cameraMemberModel);
    }

    /**
     * -1 stands for a missing "device_id". In that case, or when the id is unknown, the result is
     * null.
     */
    private CameraMemberModel findCameraByExtras(Bundle extras)
    {
        CameraMemberModel cameraMemberModel = null;

        int deviceId = extras.getInt("device_id", -1);

        if (deviceId != -1)
        {
            cameraMemberModel = mCameraGroupModelManager.getCameraMemberByDeviceId(deviceId);
        }

        return cameraMemberModel;
    }

    /**
     * A failed read shows the error and draws the light as off; a successful one draws the state
     * that was reported.
     */
    private void handleGetCameraLightStateResponse(GetCameraLightStateResponse response, CameraMemberModel cameraMemberModel)
    {
        if (!response.isSuccess())
        {
            BaseLogger.w("GetCameraLightStateRequest was not successful");
            cameraLightRequestFailed(cameraMemberModel, R.string.get_camera_light_state_error_message, false);
        }
        else
        {
            updateCameraLightState(cameraMemberModel, response.isOn());
        }

    }

    /**
     * Uses the requested state stored in the extras. Success draws that state; failure shows an
     * on- or off-specific error and draws the opposite state. For example, a failed request to
     * turn the light on shows the "on" error and draws the light off.
     */
    private void handleSetCameraLightStateResponse(SetCameraLightStateResponse response, Bundle extras)
    {
        CameraMemberModel cameraMemberModel = findCameraByExtras(extras);

        // Without the requested state we cannot tell on from off, so show the light as off
        if (!extras.containsKey("ARG_NEW_CAMERA_LIGHT_STATE ")) {
            BaseLogger.w("In handleSetCameraLightStateResponse and do not have the extra data Bundle key ARG_NEW_CAMERA_LIGHT_STATE");
            updateCameraLightState(cameraMemberModel, false);
            return;
        }

        boolean newCameraLightState = extras.getBoolean("ARG_NEW_CAMERA_LIGHT_STATE ");

        if (!response.isSuccess())
        {
            BaseLogger.w("SetCameraLightStateRequest was not successful");
            cameraLightRequestFailed(cameraMemberModel,
                    newCameraLightState ? R.string.set_camera_light_state_on_error_message : R.string.set_camera_light_state_off_error_message,
                    !newCameraLightState);
        }
        else
        {

            updateCameraLightState(cameraMemberModel, newCameraLightState);
        }
    }

    /**
     * The last argument is the state drawn after the error, which puts the button back where it
     * was.
     */
    private void cameraLightRequestFailed(CameraMemberModel cameraMemberModel, int errorStringResource, boolean updatedSuccessCameraLightState)
    {
        showErrorMessage(errorStringResource);

        // If the attempt to toggle the camera light failed, we need to revert the icon
        updateCameraLightState(cameraMemberModel, updatedSuccessCameraLightState);
    }

    /**
     * Any state other than on is drawn as off. This replaces the Loading state set when the
     * request was sent.
     */
    private void updateCameraLightState(CameraMemberModel cameraMemberModel, boolean isOn)
    {
        CameraLightViewControls view = getView();

        if (view == null)
        {
            return;
        }

        CameraLightUiState cameraLightUiState = isOn ? CameraLightUiState.Visible.LightTurnedOn.INSTANCE :
                CameraLightUiState.Visible.LightTurnedOff.INSTANCE;

        view.updateCameraLightState(cameraMemberModel, cameraLightUiState);
    }

    /**
     * A failed start puts the siren row back to inactive. A successful start changes nothing here.
     */
    private void handleStartSirenResponse(StartSirenResponse response, CameraMemberModel cameraMemberModel)
    {
        if (!response.isSuccess())
        {
            updateUiSirenInactive(cameraMemberModel);
        }
    }


    /**
     * A failed stop draws the siren as active again, using the expiry stored for the device.
     */
    private void handleStopSirenResponse(StopSirenResponse response, CameraMemberModel cameraMemberModel)
    {
        if (!response.isSuccess())
        {
            updateUiSirenActive(cameraMemberModel, CameraSirenInfoDTOKt.getSirenExpiry(mAlarmApplication, cameraMemberModel.getDeviceId()));
        }
    }

    /**
     * Sends the start request, then keeps the controls up on the card showing the last selected
     * single camera, if that card is visible.
     */
    public void doStartSirenRequest(int deviceId)
    {
        if (getClient() != null)
        {
            getClient().doStartSirenRequest(mAlarmApplication.getSelectedCustomerId(), deviceId);

            // Show the controls after tapping the siren to start it
            LiveVideoPresenter presenter = getPresenterForCamera(getLastCameraMemberModel());

            if (presenter != null)
            {
                presenter.showControlsAndCancelHiding();
            }
        }
    }

    /**
     * The row shows pending stop right away. handleStopSirenResponse restores the active row if
     * the stop fails.
     */
    @Override
    public void doStopSirenRequest(CameraMemberModel cameraMemberModel)
    {
        if (getClient() != null)
        {
            getClient().doStopSirenRequest(mAlarmApplication.getSelectedCustomerId(), cameraMemberModel.getDeviceId());

            // Show the "processing" style of the siren row
            if (getView() != null)
            {
                getView().updateCameraSirenState(cameraMemberModel, new SirenUiState.PendingStop(shouldSirenBeInCompactMode()));
            }
        }
    }
    
    /**
     * Sends one wake-up request for all battery-powered cameras in the list, and no request when
     * there are none.
     */
    private void attemptToWakeUpDevices(MultipleLiveVideoClient client, List<CameraListItem> cameraListItems){
        ArrayList<Integer> batteryPoweredDeviceIds = getBatteryPoweredDeviceIds(cameraListItems);
        if(!batteryPoweredDeviceIds.isEmpty()){
            client.doWakeUpDeviceRequest(mAlarmApplication.getSelectedCustomerId(), batteryPoweredDeviceIds);
        }
    }
    
    /**
     * A camera without battery info is not counted as battery-powered.
     */
    private ArrayList<Integer> getBatteryPoweredDeviceIds(List<CameraListItem> cameraListItems){
        ArrayList<Integer> batteryPoweredDevices = new ArrayList<>();
        for(CameraListItem item : cameraListItems){
            if((item.getBatteryInfo() != null) && item.getBatteryInfo().isBatteryPowered()){
                batteryPoweredDevices.add(item.getDeviceId());
            }
        }

        return batteryPoweredDevices;
    }
    
    /**
     * The wake-up result is only logged.
     */
    private void handleWakeUpDeviceResponse(WakeUpDeviceResponse response){
        if(response.isSuccess()){
            BaseLogger.d("WakeUpDeviceResponse: All devices successfully woken up.");
        } else {
            BaseLogger.d("WakeUpDeviceResponse: Not all devices could be woken up. Ensure devices are on and connected to the internet.");
        }
    }

    @Override
    public void startVideoModalActivity(int slotIndex)
    {
        if(getView() == null)
        {
            return;
        }
        getView().startVideoModalActivity(slotIndex);
    }

    @Override
    public void sendGetLiveVideoStreamRequest(int videoSlotIndex, LiveVideoDeviceEnum cameraType)
    {
        if (getClient() != null)
        {
            getClient().doGetLiveVideoStreamRequest(mAlarmApplication.getSelectedCustomerId(), videoSlotIndex, cameraType, mTag);
        }
    }

    /**
     * Hands the stream endpoint to the card presenter for the camera. Without one, the answer is
     * recorded and dropped.
     */
    private void handleGetLiveVideoStreamResponse(GetLiveVideoStreamResponse response, CameraMemberModel cameraMemberModel)
    {
        LiveVideoPresenter presenter = getPresenterForCamera(cameraMemberModel);

        if (presenter == null) {
            AlarmLogger.r(String.format(
                    Locale.US,
                    "handleGetLiveVideoStreamResponse - presenter for %s is null",
                    cameraMemberModel));
            return;
        }

        presenter.startStreamFromLiveVideoStreamResponse(cameraMemberModel, response);
    }

    /**
     * Grid toggle support needs the dashboard or fullscreen, multi video, more than one camera,
     * and single view at the moment.
     */
    @Override
    public boolean getSupportsGridView()
    {
        return shouldShowGridViewIcon() && isSingleViewMode();
    }

    @Override
    public void showErrorMessage(int error)
    {
        MultipleLiveVideoView view = getView();

        if (view == null)
        {
            return;
        }

        view.showErrorMessage(error);
    }

    /**
     * Rebuilds the groups from a new or cached list. An empty result after filtering shows the
     * no-cameras view; otherwise the expired-token flag is recorded and updateView runs. Here
     * supportsMultiVideo runs on the calling thread. Without a view nothing is updated, including
     * the group manager.
     */
    public void handleGetCameraListResponse(GetCameraListResponse response, Bundle extras)
    {
        MultipleLiveVideoView view = getView();

        if (view == null)
        {
            return;
        }

        view.dismissProgressBar();

        List<CameraListItem> cameraListItems = response.getCameraList();

        List<CameraListItem> filteredCameraItems = filterCameraListIfNeeded(cameraListItems);

        mCameraGroupModelManager.updateCameraList(
                filteredCameraItems,
                response.getCameraGroupItemList(),
                supportsMultiVideo(),
                mAllCamerasDescription);

        if (mCameraGroupModelManager.isEmpty())
        {
            view.showNoCameraItemsView();
        }
        else
        {
            view.hideNoCameraItemsView();

            // Check if our session token expired before we received this response.
            if (extras != null && extras.getBoolean("EXPIRED_TOKEN"))
            {
                // This marks that the session token has been refreshed once, so a further expiry
                // does not request again.
                mRefreshedCameraSessionTokens = true;
            }
            updateView(view);
        }
    }

    /**
     * Chooses the group to open and pushes it to the view. The order is: pick the remembered
     * group, override it for the feature screen, one-camera mode or a fullscreen shortcut, sync
     * the manager's groups, compute positions, fill the recycler, then move the spinner. A
     * negative position means the group was not found, and the update stops.
     */
    private void updateView(MultipleLiveVideoView view)
    {
        if (!mCameraGroupModelManager.hasSingleCameraGroups())
        {
            return;
        }

        // When nothing has been saved yet, the default grid group is the starting point.
        CameraGroupModel initialSelectedGroupModel = getLastCameraGroupSelected(mCameraGroupModelManager.getDefaultGridCameraGroupModel());

        if (mTag.equals("Feature Screen") || mLimitToOneCamera)
        {
            // these always show the all cameras group regardless of what was last viewed
            initialSelectedGroupModel = mCameraGroupModelManager.getAllCamerasCameraGroupModel(initialSelectedGroupModel.getSingleMember());
        }

        // Select the camera passed in when launched from a shortcut
        if (mIsLaunchedFromShortcut && mTag.equals("Fullscreen"))
        {
            CameraMemberModel selectedCamera = mCameraGroupModelManager.getCameraMemberByMac(mMacAddress);

            if (selectedCamera != null)
            {
                initialSelectedGroupModel = mCameraGroupModelManager.getAllCamerasCameraGroupModel(selectedCamera);
            }
        }

        mCameraGroupModelManager.setSingleAndGridGroups(initialSelectedGroupModel);

        int[] positions = getSpinnerRecyclerPositions(initialSelectedGroupModel);
        int spinnerPosition = positions[0];

        if (spinnerPosition < 0 || positions[1] < 0)
        {
            BaseLogger.e(String.format(Locale.US, "Spinner or recycler position can't be < 0 - spinner: %d recycler: %d", spinnerPosition, positions[1]));
            return;
        }

        if (shouldShowBrandingFooter())
        {
            view.showBrandingFooter();
        }

        // getRecyclerCameraGroups also sets mIsSingleViewMode, which the alarm check just below
        // reads.
        notifyDataSetChanged(view, getRecyclerCameraGroups(initialSelectedGroupModel), positions[1]);

        // In alarm with the grid shown, use the grid positions of the selected camera
        if (mAlarmApplication.isInAlarm() && !mIsSingleViewMode)
        {
            // In alarm with the grid chosen, the positions are recomputed as grid positions and
            // the list is pushed again with the new page.
            positions = getSpinnerRecyclerPositionsForGrid(positions[1]);
            notifyDataSetChanged(view, getRecyclerCameraGroups(initialSelectedGroupModel), positions[1]);
        }

        updateCameraSelector(view, initialSelectedGroupModel);

        // After updating recycler and spinner adapter,
        // scroll the recycler and spinner to the remembered position.
        view.setCameraGroupSpinnerPosition(positions[0], CameraSelectionOriginatedFrom.UPDATE);
        
        // Play all is offered when the app is not in alarm and no card is already connecting or
        // streaming.
        setShowPlayAllButton(!mAlarmApplication.isInAlarm() && !isAnyCameraActive(view));
    }
    
    /**
     * True when any member of any bound card is connecting or streaming. It stops at the first
     * card with no selected group and returns what it found before that. The inner break leaves
     * only the member loop, so later cards are still checked.
     */
    private boolean isAnyCameraActive(MultipleLiveVideoView view)
    {
        List<LiveVideoView> cards = view.getBoundViewHolders();
        
        boolean isActive = false;
        
        for(LiveVideoView card : cards)
        {
            LiveVideoPresenter presenter = card.getPresenter();
            CameraGroupModel model = presenter.getSelectedCameraGroup();
            
            if(model == null)
            {
                return isActive;
            }
            
            List<CameraMemberModel> members = model.getAllMembers();
            
            for(CameraMemberModel member : members)
            {
                if(presenter.isVideoStreamerConnecting(member) || presenter.isVideoStreamerStreaming(member))
                {
                    isActive = true;
                    break;
                }
            }
        }
        
        return isActive;
    }

    /**
     * The footer shows only on the feature screen, with bottom navigation active and the provider
     * allowing it.
     */
    private boolean shouldShowBrandingFooter()
    {
        return mMultipleLiveVideoDependencyProvider.isBottomNavActive()
            && mMultipleLiveVideoDependencyProvider.shouldShowPoweredByFooter(mAlarmApplication)
            && "Feature Screen".equals(mTag);
    }

    /**
     * The last flag is true only in single view with several camera groups. A null group gives an
     * empty name.
     */
    private void updateCameraSelector(MultipleLiveVideoView view, CameraGroupModel initialSelectedGroupModel)
    {
        view.updateCameraSelector(
                mCameraGroupModelManager.getCameraSpinnerItems(mIsSingleViewMode, mAllCamerasDescription),
                isCameraSelectorEnabled(),
                initialSelectedGroupModel != null ? initialSelectedGroupModel.getGroupName() : "",
                mIsSingleViewMode && mCameraGroupModelManager.getHasMultipleCameraGroups());
    }

    private Boolean shouldShowGridViewIcon()
    {
        return (mTag.equals("Dashboard") || mTag.equals("Fullscreen")) && showGridViewToggle();
    }

    /**
     * Picks the list for the recycler and sets mIsSingleViewMode to match. The feature screen gets
     * the all-cameras single group. In alarm with several groups and multi video, the grid is
     * used. A plain single group, or only one camera, gives single groups. Anything else gives the
     * grid.
     */
    private List<CameraGroupModel> getRecyclerCameraGroups(CameraGroupModel initialCameraGroupModel)
    {
        // Feature Screen never supports multi video
        if (mTag.equals("Feature Screen"))
        {
            mIsSingleViewMode = true;
            return mCameraGroupModelManager.getAllCamerasSingleGroup();
        }
        
        // in alarm we always want to show all the tiles
        // single camera tiles if we CAN
        if(mAlarmApplication.isInAlarm() &&
           mCameraGroupModelManager.getHasMultipleCameraGroups() &&
           supportsMultiVideo())
        {
            mIsSingleViewMode = false;
            return mCameraGroupModelManager.getGridCameraGroups();
        }

        if ((initialCameraGroupModel.isSingleCameraGroup() && !initialCameraGroupModel.isGridViewSubGroup())
                || !mCameraGroupModelManager.getHasMultipleCameras())
        {
            mIsSingleViewMode = true;
            return mCameraGroupModelManager.getSingleCameraGroups();
        }

        mIsSingleViewMode = false;
        return mCameraGroupModelManager.getGridCameraGroups();
    }

    /**
     * Settings are disabled without the permission to view and change video settings. A view must
     * be attached.
     */
    @Override
    public void onCreateOptionsMenu()
    {
        if (!hasViewChangeVideoSettingsPermission())
        {
            getView().disableSettingsButton();
        }
    }

    /**
     * shutdownNow stops the pool threads and drops scheduled stream extensions. The stream
     * properties cache is then posted for the next presenter.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mScheduledExecutor != null) {
            mScheduledExecutor.shutdownNow();
        }

        cacheOpenEyeResponses();
    }

    /**
     * Posts the stream properties map under its handoff key so the next presenter can reuse it.
     */
    public void cacheOpenEyeResponses() {
        createMailboxDelegate("OPEN_EYE_STREAM_RESPONSE_HANDOFF", mCachedOpenEyeResponses);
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
        // For example, a grid with one page cannot be swiped, while single view with three cameras
        // can.
        return mIsSingleViewMode
                ? mCameraGroupModelManager.getSingleCount() > 1
                : mCameraGroupModelManager.getGridCount() > 1;
    }

    /**
     * Unlike shouldSwipe, grid mode counts camera groups, so the spinner stays enabled with one
     * grid page when several groups exist.
     */
    private boolean isCameraSelectorEnabled()
    {
        return mIsSingleViewMode
                ? mCameraGroupModelManager.getSingleCount() > 1
                : mCameraGroupModelManager.getGroupCount() > 1;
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

        // Only this request passes true as the last argument; the other camera list requests pass
        // false.
        getClient().doCameraListRequest(mAlarmApplication.getSelectedCustomerId(), mTag, true);
    }

    @Override
    public boolean hasRefreshedCameraSessionTokens()
    {
        return mRefreshedCameraSessionTokens;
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
    public boolean isDroneCamera()
    {
        // The drone screen is recognized only by its tag.
        return mTag.equals("DRONE_IN_FLIGHT_TAG");
    }

    @Override
    public boolean shouldDisplayCameraNameOverlay()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return false;
        }
        // Drone streams never show the camera name overlay.
        return view.shouldDisplayCameraNameOverlay() && !isDroneCamera();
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
     * When there is no connection, a camera list request falls back to the cached list. It is
     * built with empty extras, so the expired-token flag is not set. A Nest properties request
     * shows retry on the single view. With no view even the base handling is skipped.
     */
    @Override
    public <T extends BaseRequest> void onNoConnection(T request)
    {
        MultipleLiveVideoView view = getView();

        if (view == null)
        {
            return;
        }

        if (request instanceof GetCameraListRequest)
        {
            GetCameraListResponse cachedGetCameraListResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);

            if (cachedGetCameraListResponse != null)
            {
                handleGetCameraListResponse(cachedGetCameraListResponse, new Bundle());
            }
        }
        else if (request instanceof GetNestPropertiesRequest)
        {
            showRetryButton();
        }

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
     * Turns auto start on for all bound cards. In single view it then announces, for talkback, the
     * tapped camera on the feature screen or the page number and camera elsewhere.
     */
    @Override
    public void playButtonClicked(CameraMemberModel camera, int recyclerPosition)
    {
        MultipleLiveVideoView view = getView();
        
        if (view == null)
        {
            return;
        }
        hasAttemptedToStream(view, true);
        
        if (mIsSingleViewMode)
        {
            if (mTag.equals("Feature Screen") && (recyclerPosition >= 0) && view.getViewAtPosition(recyclerPosition) != null)
            {
                view.getViewAtPosition(recyclerPosition).talkbackAnnounceCamera(camera);
            }
            else if (view.getSingleLiveVideoView() != null)
            {
                view.getSingleLiveVideoView().talkbackAnnouncePageNumberAndCamera(view.getCurrentRecyclerIndex(), view.getBoundViewHolders().size());
            }
        }
    }

    /**
     * Audio focus follows the speaker. Turning it on takes focus and mutes the other cards;
     * turning it off gives focus up only when no visible card still has sound. The speakerphone is
     * switched only when the view asks for it.
     */
    @Override
    public void onSpeakerEnabled(boolean isSpeakerStreaming, CameraMemberModel videoGroupMemberModel)
    {
        BaseLogger.d(String.format("onSpeakerEnabled enabled: %b", isSpeakerStreaming));

        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        boolean shouldUseSpeakerPhone = view.shouldUseSpeakerphone();

        if (isSpeakerStreaming)
        {
            // change the AudioManager settings when a streamer needs live audio
            registerAudioFocus(videoGroupMemberModel);

            if (shouldUseSpeakerPhone)
            {
                view.setSpeakerphoneOn();
            }
        }
        else
        {
            // talk to audio manager about audio stopping
            unregisterAudioFocus();

            // change the AudioManager settings when audio is no longer being streamed to speaker
            if (shouldUseSpeakerPhone)
            {
                view.setSpeakerphoneOff();
            }
        }
    }

    /**
     * Takes audio focus for the camera, then turns off the speaker of every other visible card, so
     * only one card plays sound.
     */
    private void registerAudioFocus(CameraMemberModel videoGroupMemberModel)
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

    /**
     * Called when a card's sound stops. Focus is kept while any visible card still has its speaker
     * on.
     */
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
    
    /**
     * MEDIUM is the answer when no view is attached.
     */
    @Override
    public DirectStreamResolutionEnum determineResolutionForAutoMode()
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return DirectStreamResolutionEnum.MEDIUM;
        }
        
        return view.determineResolutionForAutoMode();
    }
    
    @Override
    public MultipleLiveVideoView getMultipleLiveVideoView()
    {
        return getView();
    }

    @Override
    public int getEnhancedModeAnimColor()
    {
        return mEnhancedModeAnimColor;
    }
    
    /**
     * Reads the saved group id, then the camera last viewed in that group. With nothing saved, the
     * fallback's identifier is used. A MAC set by the launcher overrides both. For example, saved
     * group 7 with camera A and no MAC gives camera A's model in group 7.
     */
    private CameraGroupModel getLastCameraGroupSelected(CameraGroupModel fallbackCameraModel)
    {
        LocalCameraSettingsManager localCameraSettingsManager = getLocalCameraSettingsManager();
        long lastViewedCameraGroupId = localCameraSettingsManager.getLastViewedCameraGroupId(mSelectedCustomerId);
        String lastCameraModelIdentifier = localCameraSettingsManager.getLastViewCameraModelForEachGroup(mSelectedCustomerId).get(lastViewedCameraGroupId);

        // In the case that there is no saved camera selection (first time listing cameras),
        // fall back to the given camera group.
        if (StringUtils.isNullOrEmpty(lastCameraModelIdentifier))
        {
            lastCameraModelIdentifier = fallbackCameraModel.getIdentifier();
        }

        // Start with the last camera viewed in the group but change it to the override in case we have a mac
        String identifier = lastCameraModelIdentifier;

        // Force the selected camera group to the one the user passed in
        if (!StringUtils.isNullOrEmpty(mMacAddress))
        {
            identifier = BoundedCameraGroupModel.getIdentifierFromMacAddress(mMacAddress);
        }

        return mCameraGroupModelManager.getCameraGroupModel(identifier, lastViewedCameraGroupId, null);
    }

    /**
     * The manager is fetched from the provider on first use and kept after that.
     */
    private LocalCameraSettingsManager getLocalCameraSettingsManager() {
        if (mLocalCameraSettingsManager == null) {
            mLocalCameraSettingsManager = mMultipleLiveVideoDependencyProvider.provideLocalCameraSettingsManager();
        }
        return mLocalCameraSettingsManager;
    }
    
    /**
     * In single view the camera's own group, under the current single group id, is saved; in the
     * grid the page at the recycler position is saved. A null camera saves nothing.
     */
    private void setLastCameraGroupFromCameraModel(CameraMemberModel cameraMemberModel)
    {
        if (cameraMemberModel == null)
        {
            return;
        }

        if (mIsSingleViewMode)
        {
            setLastCameraGroupSelected(cameraMemberModel.toCameraGroup(mCameraGroupModelManager.getCurrentSingleGroupId()));
        }
        else
        {
            setLastCameraGroupSelected();
        }
    }

    /**
     * Saves the group at the current recycler index, read from the single or the grid list to
     * match the mode.
     */
    private void setLastCameraGroupSelected()
    {
        MultipleLiveVideoView view = getView();

        if (view == null)
        {
            return;
        }

        int currentRecyclerPosition = view.getCurrentRecyclerIndex();

        CameraGroupModel cameraGroupModel = isSingleViewMode() ?
                mCameraGroupModelManager.getSingleCameraGroupModel(currentRecyclerPosition) :
                mCameraGroupModelManager.getGridCameraGroupModel(currentRecyclerPosition);

        setLastCameraGroupSelected(cameraGroupModel);
    }

    /**
     * Saves four values per customer: the last single camera (single groups only), the last group
     * identifier with its grid flag, the last viewed group id, and the map from group id to last
     * camera, which is read, updated and written back. It needs an attached view.
     */
    private void setLastCameraGroupSelected(CameraGroupModel cameraGroupModel)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }
    
        if (cameraGroupModel == null)
        {
            BaseLogger.w("Trying to save a null camera group.");
            return;
        }
    
        LocalCameraSettingsManager localCameraSettingsManager = getLocalCameraSettingsManager();

        // set it in the local settings manager
        BaseLogger.pd("setLastCameraGroupSelected: " + cameraGroupModel + " identifier: " + cameraGroupModel.getIdentifier());

        if (cameraGroupModel.isSingleCameraGroup()) {
            localCameraSettingsManager.setLastLiveCameraSelectedMac(mSelectedCustomerId, cameraGroupModel.getIdentifier());
        }

        localCameraSettingsManager.setLastLiveCameraGroupSelectedId(mSelectedCustomerId, cameraGroupModel.getIdentifier(), cameraGroupModel.isGridViewSubGroup());
        localCameraSettingsManager.setLastViewedCameraGroupId(mSelectedCustomerId, cameraGroupModel.getGroupId());

        Map<Long, String> groupMap = localCameraSettingsManager.getLastViewCameraModelForEachGroup(mSelectedCustomerId);

        groupMap.put(cameraGroupModel.getGroupId(), cameraGroupModel.getIdentifier());
        localCameraSettingsManager.setLastViewCameraModelForEachGroup(mSelectedCustomerId, groupMap);
    }

    /**
     * Reads the last single camera MAC, defaulting to the fallback's identifier, and the last
     * group id, then asks for the non-grid model.
     */
    private CameraGroupModel getLastSingleCameraGroupSelected(CameraGroupModel fallbackCameraModel)
    {
        LocalCameraSettingsManager localCameraSettingsManager = getLocalCameraSettingsManager();

        String macAdress = localCameraSettingsManager.getLastLiveCameraSelectedMac(mSelectedCustomerId, fallbackCameraModel.getIdentifier());
        long camGroupId = localCameraSettingsManager.getLastViewedCameraGroupId(mSelectedCustomerId);

        return mCameraGroupModelManager.getCameraGroupModel(macAdress, camGroupId, Boolean.FALSE);
    }
    
    /**
     * The result is -1 when there are no single groups.
     */
    @Override
    public int getLastSelectedSingleCameraPosition()
    {
        int position = -1;
    
        boolean hasSingleCameraGroups = mCameraGroupModelManager.hasSingleCameraGroups();
    
        if (hasSingleCameraGroups)
        {
            CameraGroupModel cameraGroupModel = getLastSingleCameraGroupSelected(mCameraGroupModelManager.getDefaultSingleCameraGroupModel());
            // A grid sub group is turned into its single group before its position is looked up.
            CameraGroupModel singleItemModel = cameraGroupModel.isGridViewSubGroup() ?
                    cameraGroupModel.getSingleGroup() : cameraGroupModel;
    
            position = mCameraGroupModelManager.getSinglePosition(singleItemModel);
        }
    
        return position;
    }
    
    public void setShouldAutoStartWhenSwiping(boolean start)
    {
        mShouldAutoStartWhenSwiping = start;
    }

    /**
     * Fullscreen always starts on swipe, the dashboard follows its flag, and every other screen
     * never does.
     */
    @Override
    public boolean shouldAutoStartWhenSwiping()
    {
        switch (mTag)
        {
            case "Dashboard":
                return mShouldAutoStartWhenSwiping;

            case "Fullscreen":
                return true;

            case "Feature Screen":
                return false;

            default:
                return false;
        }
    }

    /**
     * The feature screen follows the autoplay setting only. The dashboard, fullscreen and drone
     * follow the setting or alarm, and otherwise start only for a doorbell launch. Any other tag
     * never autoplays.
     */
    @Override
    public boolean shouldAutoplayVideo() {
        // Feature Screen autoplays only when autoplay video is enabled
        boolean shouldAutoplayVideo = false;
        if("Feature Screen".equals(mTag)) {
            shouldAutoplayVideo = isAutoplayVideoEnabled();
        }

        if ("Dashboard".equals(mTag) || "Fullscreen".equals(mTag) || "DRONE_IN_FLIGHT_TAG".equals(mTag)) {
            if (isAutoplayVideoEnabled() || mAlarmApplication.isInAlarm()) {
                // Allow autoplayVideo to be true
                shouldAutoplayVideo = true;
            }
            else if (!mDoorbellLaunched) {
                // Allow autoplayVideo to be false
                shouldAutoplayVideo = false;
            }
            else {
                // Allow autoplayVideo to be true because this is a doorbell launch
                shouldAutoplayVideo = true;

                if ("Fullscreen".equals(mTag)) {
                    // mDoorbellLaunched is true and the user is now in fullscreen mode so we can set it to false so the auto stream won't trigger if the user goes back to dashboard and back into fullscreen
                    mDoorbellLaunched = false;
                }
            }
        }

        return shouldAutoplayVideo;
    }

    private boolean isAutoplayVideoEnabled()
    {
        return mAutoplayVideoHelper.isAutoplayVideoEnabled(mAlarmApplication.getContext(), mMsaManager);
    }
    
    /**
     * Switches between single and grid. From single, the current camera is muted and the grid page
     * that holds it is found. From the grid, the camera passed in, or else the current grid page's
     * camera, gives the single position. The mode flips only when both positions are valid, and
     * active streams are registered for handoff before the adapter is swapped.
     */
    @Override
    public void gridViewToggleButtonClicked(CameraMemberModel model)
    {
        MultipleLiveVideoView view = getView();
        if (view == null) return;

        // In single view mode, only a toggle without a camera switches the view
        if (mIsSingleViewMode && model != null)
        {
            return;
        }

        int currentRecyclerIndex = view.getCurrentRecyclerIndex();
        if (currentRecyclerIndex < 0) return;

        int[] positions;
        CameraGroupModel cameraGroupModel;

        if (mIsSingleViewMode)
        {
            muteDeviceAtPosition(currentRecyclerIndex);

            positions = getSpinnerRecyclerPositionsForGrid(currentRecyclerIndex);
            cameraGroupModel = mCameraGroupModelManager.getGridCameraGroupModel(positions[1]);
        }
        else
        {
            positions = new int[2];

            if (model == null)
            {
                CameraGroupModel currentGridItem;

                currentGridItem = mCameraGroupModelManager.getGridCameraGroupModel(currentRecyclerIndex);

                if(currentGridItem != null)
                {
                    // When no grid item is at the index, both positions stay 0, so the first
                    // single page is used.
                    positions[1] = mCameraGroupModelManager.getSinglePosition(currentGridItem.getSingleGroup());
                }
            }
            else
            {
                positions[1] = mCameraGroupModelManager.getSinglePosition(model.toCameraGroup());
            }

            positions[0] = positions[1];

            cameraGroupModel = mCameraGroupModelManager.getSingleCameraGroupModel(positions[0]);
        }

        if (positions[0] >= 0 && positions[1] >= 0)
        {
            boolean wasSingleViewMode = mIsSingleViewMode;
            // The mode is flipped before updateCameraSelector, which reads it;
            // switchViewModeAndScrollRecyclerToPosition then sets it from the chosen group.
            mIsSingleViewMode = !wasSingleViewMode;

            updateCameraSelector(view, cameraGroupModel);
            view.setCameraGroupSpinnerPosition(positions[0], CameraSelectionOriginatedFrom.GRID_TOGGLE);
            registerActiveStreams(view, model);
            switchViewModeAndScrollRecyclerToPosition(view, cameraGroupModel, positions[1], CameraSelectionOriginatedFrom.GRID_TOGGLE);

            // auto stream when switching from single view to the grid
            if (wasSingleViewMode)
            {
                hasAttemptedToStream(view, true);
            }

            // Analytics records the direction of the switch and whether the screen is fullscreen.
            logMvfSwitch(wasSingleViewMode);
        }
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

    /**
     * Mutes the card showing the single group at this index, if that card is visible.
     */
    private void muteDeviceAtPosition(int gridOrSingleGroupPosition)
    {
        CameraGroupModel singleCameraGroupModel = mCameraGroupModelManager.getSingleCameraGroupModel(gridOrSingleGroupPosition);

        if (singleCameraGroupModel != null)
        {
            LiveVideoPresenter presenter = getPresenterForCamera(singleCameraGroupModel.getSingleMember());
            if (presenter != null)
            {
                presenter.setSpeakerEnabled(false);
            }
        }
    }

    /**
     * Shown only in single view with a camera. It needs read permission, a screen other than
     * fullscreen and a camera with seasonal content; the debug flag alone is enough in single
     * view.
     */
    @Override
    public boolean shouldShowSeasonalOverlay(CameraMemberModel cameraMemberModel)
    {
        boolean shouldShowSeasonalOverlay = false;
        boolean hasSeasonalOverlayPermission = hasSufficientPermissions(new SeasonalOverlayReadPermissionChecker());

        if (mIsSingleViewMode && cameraMemberModel != null)
        {
            shouldShowSeasonalOverlay = (hasSeasonalOverlayPermission
                    && !"Fullscreen".equals(mTag)
                    && cameraMemberModel.supportsSeasonalContent())
                    || DebugFeatureFlags.getUseSeasonalOverlay();
        }
    
        return shouldShowSeasonalOverlay;
    }
    
    /**
     * Sets the processing flag, which handleSeasonalDataOverlayResponse requires before it opens
     * the overlay.
     */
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
     * Takes the live player and its aspect ratio for the camera out of the helper. The result is
     * null when nothing was stored, and a stored stream can be taken only once.
     */
    @Override
    public PersistedStream unregisterActiveStream(CameraMemberModel cameraMemberModel)
    {
        PersistentStreamPlayer restoredStream = mStreamHandoffHelper.unregisterActiveStream(cameraMemberModel.toIdentifier());

        if (restoredStream != null)
        {
            return new PersistedStream(restoredStream, mStreamHandoffHelper.unregisterAspectRatio(cameraMemberModel.toIdentifier()));
        }

        return null;
    }

    @Override
    public String unregisterNestMediaSessionId(Identifier cameraIdentiifer)
    {
        return mStreamHandoffHelper.unregisterNestMediaSessionId(cameraIdentiifer);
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

    /**
     * Launcher settings. They should be set before the first list update, because
     * filterCameraListIfNeeded, updateView and getLastCameraGroupSelected read them.
     */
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
    public void setIsLaunchedFromShortcut(boolean isLaunchedFromShortcut)
    {
        mIsLaunchedFromShortcut = isLaunchedFromShortcut;
    }

    /**
     * The analytics source is "DPTZ" for digital presets and "Physical" otherwise. The answer
     * returns to handlePanTiltPresetResponse.
     */
    @Override
    public void presetDialogSelected(String cameraMac, boolean isPtzPreset, PanTiltPreset panTiltPreset)
    {
        String sourceType = isPtzPreset ?
                "DPTZ" :
                "Physical" ;

        ADCAnalyticsUtilsActions.trackPanTiltPresetFeature(sourceType);

        getClient().doPanTiltPresetRequest(mAlarmApplication.getSelectedCustomerId(), cameraMac, panTiltPreset, mTag);
    }

    /**
     * Uses the view's event source, or the tag when the view gives none. Nothing is sent without a
     * view.
     */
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
    public boolean hasDoorbellInVideoCardPermission(){
        return hasSufficientPermissions(new DoorbellsInVideoCardPermissionChecker());
    }

    @Override
    public boolean hasDirectStreamingPermissions()
    {
        return super.hasDirectStreamingPermissions();
    }

    @Override
    public void onBindViewHolder(LiveVideoView holder, CameraGroupModel boundMember)
    {
        MultipleLiveVideoView view = getMultipleLiveVideoView();
        if (view == null)
        {
            return;
        }

        // The card binds with the view's pre-dashboard optimization setting.
        holder.onBindViewHolder(boundMember, view.getPreDashboardOptimization());
    }

    @Override
    public void onViewDetachedFromWindow(LiveVideoView liveVideoView)
    {
        liveVideoView.onViewDetachedFromWindow();
    }

    /**
     * Each visible card presenter is told that audio focus was lost.
     */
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
     * Only spinner picks pass. In single view the entry after the last camera stands for all
     * cameras. Unless all cameras is already selected, it switches to that group and moves to the
     * remembered camera. In the grid a pick is a group, and its last viewed camera chooses the
     * page. For example, three single cameras give indexes 0 to 2, and 3 means all cameras.
     */
    @Override
    public void onSpinnerItemSelected(MultipleLiveVideoView view, int position, CameraSelectionOriginatedFrom fromSpinner)
    {
        // Only selections made in the spinner popup are handled here
        if (fromSpinner != CameraSelectionOriginatedFrom.SPINNER_POPUP) return;

        if (view.getCurrentRecyclerIndex() < 0) return;

        if(!mIsSingleViewMode) {
            // The manager's single and grid groups are synced to the picked group before the
            // lookups below.
            mCameraGroupModelManager.setSingleAndGridGroups(position);
        }

        // We position on the "Group model" and `setSingleAndGridGroups()` is called
        // to synchronize "SingleCameraGroup" with "GridCameraGroup". So, a single
        // camera is updated along with the single camera group.
        if(mIsSingleViewMode)
        {
            /*
            * if we're in single view mode, the position is based on the size of the single camera group list (mSingleCameraGroupList) + 1
            * for the spinners "All cameras" list item
            * */
            if(!isAllCamerasGroupSelected() && position == mCameraGroupModelManager.getSingleCameraGroups().size())
            {
                // change spinner
                CameraGroupModel currentAllCamerasGroupItem = getLastCameraGroupSelected(mCameraGroupModelManager.getDefaultGridCameraGroupModel());
                mCameraGroupModelManager.setSingleAndGridGroups(mCameraGroupModelManager.getAllCamerasSingleGroup().get(0));
                position = mCameraGroupModelManager.getSinglePositionInAllCameras(currentAllCamerasGroupItem.getSingleMember().getIdentifier());
            }
        }
        else
        {
            Map<Long, String> mapGroupIdCameraIdentifier =
                    getLocalCameraSettingsManager().getLastViewCameraModelForEachGroup(mSelectedCustomerId);

            long groupId = mCameraGroupModelManager.getGroupIdAtPosition(position);
            String cameraIdentifier = mapGroupIdCameraIdentifier.get(groupId);
            // change the current group model using the group ID and the last viewed camera of that group
            CameraGroupModel fakeModelFromOldGroup = mCameraGroupModelManager.getCameraGroupModel(cameraIdentifier, groupId, true);
            // The group's saved camera chooses the grid page. A group with no saved camera passes
            // a null identifier.
            position = mCameraGroupModelManager.getGridPosition(fakeModelFromOldGroup);
        }

        // Get the camera group based on what mode you are in and which position is selected
        CameraGroupModel selectedCameraGroup = mIsSingleViewMode
                ? mCameraGroupModelManager.getSingleCameraGroupModel(position)
                : mCameraGroupModelManager.getGridCameraGroupModel(position);

        if(!mIsSingleViewMode)
        {
            // Streams are registered for handoff before the grid adapter is replaced.
            registerActiveStreams(view, null);
        }

        updateCameraSelector(view, selectedCameraGroup);
        switchViewModeAndScrollRecyclerToPosition(view, selectedCameraGroup, position, fromSpinner);
    }

    /**
     * Method is used for switching the recycler view adapter and scrolling to the proper position.
     * @param selectedCameraGroup the camera group model in which the recycler should scroll to
     * @param recyclerPosition the scroll position
     * @param recyclerEventTracker where the selection originated from
     */
    private void switchViewModeAndScrollRecyclerToPosition(MultipleLiveVideoView view, CameraGroupModel selectedCameraGroup, int recyclerPosition, CameraSelectionOriginatedFrom recyclerEventTracker)
    {
        if (recyclerPosition < 0)
        {
            AlarmLogger.r("Recycler view position for selected camera group is < 0");
            return;
        }
        else if (selectedCameraGroup == null)
        {
            AlarmLogger.r(String.format(Locale.ENGLISH,
                    "Selected camera group is null. This should not happen. currentRecyclerIndex = %d, CameraSelectionOriginatedFrom = %s",
                    recyclerPosition, recyclerEventTracker.name()));
            return;
        }
        
        // The selection is saved before the adapter switch.
        setLastCameraGroupSelected(selectedCameraGroup);

        // Switch the adapter form single view to grid view or vice-versa depending on which group was selected.
        if (selectedCameraGroup.isSingleCameraGroup() && !selectedCameraGroup.isGridViewSubGroup())
        {
            notifyDataSetChanged(view, mCameraGroupModelManager.getSingleCameraGroups(), recyclerPosition);
            mIsSingleViewMode = true;
        }
        else
        {
            notifyDataSetChanged(view, mCameraGroupModelManager.getGridCameraGroups(), recyclerPosition);
            mIsSingleViewMode = false;
        }

        // In the event the camera is changed through spinner (and not by scrolling via recycler), start the live feed
        if (recyclerEventTracker == CameraSelectionOriginatedFrom.SPINNER_POPUP)
        {
            hasAttemptedToStream(view, true);
        }
    
        // Stored for onPageSnappedHelper, which reads it once the scroll below settles.
        mRecyclerEventTracker = recyclerEventTracker;
    
        view.scrollRecyclerToPosition(recyclerPosition);
    }

    private void notifyDataSetChanged(MultipleLiveVideoView view, List<CameraGroupModel> newCameraGroupList, int recyclerPosition)
    {
        view.notifyDataSetChanged(newCameraGroupList, recyclerPosition);
    }

    /**
     * With more than one page, the end of a scroll tells every visible card that swiping stopped.
     * When swiping is impossible, mIsSwiping is left as it is.
     */
    @Override
    public void scrollStateChangedStateIdle(MultipleLiveVideoView view)
    {

        if (!shouldSwipe())
        {
            return;
        }

        // We have completed scrolling.
        mIsSwiping = false;

        for (LiveVideoView cardToStop : view.getVisibleViews())
        {
            cardToStop.onVideoPageSwipe(false);
        }
    }

    /**
     * Cards are told once per drag. The flag blocks repeated dragging callbacks until the idle
     * state resets it.
     */
    @Override
    public void scrollStateChangedStateDragging(MultipleLiveVideoView view)
    {

        if (!shouldSwipe())
        {
            return;
        }

        if (mIsSwiping)
        {
            // It is ambiguous whether we call this once for a swipe or multiple times
            return;
        }

        // only do this when we start swiping
        mIsSwiping = true;

        for (LiveVideoView cardToStop : view.getVisibleViews())
        {
            cardToStop.onVideoPageSwipe(true);
        }
    }

    @Override
    public void readTalkbackText(MultipleLiveVideoView view, int scrollPosition, int totalCamItem)
    {
        LiveVideoView liveVideoView = view.getSingleLiveVideoView();

        if(liveVideoView != null)
        {
            liveVideoView.getPresenter().readTalkbackText(scrollPosition, totalCamItem);
        }

    }

    /**
     * Showing the list stops the pending control hiding on each visible card.
     */
    @Override
    public void onDisplayList(MultipleLiveVideoView view)
    {

        for (LiveVideoView card : view.getVisibleViews())
        {
            card.cancelHideControls();
        }
    }

    @Override
    public void onCameraListUpdated(MultipleLiveVideoView view, int position)
    {
        view.scrollRecyclerToPosition(position);
    }

    /**
     * Only swipes and spinner picks are logged; other origins send nothing.
     */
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
    
    /**
     * Runs after the recycler settles. When the user chose the camera (swipe, grid toggle or
     * spinner), it saves the selection and, in single view, syncs the spinner. It then tells the
     * view the group changed, with auto start for spinner picks, continuous recording, or the
     * screen's swipe rule. The origin resets to SWIPE. For example, an UPDATE snap on the
     * dashboard saves nothing.
     */
    private void onPageSnappedHelper(MultipleLiveVideoView view, int position)
    {
        BaseLogger.d("onPageSnappedHelper");
        CameraSelectionOriginatedFrom recyclerEventTracker = mRecyclerEventTracker;
    
        logAdcAnalytics(recyclerEventTracker);
    
        CameraGroupModel currentCameraModel = mIsSingleViewMode ? mCameraGroupModelManager.getSingleCameraGroupModel(position) : mCameraGroupModelManager.getGridCameraGroupModel(position);
    
        if (currentCameraModel == null)
        {
            BaseLogger.e(String.format(Locale.US, "Selected camera group is null at recycler position %d", position));
        }
        else
        {
            // If the user selected a new camera by doing one of these things
            // set that camera as the last selected
            if (userSelectedCamera(recyclerEventTracker))
            {
                setLastCameraGroupSelected(currentCameraModel);

                if (mIsSingleViewMode)
                {
                    view.setCameraGroupSpinnerPosition(position, CameraSelectionOriginatedFrom.SWIPE);
                }
            }

            boolean isPeekinContinuousRecordingActivity = recyclerEventTracker == CameraSelectionOriginatedFrom.CONTINUOUS_RECORDING_FRAGMENT;
            boolean isSpinnerSelect = recyclerEventTracker == CameraSelectionOriginatedFrom.SPINNER_POPUP;
            boolean shouldAutoStart = isSpinnerSelect || isPeekinContinuousRecordingActivity || shouldAutoStartWhenSwiping();

            view.cameraGroupChanged(currentCameraModel, shouldAutoStart, mIsSingleViewMode);
            mRecyclerEventTracker = CameraSelectionOriginatedFrom.SWIPE;
        }
    }

    private boolean userSelectedCamera(CameraSelectionOriginatedFrom recyclerEventTracker)
    {
        return recyclerEventTracker == CameraSelectionOriginatedFrom.SWIPE
                || recyclerEventTracker == CameraSelectionOriginatedFrom.GRID_TOGGLE
                || recyclerEventTracker == CameraSelectionOriginatedFrom.SPINNER_POPUP;
    }

    /**
     * Marks the move as coming from continuous recording, so the snap below auto starts.
     */
    private void onPageSnappedFromContinuousRecordingView(MultipleLiveVideoView view, int position)
    {
        mRecyclerEventTracker = CameraSelectionOriginatedFrom.CONTINUOUS_RECORDING_FRAGMENT;
        onPageSnappedHelper(view, position);
    }

    @Override
    public boolean hasFullscreenButton()
    {
        return mTag.equals("Feature Screen");
    }

    /**
     * Before leaving the card, it registers the stream of the first visible single-camera card
     * only, posts the helper under "LIVE_STREAM_HANDOFF" and saves the current page.
     */
    @Override
    public void cardHeaderOuterButtonClicked(MultipleLiveVideoView view)
    {
        List<LiveVideoView> onScreenPlayers = view.getVisibleViews();

        for (LiveVideoView cardToStop : onScreenPlayers)
        {
            LiveVideoPresenter presenter = cardToStop.getPresenter();

            // Only tracking live streams in single view
            if (presenter.getSelectedCameraGroup().isSingleCameraGroup())
            {
                presenter.registerActiveStream(mStreamHandoffHelper, null);
                break;
            }
        }

        createMailboxDelegate("LIVE_STREAM_HANDOFF", mStreamHandoffHelper);
        setLastCameraGroupSelected();
    }

    @Override
    public void startDoorbellStream(int deviceId)
    {
        MultipleLiveVideoView view = getView();

        if (view == null) {
            return;
        }
        
        view.startDoorbellStream(deviceId);
    }

    /**
     * The toggle needs multi video, several cameras and single view.
     */
    public boolean showGridViewToggle()
    {
        return supportsMultiVideo()
                && mCameraGroupModelManager.getHasMultipleCameras()
                && mIsSingleViewMode;
    }

    /**
     * Hides play all on every bound card and announces all cameras with the page number for
     * talkback.
     */
    @Override
    public void playAllButtonClicked(List<CameraMemberModel> cameraList){
        MultipleLiveVideoView view = getView();
        if(view == null)
        {
            return;
        }

        setShowPlayAllButton(false);

        for (LiveVideoView card : view.getBoundViewHolders())
        {
            card.showPlayAllButton(false);
        }
        
        if(view.getSingleLiveVideoView() != null)
        {
            view.getSingleLiveVideoView().talkbackAnnouncePageNumberAndAllCameras(view.getCurrentRecyclerIndex(),
                    view.getBoundViewHolders().size(), cameraList);
        }
    }

    /**
     * Note this changes all camera models with the same mac
     */
    private void setIsInEnhancedMode(String mac, boolean isInEnhancedMode)
    {
        // Nothing changes while there are no single groups.
        if (mCameraGroupModelManager.hasSingleCameraGroups())
        {
            mCameraGroupModelManager.setIsInEnhancedMode(mac, isInEnhancedMode);
        }
    }

    /**
     * CAMERA_FOUND means the camera took the enhance request. That result becomes the enhanced
     * state of every model with the MAC, and then the view updates. The MAC is removed from the
     * extras as it is read.
     */
    private void handleEnhanceCameraResponse(EnhanceCameraResponse response, Bundle extras)
    {
        String mac = BundleUtils.getAndRemoveString(extras, "ENHANCE_MAC_ADDRESS");
        boolean success = response.getCameraRequestStatus() == CameraRequestStatusEnum.CAMERA_FOUND.getValue();

        setIsInEnhancedMode(mac, success);

        CameraEnhanceView view = getView();

        if(view == null)
        {
            return;
        }

        CameraMemberModel camera = getCamera(mac);
        if(camera == null)
        {
            return;
        }

        view.updateEnhancedModeView(camera, success, mEnhancedModeAnimColor);
    }

    private void handleUnenhanceCameraResponse(UnenhanceCameraResponse response, Bundle extras)
    {
        String mac = BundleUtils.getAndRemoveString(extras, "UNENHANCE_MAC_ADDRESS");
        boolean success = response.getCameraRequestStatus() == CameraRequestStatusEnum.CAMERA_FOUND.getValue();

        // Success means the camera is no longer enhanced, so the stored state is the opposite of
        // success.
        setIsInEnhancedMode(mac, !success);

        CameraEnhanceView view = getView();

        if(view == null)
        {
            return;
        }
        CameraMemberModel camera = getCamera(mac);
        if(camera == null)
        {
            return;
        }

        view.updateUnenhancedModeView(camera, success);
    }

    /**
     * Stores the siren info in the models when any arrived. It then updates the row of each camera
     * whose entry is an actual update. Unknown devices are skipped, and so is all UI work when no
     * view is attached.
     */
    private void handleGetAllSirenInfo(GetAllSirenDeviceResponse response)
    {
        if(response.getCamerasSirenInfo() != null && !response.getCamerasSirenInfo().isEmpty())
        {
            mCameraGroupModelManager.updateCameraSirenInfo(response.getCamerasSirenInfo());
        }

        if (response.getCamerasSirenInfo() == null)
        {
            return;
        }

        response.getCamerasSirenInfo().forEach(sirenInfo -> {
            if (getView() != null && sirenInfo.isActualUpdate())
            {
                CameraMemberModel cameraMemberModel = mCameraGroupModelManager.getCameraMemberByDeviceId(sirenInfo.getDeviceId());

                if (cameraMemberModel != null)
                {
                    checkAndHandleActiveSiren(cameraMemberModel, CameraSirenInfoDTOKt.toStatus(sirenInfo));
                }
            }
        });
    }

    /**
     * An Active status draws the active row with its remaining time; any other status draws the
     * inactive row.
     */
    @Override
    public void checkAndHandleActiveSiren(CameraMemberModel cameraMemberModel, CameraSirenStatus sirenStatus)
    {
        if (sirenStatus instanceof CameraSirenStatus.Active)
        {
            updateUiSirenActive(cameraMemberModel, ((CameraSirenStatus.Active) sirenStatus).expiresIn());
        }
        else
        {
            updateUiSirenInactive(cameraMemberModel);
        }
    }

    @Override
    public CameraSirenStatus getCameraSirenStatus(int deviceId)
    {
        CameraMemberModel cameraMemberModel = mCameraGroupModelManager.getCameraMemberByDeviceId(deviceId);
        return cameraMemberModel != null ? cameraMemberModel.getSirenStatus() : null;
    }

    /**
     * A siren with time left draws the active row (compact outside single view), keeps the
     * controls up, and posts a switch to inactive after expiresIn seconds times 1000. For example,
     * 30 gives 30000 ms. Zero or less goes straight to inactive.
     */
    private void updateUiSirenActive(CameraMemberModel cameraMemberModel, long expiresIn)
    {
        if (expiresIn > 0)
        {
            if (getView() != null)
            {
                boolean canManuallyTriggerSiren = canManuallyTriggerSiren(cameraMemberModel) && isSingleViewMode();
                boolean showCompactSiren = !isSingleViewMode();

                SirenUiState.Active sirenUiState = new SirenUiState.Active(canManuallyTriggerSiren, shouldSirenBeInCompactMode(), showCompactSiren);
                getView().updateCameraSirenState(cameraMemberModel, sirenUiState);
            }

            LiveVideoPresenter presenter = getPresenterForCamera(cameraMemberModel);

            if (presenter != null)
            {
                presenter.showControlsAndCancelHiding();
            }

            mUiThreadHandler.postDelayed(
                    () -> updateUiSirenInactive(cameraMemberModel),
                    expiresIn * 1000);
        }
        else
        {
            updateUiSirenInactive(cameraMemberModel);
        }
    }

    /**
     * Draws the inactive row and lets the controls hide again on a card that is streaming this
     * camera.
     */
    private void updateUiSirenInactive(CameraMemberModel cameraMemberModel)
    {
        if (getView() != null)
        {
            boolean canManuallyTriggerSiren = canManuallyTriggerSiren(cameraMemberModel) && isSingleViewMode();
            SirenUiState.Inactive sirenUiState = new SirenUiState.Inactive(canManuallyTriggerSiren);
            getView().updateCameraSirenState(cameraMemberModel, sirenUiState);

            LiveVideoPresenter presenter = getPresenterForCamera(cameraMemberModel);

            if (presenter != null && getView().isVideoStreamingFor(cameraMemberModel))
            {
                presenter.hideCameraControlsAfterTimeout();
            }
        }
    }


    /**
     * A manual trigger needs a siren status that allows it; a missing camera or status means it is
     * not allowed.
     */
    private boolean canManuallyTriggerSiren(CameraMemberModel cameraMemberModel)
    {
        if (cameraMemberModel == null) return false;

        CameraSirenStatus cameraSirenStatus = cameraMemberModel.getSirenStatus();

        return cameraSirenStatus != null && cameraSirenStatus.getCanManuallyTriggerSiren();
    }

    /**
     * The toast confirms at once, without waiting for the record answer.
     */
    @Override
    public void recordNowOkDialogButtonClicked(MultipleLiveVideoView view, String macAddress) {
        getClient().doRecordNowRequest(mAlarmApplication.getSelectedCustomerId(), macAddress);
        view.showVideoRecordingToast();
    }

    @Override
    public void confirmCameraSirenActivation(CameraMemberModel cameraMemberModel)
    {
        MultipleLiveVideoView view = getView();
        if (view == null)
        {
            return;
        }
        view.showConfirmCameraSirenDialog(cameraMemberModel);
    }

    /**
     * The row shows pending start before the start request is sent.
     */
    @Override
    public void onCameraSirenOkDialogButtonClicked(MultipleLiveVideoView view, String cameraMac)
    {
        final CameraMemberModel cameraMemberModel = getCamera(cameraMac);
        if(cameraMemberModel == null)
        {
            return;
        }
        view.updateCameraSirenState(cameraMemberModel, new SirenUiState.PendingStart(shouldSirenBeInCompactMode()));
        doStartSirenRequest(cameraMemberModel.getDeviceId());
    }

    /**
     * Siren rows are compact on every screen except fullscreen.
     */
    private boolean shouldSirenBeInCompactMode()
    {
        return !mTag.equals("Fullscreen");
    }

    /**
     * A long press vibrates and asks the camera to center on the pressed point, given in scaled
     * percentages.
     */
    @Override
    public void onLongPressed(CameraMemberModel cameraMember, int scaledPercentX, int scaledPercentY)
    {
        MultipleLiveVideoView view = getView();
        if(view == null){
            return;
        }
        
        view.vibrate();
        getClient().doCenterCameraRequest(mAlarmApplication.getSelectedCustomerId(), cameraMember.getMacAddress(), scaledPercentX, scaledPercentY);
    }

    @Override
    public void doCameraResolutionRequest(SetCameraResolutionRequest request)
    {
        getClient().doCameraResolutionRequest(request);
    }

    /**
     * A camera is connected to view.
     * Last viewed camera model is saved in {@link LocalCameraSettingsManager}
     */
    @Override
    public void streamConnected(CameraMemberModel camera)
    {
        // At most one first-time hint is shown per connection, in this order: seasonal overlay,
        // tap to expand for a grid tile when talkback is off, then pan-tilt for a camera that can
        // pan, tilt and center. Each hint is marked as shown after it appears. Without a view only
        // analytics is sent.
        MultipleLiveVideoView view = getView();
        if(view == null){
            trackStreamStart();
            return;
        }

        LocalCameraSettingsManager localCameraSettingsManager = getLocalCameraSettingsManager();
        boolean isSingleCameraGroupInGrid = mCameraGroupModelManager.isSingleCameraGroupInGrid(camera);

        // Show at most one instruction dialog, each only once
        if (!localCameraSettingsManager.hasShownSeasonalOverlayInstructionDialog() && shouldShowSeasonalOverlay(camera))
        {
            view.showSeasonalOverlayInstructionDialog();
            localCameraSettingsManager.showedSeasonalOverlayInstructionDialog();
        }
        else if (!mIsSingleViewMode && !isSingleCameraGroupInGrid)
        {
            if (!localCameraSettingsManager.hasShownSingleTapToExpandInstructionDialog() && !mAlarmApplication.isTalkbackEnabled())
            {
                view.showSingleTapToExpandInstructionDialog();
                localCameraSettingsManager.showedSingleTapToExpandInstructionDialog();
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

        // The connected camera becomes the saved selection.
        setLastCameraGroupFromCameraModel(camera);
        trackStreamStart();
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel cameraMemberModel)
    {
        MultipleLiveVideoView view = getView();
        if (view == null) {
            return;
        }

        view.startTroubleshootView(cameraMemberModel.getDeviceId());
    }

    @Override
    public void doUnenhanceCameraRequest(String cameraMacAddress, int streamingDeviceId)
    {
        // Logs the unenhance and enhance actions for analytics before sending the requests under
        // this tag.
        ADCAnalyticsUtilsActions.trackEnhanceUnenhanceFeature("Unenhance");
        getClient().doUnenhanceCameraRequest(mAlarmApplication.getSelectedCustomerId(),
                    cameraMacAddress,
                    streamingDeviceId,
                    mTag);
    }

    @Override
    public void doEnhanceCameraRequest(String cameraMacAddress, int streamingDeviceId, FloatTriplet floatTriplet)
    {
        ADCAnalyticsUtilsActions.trackEnhanceUnenhanceFeature("Enhance");
        getClient().doEnhanceCameraRequest(mAlarmApplication.getSelectedCustomerId(), cameraMacAddress,
                streamingDeviceId, floatTriplet, mTag);
    }
    
    /**
     * Sends the decoder's largest size with the request; handleOpenEyeStreamPropertiesResponse
     * caches the answer.
     */
    @Override
    public void doGetOpenEyeStreamPropertiesRequest(String cameraMacAddress, int action)
    {
        getClient().doGetOpenEyeStreamPropertiesRequest(mAlarmApplication.getSelectedCustomerId(),
                cameraMacAddress,
                action,
                mTag, mResolutionCapabilities.getWidth(), mResolutionCapabilities.getHeight());
    }

    @Override
    public void doGetCameraLightStateRequest(int deviceId)
    {
        // The light button switches to Loading before the request is sent. The response handlers
        // then replace it with on or off.
        setCameraLightStatePending(deviceId);
        if (getClient() != null)
        {
            getClient().doGetCameraLightStateRequest(mAlarmApplication.getSelectedCustomerId(), deviceId, mTag);
        }
    }

    @Override
    public void doSetCameraLightStateRequest(int deviceId, boolean turnLightOn)
    {
        setCameraLightStatePending(deviceId);
        if (getClient() != null)
        {
            getClient().doSetCameraLightStateRequest(mAlarmApplication.getSelectedCustomerId(), deviceId, mTag, turnLightOn);
        }
    }

    private void setCameraLightStatePending(int deviceId)
    {
        // The view is waiting on a response about the camera light, let it know that it needs to be disabled
        if (getView() != null)
        {
            getView().updateCameraLightState(mCameraGroupModelManager.getCameraMemberByDeviceId(deviceId), CameraLightUiState.Visible.Loading.INSTANCE);
        }
    }
    
    /**
     * The menus are locked while push-to-talk asks for it.
     */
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
        // This is the number of camera groups as the manager counts them.
        return mCameraGroupModelManager.getGroupCount();
    }

    @Override
    public void fullscreenButtonClicked(CameraMemberModel cameraMemberModel){
        MultipleLiveVideoView view = getView();
    
        if(view == null) {
            return;
        }
    
        startFullscreenLiveVideoView(view, cameraMemberModel);
    }

    /**
     * Posts the helper under "LIVE_STREAM_HANDOFF" for the next screen.
     */
    private void cacheStreamHandoffHelper()
    {
        super.createMailboxDelegate("LIVE_STREAM_HANDOFF", mStreamHandoffHelper);
    }

    @Override
    public void recordNowButtonClicked(CameraMemberModel camera){
        MultipleLiveVideoView view = getView();
    
        if(view == null) {
            return;
        }

        view.showRecordNowDialog(camera);
    }

    @Override
    public void presetsButtonClicked(CameraMemberModel camera) {
        // Cameras without pan-tilt get no preset dialog.
        if(!camera.getSupportsPanTilt()) {
            return;
        }

        MultipleLiveVideoView view = getView();

        if(view == null) {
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
     * Starts or stops streaming for all bound cards. Without streaming permission, each card shows
     * the no-permission text and nothing else changes. Otherwise a request to stream hides play
     * all. Auto start becomes true for a pending doorbell launch while play all is on, and takes
     * the requested value in every other case. Each bound card then gets the visible list and the
     * screen's auto-start answer.
     */
    private void hasAttemptedToStream(MultipleLiveVideoView view, boolean shouldStreamWhenAvailable)
    {
        // Important that this comes first because it is possible for the view to not have permissions
        // but for the presenter to think it does
        if (!hasStreamingPermission())
        {
            List<LiveVideoView> viewsToUpdate = view.getBoundViewHolders();

            for (LiveVideoView card : viewsToUpdate)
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

        if (mDoorbellLaunched && mShowPlayAllButton)
        {
            if (!"Fullscreen".equals(mTag)) {
                // Outside fullscreen the doorbell launch is used up here; in fullscreen
                // shouldAutoplayVideo clears it instead.
                mDoorbellLaunched = false;
            }

            // force all the views to be auto stream
            setShouldAutoStartWhenSwiping(true);
        }
        else
        {
            setShouldAutoStartWhenSwiping(shouldStreamWhenAvailable);
        }


        boolean shouldRestart = shouldAutoStartWhenSwiping();
        List<LiveVideoView> visibleViews = view.getVisibleViews();
        List<LiveVideoView> boundViewHolders = view.getBoundViewHolders();

        for (LiveVideoView liveVideoView : boundViewHolders)
        {
            liveVideoView.hasAttemptedToStream(visibleViews, shouldRestart);
        }
    }

    /**
     * Fetches a sign-in token on the pool. Only when no token is available is an error posted and
     * the cards' restart layouts reset; with a token nothing happens here.
     */
    @Override
    public void updateRestartLayoutState(MultipleLiveVideoView view, boolean showPreview, boolean showControls)
    {
        Runnable gsiTokenTask = () -> {
            String gsiToken = getGoogleSignInToken();

            if (gsiToken.isEmpty())
            {
                BaseLogger.d("The Google sign in task was not successful");
                mUiThreadHandler.post(() -> view.showErrorMessage(R.string.gsi_generic_error));
                restartLayoutState(view, showPreview, showControls);
            }
        };

        provideScheduledExecutor().execute(gsiTokenTask);
    }

    /**
     * Shows the retry button on the single live video view, if one is shown.
     */
    private void showRetryButton()
    {
        MultipleLiveVideoView multipleLiveVideoView = getView();
        if (multipleLiveVideoView == null || !multipleLiveVideoView.isSingleLiveVideoView()) {
            return;
        }


        LiveVideoView singleLiveVideoView = multipleLiveVideoView.getSingleLiveVideoView();

        if (singleLiveVideoView != null)
        {
            singleLiveVideoView.getPresenter().showRetryButton(singleLiveVideoView);
        }
    }

    /**
     * Posted to the UI thread because callers run on the pool. It updates every member of every
     * visible card, then leaves fullscreen.
     */
    private void restartLayoutState(MultipleLiveVideoView view, boolean showPreview, boolean showControls)
    {
        mUiThreadHandler.post(() -> {
            for (LiveVideoView card : view.getVisibleViews())
            {
                LiveVideoPresenter presenter = card.getPresenter();
                for (CameraMemberModel camera : presenter.getSelectedCameraGroup().getAllMembers()) {
                    presenter.updateRestartLayoutState(camera, showPreview, showControls);
                }
            }

            view.minimizeFullscreen();
        });
    }

    /**
     * Returns the member of the last selected single camera group, or null if there is none.
     */
    @Override
    public CameraMemberModel getLastCameraMemberModel()
    {
        // Without single groups the result is null, without asking for a position.
        boolean hasSingleCameraGroups = mCameraGroupModelManager.hasSingleCameraGroups();
        CameraMemberModel lastCameraMember = null;

        if (hasSingleCameraGroups) {
            int lastSelectedSingleCameraPosition = getLastSelectedSingleCameraPosition();
            CameraGroupModel cameraGroupModel = mCameraGroupModelManager.getSingleCameraGroupModel(lastSelectedSingleCameraPosition);

            if (cameraGroupModel != null)
            {
                lastCameraMember = cameraGroupModel.getSingleMember();
            }
        }
        return lastCameraMember;
    }

    @Override
    public void cardFullScreenButtonClicked(MultipleLiveVideoView view)
    {
        startFullscreenLiveVideoView(view, null);
    }

    /**
     * Each visible card is told that the page snapped as part of a stream handoff.
     */
    private void onPageSnappedFromStreamHandoff(MultipleLiveVideoView view)
    {
        List<LiveVideoView> onScreenPlayers = view.getVisibleViews();

        for (LiveVideoView cardToStop : onScreenPlayers)
        {
            LiveVideoPresenter presenter = cardToStop.getPresenter();
            presenter.onPageSnappedFromStreamHandoff();
        }
    }

    @Override
    public void onPageSwipeEnded(MultipleLiveVideoView view,
                                 int position,
                                 CameraSelectionOriginatedFrom origin)
    {
        // Only continuous recording and UPDATE origins act here; all other origins are ignored.
        if (origin == CameraSelectionOriginatedFrom.CONTINUOUS_RECORDING_FRAGMENT)
        {
            onPageSnappedFromContinuousRecordingView(view, position);
        }
        else if (origin == CameraSelectionOriginatedFrom.UPDATE)
        {
            onPageSnappedFromStreamHandoff(view);
        }
    }

    @Override
    public void onOpenSettingsClicked()
    {
        MultipleLiveVideoView view = getView();

        if (view == null)
        {
            return;
        }

        view.openAppSettings();
    }

    /**
     * Registers and posts the streams, saves the selection and posts the stream properties, in
     * that order, before the fullscreen view opens.
     */
    public void startFullscreenLiveVideoView(MultipleLiveVideoView view, CameraMemberModel cameraMemberModel)
    {
        registerActiveStreams(view, null);

        setLastCameraGroupFromCameraModel(cameraMemberModel);

        cacheOpenEyeResponses();

        view.startFullscreenLiveVideoView(cameraMemberModel);
    }

    private void registerActiveStreams(MultipleLiveVideoView view, CameraMemberModel camera)
    {
        for (LiveVideoView card : view.getVisibleViews())
        {
            LiveVideoPresenter presenter = card.getPresenter();
            presenter.registerActiveStream(mStreamHandoffHelper, camera);
        }

        cacheStreamHandoffHelper();
    }
    
    /**
     * Turns auto start off, resets the restart layouts with controls shown and clears the preview
     * frame of every bound card.
     */
    private void resetVideoPlayerViewStates() {
        if (getView() != null) {
            setShouldAutoStartWhenSwiping(false);
            restartLayoutState(getView(), false, true);
        
            for(LiveVideoView holder : getView().getBoundViewHolders())
            {
                holder.getPresenter().displayPreviewFrame(null);
            }
        }
    }
    
    /**
     * Fetches the Nest client id off the UI thread and starts the Google Sign In activity with it.
     * If the client id is empty, the presenter of the camera receives a Nest error instead.
     *
     * @param cameraThatWasPlayedAndRequestedGSIToken a member that was tapped to start the stream but requires GSI
     */
    @Override
    public void startGoogleSignInActivity(CameraMemberModel cameraThatWasPlayedAndRequestedGSIToken)
    {
        final MultipleLiveVideoView view = getView();

        if (view == null)
        {
            BaseLogger.e("The view is null in startGoogleSignInActivity");
            
            return;
        }
    
        // Only the first call launches the activity; later calls return until
        // onGoogleSignInActivityResult clears the flag.
        final boolean shouldStartGSIActivity = !mWasGoogleSignInShown.get();
    
        if (shouldStartGSIActivity)
        {
            // From here on shouldRefreshCard answers false.
            mShouldRefreshCard.set(false);
            mWasGoogleSignInShown.set(true);
            MultipleLiveVideoPresenterImpl.this.cameraThatWasPlayedAndRequestedGSIToken = cameraThatWasPlayedAndRequestedGSIToken;
        } else {
            // this means we are already doing the code below
            return;
        }

        // -1 is passed to the camera's card presenter as the error code.
        Runnable emptyClientIdRunnable = () -> {
            BaseLogger.e("Google client id is empty in startGoogleSignInActivity");
        
            LiveVideoPresenter presenter = getPresenterForCamera(cameraThatWasPlayedAndRequestedGSIToken);
        
            if (presenter != null)
            {
                presenter.onNestErrorReceived(cameraThatWasPlayedAndRequestedGSIToken, -1);
            }
        };

        Runnable startGoogleSignInTask = () -> {
            // The client id lookup runs on the pool, and both outcomes are posted back to the UI
            // thread.
            String clientIdAsync = mNestPropertiesManager.getClientIdAsync();
            if (clientIdAsync.isEmpty()) {
                mUiThreadHandler.post(emptyClientIdRunnable);
            } else {
                mUiThreadHandler.post(() -> getView().startGoogleSignInActivity(clientIdAsync));
            }
        };

        provideScheduledExecutor().execute(startGoogleSignInTask);
    }

    /**
     * Called when the Google Sign In activity returns. If a token is available, then we call `onGoogleSignInActivitySuccess`
     * Other operations are performed in another thread to avoid blocking UI.
     */
    @Override
    public void onGoogleSignInActivityResult()
    {
        // We set the flag to indicate the Google Sign In Activity is no longer shown
        mWasGoogleSignInShown.set(false);

        // The token lookup runs on the pool. A token resumes the requesting camera's stream. With
        // no token, the cards are reset and an error is shown, but only when a view is attached.
        Runnable gsiTokenTask = () -> {
            String gsiToken = getGoogleSignInToken();
            boolean isGsiTokenAvailable = !gsiToken.isEmpty();
            if (isGsiTokenAvailable)
            {
                onGoogleSignInActivitySuccess();
            } else {
                BaseLogger.e("Google Sign In task was not successful in onGoogleSignInActivityResult");

                if (getView() != null) {
                    onGoogleSignInActivityFailure();
                    getView().showErrorMessage(R.string.gsi_generic_error);
                }
            }
        };

        provideScheduledExecutor().execute(gsiTokenTask);
    }

    @Override
    public void onNestedRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        MultipleLiveVideoView view = getMultipleLiveVideoView();
        if (view == null) {

            // Held until onStart delivers it to a view.
            mPermissionResult = new PermissionResult(requestCode, permissions, grantResults);
        } else {
            view.onNestedRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called when a Google Sign In token is available from {@link #onGoogleSignInActivityResult()};
     * lets the presenter of the camera that requested it continue.
     */
    private void onGoogleSignInActivitySuccess()
    {
        // Posts to the UI thread: auto start is turned on and the requesting camera's presenter
        // continues.
        mUiThreadHandler.post(() -> {

            setShouldAutoStartWhenSwiping(true);

            LiveVideoPresenter presenter = getPresenterForCamera(cameraThatWasPlayedAndRequestedGSIToken);

            if (presenter != null) {
                presenter.onGoogleSignInActivitySuccess(cameraThatWasPlayedAndRequestedGSIToken);
            }
        });
    }

    private void onGoogleSignInActivityFailure() {

        // Posts to the UI thread: the cards are reset and the requesting camera's presenter is
        // told that sign-in failed.
        mUiThreadHandler.post(() -> {
            resetVideoPlayerViewStates();

            LiveVideoPresenter presenter = getPresenterForCamera(cameraThatWasPlayedAndRequestedGSIToken);

            if (presenter != null) {
                presenter.onGoogleSignInActivityFailure(cameraThatWasPlayedAndRequestedGSIToken);
            }
        });
    }

    /**
     * Returns the Google Sign In token for the Nest client id, empty if there is none
     */
    private String getGoogleSignInToken()
    {
        // Callers run this on the pool.
        String clientIdAsync = mNestPropertiesManager.getClientIdAsync();
        return mGoogleSignInManager.getGoogleSignInTokenAsync(clientIdAsync);
    }

    @Override
    public void showGoogleSignInErrorMessage(int stringResId)
    {
        if (getView() != null)
        {
            getView().showErrorMessage(stringResId);
        }
    }
    
    /**
     * Handled the same way as any other request without connection.
     */
    @Override
    public void onNestPropertiesNoConnection(BaseTokenRequest<GetNestPropertiesResponse> request)
    {
        onNoConnection(request);
    }

    /**
     * Clears the {@link StreamHandoffHelper}
     */
    @Override
    public void clearHandoffHelper()
    {
        mStreamHandoffHelper.clearHelper();
    }
    
    /**
     * Compares the remembered group's id with the all-cameras group id.
     */
    public boolean isAllCamerasGroupSelected()
    {
        CameraGroupModel currentAllCamerasGroupItem = getLastCameraGroupSelected(mCameraGroupModelManager.getDefaultGridCameraGroupModel());
        return currentAllCamerasGroupItem.getGroupId() == mCameraGroupModelManager.getAllCamerasGroupId();
    }

    /**
     * Opens the redesigned video settings when permitted; otherwise it opens the doorbell settings
     * built from the camera's fields. An unknown device or a missing view does nothing.
     */
    @Override
    public void onTroubleItemActionSheetSettingsButtonClicked(int deviceId)
    {
        MultipleLiveVideoView view = getView();

        if (view == null) {
            return;
        }

        CameraMemberModel camera = mCameraGroupModelManager.getCameraMemberByDeviceId(deviceId);

        if (camera == null) {
            return;
        }

        if(hasSufficientPermissions(new VideoSettingsRedesignPermissionChecker()))
        {
            view.launchVideoSettings(deviceId, true);
        }
        else
        {
            DoorbellSettingsConfig settingsConfig = new DoorbellSettingsConfig(
                    camera.getUnitId(),
                    camera.getDeviceId(),
                    camera.getMacAddress(),
                    camera.isNestCamera(),
                    camera.getCameraDescription(),
                    camera.getSupportsSignalStrength());

            view.launchDoorbellSettings(settingsConfig);
        }
    }
}
