/*
 * Keeps video camera settings for all customers in one MultiCustomerCameraSettings object. Gson
 * parses it from the JSON string that CameraSettingsAdapter returns at construction. Every getter
 * and setter works on that in-memory object, and changes stay in memory until saveCameraSettings
 * serializes the whole object back through the adapter. The instruction-dialog flags bypass the
 * object and go straight to the adapter.
 */
package com.lorvirio.alarmmobile.android.database;

import com.lorvirio.alarmmobile.android.businessobject.video.CameraSettings;
import com.lorvirio.alarmmobile.android.businessobject.video.MultiCustomerCameraSettings;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.CameraVolumeInformation;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.gson.Gson;

public class LocalCameraSettingsManager {


    private MultiCustomerCameraSettings mMultiCustomerCameraSettings;
    private Gson gson = new Gson();
    private CameraSettingsAdapter mCameraPreferencesAdapter;

    public LocalCameraSettingsManager(CameraSettingsAdapter cameraPreferencesAdapter) {
        this.mCameraPreferencesAdapter = cameraPreferencesAdapter;

        String jsonCameraSettings = mCameraPreferencesAdapter.getAllCustomersVideoCameraSettings();
        jsonToCustomerCameraSettings(jsonCameraSettings);
    }


    private void jsonToCustomerCameraSettings(String jsonCameraSettings) {
        // Gson returns null for a null or empty string, so every lookup below relies on the
        // adapter returning a JSON object.
        mMultiCustomerCameraSettings = gson.fromJson(jsonCameraSettings, MultiCustomerCameraSettings.class);
    }

    private CameraSettings getCameraSettingsForCamera(int customerKey, String cameraMacAddress) {
        // Looks up settings in three steps: customer key, then the camera's MAC address, then its
        // settings.
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerKey).getCameraForMac(cameraMacAddress).getCameraSettings();
    }

    public float getUpstreamCameraSpeakerVolume(int customerKey, CameraListItem cameraListItem) {
        CameraVolumeInformation volumeInformation = cameraListItem.getDefaultUpstreamAudioVolume();
        // Uses the camera's own default upstream volume as the fallback. If that information is
        // missing, it logs and falls back to 0.
        float defaultValue = 0;
        if (volumeInformation == null) {
            BaseLogger.e("Camera volume information can't be null");
        }
        else
            defaultValue = volumeInformation.getDefaultValue();

        // The default is passed into the stored settings, which decide whether it is used.
        return getCameraSettingsForCamera(customerKey, cameraListItem.getMacAddress()).getUpstreamCameraSpeakerVolume(defaultValue);
    }

    public void setUpstreamCameraSpeakerVolume(int customerKey, CameraListItem cameraListItem, float volume) {
        // Changes only the in-memory object; saveCameraSettings must run for the change to
        // persist.
        getCameraSettingsForCamera(customerKey, cameraListItem.getMacAddress()).setUpstreamCameraSpeakerVolume(volume);
    }



    public String getLastLiveCameraSelectedMac(int customerKey, String defaultCameraMac) {
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerKey).getLastLiveCameraSelectedMac(defaultCameraMac);
    }

    public void setLastLiveCameraSelectedMac(int customerKey, String lastLiveCameraSelectedMac) {
        mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerKey).setLastLiveCameraSelectedMac(lastLiveCameraSelectedMac);
    }

    public String getLastLiveCameraGroupSelectedId(int customerKey, String defaultCameraGroupSelectedId) {
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerKey).getLastLiveCameraGroupSelectedId(defaultCameraGroupSelectedId);
    }

    public boolean isLastCameraGroupSelectedFromGridView(int customerKey) {
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerKey).isLastCameraGroupSelectedFromGridView();
    }

    public void setLastLiveCameraGroupSelectedId(int customerKey, String lastLiveCameraGroupSelectedId, boolean selectedOnGridView) {
        // The group id and the grid-view flag are stored together, and
        // isLastCameraGroupSelectedFromGridView reads the flag back.
        mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerKey).setLastLiveCameraGroupSelectedId(lastLiveCameraGroupSelectedId, selectedOnGridView);
    }

    public String getLastContinuousCameraSelectedMac(int customerKey, String defaultCameraMac) {
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerKey).getLastContinuousCameraSelectedMac(defaultCameraMac);
    }

    public void setLastContinuousCameraSelectedMac(int customerKey, String lastContinuousCameraSelectedMac) {
        mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerKey).setLastContinuousCameraSelectedMac(lastContinuousCameraSelectedMac);
    }

    public void saveCameraSettings() {
        // Serializes settings for all customers at once, so a single save persists every pending
        // change.
        String JsonCameraSettings = gson.toJson(mMultiCustomerCameraSettings);
        mCameraPreferencesAdapter.saveAllCustomersVideoCameraSettings(JsonCameraSettings);
    }


    //Dialogs
    public boolean hasShownPantiltInstructionDialog() {
        // The dialog flags are stored by the adapter directly, independent of saveCameraSettings.
        return mCameraPreferencesAdapter.hasShownPantiltInstructionDialog();
    }

    public void showedPantiltInstructionDialog() {
        mCameraPreferencesAdapter.showedPantiltInstructionDialog();
    }

    public boolean hasShownDoubleTapToExpandInstructionDialog() {
        return mCameraPreferencesAdapter.hasShownDoubleTapToExpandInstructionDialog();
    }

    public void showedDoubleTapToExpandInstructionDialog() {
        mCameraPreferencesAdapter.showedDoubleTapToExpandInstructionDialog();
    }

    // Seasonal Overlay
    public boolean hasShownSeasonalOverlayInstructionDialog() {
        return mCameraPreferencesAdapter.hasShownSeasonalInstructionDialog();
    }

    public void showedSeasonalOverlayInstructionDialog() {
        mCameraPreferencesAdapter.showedSeasonalInstructionDialog();
    }

}
