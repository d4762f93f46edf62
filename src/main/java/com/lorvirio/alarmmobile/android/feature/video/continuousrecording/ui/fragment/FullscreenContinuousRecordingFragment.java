/*
 * Landscape fullscreen version of the continuous-recording screen. It reuses the parent fragment's
 * layout, paints the video frame black, narrows the bottom sheets' side margins, and puts a camera
 * spinner over the video in place of an action bar spinner. Camera picks, the close button and the
 * back button are all passed on to the presenter. minimizeView finishes the hosting activity, and
 * going live attaches a fullscreen live fragment. The spinner container and close button are
 * shown, hidden and animated as a pair.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.listener.FireOnceOnItemSelectedListener;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.TintableImageView;
import com.lorvirio.alarmmobile.android.view.wrapper.DynamicWidthSpinner;

import java.util.ArrayList;
import java.util.List;

public class FullscreenContinuousRecordingFragment extends ContinuousRecordingFragment {

	private TintableImageView mCloseButton;
	private View mContinuousCameraSpinnerContainer;
	private DynamicWidthSpinner mCameraSpinnerOverlayOnVideo;
	private BrandedSpinnerAdapter mCameraSpinnerOverlayOnVideoAdapter;
	/**
	 * A value in dp; setLayoutMarginParams converts it to pixels.
	 */
	private static int FULLSCREEN_BOTTOM_SHEETS_START_AND_END_MARGIN = 8;

	/**
	 * A single listener instance; it is attached to the overlay spinner only when
	 * initCameraSpinnerOverlayOnVideo builds that spinner.
	 */
	private SpinnerOnItemSelectedListener spinnerOnItemSelectedListener = new SpinnerOnItemSelectedListener();

	public static FullscreenContinuousRecordingFragment newInstance(Bundle bundle){
		FullscreenContinuousRecordingFragment fragment = new FullscreenContinuousRecordingFragment();
		Bundle args = bundle;
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent must inflate the shared layout first, because every findViewById below, and
		// mSVRMessageText, rely on it.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		View svrFrameLayout = view.findViewById(R.id.svr_frame_layout);
		mCloseButton = view.findViewById(R.id.video_close_fullscreen_button);
		mContinuousCameraSpinnerContainer = view.findViewById(R.id.general_video_overlay);
		mCameraSpinnerOverlayOnVideo = view.findViewById(R.id.video_camera_spinner);

		svrFrameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
		mSVRMessageText.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));

		// Set bottom sheet margins
		View bottomSheetParent = view.findViewById(R.id.bottom_sheet_parent);
		// Only the start and end margins get the fullscreen value; top and bottom are set to 0.
		// For example, 8 dp goes through ScreenUtils.dpToPixels and is cast to int on both sides.
		setLayoutMarginParams(
				bottomSheetParent,
				FULLSCREEN_BOTTOM_SHEETS_START_AND_END_MARGIN,
				0,
				FULLSCREEN_BOTTOM_SHEETS_START_AND_END_MARGIN,
				0);

		// This must run after the spinner and container views are found, because it sets up both
		// of them.
		initCameraSpinnerOverlayOnVideo();

		mCloseButton.setOnClickListener( v -> getPresenter().maximizeMinimizeScreenButtonClicked(this));

		return view;
	}

	private void setLayoutMarginParams(@NonNull View view, int start, int top, int end, int bottom) {
		// If the view's layout params carry no margins, the view is left as it is and no cast is
		// tried.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			marginLayoutParams.setMargins(
					(int)ScreenUtils.dpToPixels(start),
					(int)ScreenUtils.dpToPixels(top),
					(int)ScreenUtils.dpToPixels(end),
					(int)ScreenUtils.dpToPixels(bottom));

			// Changing the margins on existing params does not lay the view out again, so a layout
			// pass is requested.
			view.requestLayout();
		}
	}

	@Override
	public void showFullscreenButtons(boolean showCamerasInSpinner) {
		// When cameras are not to be shown, GONE takes the spinner container out of the layout,
		// while the close button is always made visible.
		mContinuousCameraSpinnerContainer.setVisibility(showCamerasInSpinner ? View.VISIBLE : View.GONE);
		mCloseButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideFullscreenButtons() {
		// INVISIBLE hides both but keeps their space, unlike the GONE used when showing without
		// cameras.
		mContinuousCameraSpinnerContainer.setVisibility(View.INVISIBLE);
		mCloseButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void clearFullscreenAnimations() {
		mContinuousCameraSpinnerContainer.clearAnimation();
		mCloseButton.clearAnimation();
	}

	@Override
	public void startFullscreenAnimationsIfVisible(Animation animation) {
		// Only controls that are currently VISIBLE get the animation; a GONE or INVISIBLE control
		// is left untouched.
		if (mContinuousCameraSpinnerContainer.getVisibility() == View.VISIBLE){
			mContinuousCameraSpinnerContainer.startAnimation(animation);
		}

		if (mCloseButton.getVisibility() == View.VISIBLE){
			mCloseButton.startAnimation(animation);
		}
	}

	@Override
	public boolean isLandscapeFullscreen() {
		return true;
	}

	@Override
	public void startCameraSettingsView() {}

	@Override
	public void setCameraList(List<String> cameraNames, int defaultIndex) {}

	@Override
	public boolean hasFragmentActionBarSpinner() {
		return false;
	}

	@Override
	public void updateCameraSpinnerOverlayOnVideo(List<String> cameraNames) {
		// Replaces the adapter's whole contents with the given names, in order, then tells the
		// spinner to redraw.
		mCameraSpinnerOverlayOnVideoAdapter.clear();
		mCameraSpinnerOverlayOnVideoAdapter.addAll(cameraNames);
		mCameraSpinnerOverlayOnVideoAdapter.notifyDataSetChanged();
	}

	@Override
	public void setCameraSpinnerOverlayOnVideoSelection(int selectedIndex){
		mCameraSpinnerOverlayOnVideo.setSelection(selectedIndex);
	}

	@Override
	public void disableSettingsButton() {
		// No-op on FullscreenContinuousRecordingFragment
	}

	@Override
	public void goToLiveLandscapeFullscreen() {
		// Attaches the fullscreen live view in this same activity and passes it a fixed source
		// string.
		getAlarmActivity().attachFragment((FullscreenLiveCameraFragment.newInstance("Continuous Cloud")), false, true);
	}

	@Override
	public void minimizeView() {
		// The fragment may already be detached from its activity, and then nothing happens.
		if (getAlarmActivity() != null) {
			getAlarmActivity().finish();
		}
	}

	@Override
	public boolean handleBackButton() {
		// Back works like the close button, and returning true reports the press as handled.
		getPresenter().maximizeMinimizeScreenButtonClicked(this);
		return true;
	}

	@SuppressLint("ResourceAsColor")
	private void initCameraSpinnerOverlayOnVideo() {
		// The presenter decides at view creation whether the overlay spinner exists; when it says
		// no, the adapter and listener stay unset and the container is GONE.
		if (getPresenter().shouldShowFullscreenSpinner(this)){
			mCameraSpinnerOverlayOnVideoAdapter = new BrandedSpinnerAdapter(
					getAlarmApplication(),
					mCameraSpinnerOverlayOnVideo,
					R.layout.camera_spinner_layout_item,
					R.layout.camera_spinner_item,
					new ArrayList<>()
			);

			mCameraSpinnerOverlayOnVideo.setAdapter(mCameraSpinnerOverlayOnVideoAdapter);
			mCameraSpinnerOverlayOnVideo.setOnItemSelectedListener(spinnerOnItemSelectedListener);
			// isLandscapeFullscreen always returns true in this class, so the spinner is always
			// set to be interactable.
			mCameraSpinnerOverlayOnVideo.setIsInteractable(isLandscapeFullscreen());
			mCameraSpinnerOverlayOnVideo.setBackground(getResources().getDrawable(R.drawable.background_camera_spinner));
			mContinuousCameraSpinnerContainer.setVisibility(View.VISIBLE);
		} else {
			mContinuousCameraSpinnerContainer.setVisibility(View.GONE);
		}
	}

	private class SpinnerOnItemSelectedListener extends FireOnceOnItemSelectedListener {
		@Override
		public void onNewItemSelected(View view, int position) {
			getPresenter().onSpinnerItemSelected(FullscreenContinuousRecordingFragment.this, position);
		}
	}
}
