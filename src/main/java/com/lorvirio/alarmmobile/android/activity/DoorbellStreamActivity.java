/*
 * Runs a full-screen live call with a doorbell camera or an intercom panel. It fetches the camera
 * list or the stream endpoint through the application's request processor, plays video and audio
 * on a surface view, and offers talk, mute, end-call and a panel of buttons for related system
 * items. Responses arrive through the ModelDelegate callbacks and are accepted only when their
 * timestamp bundle matches the one stored for the latest request. Playback starts only once both
 * the surface exists and the stream details are known, which the mIsSetup counter tracks. The
 * presenter drives the item buttons and dialogs through the DoorbellItemsView methods, while
 * onDialogFinished turns dialog results back into presenter actions. Leaving the screen or losing
 * the surface ends the call and finishes the activity.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.doorbell.client.DoorbellItemsClient;
import com.lorvirio.alarmmobile.android.feature.doorbell.presenter.DoorbellItemsPresenter;
import com.lorvirio.alarmmobile.android.feature.doorbell.presenter.DoorbellItemsPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.doorbell.view.DoorbellItemsView;
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.FullDuplexActionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.util.ResolutionCapabilitiesHelper;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.TwoWayAudioAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.PushTalkImageButton;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.ICameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.IntercomCameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.util.ForcedDelayStreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.EndLiveStreamRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetLiveVideoStreamRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.StartFullDuplexRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.collection.ResTuple;
import com.lorvirio.alarmmobile.android.videostreamer.AudioServiceProvider;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.LocalIpFinder;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.SIPStreamDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAudioManager;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxyVpnForcedDelay2wa;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.view.TintableImageView;
import com.lorvirio.alarmmobile.android.view.ToggleableFab;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetDoorbellCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the presenter's view and also as the stream's adapter, listener, main-thread handler and
 * push-to-talk listener, so one instance is handed to every stream factory as its callback target.
 */
