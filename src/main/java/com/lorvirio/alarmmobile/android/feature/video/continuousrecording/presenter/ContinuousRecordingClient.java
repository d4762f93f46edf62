/*
 * Declares the requests a continuous-recording screen can ask its client to queue: the list of
 * cameras with recordings, a camera's recorded events and gaps over a time range, and the opening
 * and ending of a cloud recording stream.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface ContinuousRecordingClient extends AlarmClient {

	void doGetContinuousRecordingDeviceListRequest(boolean showCloudRecording,
								 boolean showLocalRecording,
								 boolean showOfflineCameras);
	void doGetContinuousRecordingEventsRequest(int deviceId,
											   String startDate,
											   String endDate,
											   ContinuousRecordingPlaybackType playbackType,
											   boolean includeEvents,
											   boolean includeGaps,
											   boolean shouldAutoPlay);
	/**
	 * In the implementation, clipSegment and the sent time are not sent to the server; they are
	 * only put in the Bundle queued with the request, so they come back with the result.
	 */
	void doGetCloudRecordingStreamRequest(int deviceId,
										  String startTimeUtc,
									 String endTimeUtc,
									 String resolution,
									  @NonNull CameraResolutionEnum quality,
									  @NonNull ContinuousVideoDeviceEnum deviceType,
									  long[] clipSegment,
									  long timeGetCloudRecordingStreamUrlRequestSent);
	/**
	 * The token and app id should be the ones a stream request returned for the same device.
	 */
	void doEndCloudRecordingStreamRequest(int deviceId,
									 @NonNull ContinuousVideoDeviceEnum deviceType,
									 String token,
									 String appId);
}
