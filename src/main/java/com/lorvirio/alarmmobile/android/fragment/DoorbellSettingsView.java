/*
 * Lists the calls the doorbell settings presenter makes on its screen: build each settings section
 * from current device values, attach that section's listeners in a separate call, switch between
 * normal and LED layouts, show choice, delete and toast feedback, and navigate to notifications,
 * installation or back. hasStartInstallationPermission is the only method that returns a value,
 * letting the presenter ask the screen about permission.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.ArrayList;
import java.util.List;

public interface DoorbellSettingsView extends AlarmView<DoorbellSettingsPresenter> {
    boolean hasStartInstallationPermission();

    void showProgressBar();

    void finish();

    void finishWithUpdateDoorbellListResult();

    void launchNotificationsFragment();

    void launchInstallFragment(ArrayList<Integer> cameraIdList);

    void showNormalSettingsLayout();

    void showLedSettingsLayout();

    void showLedOptionsLayout();

    void hideLedOptionsLayout();

    void initLEDLayout();

    void setLEDClickListener();

    void initLEDColorPicker(String currentSelectedColor);

    /**
     * The current value and its maximum come as separate arguments, as in the outdoor chime level
     * and call volume methods.
     */
    void initLEDBrightnessSlider(int currentBrightness, int maxLedBrightness);

    void initOutdoorChime(boolean isChecked);

    void setOutdoorChimeClickListener();

    void initOutdoorChimeLevel(int outdoorChimeLevel, int maxOutdoorChimeLevel);

    void initIndoorChime(boolean isChecked);

    /**
     * Enabling and checking happen in one call, as do disabling and unchecking below.
     */
    void enableAndCheckIndoorChime();

    void disableAndUncheckIndoorChime();

    void setIndoorChimeClickListener();

    void initCallVolumeLayout(int callVolume, int maxCallVolume);

    void enableCallVolume();

    /**
     * Takes the maximum call volume again, separately from initCallVolumeLayout.
     */
    void setCallVolumeSeekBarListener(int maxCallVolume);

    void disableCallVolume();

    void initNotificationLayout();

    void setCurrentSelectedMotionDetectionTitle(String currentSelectedOption);

    void setMotionDetectionClickListener();

    /**
     * The second argument is an index into motionDetectionOptions marking the current choice.
     */
    void showMotionDetectionDialog(String[] motionDetectionOptions, int currentlySelectedOption);

    void initMotionDetectionLayout(String menuText);

    /**
     * The threshold comes with the list of allowed values rather than a maximum.
     */
    void initMotionThresholdLevel(int motionThresholdLevel, List<Integer> motionThresholdValues);

    void initRecordingSchedulesLayout();

    void showRecordingSchedulesLayout();

    void initRecordingSchedulesView(ArrayList<RecordingsListItem> recordingsList);

    void initIRLED(boolean isChecked);

    void initDeviceLED(boolean isChecked);

    void disableLEDLayout();

    void initResolutionAndQualityLayout(String currentResolution, String currentQuality);

    void setResolutionAndQualityClickListener();

    void setCurrentResolutionAndQualitySubtitle(String resolutionsAndQualitiesString);

    void initChimeTypeLayout(String chimeTypeCurrentName);

    void setChimeTypeClickListener();

    void setCurrentSelectedChimeTypeTitle(String currentSelectedChimeType);

    void initWedgeTypeLayout(String wedgeTypeCurrentName);

    /**
     * Same shape as the motion detection dialog: the choices plus the index of the current one.
     */
    void showSingleChoiceDialog(String[] choices, int currentSelectedChoice);

    void setWedgeTypeClickListener();

    void setCurrentSelectedWedgeTypeTitle(String currentSelectedWedgeType);

    void removeAllViews();

    void initInstallLayout();

    void initDeleteLayout();

    void setDeleteClickListener();

    void initDeviceName(String deviceName);

    void setOutdoorChimeSubtitleText(String outdoorChimeSubtitleText);

    void setIndoorChimeSubtitleText(String indoorChimeSubtitleText);

    void showDeleteDialog();

    void showDeleteDoorbellToastSuccess(String deviceName);

    void showDeleteDoorbellToastFailure(String deviceName);

}
