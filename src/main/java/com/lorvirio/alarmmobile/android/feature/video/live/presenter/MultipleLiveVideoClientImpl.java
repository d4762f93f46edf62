/*
 * Builds live-video web service requests and queues each one through queueBaseModelRequest
 * inherited from AlarmClientImpl. The requests cover the camera list, enhance, pan/tilt presets,
 * full-duplex audio, record now, centering, seasonal overlays, resolution, sirens, camera lights
 * and device wake-up. Requests that need context attached are queued with a Bundle carrying a
 * "tag_from_view" token. Where the request object lacks them, the bundle also holds the MAC
 * address, device id or requested light state. Fire-and-forget requests are queued without a
 * bundle. isUpdateRelevant matches the request class's canonical name, so a new request type needs
 * its own entry there to count as relevant.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.request.GetSeasonalOverlayDataRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.request.GetCameraLightStateRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.request.SetCameraLightStateRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.request.GetAllSirenInfoForUnitRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.request.StartSirenRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.request.StopSirenRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.request.EnhanceCameraRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.request.UnenhanceCameraRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.EndFullDuplexRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.StartFullDuplexRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.WakeUpDeviceRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.CenterCameraRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.PanTiltPresetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RecordNowRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.List;

/**
 * Implementation of MultipleLiveVideoClient.
 */
public class MultipleLiveVideoClientImpl extends AlarmClientImpl implements MultipleLiveVideoClient {

    /**
     * Constructor.
     *
     * @param alarmApplication Application state.
     * @param requestProcessor Processes the queued requests.
     * @param listener         Listener to inform UI we have received a response.
     */
    MultipleLiveVideoClientImpl(@NonNull AlarmApplication alarmApplication,
                                @NonNull IRequestProcessor requestProcessor,
                                @NonNull AlarmClient.AlarmClientListener listener) {
        // This class adds no fields. All three arguments go to AlarmClientImpl, and the methods
        // here only build requests and queue them through it.
        super(alarmApplication, requestProcessor, listener);
    }