public class DoorbellStreamActivity extends AlarmMvpFragmentActivity<DoorbellItemsClient, DoorbellItemsView, DoorbellItemsPresenter>
		implements DoorbellItemsView, ModelDelegate, DialogListener, StreamAdapter, StreamListener, SynchronousSurfaceView.SurfaceListener, AudioManager.OnAudioFocusChangeListener, MainThreadHandler, PushToTalkListener, PushTalkImageButton.PushTalkButtonListener
{
	/**
	 * Set by the first sendEndCall, so the end-stream request, stream stop, SIP stop notification
	 * and finish run once, even though onStop, surface destruction and the end-call button can
	 * each call sendEndCall.
	 */
	private boolean mEndStreamRequestSent = false;

	/**
	 * Key of the single long stored in each request's timestamp bundle; timeStampsMatch compares
	 * this entry between the stored bundle and the bundle returned with a response.
	 */
	private static final String ARG_STREAM_REQUEST_TIME_STAMP = "ARG_STREAM_REQUEST_TIME_STAMP";
	
	/**
	 * Intent extra keys written by getDoorbellStreamIntent and read in onCreate, getEventSource
	 * and getLiveVideoDevice.
	 */
	private static final String EXTRA_CALL_GUID = "EXTRA_CALL_GUID";
	private static final String DEVICE_ID = "DEVICE_ID";
    private static final String LIVE_VIDEO_DEVICE = "LIVE_VIDEO_DEVICE";

	private static final String EVENT_SOURCE = "EVENT_SOURCE";

    /**
     * Dialog ids. The same literals are passed as the second argument of onPopupButtonClicked in
     * init, and onDialogFinished switches on them to pick the presenter action for the chosen
     * response.
     */
    private static final int DIALOG_LOCKS = 1;
	private static final int DIALOG_LIGHTS = 2;
	private static final int DIALOG_READERS = 3;
	private static final int DIALOG_GARAGE = 4;
	private static final int DIALOG_INTERCOM_READERS = 5;
	private static final int DIALOG_ARMING_PARTITIONS = 201;
	private static final int DIALOG_DISARM_ARMED_OPEN_PARTITIONS = 202;
	/**
	 * Request code for the RECORD_AUDIO request made in startStream; onRequestPermissionsResult
	 * reacts only to this code.
	 */
	private static final int REQUEST_CODE_AUDIO_PERMISSION = 109;

	/**
	 * Bundle keys for dialog arguments; the partition keys written in showArmedPartitionsDialog
	 * are read back in onDialogFinished.
	 */
	private static final String DIALOG_FOR_PARTITIONS = "DIALOG_FOR_PARTITIONS";
	private static final String DIALOG_FOR_READERS = "DIALOG_FOR_READERS";
	private static final String DIALOG_FOR_INTERCOM_READERS = "DIALOG_FOR_INTERCOM_READERS";
	private static final String SELECTED_ITEM_TYPE = "SELECTED_ITEM_TYPE";
	private static final String SELECTED_ITEMS_TO_CONTROL = "SELECTED_ITEMS_TO_CONTROL";
	private static final String BUZZ_OPEN_PARTITION = "BUZZ_OPEN_PARTITION";
	/**
	 * Keys under which getSelectedItemIdsFromIntent looks for the chosen item ids in the Intent
	 * returned by a dialog.
	 */
	private static final String EXTRA_ARGS = "extra_args";
	private static final String SELECTED_ITEM_IDS = "selected_item_ids";

	// UI Widgets
	private ProgressBar mSpinner;
	/**
	 * Container that receives double-tap, pinch and pan gestures for the video;
	 * setGestureListeners attaches its detectors.
	 */
	private VideoPlayerContainer mDoorbellVideoContainer;
	private SynchronousSurfaceView mVideoView;
	private Button mRetryButton;
	private Button mTroubleshootButton;
	private ImageButton mRefreshButton;
	private TextView mErrorText;
	private LinearLayout mErrorLayout;
	/**
	 * The button and label fields from here on point at views inside whichever button layout is
	 * currently shown; initButtons reassigns them each time the orientation changes.
	 */
	private FloatingActionButton mEndCallButton;
	private TextView mEndCallText;
	private PushTalkImageButton mTalkButton;
	private TextView mTalkText;
	private ToggleableFab mSystemButton;
	private TextView mSystemText;
	private LinearLayout mSpeakerMuteButton;
	private View mSystemStatusView;
	private View mAccessControlDoorsButton;
	private View mLightsButton;
	private View mGarageDoorsButton;
	private View mLocksButton;
	private View mArmingButton;
    private View mIntercomButton;
    private ImageView mMicImage;
    private LinearLayout mVerticalButtonLayout;
    private LinearLayout mHorizontalButtonLayout;
    /**
     * Supplies the icon, text and color for arming states; getResTupleForType uses it for the
     * arming button's device-type code.
     */
    private ArmingStateItemResourcesCollection mArmingStateItemRes;

	/**
	 * Current stream. It is null before startStream creates one and again after the stop, end or
	 * failed-connect callbacks clear it on the UI thread. Both factory paths create a stream only
	 * while it is null.
	 */
	private Stream mStream;
	/**
	 * Handles audio focus and audio reset for the call through the provider built in
	 * setupAudioManager; it is created at the end of onCreate.
	 */
	private StreamAudioManager mStreamAudioManager;
	/**
	 * Pairs the target camera model (key) with the stream endpoint response (value). The value
	 * stays null until handleGetStreamEndpointResponse sets it, and only the webservice-endpoint
	 * branch of startStream reads it.
	 */
	private AbstractMap.SimpleEntry<ICameraMemberModel, GetLiveVideoStreamResponse> mTargetDoorbell;
	/**
	 * -1 when the intent has no DEVICE_ID, in which case attemptStreamSetup shows an error and
	 * finishes.
	 */
	private int mDeviceId;
	/**
	 * Call id from the intent, possibly null; it is passed to the presenter with SIP registration,
	 * invitation and stop events.
	 */
	private String mCallGuid;
	/**
	 * Timestamp bundle of the latest request round. onPause clears it, so responses that arrive
	 * afterwards no longer match and are ignored.
	 */
	private Bundle mStreamRequestTimeStamp;
	private TwoWayAudioAnalyticsLogger mTwoWayAudioLogger;
	/**
	 * Becomes true in onStreamStart. showButtons does nothing until then, and
	 * closeToggleableFabIfNeeded also checks it.
	 */
	private boolean mHasVideoPlayed;
    /**
     * Whether the call buttons are shown again after an orientation change; hideButtons() clears
     * it and onStreamStart sets it.
     */
    private boolean mShowButtons = true;

	// Thread safe int which is used for waiting for both surfaceCreated and streamEndpoint responses
	// to both come in before setting the url for the video stream and starting playback.
	private AtomicInteger mIsSetup;
	/**
	 * Looks up the device's local IP, which only the SRTP stream path needs.
	 */
	private LocalIpFinder mLocalIpFinder;
	/**
	 * Result of findLocalIp, passed into the SRTP stream properties.
	 */
	private String mLocalIp;
	/**
	 * The application object used as the main-thread handler; post and postDelayed forward to it
	 * on behalf of the stream.
	 */
	private MVPHandler mUiThreadHandler;

	/**
	 * Builds the launch intent for a plain doorbell stream with no call id.
	 */
	public static Intent getDoorbellStreamIntent(Context context, int deviceId, String eventSource)
	{
		return getDoorbellStreamIntent(context, deviceId, eventSource, LiveVideoDeviceEnum.DOORBELL.getValue(), null);
	}

	/**
	 * Stores all four extras; liveVideoDevice later decides between doorbell and intercom behavior
	 * through isIntercom.
	 */
	public static Intent getDoorbellStreamIntent(Context context, int deviceId, String eventSource, int liveVideoDevice, String callGuid) {
		Intent intent = new Intent(context, DoorbellStreamActivity.class);
		intent.putExtra(EXTRA_CALL_GUID, callGuid);
		intent.putExtra(DEVICE_ID, deviceId);
		intent.putExtra(EVENT_SOURCE, eventSource);
		intent.putExtra(LIVE_VIDEO_DEVICE, liveVideoDevice);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mLocalIpFinder = new LocalIpFinder();
		mUiThreadHandler = getAlarmApplication();

		setKeepScreenOn(DoorbellStreamActivity.class.getCanonicalName());

		// Counts the two conditions still missing before playback, the surface and the stream
		// details; see startStreamIfSetup.
		mIsSetup = new AtomicInteger(2);

		setContentView(R.layout.doorbell_call_fragment_vertical);

		mDoorbellVideoContainer = (VideoPlayerContainer) findViewById(R.id.doorbell_video_container);
		mSpeakerMuteButton = (LinearLayout) findViewById(R.id.video_twa_mute_button);
		mVerticalButtonLayout = (LinearLayout) findViewById(R.id.vertical_orientation_buttons);
		mHorizontalButtonLayout = (LinearLayout) findViewById(R.id.horizontal_orientation_buttons);

        // Picks the button layout for the starting orientation and binds the button fields to it.
        // showButtons returns early here because no video has played yet.
        initButtonsForConfiguration(getResources().getConfiguration());

		TextView streamTypeDebugText = (TextView) findViewById(R.id.doorbell_stream_type_debug);

		mErrorLayout = (LinearLayout) findViewById(R.id.stream_error_layout);
		mErrorText = (TextView) findViewById(R.id.error_text);
		mRetryButton = (Button) findViewById(R.id.retry_button);
		mRefreshButton = (ImageButton) findViewById(R.id.refresh_button);
		mTroubleshootButton = (Button) findViewById(R.id.doorbell_troubleshoot_button);

		// A missing extra gives -1, which attemptStreamSetup rejects.
		mDeviceId = getIntent().getIntExtra(DEVICE_ID, -1);
		mCallGuid = getIntent().getStringExtra(EXTRA_CALL_GUID);

		mVideoView = (SynchronousSurfaceView) findViewById(R.id.video_view);
		// With the listener set, surfaceCreated can count the surface toward mIsSetup and
		// surfaceDestroyed can end the call.
		mVideoView.setSurfaceListener(this);

		// The spinner is added as a centered child of the video view and stays visible until
		// onStreamStart or showRetryStream hides it.
		mSpinner = new BrandedProgressBar(this);

		mVideoView.addView(mSpinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		SeekBar seekBar = (SeekBar) findViewById(R.id.doorbell_volume_seekbar);
		LinearLayout volumeBarRow = (LinearLayout) findViewById(R.id.doorbell_volume_container);
		TextView valueText = (TextView) findViewById(R.id.doorbell_mic_volume_value);

        mArmingStateItemRes = new ArmingStateItemResourcesCollection(this);

        // Analytics labels differ between intercom and doorbell calls.
        final String analyticsFlow = isIntercom() ? "BMX" : "Doorbell";
        final String analyticsScreen = isIntercom() ? "Call_Screen" : "Two Way Audio";
        mTwoWayAudioLogger = new TwoWayAudioAnalyticsLogger(analyticsFlow, analyticsScreen);

        setGestureListeners();
		// Queues the first network request; its response arrives later through handleUpdate.
		attemptStream();
		setupAudioManager();
        setupSeekBarListenerDebugOnly();
	}

    @Override
    public DoorbellItemsPresenter createPresenter() {
        // Builds the presenter from the application, a new access manager, the polling manager and
        // an intercom analytics logger labelled for the call screen.
        return new DoorbellItemsPresenterImpl(
                getAlarmApplication(),
                new MultiSystemAccessManager(),
                getAlarmApplication().getUberPollingManager(),
                new IntercomAnalyticsLogger("Call_Screen")
        );
    }

    private void setupSeekBarListenerDebugOnly() {
    }

	private void setGestureListeners()
	{
		// Posted so the detectors are set up on a later pass of the UI thread, after the container
		// is attached. The double-tap listener is shared with the scale and general gesture
		// listeners.
		mDoorbellVideoContainer.post(new Runnable() {
			@Override
			public void run()
			{
				VideoDoubleTapListener gestureListener = new VideoDoubleTapListener(mVideoView);
				mDoorbellVideoContainer.setDoubleTapListener(gestureListener);

				VideoScaleListener videoScaleListener = new VideoScaleListener(mVideoView, mDoorbellVideoContainer, gestureListener);
				ScaleGestureDetector scaleGestureListener = new ScaleGestureDetector(DoorbellStreamActivity.this, videoScaleListener);
				mDoorbellVideoContainer.setScaleGestureDetector(scaleGestureListener);

				VideoGestureListener generalGestureListener = new VideoGestureListener(mVideoView, mDoorbellVideoContainer, gestureListener);
				GestureDetector generalGestureDetector = new GestureDetector(DoorbellStreamActivity.this, generalGestureListener);
				mDoorbellVideoContainer.setGestureDetector(generalGestureDetector);
			}
		});
	}

	private void setupAudioManager()
	{
		// The provider passes system-service lookups, the finishing state and the volume-stream
		// choice back to this activity, so StreamAudioManager depends only on the
		// AudioServiceProvider interface.
		mStreamAudioManager = new StreamAudioManager(new AudioServiceProvider() {
			@Override
			public Object getSystemService(String name)
			{
				return DoorbellStreamActivity.this.getSystemService(name);
			}

			@Override
			public boolean isFinishing()
			{
				return DoorbellStreamActivity.this.isFinishing();
			}

			@Override
			public void setVolumeControlStream(int streamType)
			{
				DoorbellStreamActivity.this.setVolumeControlStream(streamType);
			}
		});
	}

	@Override
	public void onAudioFocusChange(int focusChange)
	{
		// Only a permanent focus loss mutes the stream's speaker. Transient losses are ignored,
		// and the speaker is not turned back on here when focus returns.
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			if (mStream != null) {
				mStream.setSpeakerEnabled(false);
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ADCAnalyticsUtils.startTrackingSession(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// With the timestamp cleared, getTimeStamp returns an empty bundle, so every response to a
		// request sent before the pause fails timeStampsMatch.
		mStreamRequestTimeStamp = null;
	}

	private void attemptStream()
	{
		// Permission is checked before any request is queued; without it the activity shows a
		// toast and finishes.
		if (hasStreamingPermission()) {
			attemptStreamSetup();
		} else {
			showErrorMessageAndFinishActivity(R.string.streaming_insufficient_permissions);
		}
	}

	private boolean hasStreamingPermission()
	{
		// The checker depends on the call type: intercom write permissions for intercom calls,
		// live-video permissions otherwise.
		return new MultiSystemAccessManager()
				.hasSufficientPermissions(isIntercom() ? new IntercomWritePermissionsChecker() : new LiveVideoPermissionsChecker());
	}

	private void attemptStreamSetup()
	{
		if (mDeviceId != -1) {
			// Registered before any request is queued so the responses reach handleUpdate;
			// onDestroy removes the registration.
			getAlarmApplication().addModelDelegate(this);
			// Intercom calls skip the camera list and request the panel endpoint directly.
			if (isIntercom()) {
				attemptIntercomSetup();
			} else {
				getCameraList();
			}
		} else {
			showErrorMessageAndFinishActivity(R.string.unkown_doorbell_error);
		}
	}

	private void showErrorMessageAndFinishActivity(int errorMessage)
	{
		// The toast is shown before finish.
		showToastFromBackground(getString(errorMessage));
		finish();
	}

	private Bundle setAndGetTimeStamp(long timeStamp)
	{
		// Stores a new bundle and returns the same instance so it travels with the request's
		// listener. A later call replaces it, so responses to the earlier request stop matching.
		mStreamRequestTimeStamp = BundleUtils.newBundle(ARG_STREAM_REQUEST_TIME_STAMP, timeStamp);
		return mStreamRequestTimeStamp;
	}

	private Bundle getTimeStamp()
	{
		// Returns an empty bundle instead of null. Its size of 0 never equals the size of a
		// stamped bundle, so nothing matches while no request round is active.
		if (mStreamRequestTimeStamp == null) {
			return new Bundle();
		}
		return mStreamRequestTimeStamp;
	}

	private void getCameraList()
	{
		// Starts the doorbell path with a fresh timestamp. The request carries the device's
		// maximum supported height and width, and handleGetDoorbellCameraListResponse handles the
		// answer.
		long timeStamp = System.currentTimeMillis();

		AlarmApplication application = getAlarmApplication();

		ResolutionCapabilitiesHelper resolutionCapabilitiesHelper = new ResolutionCapabilitiesHelper(application.getContext());
		GetDoorbellCameraListRequest request = new GetDoorbellCameraListRequest(application.getSelectedCustomerId(), resolutionCapabilitiesHelper.getMaxHeight(), resolutionCapabilitiesHelper.getMaxWidth());
		request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication(), setAndGetTimeStamp(timeStamp)));
		getAlarmApplication().getRequestProcessor().queueRequest(request);
	}

	private void getStreamEndpoint(Bundle timeStamp, LiveVideoDeviceEnum liveVideoDevice)
	{
		// The given timestamp is reused rather than a new one, so the endpoint response matches
		// the same stored bundle as the camera-list response that triggered it.
		GetLiveVideoStreamRequest getStreamEndpointRequest = new GetLiveVideoStreamRequest(getAlarmApplication().getSelectedCustomerId(), mDeviceId, liveVideoDevice);
		getStreamEndpointRequest.setListener(new BaseModelRequestListener<>(getStreamEndpointRequest, getAlarmApplication(), timeStamp));
		getAlarmApplication().getRequestProcessor().queueRequest(getStreamEndpointRequest);
	}

	private void initButtons(View cachedContainer)
	{
		// Rebinds every button and label field to the views inside the given layout, then
		// reattaches the listeners through init.
		mTalkButton = (PushTalkImageButton) cachedContainer.findViewById(R.id.talk_button);
		mEndCallButton = (FloatingActionButton) cachedContainer.findViewById(R.id.end_call_button);
		mEndCallButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.button_red)));
		mSystemButton = (ToggleableFab) cachedContainer.findViewById(R.id.locks_button);
		mSystemButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
		mMicImage = (ImageView) cachedContainer.findViewById(R.id.mic_image);

		// The mic indicator starts hidden; onMicrophoneEnabled shows it for half-duplex streams.
		mMicImage.setVisibility(View.GONE);
		BaseBrandingUtils.setImageViewTint(mMicImage, getResources().getColor(R.color.white));
		mEndCallText = (TextView) cachedContainer.findViewById(R.id.end_call_text);
		mSystemText = (TextView) cachedContainer.findViewById(R.id.locks_text);
		mTalkText = (TextView) cachedContainer.findViewById(R.id.talk_text);

		mSystemStatusView = cachedContainer.findViewById(R.id.doorbell_system_status_view);
		mAccessControlDoorsButton = cachedContainer.findViewById(R.id.door_layout_button);
		
		mLightsButton = cachedContainer.findViewById(R.id.light_layout_button);
		mGarageDoorsButton = cachedContainer.findViewById(R.id.garage_door_layout_button);
		mLocksButton = cachedContainer.findViewById(R.id.lock_layout_button);
		mArmingButton = cachedContainer.findViewById(R.id.arming_layout_button);
        mIntercomButton = cachedContainer.findViewById(R.id.intercom_layout_button);

		init();
	}

    private void hideButtons(View cachedContainer)
    {
        // Hides the animated buttons, their labels and the status panel inside a layout that is
        // being swapped out. The bound fields and mShowButtons are left unchanged.
        PushTalkImageButton oldTalkButton = (PushTalkImageButton) cachedContainer.findViewById(R.id.talk_button);
        FloatingActionButton oldEndCallButton = (FloatingActionButton) cachedContainer.findViewById(R.id.end_call_button);
        FloatingActionButton oldSystemButton = (FloatingActionButton) cachedContainer.findViewById(R.id.locks_button);

        TextView oldEndCallText = (TextView) cachedContainer.findViewById(R.id.end_call_text);
        TextView oldSystemText = (TextView) cachedContainer.findViewById(R.id.locks_text);
        TextView oldTalkText = (TextView) cachedContainer.findViewById(R.id.talk_text);

        View oldSystemStatusView = cachedContainer.findViewById(R.id.doorbell_system_status_view);

        // Hide the buttons that animate
        oldTalkButton.setVisibility(View.GONE);
        oldEndCallButton.setVisibility(View.GONE);
        oldSystemButton.setVisibility(View.GONE);

        // Hide the text that animates
        oldEndCallText.setVisibility(View.GONE);
        oldTalkText.setVisibility(View.GONE);
        oldSystemText.setVisibility(View.GONE);

        // Hide the system status view
        oldSystemStatusView.setVisibility(View.GONE);
    }

	private void hideButtons()
	{
        // Unlike the layout overload, this hides the currently bound views and clears
        // mShowButtons, so an orientation change does not bring them back while an error is shown.
        mShowButtons = false;

		mEndCallButton.setVisibility(View.GONE);
		mEndCallText.setVisibility(View.GONE);
		mTalkButton.setVisibility(View.GONE);
		mTalkText.setVisibility(View.GONE);
		mSystemButton.setVisibility(View.GONE);
		mSystemText.setVisibility(View.GONE);
		mSystemStatusView.setVisibility(View.GONE);
        mSpeakerMuteButton.setVisibility(View.GONE);
	}

	private void showButtons()
	{
        // Buttons stay hidden until the first onStreamStart.
        if (!mHasVideoPlayed) {
            return;
        }
        // End call appears at once and talk 200 ms later. The system button is revealed separately
        // through shouldShowSystemButton.
        revealViewWithAnimation(mEndCallButton, 0L);
        mEndCallText.setVisibility(View.VISIBLE);
        revealViewWithAnimation(mTalkButton, 200);
        mTalkText.setVisibility(View.VISIBLE);

        mSpeakerMuteButton.setVisibility(View.VISIBLE);

        // The presenter is attached if needed before onShowingCallButtons, so it can call back
        // into this view.
        if (!getPresenter().isViewAttached()) {
            getPresenter().attachView(this);
        }

        getPresenter().onShowingCallButtons();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
        // Rebinds the button fields to the layout for the new orientation before the video view is
        // reset.
        initButtonsForConfiguration(newConfig);
        mVideoView.resetLayoutToDefault();
	}

    private void initButtonsForConfiguration(Configuration newConfig)
    {
        // Orientations other than landscape and portrait change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateButtonsLayout(mHorizontalButtonLayout, mVerticalButtonLayout);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateButtonsLayout(mVerticalButtonLayout, mHorizontalButtonLayout);
        }
    }

    private void updateButtonsLayout(LinearLayout buttonLayoutToInflate, LinearLayout buttonLayoutToHide)
    {
        // The first layout is hidden together with its buttons, and the second is shown and
        // becomes the bound layout. For example, landscape hides mHorizontalButtonLayout and binds
        // mVerticalButtonLayout.
        buttonLayoutToInflate.setVisibility(View.GONE);
        buttonLayoutToHide.setVisibility(View.VISIBLE);

        hideButtons(buttonLayoutToInflate);
        initButtons(buttonLayoutToHide);

        if (mShowButtons) {
            showButtons();
        }
        // Runs last, so the newly bound talk button takes over the state of the one just hidden.
        passTalkButtonState(buttonLayoutToInflate, buttonLayoutToHide);
    }

	private void passTalkButtonState(View oldView, View newView)
	{
		PushTalkImageButton oldTalkButton = (PushTalkImageButton) oldView.findViewById(R.id.talk_button);
		PushTalkImageButton newTalkButton = (PushTalkImageButton) newView.findViewById(R.id.talk_button);

		// Both layouts must contain a talk_button view; the new one copies its state from the old
		// one.
		newTalkButton.updateStateFromExistingButton(oldTalkButton);
	}

	private void init()
	{
		// The listeners attach to whatever views the fields hold now, so initButtons must bind
		// them first.
		mTalkButton.setButtonListener(this);
		mEndCallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				sendEndCall();
                String logTag = isIntercom() ? "EndBMXCall" : "EndDoorbellCall";
				// Logs whether the target camera supports full duplex, with a tag that depends on
				// the call type.
				mTwoWayAudioLogger.trackEndCallPressed(mTargetDoorbell.getKey().supportsFullDuplex(), logTag);
			}
		});
		mSystemButton.setOnClickListener(new ToggleableFab.ToggleClickListener() {
			@Override
			public void onOpen(View v) { showSystemStatusPreview(); }

			@Override
			public void onClose(View v) { hideSystemStatusPreview(); }
		});

		// Flips the speaker and logs the new muted state, which is true when the speaker is now
		// off.
		mSpeakerMuteButton.setOnClickListener(v -> {
			if (mStream != null) {
				mStream.setSpeakerEnabled(!mStream.isSpeakerEnabled());
				mTwoWayAudioLogger.trackSpeakerMuteButtonPressed(!mStream.isSpeakerEnabled());
			}
		});

		// Each item button first toggles the panel closed, then passes the presenter a device-type
		// code and the matching dialog id, here 2 for DIALOG_LIGHTS. The other buttons pair with
		// DIALOG_READERS, DIALOG_GARAGE, DIALOG_LOCKS, DIALOG_ARMING_PARTITIONS and
		// DIALOG_INTERCOM_READERS.
		mLightsButton.setOnClickListener(v -> {
			mSystemButton.callOnClick(); // Close the preview panel
			getPresenter().onPopupButtonClicked(28, 2);
		});

		mAccessControlDoorsButton.setOnClickListener(v -> {
			mSystemButton.callOnClick(); // Close the preview panel
			getPresenter().onPopupButtonClicked(73, 3);
		});

		mGarageDoorsButton.setOnClickListener(v -> {
			mSystemButton.callOnClick(); // Close the preview panel
			getPresenter().onPopupButtonClicked(36, 4);
		});

		mLocksButton.setOnClickListener(v -> {
			mSystemButton.callOnClick(); // Close the preview panel
			getPresenter().onPopupButtonClicked(21, 1);
		});

		mArmingButton.setOnClickListener(v -> {
			mSystemButton.callOnClick(); // Close the preview panel
			getPresenter().onPopupButtonClicked(18, 201);
		});

        mIntercomButton.setOnClickListener(v -> {
            mSystemButton.callOnClick(); // Close the preview panel
            getPresenter().onPopupButtonClicked(108, 5);
        });
	}

	private ResTuple getResTupleForType(int deviceType, int state)
	{
		// Maps the same codes as getButtonForType to resource collections. An unknown code logs an
		// error and returns null, which makeButtonText renders as the unknown text.
		if (deviceType == 28) {
			return ItemResourceUtils.getDoorbellLightResources(this).getResTuple(state);
		} else if (deviceType == 73) {
			return ItemResourceUtils.getReaderResources(this).getResTuple(state);
		} else if (deviceType == 36) {
			return ItemResourceUtils.getGarageResources(this).getResTuple(state);
		} else if (deviceType == 21) {
			return ItemResourceUtils.getLockResources(this).getResTuple(state);
		} else if (deviceType == 18) {
			return mArmingStateItemRes.getResTuple(state);
		} else if (deviceType == 108) {
            return ItemResourceUtils.getIntercomReaderResources(this).getResTuple(state);
        }

		BaseLogger.e("Failed to get Res Tuple for DeviceTypeEnum " + deviceType);
		return null;
	}

	private String makeButtonText(int deviceType, int state, ResTuple resTuple, int totalStateCount, boolean isUberPollingRunning, boolean areItemsUnique)
	{
		String text;
		// Choice order: no resources gives unknown; polling gives the polling string or unknown;
		// unique items with a count of 1 give the plain state string; a count of -1 gives the
		// "all" format; any other count gives the count-in-state format. For example, a count of 3
		// and a state string S become doorbell_call_number_in_state formatted with 3 and S.
		if (resTuple == null) {
			text = getString(R.string.unknown);
		} else {
			if (isUberPollingRunning) {
				text = resTuple.getPollingStr();
				if (text == null) {
					text = getString(R.string.unknown);
				}
			} else if (areItemsUnique & totalStateCount == 1) {
				text = resTuple.getStr();
			} else if (totalStateCount == -1) {
				// All items are in the same state
				if (deviceType == 18) {
					String stateText = getString(state == ArmingStateEnum.DISARM.getValue() ? R.string.disarmed : R.string.armed);
					text = String.format(Locale.US, getString(R.string.doorbell_call_all), stateText);
				} else {
					text = String.format(Locale.US, getString(R.string.doorbell_call_all), resTuple.getStr());
				}
			} else {
				text = String.format(Locale.US, getString(R.string.doorbell_call_number_in_state), totalStateCount, resTuple.getStr());
			}
		}

		// Every branch is converted to mixed case before it is returned.
		return StringUtils.toMixedCase(text);
	}

	private View getButtonForType(int deviceType)
	{
		// An unknown code leaves this null; every caller checks for that.
		View popupButton = null;
        switch (deviceType) {
            case 28:
                popupButton = mLightsButton;
                break;
            case 73:
                popupButton = mAccessControlDoorsButton;
                break;
            case 36:
                popupButton = mGarageDoorsButton;
                break;
            case 21:
                popupButton = mLocksButton;
                break;
            case 18:
                popupButton = mArmingButton;
                break;
            case 108:
                popupButton = mIntercomButton;
                break;
        }
		return popupButton;
	}

	private void updateButton(View button, boolean enabled)
	{
		// Each item button must contain children tagged with the doorbell_call_icon,
		// doorbell_call_text and doorbell_call_chevron strings. A disabled button is dimmed to
		// half alpha and loses its chevron.
		button.setEnabled(enabled);
		button.findViewWithTag(getString(R.string.doorbell_call_icon)).setAlpha(enabled ? 1.0f : 0.5f);
		button.findViewWithTag(getString(R.string.doorbell_call_text)).setAlpha(enabled ? 1.0f : 0.5f);
		button.findViewWithTag(getString(R.string.doorbell_call_chevron)).setVisibility(enabled ? View.VISIBLE : View.GONE);
	}


	@Override
	public void closeToggleableFabIfNeeded() {
		// Closes the panel through the same toggle click the item buttons use; this is skipped
		// while finishing, before any video has played, or when the panel is already closed.
		if (!isFinishing() && mHasVideoPlayed && mSystemButton.isOpen()) {
			mSystemButton.callOnClick();
		}
	}

	@Override
	public void hideButtonForType(int deviceType)
	{
		View button = getButtonForType(deviceType);
		if (button != null) {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateItemButtonImageAndStatus(int deviceType, int totalStateCount, int state, boolean isUberPollingRunning, boolean areItemsUnique, boolean useIcon)
	{
		View iconButton = getButtonForType(deviceType);
		// Codes without a button are ignored.
		if (iconButton == null) {
			return;
		}
        ResTuple resTuple = getResTupleForType(deviceType, state);

        String iconTag = getString(R.string.doorbell_call_icon);
        String textTag = getString(R.string.doorbell_call_text);

		ImageView icon = (ImageView) iconButton.findViewWithTag(iconTag);
		TextView text = (TextView) iconButton.findViewWithTag(textTag);

		// When no resources are found, the icon and text keep their previous values but the button
		// is still made visible below.
		if (resTuple != null) {
			icon.setImageResource(resTuple.getIcon());
            // The resource color tints the icon only when useIcon is set.
            if (useIcon) {
				BaseBrandingUtils.setImageViewTint(icon, resTuple.getColor());
			}

			text.setText(makeButtonText(deviceType, state, resTuple, totalStateCount, isUberPollingRunning, areItemsUnique));
			text.setTextColor(getResources().getColor(R.color.gray_80));
		}
        if (iconButton.getVisibility() != View.VISIBLE) {
            iconButton.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onDoorbellItemPermissionUpdated(int deviceType, boolean hasPermissionToOpenAtLeastOne)
	{
		View iconButton = getButtonForType(deviceType);
		// The button is enabled when at least one item may be opened and dimmed otherwise, as
		// updateButton shows.
		if (iconButton != null) {
			updateButton(iconButton, hasPermissionToOpenAtLeastOne);
		}
	}

	@Override
	public void showItemChangedToast(int deviceType, String itemName, int newState) {
		String message = null;
		// A newState of 3 selects the unlocked or opened text for the reader, lock and garage
		// codes. For the intercom code, 2 selects the locked text and any other state the buzzing
		// text. Other codes produce no toast.
		if (deviceType == 73) {
			if (newState == 3) {
				message = getString(R.string.locks_door_unlocked);
			} else {
				message = getString(R.string.locks_door_locked);
			}
		} else if (deviceType == 21) {
			if (newState == 3) {
				message = getString(R.string.locks_door_unlocked);
			} else {
				message = getString(R.string.locks_door_locked);
			}
		} else if (deviceType == 36) {
			if (newState == 3) {
				message = getString(R.string.doorbell_call_door_opened);
			} else {
				message = getString(R.string.doorbell_call_door_closed);
			}
		} else if (deviceType == 108) {
            if (newState == 2) {
                message = getString(R.string.locks_door_locked);
            } else {
                message = getString(R.string.reader_buzzing);
            }
        }

		if (message != null) {
			// The item name is inserted into the chosen string with String.format.
			message = String.format(message, itemName);
			showToastFromBackground(message);
		}
	}

	@Override
	public void shouldShowSystemButton(boolean shouldShow)
	{
        // Showing resets the icon and label to their closed look before the reveal; hiding only
        // hides the label, and the button keeps its current visibility.
        if (shouldShow) {
            mSystemButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icn_doorbell_tap));
            mSystemText.setText(R.string.doorbell_call_actions);

            revealViewWithAnimation(mSystemButton, 100);
            mSystemText.setVisibility(View.VISIBLE);
        } else {
            mSystemText.setVisibility(View.GONE);
        }
	}

	private void hideSystemStatusPreview()
	{
		// Only the locks and arming buttons are hidden with the panel; the other item buttons keep
		// their visibility.
		mSystemStatusView.setVisibility(View.GONE);

		mLocksButton.setVisibility(View.GONE);
		mArmingButton.setVisibility(View.GONE);

		updateSystemButton(false);
	}

	private void showSystemStatusPreview()
	{
		// The presenter is notified before the panel becomes visible.
		getPresenter().onSystemOverviewClicked();

		mSystemStatusView.setVisibility(View.VISIBLE);
		updateSystemButton(true);
	}

	@Override
	public void onSpeakerEnabled(final boolean enabled)
	{
        // Updates the mute icon and accessibility description to match the new speaker state.
        TintableImageView muteImage = ((TintableImageView) findViewById(R.id.video_twa_mute_button_icon));
		Drawable iconDrawable = ContextCompat.getDrawable(this, enabled ? R.drawable.icn_sound : R.drawable.icn_sound_mute);
        muteImage.setImageDrawable(iconDrawable);
        mSpeakerMuteButton.setContentDescription(getResources().getString(enabled ? R.string.accessibility_doorbell_mute_caller : R.string.accessibility_doorbell_unmute_caller));

		// Takes music-stream audio focus while the speaker is on and releases it when off; a later
		// permanent loss lands in onAudioFocusChange.
		if (enabled) {
			mStreamAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		} else {
			mStreamAudioManager.abandonAudioFocus(this);
		}
	}

	@Override
	public void onMicrophoneEnabled(final boolean enabled)
	{
        // The mic indicator applies only to half-duplex streams, so it stays hidden for
        // full-duplex ones. This reads mStream, so it relies on a current stream.
        if (mMicImage != null && !mStream.supportsFullDuplex()) {
            mMicImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == REQUEST_CODE_AUDIO_PERMISSION) {
			// A grant re-enters startStream, which checks the permission again; a denial finishes
			// the activity.
			if (BaseActivity.didGrantPermission(permissions, grantResults, Manifest.permission.RECORD_AUDIO)) {
				startStream();
			} else {
				finish();
			}
		}
	}

	private void sendEndCall()
	{
		// Audio cleanup runs on every call, while the request, stream stop and finish below run
		// only the first time.
		mStreamAudioManager.abandonAudioFocus(this);
		mStreamAudioManager.resetAudio();
		mStreamAudioManager.unregisterAudioServiceProvider();
		if (!mEndStreamRequestSent) {
			mEndStreamRequestSent = true;
			EndLiveStreamRequest request = new EndLiveStreamRequest(getAlarmApplication().getSelectedCustomerId(), mDeviceId, LiveVideoDeviceEnum.DOORBELL);
			request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
			getAlarmApplication().getRequestProcessor().queueRequest(request);
			if (mStream != null) {
				mStream.stop();
			}
			// Intercom calls also report the stop to the presenter with the device and call ids.
			if (isIntercom()) {
                getPresenter().onSIPStreamStop(mDeviceId, mCallGuid);
            }
			finish();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		ADCAnalyticsUtils.endTrackingSession(this);
		// Leaving the screen ends the call and finishes the activity, so the stream is not resumed
		// later.
		sendEndCall();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the keep-screen-on from onCreate and the delegate registration from
		// attemptStreamSetup.
		clearKeepScreenOn(DoorbellStreamActivity.class.getCanonicalName());
		getAlarmApplication().removeModelDelegate(this);
	}

	private void showRetryStream(boolean showError, boolean showRefresh)
	{
		// Passes a null error, so when showError is set a doorbell call shows the default doorbell
		// error text.
		showRetryStream(showError, showRefresh, null);
	}

	// Show an error and make the retry/refresh button visible,
	// also shows the troubleshoot button if showError = true if we want to actually show an error as well
	private void showRetryStream(boolean showError, boolean showRefresh, String error)
	{
		// Hides the call buttons and the spinner and shows the error area.
		hideButtons();
		showStreamTypeDebug("", false);
		mSpinner.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);

		// Only doorbell calls fall back to the generic text; an intercom call with no error shows
		// an empty message.
		if (BaseStringUtils.isNullOrEmpty(error) && getLiveVideoDevice() == LiveVideoDeviceEnum.DOORBELL.getValue())
        {
			error = getString(R.string.doorbell_stream_error);
		}
		mErrorText.setText(showError ? error : "");

		// Exactly one of refresh and retry is shown; the hidden one loses its listener so it
		// cannot fire.
		if (showRefresh) {
			mRefreshButton.setOnClickListener(v -> refreshStream());
			mRefreshButton.setVisibility(View.VISIBLE);
			mRetryButton.setVisibility(View.INVISIBLE);
			mRetryButton.setOnClickListener(null);
		} else {
			mRetryButton.setOnClickListener(v -> refreshStream());
			mRetryButton.setVisibility(View.VISIBLE);
			mRefreshButton.setVisibility(View.GONE);
			mRefreshButton.setOnClickListener(null);
		}

		if (showError) {
			// Opens the troubleshooting fragment for this device, passing 20 as given.
			mTroubleshootButton.setOnClickListener(view -> attachFragment(TroubleshootWebViewFragment.newInstance(mDeviceId, 20), true, true));
			mTroubleshootButton.setVisibility(View.VISIBLE);
		} else {
			mTroubleshootButton.setOnClickListener(null);
			mTroubleshootButton.setVisibility(View.INVISIBLE);
		}

	}

	private void refreshStream()
	{
		// Always requests the camera list again with a new timestamp, so late responses to the
		// failed attempt no longer match. The spinner returns until the stream starts or fails
		// again.
		getCameraList();
		mSpinner.setVisibility(View.VISIBLE);
		mErrorLayout.setVisibility(View.GONE);
	}

	private void startStream()
	{
		// Without RECORD_AUDIO this requests the permission and returns;
		// onRequestPermissionsResult calls back in on a grant.
		if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
			requestAndroidPermissions(REQUEST_CODE_AUDIO_PERMISSION, new String[]{Manifest.permission.RECORD_AUDIO});
			return;
		}

		ICameraMemberModel onvifCamera = mTargetDoorbell.getKey();
		GetLiveVideoStreamResponse streamEndpoint = mTargetDoorbell.getValue();
		// The connection type decides where stream properties come from: the stored endpoint
		// response for webservice endpoints, otherwise the camera-list entry.
		if (onvifCamera.getStreamConnectionType() == StreamConnectionType.ENDPOINT_FROM_WEBSERVICE.getValue()) {
			startStreamFromGetLiveVideoStreamResponse(streamEndpoint);
		} else {
			startStreamFromGetDoorbellCameraListResponse((CameraMemberModel) onvifCamera);
		}

		// Both layouts are configured so that the hidden one also has the right label after an
		// orientation change.
		setupTalkButtons();
	}

	private void setupTalkButtons() {
	    setupTalkButtonUiInLayout(mVerticalButtonLayout);
        setupTalkButtonUiInLayout(mHorizontalButtonLayout);
    }

    private void setupTalkButtonUiInLayout(View buttonLayout) {
        PushTalkImageButton talkButton = buttonLayout.findViewById(R.id.talk_button);
        TextView talkText = buttonLayout.findViewById(R.id.talk_text);
        // Full-duplex cameras get the full-duplex label and button mode, others the hold-to-talk
        // label.
        boolean fullDuplex = mTargetDoorbell.getKey().supportsFullDuplex();

        talkText.setText(fullDuplex ? R.string.doorbell_full_duplex_talk : R.string.hold_to_talk);
        talkButton.setIsFullDuplex(fullDuplex);
    }

    private void findLocalIp(final Bundle timeStamp)
	{
		// The callback may run after onStop or onDestroy. A failure shows the retry UI without
		// error text, and a success stores the IP and requests the endpoint with the same
		// timestamp.
		mLocalIpFinder.findLocalIp(getApplicationContext(), (foundLocalIp, localIp) -> {
		    try {
		        // This callback may be called after the onStop or onDestroy lifecycle methods,
		        // in which case updating the UI can fail
		        if (!foundLocalIp) {
		            BaseLogger.w("Unable to find local IP to start doorbell stream");
		            showRetryStream(false, false);
		            return;
		        }

		        mLocalIp = localIp;
		        getStreamEndpoint(timeStamp, LiveVideoDeviceEnum.DOORBELL);
		    }
		    catch (Exception ex) {
		        BaseLogger.w(ex, "The callback was probably called after the onStop or onDestroy lifecycle methods");
		    }
		}, this);
	}

	private void startStreamFromGetLiveVideoStreamResponse(GetLiveVideoStreamResponse getStreamEndpointResponse)
    {
		// The null check makes repeated calls do nothing while a stream exists.
		if (mStream == null) {
            VideoStreamEndpoint videoStreamEndpoint = getStreamEndpointResponse.getVideoStreamEndpoint();
            Identifier streamIdentifier = new Identifier<>(getStreamEndpointResponse.getMacAddress(), "");

			// SRTP uses the local IP found earlier; SIP reports its events through
			// mSipStreamDelegate; any other type is treated as RTSP. Each factory gets this
			// activity as its callback target.
			if (videoStreamEndpoint.getStreamType() == StreamProtocolEnum.SRTP) {
                mStream = Stream.createSkybellStream(this, videoStreamEndpoint.getSrtpProperties().toStreamProperties(getStreamEndpointResponse.getDefaultUpstreamAudioVolume(), streamIdentifier, mLocalIp), this, this, this);
            } else if (videoStreamEndpoint.getStreamType() == StreamProtocolEnum.SIP) {
                mStream = Stream.createSipStream(this, videoStreamEndpoint.getSipProperties().toSipStreamProperties(streamIdentifier, mSipStreamDelegate), this, this, this);
            } else {
                float audioVolume = getStreamEndpointResponse.getDefaultUpstreamAudioVolume();
                RtspStreamProperties streamProperties = videoStreamEndpoint.getRtspProperties().toStreamProperties(audioVolume, streamIdentifier);
                mStream = Stream.createStream(this, streamProperties, this, this, this, null);
            }
			// Playback starts as soon as the stream is created; results come back through the
			// StreamListener callbacks.
			mStream.play();
		}
	}

	private void startStreamFromGetDoorbellCameraListResponse(CameraMemberModel targetCamera)
    {
		if (mStream == null) {
            CameraListItem cameraListItem = targetCamera.getCameraListItem();
            // The upstream speaker volume comes from locally stored camera settings for the
            // selected customer and this camera.
            float upstreamAudioVolume = getAlarmApplication().getLocalCameraSettingsManager().getUpstreamCameraSpeakerVolume(getAlarmApplication().getSelectedCustomerId(), cameraListItem);
			RtspStreamProperties streamProperties = targetCamera.toStreamProperties2wa(upstreamAudioVolume, targetCamera.supportsUpstreamAudio(), false);
			// The direct stream is created through the forced-delay factory with its own analytics
			// logger, using the application context.
			mStream = StreamProxyVpnForcedDelay2wa.createDirectStreamVpnForcedDelay2wa(getAlarmApplication().getContext(), streamProperties, this, this, this, this, new ForcedDelayStreamAnalyticsLogger());
			mStream.play();
		}
	}

    /**
     * A field initializer, so it exists before onCreate runs. It forwards registration, invitation
     * and finish events to the presenter with the device and call ids, and ignores SDP receipt.
     */
    private SIPStreamDelegate mSipStreamDelegate = new SIPStreamDelegate() {
        @Override
        public void didRegister(boolean success) {
            getPresenter().bmxDidRegister(mDeviceId, mCallGuid, success);
        }

        @Override
        public void didCompleteInvitation() {
            getPresenter().bmxDidCompleteInvitation(mDeviceId, mCallGuid);
        }

        @Override
        public void didFinished() {
            getPresenter().bmxDidFinished();
        }

        @Override
        public void didReceivedSDP() {}
    };

    private void updateSystemButton(boolean open)
	{
		// The open panel shows the close icon with the cancel label; the closed panel shows the
		// tap icon with the actions label.
		mSystemButton.setImageDrawable(ContextCompat.getDrawable(this, open ? R.drawable.icn_close : R.drawable.icn_doorbell_tap));
		mSystemText.setText(open ? R.string.cancel : R.string.doorbell_call_actions);
	}

    public void revealViewWithAnimation(View revealView, long delay)
    {
        // Already visible views are skipped, so repeated showButtons calls do not replay the
        // animation; the start offset staggers the reveals.
        if (revealView.getVisibility() != View.VISIBLE) {

            // The view is forced to INVISIBLE first so the animation displays reliably
            revealView.setVisibility(View.INVISIBLE);
            Animation revealAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
            revealView.setVisibility(View.VISIBLE);
            revealAnimation.setStartOffset(delay);
            revealView.startAnimation(revealAnimation);
        }
    }

	private void onSurfaceDestroyed()
	{
		BaseLogger.d("surface destroyed");
		// Ends the call, which also finishes the activity on the first call.
		sendEndCall();
		// Gives back the surface's share of mIsSetup, for example from 0 to 1, so startStream
		// cannot run again without a new surface.
		mIsSetup.incrementAndGet();
	}

	//--------------------------------------------------------------------------
	// SurfaceListener
	//--------------------------------------------------------------------------
	@Override
	public void surfaceCreated()
	{
		startStreamIfSetup();
	}

	private void startStreamIfSetup()
	{
		// Each of the two conditions decrements once, and startStream runs on the call that
		// reaches 0. Example: surface created (2 to 1), endpoint response (1 to 0) starts the
		// stream; after onStreamEnd (0 to 1), a refreshed response brings it back to 0 while the
		// surface still exists. Arrival order does not matter.
		if (mIsSetup.decrementAndGet() == 0) {
			startStream();
		}
	}

	@Override
	public void surfaceDestroyed()
	{
		onSurfaceDestroyed();
	}

	//--------------------------------------------------------------------------
	// ModelDelegate
	//--------------------------------------------------------------------------
	@Override
	public void handlePollingStarted(Bundle timestamp)
	{
		// Intentionally blank
	}

	@Override
	public boolean isUpdateRelevant(String className)
	{
		// Limits the responses this delegate handles to the two request types this screen sends.
		return GetLiveVideoStreamRequest.class.getCanonicalName().equals(className) ||
				GetDoorbellCameraListRequest.class.getCanonicalName().equals(className);
	}

	@Override
	public <T extends BaseResponse> void handleUpdate(T baseResponse, Bundle timestamp)
	{
		// Responses that arrive while finishing are dropped.
		if (isFinishing()) {
			return;
		}
		if (baseResponse instanceof GetLiveVideoStreamResponse) {
			handleGetStreamEndpointResponse((GetLiveVideoStreamResponse) baseResponse, timestamp);
		} else if (baseResponse instanceof GetDoorbellCameraListResponse) {
			handleGetDoorbellCameraListResponse((GetDoorbellCameraListResponse) baseResponse, timestamp);
		}
	}

	@Override
	public <T extends BaseResponse> void uberPollingSucceeded(T baseResponse, Bundle timestamp)
	{
		// Intentionally blank
	}

	@Override
	public <T extends BaseResponse> void uberPollingTimedOut(T baseResponse, Bundle timestamp)
	{
		// Intentionally blank
	}

	@Override
	public <T extends BaseTokenRequest> void handleNoConnection(T baseResponse)
	{
		// Intentionally blank
	}

	private void handleGetDoorbellCameraListResponse(GetDoorbellCameraListResponse response, Bundle timeStamp)
	{
		// Stale responses whose timestamp differs from the stored one are dropped.
		Bundle compareTimeStamp = getTimeStamp();
		if (!timeStampsMatch(compareTimeStamp, timeStamp)) {
			return;
		}
		if (response.isSuccess()) {
			CameraMemberModel targetCamera = getTargetDoorbell(response, mDeviceId);
			if (targetCamera != null) {
				// The camera is stored without an endpoint; the presenter then loads the items
				// linked to the doorbell.
				mTargetDoorbell = new AbstractMap.SimpleEntry<>(targetCamera, null);

				getPresenter().updateDoorbellAssociatedItems();

				// Webservice-endpoint cameras need one more request (doorbell calls look up the
				// local IP first, intercom calls ask for the panel endpoint), while direct cameras
				// already carry their properties and count as the second setup condition.
				if (targetCamera.getStreamConnectionType() == StreamConnectionType.ENDPOINT_FROM_WEBSERVICE.getValue()) {
					if (!isIntercom())
						findLocalIp(compareTimeStamp);
					 else
					 	getStreamEndpoint(compareTimeStamp, LiveVideoDeviceEnum.BUTTERFLY_MX_PANEL);
				} else {
					startStreamIfSetup();
				}

			} else {
				// A missing camera or a failed response shows the retry button without error text.
				showRetryStream(false, false);
				BaseLogger.e("Unable to find target doorbell in camera list");
			}
		} else {
			showRetryStream(false, false);
			BaseLogger.e("GetDoorbellCameraListResponse failed");
		}
	}

	private void handleGetStreamEndpointResponse(GetLiveVideoStreamResponse getLiveVideoStreamResponse, Bundle timeStamp)
	{
		Bundle compareTimestamp = getTimeStamp();
		if (!timeStampsMatch(compareTimestamp, timeStamp)) {
			return;
		}
		// An error shows the server's message together with the troubleshoot button.
		if (getLiveVideoStreamResponse.hasError()) {
			showRetryStream(true, false, getLiveVideoStreamResponse.getError());
		} else {
			// mTargetDoorbell must already hold the camera model from the camera-list or intercom
			// setup; the response then counts as the second setup condition.
			mTargetDoorbell.setValue(getLiveVideoStreamResponse);
			startStreamIfSetup();
		}
	}

	private boolean timeStampsMatch(Bundle timeStamp1, Bundle timeStamp2)
	{
		// The defaults -1 and -2 differ, so two bundles that both lack the key never match.
		// Example: after onPause the stored side is an empty bundle of size 0 while a response
		// bundle has one entry, so the response is dropped.
		return timeStamp1 != null && timeStamp2 != null &&
				timeStamp1.size() == timeStamp2.size() &&
				timeStamp1.getLong(ARG_STREAM_REQUEST_TIME_STAMP, -1) == timeStamp2.getLong(ARG_STREAM_REQUEST_TIME_STAMP, -2);
	}

	private CameraMemberModel getTargetDoorbell(GetDoorbellCameraListResponse response, int targetDoorbellDeviceId)
	{
		// Wraps the first camera whose device id matches in a new model; returns null when none
		// matches.
		for (CameraListItem camera : response.getDoorbellCameraList()) {
			if (camera.getDeviceId() == targetDoorbellDeviceId) {
				return new CameraMemberModel(camera);
			}
		}
		return null;
	}

	@Override
	public void updateForFragmentProperties(AlarmFragment fragment)
	{

	}

	@Override
	public int getFragmentContainerId()
	{
		return R.id.doorbell_fragment_container;
	}

	@Override
	public void setFooterVisibility(int visibility)
	{

	}

	@Override
	public void doRequestFinished(Bundle timestamp)
    {

    }

    @Override
    public void onBackStackChanged()
    {

    }

	@Override
	public void onRetryDialogConfirmed(String tag)
	{

	}

	@Override
	public void onRetryDialogCanceled(String tag)
	{

	}

	@Override
	public void showDoorbellDialog(ArrayList<? extends Parcelable> items, int deviceType, int dialogType) {
        // The flags tell the dialog which kind of items it lists; the same dialogType later
        // arrives as the dialog id in onDialogFinished.
        Bundle args = new Bundle();
        args.putBoolean(DIALOG_FOR_PARTITIONS, dialogType == DIALOG_ARMING_PARTITIONS);
        args.putBoolean(DIALOG_FOR_READERS, dialogType == DIALOG_READERS);
        args.putBoolean(DIALOG_FOR_INTERCOM_READERS, dialogType == DIALOG_INTERCOM_READERS);

		showFragmentDialog(DialogFactory.buildDoorbellItemDialog(deviceType, this, getAlarmApplication().getBrandingManager().getAccentColor(), items, dialogType, args));
	}

	@Override
	public void showArmedPartitionsDialog(int selectedItemType, ArrayList<ArmingStateItem> armedPartitions, ArrayList<Integer> allSelectedPartitionIds, boolean buzzOpenPartitions) {
		Bundle args = new Bundle();
		// The armed ids, item type and buzz flag go into the dialog args, which the
		// DIALOG_DISARM_ARMED_OPEN_PARTITIONS case reads back from the EXTRA_ARGS bundle of the
		// result.
		args.putIntegerArrayList(SELECTED_ITEMS_TO_CONTROL, allSelectedPartitionIds);
		args.putInt(SELECTED_ITEM_TYPE, selectedItemType);
		args.putBoolean(BUZZ_OPEN_PARTITION, buzzOpenPartitions);

		showFragmentDialog(DialogFactory.buildMultiplePartitionsArmingDialog(this, getAlarmApplication().getBrandingManager().getAccentColor(),
				armedPartitions, DIALOG_DISARM_ARMED_OPEN_PARTITIONS, args, R.string.arming_dialog_proceed_without_disarming, true));
	}


	@Override
	public void showMustSelectItemsDialog(int deviceType)
	{
		// The device code is mapped to a string resource by makeMessage.
		showGenericFragmentDialog(makeMessage(deviceType));
	}

	@Override
	public void finishView()
	{
		// The guard keeps finish from being called twice.
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	public void onDialogFinished(int dialogId, int selectedResponseId, Intent extras)
	{
		ArrayList<Integer> selectedItemIds;

		// selectedResponseId picks the action within each dialog; dialog ids not handled here go
		// to the superclass.
		switch (dialogId) {
			case DIALOG_ARMING_PARTITIONS:
				ArrayList<Integer> partitionsToArm = toArrayList(getSelectedItemIdsFromIntent(extras));
				// Responses 0, 1 and 2 map to stay, away and disarm; any other response does
				// nothing.
				if (selectedResponseId == 0) {
					getPresenter().onArmStayClickedForArmingDialog(partitionsToArm);
				} else if (selectedResponseId == 1) {
					getPresenter().onArmAwayClickedForArmingDialog(partitionsToArm);
				} else if (selectedResponseId == 2) {
					getPresenter().onDisarmClickedForArmingDialog(partitionsToArm);
				}
				break;
			case DIALOG_DISARM_ARMED_OPEN_PARTITIONS:
				final ArrayList<Integer> allPartitionsIdsToControl = new ArrayList<>();
				final ArrayList<Integer> allDisarmedPartitionsIdsToControl;
				int targetItemType;
				final boolean buzzOpenPartitions;
				// Here the dialog's selected ids are the partitions to disarm, while the armed
				// list read from the args is the set of items to open.
				allDisarmedPartitionsIdsToControl = toArrayList(getSelectedItemIdsFromIntent(extras));
				Bundle partitionsDialogArgs = extras.getBundleExtra(EXTRA_ARGS);
				// Without the args bundle the case ends with no action.
				if (partitionsDialogArgs == null) {
					break;
				}
				final ArrayList<Integer> armedPartitions = partitionsDialogArgs.getIntegerArrayList(SELECTED_ITEMS_TO_CONTROL);
				targetItemType = partitionsDialogArgs.getInt(SELECTED_ITEM_TYPE);
				buzzOpenPartitions = partitionsDialogArgs.getBoolean(BUZZ_OPEN_PARTITION, false);
				allPartitionsIdsToControl.addAll(armedPartitions != null ? armedPartitions : new ArrayList<>());
				// Response 0 opens without disarming, and response 1 disarms first and then opens.
				if (selectedResponseId == 0) {   // Proceed Without Disarming
					getPresenter().openTheSelectedItems(targetItemType, allPartitionsIdsToControl, buzzOpenPartitions);
				}
				if (selectedResponseId == 1) { // Disarm and then open
					getPresenter().disarmThenOpenTheSelectedItems(allDisarmedPartitionsIdsToControl, targetItemType, allPartitionsIdsToControl, buzzOpenPartitions);
				}
				break;
			case DIALOG_LIGHTS:
				selectedItemIds = toArrayList(getSelectedItemIdsFromIntent(extras));
				if (selectedResponseId == 0) {
					getPresenter().onTurnLightsOnClickedForLightsDialog(selectedItemIds);
				} else if (selectedResponseId == 1) {
					getPresenter().onTurnLightsOffClickedForLightsDialog(selectedItemIds);
				}
				break;
			case DIALOG_LOCKS:
				selectedItemIds = toArrayList(getSelectedItemIdsFromIntent(extras));
				if (selectedResponseId == 0) {
					getPresenter().onLockLocksClickedForLocksDialog(selectedItemIds);
				} else if (selectedResponseId == 1) {
					getPresenter().onUnlockLocksClickedForLocksDialog(selectedItemIds);
				}
				break;
			case DIALOG_READERS:
				selectedItemIds = toArrayList(getSelectedItemIdsFromIntent(extras));
				if (selectedResponseId == 0) {
					getPresenter().onLockClickedForReadersDialog(selectedItemIds);
				} else if (selectedResponseId == 1) {
					getPresenter().onUnlockClickedForReadersDialog(selectedItemIds);
				} else if (selectedResponseId == 2) {
					// Buzz open acts only on the first selected reader.
					getPresenter().onBuzzOpenClickedForReadersDialog(selectedItemIds.get(0));
				}
				break;
            case DIALOG_INTERCOM_READERS:
                selectedItemIds = toArrayList(getSelectedItemIdsFromIntent(extras));
                // Only response 1 acts for intercom readers, on the first selected reader.
                if (selectedResponseId == 1) {
                    getPresenter().onIntercomBuzzOpenClickedForReadersDialog(selectedItemIds.get(0));
                }
                break;
			case DIALOG_GARAGE: {
				selectedItemIds = toArrayList(getSelectedItemIdsFromIntent(extras));
				// Response 0 closes and 1 opens; any other response does nothing.
				if (selectedResponseId == 0) {
					getPresenter().onCloseGarageDoorsClickedForGarageDoorsDialog(selectedItemIds);
				} else {
					if (selectedResponseId == 1)
					getPresenter().onOpenGarageDoorsClickedForGarageDoorsDialog(selectedItemIds);
				}
				break;
			}
			default:
				super.onDialogFinished(dialogId, selectedResponseId, extras);
		}
	}

	private int[] getSelectedItemIdsFromIntent(Intent intent)
	{
		// Returns an empty array for a null intent, a missing args bundle or a missing id array,
		// so callers always get an array.
		if (intent == null) {
			return new int[0];
		}

		Bundle extraArgs = intent.getBundleExtra(EXTRA_ARGS);

		if (extraArgs != null) {
			int[] selectedItems = extraArgs.getIntArray(SELECTED_ITEM_IDS);
			return selectedItems == null ? new int[0] : selectedItems;
		}

		return new int[0];
	}

	private ArrayList<Integer> toArrayList(int[] list)
	{
		// Boxes each id in order; an empty array gives an empty list.
		ArrayList<Integer> arrayList = new ArrayList<>();
		for (int item : list) {
			arrayList.add(item);
		}
		return arrayList;
	}

	//--------------------------------------------------------------------------
	// DialogListener
	//--------------------------------------------------------------------------

	@Override
	public String getListenerTag()
	{
		// Identifies this listener to dialogs by its class name.
		return DoorbellStreamActivity.class.getCanonicalName();
	}

	//--------------------------------------------------------------------------
	// StreamAdapter
	//--------------------------------------------------------------------------

	@Override
	public Surface getSurfaceForVideoStream()
	{
		// The surface is usable only between surfaceCreated and surfaceDestroyed.
		return mVideoView.getSurface();
	}

	private String getEventSource(){
		// Read through IntentUtils.getAndRemoveStringExtra on the launch intent.
		return IntentUtils.getAndRemoveStringExtra(getIntent(), EVENT_SOURCE);
	}

	private void trackStreamStart(String reason)
	{
		String source = getEventSource();
		// A null or empty source is reported as "Fullscreen".
		if (BaseStringUtils.isNullOrEmpty(source)) {
			source = "Fullscreen";
		}
		ADCAnalyticsUtilsActions.trackStreamStart(reason, source);
	}

	@Override
	public void onStreamStart(final Stream stream)
	{
		BaseLogger.d("Stream did start");
		// The callback may come off the UI thread, so all view work is posted with runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// The flags are set before showButtons, which returns early while mHasVideoPlayed
				// is false.
				mHasVideoPlayed = true;
                mShowButtons = true;
				mSpinner.setVisibility(View.GONE);
				showButtons();
				DoorbellStreamActivity.this.trackStreamStart(isIntercom() ? "BMX" : "Doorbell");
				showStreamTypeDebug(stream.getStreamType().toString(), true);
				// Full-duplex streams switch the audio manager into full-duplex mode.
				if(stream.supportsFullDuplex()) {
					mStreamAudioManager.setFullDuplex();
				}
			}
		});
	}

	@Override
	public void onStreamStop(final Stream stream)
	{
		BaseLogger.d("Stream did stop");
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// Only clears the reference; the UI is left as it is.
				mStream = null;
			}
		});
	}

	@Override
	public void onStreamFailedToConnect(Stream stream)
	{
		// Incremented at once on the callback thread to give back the endpoint's share of
		// mIsSetup, so a refreshed response can start the stream again.
		mIsSetup.incrementAndGet();
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				mStream = null;
				// A failed connection shows the error text, the retry button and the troubleshoot
				// button.
				showRetryStream(true, false);
			}
		});
	}

	@Override
	public void onStreamProgress(Stream stream, long msElapsed)
	{

	}

	@Override
	public void onStreamError(Stream stream, GStreamerError error)
	{
		BaseLogger.w(String.format(Locale.US, "onStreamError Identifier: %s Error: %s", stream.getIdentifier(), error.toString()));
	}

	@Override
	public void onStreamEnd(Stream stream)
	{
		BaseLogger.d("Stream did end");
		// Like a failed connect, but a normal end shows only the refresh button and no error text.
		mIsSetup.incrementAndGet();
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				mStream = null;
				showRetryStream(false, true);
			}
		});
	}

	@Override
	public void onException(Stream stream, Exception e)
	{
		BaseLogger.w(e, "Exception caught when attempting to stop stream decoder");
	}

	@Override
	public void onDidReceiveInvalidNalu(int naluHeaderValue)
	{
		BaseLogger.w("Received invalid Nalu value: " + naluHeaderValue);
	}

	@Override
	public void onStreamAspectRatioChanged(Stream stream, float newAspectRatio)
	{
		// The new aspect ratio is applied to the video view on the UI thread.
		runOnUiThread(() -> mVideoView.updateAspectRatio(newAspectRatio));
	}

	@Override
	public void onStreamStabilityChanged(Stream stream, boolean isStable)
	{

	}

	//--------------------------------------------------------------------------
	// MainThreadHandler
	//--------------------------------------------------------------------------

	@Override
	public void postDelayed(Runnable runnable, int delay)
	{
		// Both handler methods forward to the application's handler for the stream.
		mUiThreadHandler.postDelayed(runnable, delay);
	}

	@Override
	public void post(Runnable runnable)
	{
		mUiThreadHandler.post(runnable);
	}

	//--------------------------------------------------------------------------
	// Push to Talk
	//--------------------------------------------------------------------------

	@Override
	public void onCallPushed()
	{
		// The label switches to the mute text. Only doorbell calls send the full-duplex start
		// request for this device.
		mTalkText.setText(R.string.audio_mute);
		if (!isIntercom()) {
			sendStartFullDuplexRequest();
		}
		mTwoWayAudioLogger.trackMicButtonPressed(FullDuplexActionEnum.TALK_BUTTON_PRESSED);
	}

	private void sendStartFullDuplexRequest()
	{
		StartFullDuplexRequest fullDuplexRequest = new StartFullDuplexRequest(getAlarmApplication().getSelectedCustomerId(), mDeviceId);
		fullDuplexRequest.setListener(new BaseModelRequestListener<>(fullDuplexRequest, getAlarmApplication()));
		getAlarmApplication().getRequestProcessor().queueRequest(fullDuplexRequest);
	}

	@Override
	public void onMutePressed()
	{
		// Turns off the microphone and logs the mute; nothing happens without a stream.
		if (mStream != null) {
			mStream.setMicrophoneEnabled(false);
			mTwoWayAudioLogger.trackMicButtonPressed(FullDuplexActionEnum.MUTE_BUTTON_PRESSED);
		}
	}

	@Override
	public void onUnmutePressed(boolean auto)
	{
		if (mStream != null) {
			mStream.setMicrophoneEnabled(true);
			// Unmuting also turns the speaker on; automatic unmutes are not logged.
			mStream.setSpeakerEnabled(true);
			if(!auto) {
				mTwoWayAudioLogger.trackMicButtonPressed(FullDuplexActionEnum.UNMUTE_BUTTON_PRESSED);
			}
		}
	}

	@Override
	public void onPushToTalkPressed()
	{
        // INVISIBLE rather than GONE keeps the layout from shifting while talking.
        mSpeakerMuteButton.setVisibility(View.INVISIBLE);

        // Dismiss the panel if open
        if (mSystemButton.isOpen()) {
            mSystemButton.callOnClick();
        }

		if (mStream != null) {
			mStream.record();
		}
	}

	@Override
	public void onPushToTalkReleased()
	{
        // Restores the mute button and switches the stream back to playback.
        mSpeakerMuteButton.setVisibility(View.VISIBLE);

		if (mStream != null) {
			mStream.playBack();
		}
	}

    public void showStreamTypeDebug(String streamType, boolean visible) {
    }

	private boolean isIntercom() {
	    // A missing extra counts as a doorbell call, as getLiveVideoDevice defaults to DOORBELL.
	    return getLiveVideoDevice() == LiveVideoDeviceEnum.BUTTERFLY_MX_PANEL.getValue();
    }

	private int getLiveVideoDevice() {
	    return getIntent().getIntExtra(LIVE_VIDEO_DEVICE, LiveVideoDeviceEnum.DOORBELL.getValue());
    }

    private void attemptIntercomSetup() {
        // Intercom calls use the shared model instead of a camera-list entry and go straight to
        // the panel endpoint with a fresh timestamp.
        mTargetDoorbell = new AbstractMap.SimpleEntry<>(IntercomCameraMemberModel.INSTANCE, null);

        getPresenter().updateDoorbellAssociatedItems();
        getStreamEndpoint(setAndGetTimeStamp(System.currentTimeMillis()), LiveVideoDeviceEnum.BUTTERFLY_MX_PANEL);
    }

    private int makeMessage(int deviceType) {
        int message;
        // Returns the string resource for the "must select" message; the reader and intercom codes
        // share one message, and unknown codes give -1.
        switch (deviceType) {
            case 21:
                message = R.string.locks_you_must_select_one_lock;
                break;
            case 28:
                message = R.string.lights_you_must_select_one_light;
                break;
            case 73:
            case 108:
                message = R.string.doorbell_call_readers_you_must_select_one_reader;
                break;
            case 36:
                message = R.string.doorbell_call_garage_you_must_select_one_garage_door;
                break;
            case 18:
                message = R.string.arming_mp_you_must_select_a_partition;
                break;
            default:
                message = -1;
                break;
        }
        return message;
    }
}
