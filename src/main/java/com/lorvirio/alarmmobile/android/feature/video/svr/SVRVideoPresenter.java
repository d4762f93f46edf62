/*
 * Presenter contract for the SVR screens. Fragments report user actions, surface lifecycle and the
 * initial SVR, camera and date through it, and as a StreamListener the same object receives stream
 * events.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;

import java.util.Date;

public interface SVRVideoPresenter extends AlarmPresenter<SVRVideoView, SVRClient>, StreamListener
{
	void playButtonClicked();

	void cameraSelected(int cameraPosition);

	void dateSelected(Date selectedDate);

	void playbackSpeedSelected(int playbackSpeedId);

	void playbackScaleSelected(SVRScale selectedScale);

	void onSurfaceDestroyed();

	void settingsMenuButtonClicked();

	void fullScreenClicked();

	void surfaceReady();

	void fragmentVisibilityChanged(boolean isVisibleToUser);

	void onControlsVisibilityChanged(boolean controlsVisible);

	/**
	 * The fragment passes -1 for ids it was not given.
	 */
	void setSVRAndCamera(int svrId, int cameraId);

	/**
	 * Receives null when no play date was supplied.
	 */
	void setSvrPlayDate(Date playDate);

	/**
	 * Drives both hasFragmentActionBarSpinner and hasTitle in the fragment.
	 */
	boolean shouldShowSpinner();

	void onSingleTapConfirmed();

	void onCreateOptionsMenu();
}