    /**
     * Check to see if a request/response matches an interaction
     * that this view is interested in.
     *
     * @param className The class name to check.
     * @return True if it's relevant, false if not.
     */
    @Override
    public boolean isUpdateRelevant(@Nullable String className) {
        // Only responses to these request types reach this view's listener. The full duplex,
        // record now, center and resolution requests queued below are not in this list, so their
        // responses are filtered out here.
        return GetCameraListRequest.class.getCanonicalName().equals(className)
                || EnhanceCameraRequest.class.getCanonicalName().equals(className)
                || UnenhanceCameraRequest.class.getCanonicalName().equals(className)
                || PanTiltPresetRequest.class.getCanonicalName().equals(className)
                || GetSeasonalOverlayDataRequest.class.getCanonicalName().equals(className)
                || GetAllSirenInfoForUnitRequest.class.getCanonicalName().equals(className)
                || StartSirenRequest.class.getCanonicalName().equals(className)
                || StopSirenRequest.class.getCanonicalName().equals(className)
                || GetCameraLightStateRequest.class.getCanonicalName().equals(className)
                || SetCameraLightStateRequest.class.getCanonicalName().equals(className)
                || WakeUpDeviceRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public void doCameraListRequest(int customerId, @NonNull String fromView, boolean expiredSessions) {
        Bundle requestBundle = new Bundle();
        // The bundle is queued together with the request. It carries the caller's view token and,
        // under VideoUtils.EXPIRED_TOKEN, the expired-sessions flag, neither of which is part of
        // GetCameraListRequest.
        requestBundle.putString("tag_from_view", fromView);
        requestBundle.putBoolean(VideoUtils.EXPIRED_TOKEN, expiredSessions);
        queueBaseModelRequest(new GetCameraListRequest(customerId), requestBundle);
    }

    @Override
    public void doEnhanceCameraRequest(int customerId, @NonNull String macAddress,
                                       int deviceId, @NonNull FloatTriplet centerPoint,
                                       @NonNull String fromView) {

        final Bundle requestBundle = new Bundle();
        requestBundle.putString("tag_from_view", fromView);
        // The request object only carries the device id and center point; the MAC address travels in
        // the bundle under this key, so the response handler can tell which camera was enhanced.
        requestBundle.putString("ENHANCE_MAC_ADDRESS", macAddress);

        // Only the customer id, device id and center point go into the request itself.
        queueBaseModelRequest(new EnhanceCameraRequest(customerId, deviceId, centerPoint), requestBundle);
    }

    @Override
    public void doUnenhanceCameraRequest(int customerId, @NonNull String macAddress,
                                         int deviceId, @NonNull String fromView) {

        final Bundle requestBundle = new Bundle();
        requestBundle.putString("tag_from_view", fromView);
        // Stored under a different key from the enhance request's MAC address, so the two bundles
        // do not share a key.
        requestBundle.putString("UNENHANCE_MAC_ADDRESS", macAddress);

        queueBaseModelRequest(new UnenhanceCameraRequest(customerId, deviceId), requestBundle);
    }

    @Override
    public void doPanTiltPresetRequest(int customerId, @NonNull String macAddress,
                                       @NonNull PanTiltPreset panTiltPreset, @NonNull String fromView) {

        final Bundle requestBundle = new Bundle();
        requestBundle.putString("tag_from_view", fromView);
        // The MAC address and preset go both into the request and into the bundle. The bundle copy
        // keeps them attached to the queued request for whoever reads the bundle.
        requestBundle.putString("MAC_ADDRESS", macAddress);
        requestBundle.putParcelable("PANTILT_PRESET", panTiltPreset);

        queueBaseModelRequest(new PanTiltPresetRequest(customerId, macAddress,
                panTiltPreset), requestBundle);
    }

    @Override
    public void doStartFullDuplexRequest(int customerId, int cameraId) {
        // Queued with no bundle, so nothing besides the request itself identifies the camera or
        // the calling view.
        queueBaseModelRequest(new StartFullDuplexRequest(customerId, cameraId));
    }

    @Override
    public void doEndFullDuplexRequest(int customerId, int cameraId) {
        // Ending uses the same customer and camera ids as starting. No state is kept here to pair
        // the two calls.
        queueBaseModelRequest(new EndFullDuplexRequest(customerId, cameraId));
    }

    @Override
    public void doRecordNowRequest(int customerId, @NonNull String macAddress) {
        // No bundle and no view token. The MAC address is carried only inside the request.
        queueBaseModelRequest(new RecordNowRequest(customerId, macAddress));
    }

    @Override
    public void doCenterCameraRequest(int customerId, @NonNull String macAddress,
                                      int xPos, int yPos) {
        // The coordinates are passed through exactly as given. This method does not check any
        // range for them.
        queueBaseModelRequest(new CenterCameraRequest(customerId, macAddress, xPos, yPos));
    }

    @Override
    public void doGetSeasonalOverlayDataRequest(int customerId, @NonNull String macAddress,
                                                int deviceId, @NonNull String fromView) {
        final Bundle requestBundle = new Bundle();
        requestBundle.putString("tag_from_view", fromView);
        // The MAC address is kept only in the bundle; the request itself is built from the device
        // id alone.
        requestBundle.putString("MAC_ADDRESS", macAddress);
        queueBaseModelRequest(new GetSeasonalOverlayDataRequest(customerId, deviceId), requestBundle);
    }

    @Override
    public void doCameraResolutionRequest(@NonNull SetCameraResolutionRequest request) {
        // The caller builds the whole request. It is queued as given, with no bundle.
        queueBaseModelRequest(request);
    }

    @Override
    public void doGetAllSirenInfoForUnitRequest(int customerId, @NonNull String fromView) {
        final Bundle requestBundle = new Bundle();
        // This request covers the whole unit, so only the view token is attached, with no device
        // id.
        requestBundle.putString("tag_from_view", fromView);
        queueBaseModelRequest(new GetAllSirenInfoForUnitRequest(customerId), requestBundle);
    }

    @Override
    public void doStartSirenRequest(int customerId, int deviceId) {
        // The presenter finds the camera of the response by this device id.
        final Bundle requestBundle = new Bundle();
        // The device id is stored both in the request and in the bundle, under the "device_id"
        // key.
        requestBundle.putInt("device_id", deviceId);
        queueBaseModelRequest(new StartSirenRequest(customerId, deviceId), requestBundle);
    }

    @Override
    public void doStopSirenRequest(int customerId, int deviceId) {
        final Bundle requestBundle = new Bundle();
        // Stop mirrors start: it uses the same "device_id" bundle key and no view token.
        requestBundle.putInt("device_id", deviceId);
        queueBaseModelRequest(new StopSirenRequest(customerId, deviceId), requestBundle);
    }

    @Override
    public void doGetCameraLightStateRequest(int customerId, int deviceId, @NonNull String fromView) {
        final Bundle requestBundle = new Bundle();
        requestBundle.putString("tag_from_view", fromView);
        // The device id goes into the bundle next to the view token, so the bundle records which
        // camera's light was queried.
        requestBundle.putInt("device_id", deviceId);
        queueBaseModelRequest(new GetCameraLightStateRequest(customerId, deviceId), requestBundle);
    }

    @Override
    public void doSetCameraLightStateRequest(int customerId, int deviceId, @NonNull String fromView, boolean turnLightOn) {
        final Bundle requestBundle = new Bundle();
        requestBundle.putString("tag_from_view", fromView);
        // Uses the same "device_id" key as the light query and the siren requests.
        requestBundle.putInt("device_id", deviceId);
        // The presenter reads the requested state back under this key to tell on from off.
        requestBundle.putBoolean("ARG_NEW_CAMERA_LIGHT_STATE ", turnLightOn);
        queueBaseModelRequest(new SetCameraLightStateRequest(customerId, deviceId, turnLightOn), requestBundle);
    }

    @Override
    public void doWakeUpDeviceRequest(int customerId, @NonNull List<Integer> deviceIds) {
        // The device id list is handed to the request as given, with no bundle. This method checks
        // neither for an empty list nor for duplicate ids.
        queueBaseModelRequest(new WakeUpDeviceRequest(customerId, deviceIds));
    }

}
