/*
 * Declares the contract between a doorbell settings screen and its presenter, pairing a
 * DoorbellSettingsView with a DoorbellSettingsClient through AlarmPresenter. The view reports back
 * presses, saves, dialog results and taps on each settings row, while onStart supplies the
 * customer id and MAC address. The set methods carry single edited values, from the device name to
 * call volume, into the presenter.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * DoorbellSettingsPresenter
 */
public interface DoorbellSettingsPresenter extends AlarmPresenter<DoorbellSettingsView, DoorbellSettingsClient> {

    /**
     * Check to see if we should finish activity on back press
     */
    public boolean handleBackButton();

    /*
     * Save button listeners
     */
    public void saveButtonClicked();

    /*
     * Dialog listeners
     */
    public void onDialogFinished(int dialogId, int finishReason, int selectedIndex);

    /*
     * Settings listeners
     */
    public void chimeLayoutClicked();

    /**
     * Like chimeLayoutClicked, these row handlers take no arguments, so an implementation must act
     * on device and settings data it already holds.
     */
    public void ledLayoutClicked();

    public void wedgeLayoutClicked();

    public void motionDetectionLayoutClicked();

    public void recordingSchedulesLayoutClicked();

    public void resolutionAndQualityLayoutClicked();

    public void notificationLayoutClicked();

    public void installLayoutClicked();

    public void deleteLayoutClicked();


    /*
     * Subtitles
     */
    public void changeOutdoorChimeSubtitleText();
    public void changeIndoorChimeSubtitleText();

    /*
     * Setters for current response values
     */
    public void onStart(int customerId, String macAddress);

    public void setDeviceName(String deviceName);

    public void setIndoorChime(boolean indoor_chime);

    public void setOutdoorChime(boolean chime_attached);

    /**
     * Levels, intensities, colors and volumes are plain ints; this interface fixes no range for
     * them.
     */
    public void setOutdoorChimeLevel(int level);

    public void setDeviceLEDOn(boolean ledStatus);

    public void setIRLEDOn(boolean irLedStatus);

    public void setCurrentLedIntensity(int intensity);

    public void setCurrentColor(int color);

    public void setMotionThresholdLevel(int motionSensitivity);

    public void setCallVolume(int callVolume);
}
