/*
 * Turns each continuous-recording call into a web request that carries the selected customer id,
 * and queues it through the base client. Each request goes with a Bundle tag that marks it as
 * coming from continuous recording and holds any extra values the result needs. isUpdateRelevant
 * lets the base client pick out results of exactly these four request classes by their canonical
 * names. Stream end calls are meant to reuse the token and app id from an earlier stream result
 * for the same device.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request.EndCloudRecordingStreamRequest;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request.GetContinuousRecordingDeviceListRequest;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request.GetContinuousRecordingEventsRequest;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request.GetContinuousRecordingStreamRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ContinuousRecordingClientImpl extends AlarmClientImpl implements ContinuousRecordingClient {

	public ContinuousRecordingClientImpl(AlarmApplication context,
			 IRequestProcessor processor,
									  AlarmClient.AlarmClientListener clientListener) {
		super(context, processor, clientListener);
	}

	@Override
	public boolean isUpdateRelevant(String updateTag) {
		// A tag is relevant only if it equals the canonical name of one of the four request
		// classes queued below; any other tag, including null, gives false.
		return GetContinuousRecordingDeviceListRequest.class.getCanonicalName().equals(updateTag)
				|| GetContinuousRecordingStreamRequest.class.getCanonicalName().equals(updateTag)
				|| GetContinuousRecordingEventsRequest.class.getCanonicalName().equals(updateTag)
				|| EndCloudRecordingStreamRequest.class.getCanonicalName().equals(updateTag);
	}

	@Override
	public void doGetContinuousRecordingDeviceListRequest(boolean showCloudRecording,
														  boolean showLocalRecording,
														  boolean showOfflineCameras) {
		// The device list request holds only the three filter flags, and its Bundle holds just the
		// continuous-recording marker.
		queueBaseModelRequest(new GetContinuousRecordingDeviceListRequest(
				mAlarmApplication.getSelectedCustomerId(), showCloudRecording, showLocalRecording, showOfflineCameras),
				getBundleTag());
	}

	@Override
	public void doGetContinuousRecordingEventsRequest(int deviceId, String startDate, String endDate, ContinuousRecordingPlaybackType playbackType,
													  boolean includeEvents, boolean includeGaps, boolean autoPlay) {
		GetContinuousRecordingEventsRequest request = new GetContinuousRecordingEventsRequest(mAlarmApplication.getSelectedCustomerId(),
				deviceId, startDate, endDate, includeEvents, includeGaps);

		// The device id, requested playback type and auto-play flag are not part of the request
		// itself; they are stored in the Bundle next to the marker flag, so each result comes back
		// with them.
		Bundle bundle = getBundleTag();
		bundle.putInt("CONTINUOUS_RECORDING_DEVICE_ID", deviceId);
		bundle.putSerializable("ARG_PLAYBACK_TYPE_REQUESTED", playbackType);
		bundle.putBoolean("SHOULD_AUTO_PLAY", autoPlay);
		queueBaseModelRequest(request, bundle);
	}

	@Override
	public void doGetCloudRecordingStreamRequest(int deviceId, String startTimeUtc,
				String endTimeUtc, String resolution, @NonNull CameraResolutionEnum quality,
				@NonNull ContinuousVideoDeviceEnum deviceType, long[] clipSegment,
				long timeGetCloudRecordingStreamUrlRequestSent) {
		GetContinuousRecordingStreamRequest request = new GetContinuousRecordingStreamRequest(mAlarmApplication.getSelectedCustomerId(),
				deviceId, startTimeUtc, endTimeUtc, resolution, quality, deviceType);

		// Unlike the events request, where the caller chooses the playback type, a stream request
		// always records CLOUD_RECORDING in its Bundle.
		Bundle bundle = getBundleTag();
		bundle.putLongArray("CLOUD_RECORDING_VIDEO_CLIP_SEGMENT", clipSegment);
		bundle.putLong("TIME_GET_CLOUD_STREAM_REQUEST_SENT", timeGetCloudRecordingStreamUrlRequestSent);
		bundle.putSerializable("ARG_PLAYBACK_TYPE_REQUESTED", ContinuousRecordingPlaybackType.CLOUD_RECORDING);

		queueBaseModelRequest(request, bundle);
	}

	@Override
	public void doEndCloudRecordingStreamRequest(int deviceId,
												 @NonNull ContinuousVideoDeviceEnum deviceType,
												 String token,
												 String appId) {
		EndCloudRecordingStreamRequest request = new EndCloudRecordingStreamRequest(
				mAlarmApplication.getSelectedCustomerId(), deviceId, deviceType, token, appId);
		queueBaseModelRequest(request, getBundleTag());
	}

	/**
	 * Each call builds a new Bundle, so extras added for one request never reach another.
	 */
	private Bundle getBundleTag() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("FROM_CONTINUOUS_RECORDING", true);
		return bundle;
	}
}
