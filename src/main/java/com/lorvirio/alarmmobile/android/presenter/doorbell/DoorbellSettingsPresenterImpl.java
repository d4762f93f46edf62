/*
 * Presenter for a doorbell's settings screen. It asks the client for the device's current settings
 * and its recording schedules, and keeps the settings response as the one editable model. From
 * that model and the user's permissions it tells the view which rows to build. Edits from setters
 * and dialog results are written straight into that response, and saveButtonClicked sends the
 * whole object back. Two flags track whether the LED or recording-schedule sub-layout is open, and
 * save and back close that sub-layout before they finish the screen. onStart has to supply the
 * device id and load the response before clicks and setters are used, since most handlers read
 * latestResponse directly.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.doorbell.util.DoorbellSettingsFragmentStrings;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DoorbellSettingsOptionsListItem;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SupportedChimeTypeOptionsInfo;
import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsView;
import com.lorvirio.alarmmobile.android.permission.DeleteCameraLinkPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.ShowDeleteCameraLinkPermissionChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Locale;

public class DoorbellSettingsPresenterImpl extends AlarmPresenterImpl<DoorbellSettingsView, DoorbellSettingsClient>
        implements DoorbellSettingsPresenter {

    /**
     * Set by onStart and reused for the save and delete requests, so it must be set before either
     * runs.
     */
    private int deviceId;
    /**
     * Null until the first settings response arrives; onStart uses that null to decide whether to
     * fetch. Every user edit mutates this object in place, and it is the payload of saveSettings.
     */
    private GetCurrentDoorbellSettingsResponse latestResponse;
    /**
     * Cached so the schedules sub-layout can be filled again when it reopens or when the page is
     * rebuilt, without a new request.
     */
    private ArrayList<RecordingsListItem> recordingList;
    /**
     * Open-sub-layout flag; save, back and showSettingsPage all test the LED flag before this one.
     */
    private boolean showingRecordingSchedules;
    /**
     * Becomes true only through setDeviceName and is never reset, so the finish result carries a
     * list-update request after any rename.
     */
    private boolean shouldUpdateDoorbellList = false;
    private boolean showingLedLayout;
    /**
     * The three permission flags are read once, at construction, and stay unchanged for the
     * presenter's life; they decide which rows get click listeners.
     */
    private boolean hasWriteOnViewChangeCameraSettings;
    private boolean hasReadDeleteDoorbellPermission;
    private boolean hasWriteDeleteDoorbellPermission;
    private DoorbellSettingsFragmentStrings doorbellStrings;


    public DoorbellSettingsPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager,
                                         DoorbellSettingsFragmentStrings doorbellStrings) {
        super(alarmApplication, multiSystemAccessManager);
        hasWriteOnViewChangeCameraSettings = multiSystemAccessManager.hasWritePermissions(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
        hasReadDeleteDoorbellPermission = multiSystemAccessManager.hasSufficientPermissions(new ShowDeleteCameraLinkPermissionChecker());
        hasWriteDeleteDoorbellPermission = multiSystemAccessManager.hasSufficientPermissions(new DeleteCameraLinkPermissionChecker());
        this.doorbellStrings = doorbellStrings;
    }

    @Override
    public void onStart(int deviceId, String deviceIdString) {
        this.deviceId = deviceId;
        // A fresh presenter fetches both the settings and the schedules. If a response is already
        // cached, the view is rebuilt from it with no request, and the schedules come from
        // recordingList.
        if (latestResponse == null) {
            final int customerId = mAlarmApplication.getSelectedCustomerId();
            if (getClient() != null) {
                getClient().getDoorbellSettings(customerId, deviceId);
                // The two requests are independent, and onUpdate handles their responses in
                // whichever order they arrive.
                getClient().getRecordingSchedules(customerId, deviceIdString, false);
            }
        } else {
            initSettings();
        }
    }

    /**
     * While a sub-layout is open, save acts like back and only returns to the main list. From the
     * main list it saves only when settings have loaded; otherwise the tap does nothing.
     */
    @Override
    public void saveButtonClicked() {
        // Sub-layouts only return to the normal settings layout
        if (showingLedLayout) {
            showingLedLayout = false;

            if (getView() != null) {
                getView().showNormalSettingsLayout();
            }
        } else if (showingRecordingSchedules) {
            showingRecordingSchedules = false;

            if (getView() != null) {
                getView().showNormalSettingsLayout();
            }
        } else {
            // Save the settings and close
            if (latestResponse != null) {
                // The screen closes right after the save request is sent, without waiting for a
                // result; onUpdate has no branch for a save response.
                saveSettings();
                if (getView() != null) {
                    if (shouldUpdateDoorbellList) {
                        getView().finishWithUpdateDoorbellListResult();
                    } else {
                        getView().finish();
                    }
                }
            }
        }
    }

    private void saveSettings() {
        if (getClient() != null) {
            getClient().saveDoorbellSettings(mAlarmApplication.getSelectedCustomerId(), deviceId, latestResponse);
        }
    }

    @Override
    public void ledLayoutClicked() {
        showingLedLayout = true;
        if (getView() != null) {
            getView().showLedSettingsLayout();
        }
    }

    @Override
    public void installLayoutClicked() {
        if (getView() != null) {
            // Hands the install screen a filter list whose only entry is the doorbell device type.
            ArrayList<Integer> videoDeviceTypeList = new ArrayList<>();
            videoDeviceTypeList.add(VideoDeviceTypeEnum.DOORBELL.getValue());
            getView().launchInstallFragment(videoDeviceTypeList);
        }
    }

    @Override
    public void chimeLayoutClicked() {
        // The dialog type passed here comes back in onDialogFinished, which uses it to route the
        // chosen index to setChimeType.
        showSingleChoiceDialogHelper(latestResponse.getSupportedChimeTypeOptionsListStrings(), 32);
    }

    @Override
    public void wedgeLayoutClicked() {
        showSingleChoiceDialogHelper(latestResponse.getWedgeTypeOptionsListStrings(), 33);
    }

    @Override
    public void resolutionAndQualityLayoutClicked() {
        showSingleChoiceDialogHelper(latestResponse.getResolutionAndQualityOptionsStrings(),
                31);
    }

    /**
     * Shared by the chime, wedge and resolution rows, which differ only in their option strings
     * and dialog type constant.
     */
    private void showSingleChoiceDialogHelper(String[] choices, int constant) {
        DoorbellSettingsView view = getView();
        if (view != null) {
            view.showSingleChoiceDialog(choices, constant);
        }
    }

    @Override
    public void deleteLayoutClicked() {
        DoorbellSettingsView view = getView();
        if (view != null) {
            view.showDeleteDialog();
        }
    }

    @Override
    public void motionDetectionLayoutClicked() {
        DoorbellSettingsView view = getView();
        if (view != null) {
            // Motion detection uses its own dialog method but follows the same type-34 routing
            // through onDialogFinished.
            view.showMotionDetectionDialog(latestResponse.getMotionDetectionOptionsListStrings(),
                    34);
        }
    }

    @Override
    public void notificationLayoutClicked() {
        if (getView() != null) {
            getView().launchNotificationsFragment();
        }
    }

    @Override
    public void recordingSchedulesLayoutClicked() {
        // The flag is set even without a view, so showSettingsPage can restore this layout later.
        // If the schedules have not arrived yet, the layout opens empty and onUpdate fills it in.
        showingRecordingSchedules = true;
        if (getView() != null) {
            if (recordingList != null) {
                getView().initRecordingSchedulesView(recordingList);
            }
            getView().showRecordingSchedulesLayout();
        }
    }

    @Override
    public void onDialogFinished(int dialogType, int buttonId, int which) {
        // Dialog types: 31 resolution/quality, 32 chime type, 33 wedge type, 34 motion detection, 35 delete
        if (buttonId == 1) {
            // Any buttonId other than 1 is ignored, so nothing changes. For type 35 the which
            // index is not used.
            switch (dialogType) {
                case 31:
                    setResolutionAndQuality(which);
                    break;
                case 32:
                    setChimeType(which);
                    break;
                case 33:
                    setWedgeType(which);
                    break;
                case 34:
                    setMotionDetection(which);
                    break;
                case 35:
                    deleteDoorbell();
                    break;
                default:
            }
        }
    }

    @Override
    public void setDeviceName(String currentTitle) {
        // Marks the list as stale so saving finishes with the update-list result.
        shouldUpdateDoorbellList = true;
        latestResponse.setDeviceName(currentTitle);
    }

    @Override
    public void setIRLEDOn(boolean isChecked) {
        latestResponse.setIrLEDEnabled(isChecked);
    }

    @Override
    public void setDeviceLEDOn(boolean isChecked) {
        // Besides storing the flag, this shows or hides the LED options beneath the toggle to
        // match it.
        latestResponse.setDeviceLEDOn(isChecked);
        DoorbellSettingsView view = getView();
        if (view == null) {
            return;
        }
        if (isChecked) {
            view.showLedOptionsLayout();
        } else {
            view.hideLedOptionsLayout();
        }
    }

    @Override
    public void setOutdoorChimeLevel(int level) {
        latestResponse.setCurrentOutdoorChimeLevel(level);
    }

    @Override
    public void setMotionThresholdLevel(int level) {
        latestResponse.setCurrentMotionThresholdLevel(level);
    }

    @Override
    public void setCurrentColor(int color) {
        // The color int is converted to a hex string, and that string is what the response stores
        // and later sends.
        String hexColorString = LightsUtils.rawHexColorStringFromHexColorCode(color);
        BaseLogger.i("Color: " + hexColorString);
        latestResponse.setLedColor(hexColorString);
    }

    @Override
    public void setCurrentLedIntensity(int value) {
        latestResponse.setLedIntensity(value);
    }

    @Override
    public void setIndoorChime(boolean isChecked) {
        latestResponse.setIndoorChime(isChecked);
    }

    @Override
    public void setOutdoorChime(boolean isChecked) {
        latestResponse.setOutdoorChimeEnabled(isChecked);
    }

    /**
     * The index comes from the dialog built from getSupportedChimeTypeOptionsListStrings, so that
     * array and getSupportedChimeTypeOptionsList must share the same order. With no view it
     * returns before touching the model, so the choice is dropped.
     */
    public void setChimeType(int typeInt) {
        DoorbellSettingsView view = getView();
        if (view == null) {
            return;
        }
        // The selected chime type
        SupportedChimeTypeOptionsInfo supportedChimeTypeOptionsList =
                latestResponse.getSupportedChimeTypeOptionsList().get(typeInt);

        // The indoor toggle is adjusted only on devices that allow setting it: the chosen chime
        // type either forces it off and disabled, or enables and checks it.
        if (latestResponse.canSetIndoorChime()) {
            if (supportedChimeTypeOptionsList.getShouldDisableIndoorChimeToggle()) {
                view.disableAndUncheckIndoorChime();
            } else {
                view.enableAndCheckIndoorChime();
            }
        }

        // Set the current selected chime type
        latestResponse.setCurrentChimeType(supportedChimeTypeOptionsList);

        view.setCurrentSelectedChimeTypeTitle(supportedChimeTypeOptionsList.getDisplayText());
    }

    /**
     * Same pattern as the wedge and motion setters: look up the item at the chosen index, store
     * its value in the model and show its display text. A null view drops the change.
     */
    private void setResolutionAndQuality(int typeInt) {
        DoorbellSettingsView view = getView();
        if (view == null) {
            return;
        }

        // The selected resolution and quality
        DoorbellSettingsOptionsListItem resolutionAndQualityOptionsList =
                latestResponse.getResolutionAndQualityOptionsList().get(typeInt);

        latestResponse.setCurrentResolutionAndQuality(resolutionAndQualityOptionsList.getValue());

        view.setCurrentResolutionAndQualitySubtitle(resolutionAndQualityOptionsList.getDisplayText());
    }

    private void setWedgeType(int typeInt) {
        DoorbellSettingsView view = getView();
        if (view == null) {
            return;
        }

        // The selected wedge type
        DoorbellSettingsOptionsListItem wedgeTypeOptionsList =
                latestResponse.getWedgeTypeOptionsList().get(typeInt);

        // The model stores the option's value, while the view shows its display text; the wedge
        // and motion setters keep the same split.
        latestResponse.setCurrentWedgeTypeValue(wedgeTypeOptionsList.getValue());

        view.setCurrentSelectedWedgeTypeTitle(wedgeTypeOptionsList.getDisplayText());
    }

    private void setMotionDetection(int typeInt) {
        DoorbellSettingsView view = getView();
        if (view == null) {
            return;
        }
        // The selected motion detection version
        DoorbellSettingsOptionsListItem motionDetection =
                latestResponse.getMotionDetectionVersionsOptionsList().get(typeInt);

        // Here the value is stored as the motion detection version, which initMotionDetection
        // later formats for display.
        latestResponse.setMotionDetectionVersion(motionDetection.getValue());

        view.setCurrentSelectedMotionDetectionTitle(motionDetection.getDisplayText());
    }

    /**
     * Always returns true, so back is always consumed. An open sub-layout closes first; otherwise
     * the screen finishes without calling saveSettings, so unsaved edits are never sent.
     */
    @Override
    public boolean handleBackButton() {
        if (showingLedLayout) {
            showingLedLayout = false;

            if (getView() != null) {
                getView().showNormalSettingsLayout();
            }

            return true;
        }

        if (showingRecordingSchedules) {
            showingRecordingSchedules = false;

            if (getView() != null) {
                getView().showNormalSettingsLayout();
            }

            return true;
        }

        if (getView() != null) {
            getView().finish();
        }

        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestBundle) {
        if (response instanceof GetCurrentDoorbellSettingsResponse) {
            // A new settings response replaces the cached one and rebuilds every row, discarding
            // edits not yet saved.
            latestResponse = (GetCurrentDoorbellSettingsResponse) response;

            initSettings();
        } else if (response instanceof GetRecordingSchedulesResponse) {
            // The list is cached even when there is no view, so a later showSettingsPage or tap
            // can still use it.
            recordingList = ((GetRecordingSchedulesResponse) response).getRecordingsList();
            if (getView() != null) {
                getView().initRecordingSchedulesView(recordingList);
            }
        } else if (response instanceof DeleteCameraResponse) {
            DoorbellSettingsView view = getView();
            if (view == null) {
                return;
            }
            // On success the doorbell's name appears in a toast and the screen finishes with the
            // list-update result. On failure the user is returned to the normal layout after a
            // failure toast.
            if (response.isSuccess()) {
                view.showDeleteDoorbellToastSuccess(latestResponse.getDeviceName());
                view.finishWithUpdateDoorbellListResult();
            } else {
                view.showDeleteDoorbellToastFailure(latestResponse.getDeviceName());
                view.showNormalSettingsLayout();
            }
        }
    }

    /**
     * Reads the state from the model, so it reflects a toggle only if it runs after setIndoorChime
     * has stored it; the outdoor variant works the same way.
     */
    @Override
    public void changeIndoorChimeSubtitleText() {
        if (getView() != null) {
            getView().setIndoorChimeSubtitleText(
                    latestResponse.isIndoorChime() ? doorbellStrings.getIndoorChimeOn() : doorbellStrings.getIndoorChimeOff());
        }
    }

    @Override
    public void changeOutdoorChimeSubtitleText() {
        if (getView() != null) {
            getView().setOutdoorChimeSubtitleText(
                    latestResponse.outdoorChimeEnabled() ? doorbellStrings.getOutdoorChimeOn() : doorbellStrings.getOutdoorChimeOff());
        }
    }

    private void initChimeType() {
        DoorbellSettingsView view = getView();
        if (view == null) {
            return;
        }
        // The chime type row is built with no capability check, so every device is expected to
        // report a current chime type.
        SupportedChimeTypeOptionsInfo chimeType = latestResponse.getCurrentChimeType();
        view.initChimeTypeLayout(chimeType.getDisplayText());
        if (hasWriteOnViewChangeCameraSettings) {
            view.setChimeTypeClickListener();
        }
        if (latestResponse.canSetIndoorChime()) {
            view.initIndoorChime(latestResponse.isIndoorChime());

            changeIndoorChimeSubtitleText();

            if (hasWriteOnViewChangeCameraSettings) {
                // If the current chime type forbids the indoor chime, the toggle starts disabled
                // and unchecked. This is applied only for users with write permission.
                if (chimeType.getShouldDisableIndoorChimeToggle()) {
                    view.disableAndUncheckIndoorChime();
                }
                view.setIndoorChimeClickListener();
            }
        }
    }

    private void initOutdoorChime() {
        if (getView() != null) {
            // A level slider takes priority over the plain on/off toggle. The toggle is used only
            // when levels are not settable but the outdoor chime is supported.
            if (latestResponse.canSetOutdoorDoorChimeLevel()) {
                getView().initOutdoorChimeLevel(latestResponse.getCurrentOutdoorChimeLevel(), getMaxOutdoorChimeLevel());
            } else if (latestResponse.supportsOutDoorChime()) {
                getView().initOutdoorChime(latestResponse.outdoorChimeEnabled());

                changeOutdoorChimeSubtitleText();

                if (hasWriteOnViewChangeCameraSettings) {
                    getView().setOutdoorChimeClickListener();
                }
            }
        }
    }

    private void initCallVolume() {
        DoorbellSettingsView view = getView();
        if (view == null) {
            return;
        }
        // The volume row appears only on devices that support speaker volume. Users without write
        // permission see it disabled; otherwise the seek bar moves in the device's step size.
        if (latestResponse.canControlSpeakerVolume()) {
            view.initCallVolumeLayout(latestResponse.getSpeakerVolume(), latestResponse.getSpeakerVolumeMax());
            if (hasWriteOnViewChangeCameraSettings) {
                view.enableCallVolume();
                view.setCallVolumeSeekBarListener(latestResponse.getSpeakerVolumeStep());
            } else {
                view.disableCallVolume();
            }
        }
    }

    private void initDelete() {
        DoorbellSettingsView view = getView();
        if (view == null) {
            return;
        }
        // Read permission alone shows the delete row, but only write permission makes it
        // clickable.
        if (hasReadDeleteDoorbellPermission) {
            view.initDeleteLayout();
            if (hasWriteDeleteDoorbellPermission) {
                view.setDeleteClickListener();
            }
        }
    }

    private void deleteDoorbell() {
        final DoorbellSettingsClient client = getClient();
        if (client != null) {
            // The delete result arrives in onUpdate as a DeleteCameraResponse. Until then the
            // progress bar shown below stays up.
            client.deleteDoorbell(mAlarmApplication.getSelectedCustomerId(), deviceId);
        }

        DoorbellSettingsView view = getView();
        if (view != null) {
            view.showProgressBar();
        }
    }

    @Override
    public void setCallVolume(int value) {
        latestResponse.setSpeakerVolume(value);
    }

    private void initMotionDetection() {
        final DoorbellSettingsView view = getView();
        if (view != null) {
            if (latestResponse.supportsMultipleMotionDetectionVersions()) {
                // The integer version is printed with a fixed ".0", so 2 becomes "2.0"; Locale.US
                // keeps the digits ASCII.
                view.initMotionDetectionLayout(String.format(Locale.US, "%d.0", latestResponse.getMotionDetectionVersion()));
                if (hasWriteOnViewChangeCameraSettings) {
                    view.setMotionDetectionClickListener();
                }
            }
        }
    }

    private void initLED() {
        if (getView() == null) {
            return;
        }
        // The LED row is built when the LED can be turned off or its intensity controlled, and its
        // options start shown or hidden to match the current on state.
        if (latestResponse.canTurnOffDeviceLED() || latestResponse.canControlLEDIntensity()) {
            getView().initLEDLayout();
            if (hasWriteOnViewChangeCameraSettings) {
                getView().setLEDClickListener();
            } else {
                getView().disableLEDLayout();
            }

            getView().initDeviceLED(latestResponse.isLedOn());

            if (latestResponse.isLedOn()) {
                getView().showLedOptionsLayout();
            } else {
                getView().hideLedOptionsLayout();
            }
        }

        // The IR, brightness and color controls each depend only on their own capability, not on
        // whether the LED row above was built.
        if (latestResponse.canControlIRLED()) {
            getView().initIRLED(latestResponse.irLEDEnabled());
        }

        if (latestResponse.canControlLEDIntensity()) {
            getView().initLEDBrightnessSlider(latestResponse.getLedIntensity(), latestResponse.getLedMax());
        }

        if (latestResponse.canControlLEDColor()) {
            getView().initLEDColorPicker(latestResponse.getLedColor());
        }
    }

    private void initResolutionAndQuality(DoorbellSettingsView view) {
        // Without write permission the row still shows the current resolution and quality but has
        // no click listener.
        if (latestResponse.canSetResolutionAndQuality()) {
            DoorbellSettingsOptionsListItem resolutionAndQuality =
                    latestResponse.getCurrentResolutionAndQuality();
            view.initResolutionAndQualityLayout(
                    latestResponse.getResolutionAndQualityTitle(), resolutionAndQuality.getDisplayText());
            if (hasWriteOnViewChangeCameraSettings) {
                view.setResolutionAndQualityClickListener();
            }
        }
    }

    private void showSettingsPage() {
        if (getView() == null) {
            return;
        }
        // Restores whichever layout the flags record, so a rebuild keeps the user on the
        // sub-layout they had open.
        if (showingLedLayout) {
            getView().showLedSettingsLayout();
        } else if (showingRecordingSchedules) {
            if (recordingList != null) {
                getView().initRecordingSchedulesView(recordingList);
            }
            getView().showRecordingSchedulesLayout();
        } else {
            getView().showNormalSettingsLayout();
        }
    }

    private void initSettings() {
        DoorbellSettingsView view = getView();
        if (view == null) {
            return;
        }
        // Clearing first lets initSettings run again, after each new response or a restart,
        // without duplicating rows.
        view.removeAllViews();

        view.initDeviceName(latestResponse.getDeviceName());

        initResolutionAndQuality(view);

        view.initNotificationLayout();

        view.initRecordingSchedulesLayout();

        // The motion threshold row needs a non-empty levels list and the motion-parameters
        // capability; with an empty list there would be nothing to choose from.
        if ((latestResponse.getMotionThresholdLevelsList() != null)
                && (latestResponse.getMotionThresholdLevelsList().size() > 0)
                && latestResponse.canSetMotionParameters()) {
            view.initMotionThresholdLevel(
                    latestResponse.getCurrentMotionThresholdLevel(), latestResponse.getMotionThresholdLevelsList());
        }

        initMotionDetection();

        initLED();

        initChimeType();

        initOutdoorChime();

        if (latestResponse.canSetWedgeType()) {
            view.initWedgeTypeLayout(latestResponse.getCurrentWedgeType().getDisplayText());
            if (hasWriteOnViewChangeCameraSettings) {
                view.setWedgeTypeClickListener();
            }
        }

        initCallVolume();

        // This runs after the rows are built, so the layout it picks already holds all of them.
        // The install and delete rows are added after it.
        showSettingsPage();

        // The install permission is asked of the view rather than taken from the permission flags
        // set in the constructor.
        if (view.hasStartInstallationPermission()) {
            view.initInstallLayout();
        }

        initDelete();
    }

    private int getMaxOutdoorChimeLevel() {
        // The maximum is the last entry of the levels list, so a list of 1, 2, 3 gives 3. A null
        // list gives 0.
        if (latestResponse.getOutdoorChimeLevelsList() != null) {
            return latestResponse.getOutdoorChimeLevelsList().get(latestResponse.getOutdoorChimeLevelsList().size() - 1);
        }
        return 0;
    }

    @Override
    protected DoorbellSettingsClient createClient() {
        // The client is given this presenter together with the application's request processor.
        return new DoorbellSettingsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
