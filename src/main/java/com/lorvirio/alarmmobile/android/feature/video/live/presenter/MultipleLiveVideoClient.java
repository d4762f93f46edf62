package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

import java.util.List;

/**
 * Alarm Client interface for accessing the web service.
 */
public interface MultipleLiveVideoClient extends AlarmClient {
    /**
     * Dispatch request to fetch the list of cameras.
     *
     * @param customerId      The selected customer's id.
     * @param fromView        A token to specify who the listener is.
     * @param expiredSessions Whether or not we have expired sessions
     */
    void doCameraListRequest(int customerId, @NonNull String fromView, boolean expiredSessions);

    /**
     * Dispatch request to enhance a camera.
     *
     * @param customerId The selected customer's id.
     * @param macAddress Camera device mac address.
     * @param deviceId Camera device id.
     * @param centerPoint Center point for the enhance request.
     * @param fromView A token to specify who the listener is.
     */
    void doEnhanceCameraRequest(int customerId, @NonNull String macAddress, int deviceId,
                                @NonNull FloatTriplet centerPoint, @NonNull String fromView);

    /**
     * Dispatch request to unenhance a camera.
     *
     * @param customerId   The selected customer's id.
     * @param macAddress   Camera device mac address.
     * @param deviceId Camera device id.
     * @param fromView A token to specify who the listener is.
     */
    void doUnenhanceCameraRequest(int customerId, @NonNull String macAddress, int deviceId,
                                  @NonNull String fromView);

    /**
     * Dispatch request to pan/tilt a camera.
     *
     * @param customerId   The selected customer's id.
     * @param macAddress   Camera device mac address.
     * @param panTiltPreset The preset data to be sent to the server.
     * @param fromView A token to specify who the listener is.
     */
    void doPanTiltPresetRequest(int customerId, @NonNull String macAddress,
                                @NonNull PanTiltPreset panTiltPreset, @NonNull String fromView);

    /**
     * Dispatch start full duplex audio request to the server.
     *
     * @param customerId The selected customer's id.
     * @param cameraId Camera identifier.
     */
    void doStartFullDuplexRequest(int customerId, int cameraId);

    /**
     * Dispatch end full duplex audio request to the server.
     *
     * @param customerId The selected customer's id.
     * @param cameraId Camera identifier.
     */
    void doEndFullDuplexRequest(int customerId, int cameraId);

    /**
     * Dispatch record now request to the server.
     *
     * @param customerId The selected customer's id.
     * @param macAddress Camera device mac address.
     */
    void doRecordNowRequest(int customerId, @NonNull String macAddress);

    /**
     * Dispatch center camera request to the server.
     *
     * @param customerId The selected customer's id.
     * @param macAddress Camera device mac address.
     * @param x          X coordinate.
     * @param y          Y coordinate.
     */
    void doCenterCameraRequest(int customerId, @NonNull String macAddress, int x, int y);

    /**
     * Submit request to get seasonal overlay data.
     * @param customerId The selected customer's id.
     * @param fromView Token to indicate who is requesting the data.
     */
    void doGetSeasonalOverlayDataRequest(int customerId, @NonNull String macAddress,
                                         int deviceId, @NonNull String fromView);

    /**
     * Submit the new camera resolution.
     * @param request The request object.
     */
    void doCameraResolutionRequest(@NonNull SetCameraResolutionRequest request);

    /**
     * Asks for the siren of every camera of the unit.
     * @param customerId The selected customer's id.
     * @param fromView Token to indicate who is requesting the data.
     */
    void doGetAllSirenInfoForUnitRequest(int customerId, @NonNull String fromView);

    /**
     * Starts the siren of the camera.
     * @param customerId The selected customer's id.
     * @param deviceId Camera device id.
     */
    void doStartSirenRequest(int customerId, int deviceId);

    /**
     * Stops the siren of the camera.
     * @param customerId The selected customer's id.
     * @param deviceId Camera device id.
     */
    void doStopSirenRequest(int customerId, int deviceId);

    /**
     * Asks whether the camera's light is on.
     * @param customerId The selected customer's id.
     * @param deviceId Camera device id.
     * @param fromView Token to indicate who is requesting the data.
     */
    void doGetCameraLightStateRequest(int customerId, int deviceId, @NonNull String fromView);

    /**
     * Turns the camera's light on or off.
     * @param customerId The selected customer's id.
     * @param deviceId Camera device id.
     * @param fromView Token to indicate who is requesting the data.
     * @param turnLightOn The new state of the light.
     */
    void doSetCameraLightStateRequest(int customerId, int deviceId, @NonNull String fromView, boolean turnLightOn);

    /**
     * Wakes battery powered video devices.
     * @param customerId The selected customer's id.
     * @param deviceIds The devices to wake.
     */
    void doWakeUpDeviceRequest(int customerId, @NonNull List<Integer> deviceIds);
}
