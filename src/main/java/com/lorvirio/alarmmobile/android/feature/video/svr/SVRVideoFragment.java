/*
 * Inline SVR playback screen. It builds the layout, forwards every user action (start glyph,
 * controls view, gestures, camera spinner, settings menu, full-screen button) to the presenter,
 * and draws whatever the presenter pushes back through updateView and the show methods. Play date,
 * SVR and camera come from the arguments only when there is no saved state. initSvr creates the
 * surface view, whose created and destroyed callbacks tell the presenter when frames can be drawn.
 * Going full screen wraps the presenter's delegate in a mailbox bundle and starts a landscape
 * activity. getPersistentSvrPlayer reads a player back from such a bundle.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.PersistentSvrStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.SVRControlsView;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.BaseVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.view.DynamicAspectRatioFrameLayout;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SVRVideoFragment extends BaseVideoFragmentMvp<SVRClient, SVRVideoView, SVRVideoPresenter>
		implements SVRVideoView, SynchronousSurfaceView.SurfaceListener, SVRControlsView.SVRControlsListener
{
	private VideoPlayerContainer mSvrVideoContainer;
	private DynamicAspectRatioFrameLayout mAspectRatioLayout;
	private FrameLayout mSvrFrameLayout;
	private ImageView mStartButton;
	private ProgressBar mProgressBar;
	private SVRControlsView mSVRControlsView;
	private ProgressBar mSVRFrameProgressBar;
	private ImageView mSVRPreview;
	private TextView mSVRMessageText;
	private View mScreen;
	private Button mTroubleShootButton;
	/**
	 * Protected so the full-screen subclass can change its icon. It is null until onCreateView
	 * runs.
	 */
	protected View mMaximizeMinimizeScreenButton;

	private Animation mFadeInAnimation;
	private Animation mFadeOutAnimation;

	/**
	 * Created only in initSvr. Each call replaces it.
	 */
	private SynchronousSurfaceView mVideoView;


	public static SVRVideoFragment newInstance(Date playDate, int svrId, int cameraId)
	{
		Bundle bundle = new Bundle();
		if(playDate != null)
		{
			// Start playback ten seconds before the selected date
			bundle.putSerializable("SELECTED_PLAY_DATE", BaseDateUtils.addDate(playDate, Calendar.SECOND, -10));
		}

		// Both ids are stored only when both are positive. For example, svrId 3 with cameraId 0
		// stores neither, and onCreateView then passes (-1, -1) to the presenter.
		if (svrId > 0 && cameraId > 0)
		{
			bundle.putInt("SELECTED_SVR_CAMERA_ID", cameraId);
			bundle.putInt("SELECTED_SVR_ID", svrId);
		}

		SVRVideoFragment fragment = new SVRVideoFragment();
		fragment.setArguments(bundle);
		fragment.removePresenterFromCacheIfPresent();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// The parent's returned view is discarded; this fragment's own layout is inflated below.
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.svr_fragment, container, false);

		mSvrVideoContainer = (VideoPlayerContainer) v.findViewById(R.id.svr_video_player_container);
		mAspectRatioLayout = (DynamicAspectRatioFrameLayout) v.findViewById(R.id.svr_fixed_aspect_ratio_layout);
		mSvrFrameLayout = (FrameLayout) v.findViewById(R.id.svr_frame);
		mStartButton = (ImageView) v.findViewById(R.id.svr_camera_start_glyph);
		mProgressBar = (ProgressBar) v.findViewById(R.id.video_svr_view_progress_bar);
		mSVRControlsView = (SVRControlsView) v.findViewById(R.id.video_svr_controls_layout);
		mSVRFrameProgressBar = (ProgressBar) v.findViewById(R.id.svr_frame_progress_bar);
		TextView debugText = (TextView) v.findViewById(R.id.svr_stream_type_debug);
		mSVRPreview = (ImageView) v.findViewById(R.id.svr_preview);
		mSVRMessageText = (TextView) v.findViewById(R.id.svr_message_text);

		mStartButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getPresenter().playButtonClicked();
			}
		});

		mSVRControlsView.setListener(this);

		mScreen = v;
		mTroubleShootButton = (Button) v.findViewById(R.id.svr_troubleshoot);
		mMaximizeMinimizeScreenButton = v.findViewById(R.id.video_maximize_minimize_screen_button);

		mMaximizeMinimizeScreenButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getPresenter().fullScreenClicked();
			}
		});

		// After a restore the arguments are not applied again.
		if (savedInstanceState == null)
		{
			Bundle bundle = getArguments();

			// playDate is null when newInstance got no date, and each id falls back to -1 when it
			// was not stored.
			if (bundle != null)
			{
				Date playDate = (Date) bundle.getSerializable("SELECTED_PLAY_DATE");
				int svrId = bundle.getInt("SELECTED_SVR_ID", -1);
				int cameraId = bundle.getInt("SELECTED_SVR_CAMERA_ID", -1);

				getPresenter().setSvrPlayDate(playDate);
				getPresenter().setSVRAndCamera(svrId, cameraId);
			}
		}

		// Creates the fade animations that changeFullScreenButtonVisibility starts.
		initAnimations();

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		initializeMenuGlyphButton(menu, Menu.FIRST, R.string.settings, R.string.video_settings, R.drawable.icn_cog, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getPresenter().settingsMenuButtonClicked();
			}
		});

		getAlarmActivity().updateForFragmentProperties(this);

		getPresenter().onCreateOptionsMenu();
	}

	@Override
	protected void onFragmentVisibilityChanged(boolean isVisibleToUser)
	{
		super.onFragmentVisibilityChanged(isVisibleToUser);
		getPresenter().fragmentVisibilityChanged(isVisibleToUser);
	}

	private void resetScaleAndPosition()
	{
		mAspectRatioLayout.resetScaleAndPosition();
	}

	@Override
	public SVRVideoPresenter createPresenter()
	{
		return new SVRVideoPresenterImpl(getAlarmApplication(), getPersistentSvrPlayer());
	}

	/**
	 * Returns null when there are no arguments or no delegate under SVR_STREAM_HANDOFF. Otherwise
	 * it casts whatever the delegate's takeMailboxItem returns from the shared PresenterCache.
	 */
	protected PersistentSvrStreamPlayer getPersistentSvrPlayer()
	{
		PersistentSvrStreamPlayer persistentSvrPlayer = null;
		Bundle bundle = getArguments();

		if (bundle != null)
		{
			PresenterMailboxDelegate delegate = (PresenterMailboxDelegate) getMailboxDelegate(bundle, "SVR_STREAM_HANDOFF");
			if (delegate != null)
			{
				persistentSvrPlayer = (PersistentSvrStreamPlayer) delegate.takeMailboxItem(PresenterCache.getInstance());
			}
		}

		return persistentSvrPlayer;
	}

	/**
	 * Static and resolved through the application instance, so it can be called without a
	 * fragment.
	 */
	public static String getTitle()
	{
		return AlarmMobile.getApplicationInstance().getString(R.string.video_svr);
	}

	@Override
	public void showCameraSettings()
	{
		startNewFragment(new VideoSettingsFragment(), true);
	}

	/**
	 * Each call builds a new surface view, clears anything already in the frame and attaches the
	 * gesture detectors again. Because this fragment is the surface listener, the surface's
	 * lifecycle reaches the presenter through surfaceCreated and surfaceDestroyed.
	 */
	@Override
	public void initSvr()
	{
		BaseLogger.d("initSvr");

		mVideoView = new SynchronousSurfaceView(getContext());
		mVideoView.setSurfaceListener(this);

		mSvrFrameLayout.removeAllViews();
		mSvrFrameLayout.addView(mVideoView);

		setGestureDetectors();
	}

	@Override
	public void updateView(SVRState state, int playbackSpeed, SVRScale playbackScale, Date timeToSelect, Date minDate, Date maxDate, Date playDate, ArrayList<SupportedPlaybackSpeed> speeds)
	{
		// Elements shared by every state are reset first; the switch then sets what differs per
		// state.
		mProgressBar.setVisibility(View.GONE);

		mSVRMessageText.setVisibility(View.GONE);
		mTroubleShootButton.setVisibility(View.GONE);
		// showEmptyViewWithMessage and showLoadingView clear this listener, and each updateView
		// call restores it.
		mScreen.setOnClickListener(view -> mSVRControlsView.show());

		switch (state)
		{
			case CONNECTING:
				hideVideoOverlay();
				mSVRFrameProgressBar.setVisibility(View.VISIBLE);
				break;
			case PLAYING:
				hideVideoOverlay();
				mSVRFrameProgressBar.setVisibility(View.GONE);
				break;
			case USER_STOPPED:
				hideVideoOverlay();
				mSVRFrameProgressBar.setVisibility(View.GONE);
				mMaximizeMinimizeScreenButton.setVisibility(View.VISIBLE);
				mSVRControlsView.show();
				break;
			// Shows the start glyph but keeps the preview hidden, unlike READY and STOPPED, which
			// show both.
			case DISCONNECTING:
				mSVRPreview.setVisibility(View.GONE);
				mStartButton.setVisibility(View.VISIBLE);
				mSVRFrameProgressBar.setVisibility(View.GONE);
				mSVRControlsView.show();
				break;
			case READY:
			case STOPPED:
				showVideoOverlay();
				mSVRFrameProgressBar.setVisibility(View.GONE);
				mMaximizeMinimizeScreenButton.setVisibility(View.VISIBLE);
				mSVRControlsView.show();
				break;
			// Any other state leaves the overlay as it is, but the controls are still updated
			// below.
			default:
				break;
		}

		// Runs for every state, so the controls always reflect the latest speed, scale and dates.
		mSVRControlsView.update(state, playbackSpeed, playbackScale, timeToSelect, minDate, maxDate, playDate, speeds);
	}

	@Override
	public void showVideoOverlay()
	{
		mStartButton.setVisibility(View.VISIBLE);
		mSVRPreview.setVisibility(View.VISIBLE);
	}

	private void hideVideoOverlay()
	{
		mStartButton.setVisibility(View.GONE);
		mSVRPreview.setVisibility(View.GONE);
	}

	@Override
	public void updateSelectedCalendarDate(Date playDate, Date minDate, Date maxDate, int offsetInSeconds)
	{
		mSVRControlsView.setSelectedCalendarDate(playDate, minDate, maxDate, offsetInSeconds);
	}

	/**
	 * One double-tap listener is shared with the scale and gesture listeners, and all three act on
	 * mAspectRatioLayout.
	 */
	private void setGestureDetectors()
	{
		final VideoDoubleTapListener videoDoubleTapListener = new VideoDoubleTapListener(mAspectRatioLayout);
		videoDoubleTapListener.setOnSingleTapConfirmedListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				getPresenter().onSingleTapConfirmed();
				// Returning false leaves the touch unconsumed under the OnTouchListener contract.
				return false;
			}
		});

		mSvrVideoContainer.setDoubleTapListener(videoDoubleTapListener);

		mSvrVideoContainer.setScaleGestureDetector(new ScaleGestureDetector(getContext(), new VideoScaleListener(mAspectRatioLayout, mSvrVideoContainer, videoDoubleTapListener)));
		mSvrVideoContainer.setGestureDetector(new GestureDetector(getContext(), new VideoGestureListener(mAspectRatioLayout, mSvrVideoContainer, videoDoubleTapListener)));
	}

	@Override
	public void setCameraList(List<String> cameras, int selectedIndex)
	{
		super.setCameraItems(cameras, selectedIndex);
	}

	@Override
	public void showNoCamerasView()
	{
		showEmptyViewWithMessage(R.string.svr_no_svr_message);
	}

	@Override
	public void showNoStreamPermissionsView()
	{
		showEmptyViewWithMessage(R.string.svr_insufficient_permissions);
	}

	/**
	 * The click listener captures id, so each call binds the button to the latest camera.
	 */
	@Override
	public void showCameraNotRespondingView(final int id)
	{
		showEmptyViewWithMessage(R.string.svr_not_responding);

		mTroubleShootButton.setVisibility(View.VISIBLE);
		mTroubleShootButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startNewFragment(TroubleshootWebViewFragment.newInstance(id, 20), true);
			}
		});
	}

	/**
	 * Clears the preview, the spinners, the controls and the full-screen button. It also removes
	 * the surface view and turns off screen taps, so only the message is left. The troubleshoot
	 * button is not hidden here.
	 */
	private void showEmptyViewWithMessage(int messageId)
	{
		mSVRPreview.setVisibility(View.GONE);
		mStartButton.setVisibility(View.GONE);

		mSVRFrameProgressBar.setVisibility(View.GONE);

		mProgressBar.setVisibility(View.GONE);

		mSVRMessageText.setVisibility(View.VISIBLE);
		mSVRMessageText.setText(messageId);

		mSVRControlsView.hideWithoutFade();
		mMaximizeMinimizeScreenButton.setVisibility(View.GONE);

		// Removes the surface view, so initSvr must run again before a stream can be shown.
		mSvrFrameLayout.removeAllViews();
		mScreen.setOnClickListener(null);
	}

	/**
	 * Unlike showEmptyViewWithMessage, this leaves the surface view, the controls and the
	 * full-screen button as they are.
	 */
	@Override
	public void showLoadingView()
	{
		mSVRPreview.setVisibility(View.GONE);
		mStartButton.setVisibility(View.GONE);

		mSVRFrameProgressBar.setVisibility(View.GONE);

		mProgressBar.setVisibility(View.VISIBLE);

		mSVRMessageText.setVisibility(View.GONE);
		mTroubleShootButton.setVisibility(View.GONE);
		mScreen.setOnClickListener(null);
	}

	@Override
	public void detachSurfaceView()
	{
		// Guards against calls made before onCreateView has assigned the frame.
		if (mSvrFrameLayout != null)
		{
			mSvrFrameLayout.removeAllViews();
		}
	}

	private void initAnimations()
	{
		mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

		// Both fades last 250 ms.
		mFadeInAnimation.setDuration(250);
		mFadeOutAnimation.setDuration(250);

		mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// An AlphaAnimation without fillAfter returns the view to full opacity when it
				// ends, so the button is set to GONE to keep it hidden.
				mMaximizeMinimizeScreenButton.setVisibility(View.GONE);
			}

			@Override public void onAnimationRepeat(Animation animation) { }
		});
	}

	@Override
	public void changeFullScreenButtonVisibility(boolean isVisible)
	{
		// The button is null before onCreateView runs.
		if(mMaximizeMinimizeScreenButton != null)
		{
			Animation animation = isVisible ? mFadeInAnimation : mFadeOutAnimation;
			// Made visible before either animation so a fade-in can be seen. After a fade-out, the
			// listener hides it.
			mMaximizeMinimizeScreenButton.setVisibility(View.VISIBLE);
			mMaximizeMinimizeScreenButton.startAnimation(animation);
		}
	}

	@Override
	public void startFullScreenVideoView(PresenterMailboxDelegate delegate)
	{
		Bundle bundle = AlarmMvpFragment.initMailboxDelegateBundle(delegate);
		// The SVR fragment initializer and the delegate bundle go in the intent, so the new
		// activity can take over the stream.
		Intent intent = LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(getContext(), new LandscapeFullscreenActivity.SVRLazyFragmentInitializer(), bundle, true, false);
		startActivity(intent);
	}

	@Override
	public int getTitleResource()
	{
		return R.string.video_svr;
	}

	@Override
	public boolean hasFragmentActionBarSpinner()
	{
		// The spinner and the title both depend on shouldShowSpinner, so exactly one of them is
		// shown.
		return getPresenter().shouldShowSpinner();
	}

	@Override
	public boolean hasTitle()
	{
		return !getPresenter().shouldShowSpinner();
	}

	@Override
	public Surface getSurfaceForVideoStream()
	{
		// mVideoView is null until initSvr has run.
		return mVideoView.getSurface();
	}

	@Override
	public void surfaceCreated()
	{
		getPresenter().surfaceReady();
		// Resets zoom and pan so the new surface starts unscaled.
		resetScaleAndPosition();
	}

	@Override
	public void surfaceDestroyed()
	{
		getPresenter().onSurfaceDestroyed();
	}

	@Override
	public void onSpeedSelected(int speedId)
	{
		getPresenter().playbackSpeedSelected(speedId);
	}

	@Override
	public void onScaleSelected(SVRScale playbackScale)
	{
		getPresenter().playbackScaleSelected(playbackScale);
	}

	@Override
	public void onPlayButtonClicked()
	{
		getPresenter().playButtonClicked();
	}

	@Override
	public void onDateSelected(Date selectedTime)
	{
		getPresenter().dateSelected(selectedTime);
	}

	/**
	 * Full screen is reached through the click listener on mMaximizeMinimizeScreenButton, not
	 * through this callback.
	 */
	@Override
	public void onFullscreenButtonClicked()
	{

	}

	/**
	 * The inline view has nothing to minimize; the full-screen subclass overrides this.
	 */
	@Override
	public void minimizeView(PresenterMailboxDelegate delegate)
	{

	}

	@Override
	public void onControlsVisibilityChanged(boolean controlsVisible)
	{
		getPresenter().onControlsVisibilityChanged(controlsVisible);
	}

	@Override
	public void showControls()
	{
		mSVRControlsView.show();
	}

	@Override
	public void showErrorConnecting()
	{
		showToastFromBackground(R.string.svr_error_connecting);
	}

	/**
	 * Only the index is passed on. Zoom and pan are reset so the new camera starts unscaled.
	 */
	@Override
	public void onItemSelected(int index, boolean isChecked, boolean isChanged)
	{
		getPresenter().cameraSelected(index);
		resetScaleAndPosition();
	}
}
