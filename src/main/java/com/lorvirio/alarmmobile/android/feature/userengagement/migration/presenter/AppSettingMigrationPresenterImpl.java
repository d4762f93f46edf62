/*
 * Runs a step-by-step wizard that moves push-notification and geo-service settings from a
 * previously used device onto this one. Each step is a page held by mFlowController. Continue,
 * back, dialog and permission callbacks update the success flags and selection state, then move
 * the controller and call showCurrentView to render the new page. On the summary page one
 * migration request goes out through the client. Its MigrateAppSettingsResponse comes back via
 * onUpdate and is merged into the flags to decide between the success and failure summaries.
 * mFlowController only exists after onCreate, so every navigation method depends on onCreate
 * having run first.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenterHelper;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingMigrationPageEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationFlowController;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClientImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view.AppSettingMigrationView;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission.NewUserSetupPermissionChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

public class AppSettingMigrationPresenterImpl extends AlarmPresenterImpl<AppSettingMigrationView, AppSettingMigrationClient> implements AppSettingMigrationPresenter {

    /**
     * Devices offered on the select-device page; the radio list shows these objects and the
     * selection listener finds the chosen one's index by equals.
     */
    private PushGeoDevice[] mPushGeoDevices;
    /**
     * Index or tag of the checked radio row, with -1 meaning nothing is checked; it is reset to -1
     * before each page advance so showCurrentView disables Continue on list pages until the user
     * picks again.
     */
    private int mLastSelection = -1;
    private LocationRequestPresenterHelper mLocationRequestPresenterHelper;
    private AppSettingsMigrationFlowController mFlowController;
    private PushGeoDevice mSelectedPushGeoDevice;
    private NewUserSetupData mNewUserSetupData;
    /**
     * Both success flags start true in onCreate and are only ever lowered afterwards, by a device
     * type that lacks the feature, a denial, a missing token or a failed server result.
     */
    private boolean mPushSucceeded;
    private boolean mGeoSucceeded;
    /**
     * Set by any migration response, even one that arrives off the summary page; once true,
     * showing the summary page redraws the result instead of sending another request.
     */
    private boolean mReceivedResponse;
    /**
     * Taken from the remove-device page: choosing the row tagged 0 makes this true, the row tagged
     * 1 makes it false, and it is sent with the summary request.
     */
    private boolean mRemoveDevice;
    /**
     * Set when the user leaves for system notification settings from the do-not-disturb dialog, so
     * the next resume advances past the push page exactly once.
     */
    private boolean mGoneToNotificationSettings = false;
    /**
     * True when the selected device type includes geo services; it decides whether keeping the old
     * device shows an extra note.
     */
    private boolean mPreviousDeviceHasGeoServices;


    public AppSettingMigrationPresenterImpl(AlarmApplication application, IMultiSystemAccessManager multiSystemAccessManager) {
        super(application, multiSystemAccessManager);
        // The helper gets this presenter so its location-permission flow can report back through
        // callbacks such as locationPermissionGranted.
        mLocationRequestPresenterHelper = new LocationRequestPresenterHelper(this);
    }
    @Override
    public void onCreate() {
        mFlowController = new AppSettingsMigrationFlowController();
        // Flags start optimistic: an example is a push-only device that never reaches the geo
        // page, which keeps mPushSucceeded true unless something later clears it.
        mPushSucceeded = true;
        mGeoSucceeded = true;
        mReceivedResponse = false;
    }

    @Override
    protected AppSettingMigrationClient createClient() {
        // Passes this presenter along with the application's request processor.
        return new AppSettingMigrationClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onResumeCalled(boolean hasLocationPermission, boolean hasActivityPermission, boolean shouldPromptToGoToSettings) {
        // Re-renders the current page after returning to the screen, before the location helper
        // checks the permission results it was handed.
        showCurrentView();
        if (getView() != null) {
            mLocationRequestPresenterHelper.onResumeCalled(getView(), hasLocationPermission, hasActivityPermission, shouldPromptToGoToSettings);
        }
        // Returning from notification settings counts as finishing the push page, so the flag is
        // cleared first to avoid skipping a second page on a later resume.
        if (mGoneToNotificationSettings) {
            mGoneToNotificationSettings = false;
            mFlowController.goToNextPage();
            showCurrentView();
        }
    }

    @Override
    public void setPushGeoDevices(PushGeoDevice[] pushGeoDevices) {
        mPushGeoDevices = pushGeoDevices;
    }

    @Override
    public void setNewUserSetupData(NewUserSetupData newUserSetupData) {
        mNewUserSetupData = newUserSetupData;
    }

    @Override
    public void continueButtonPressed() {
        // Row tag 0 on the remove-device page; the value is computed before the switch because
        // only that page uses it.
        boolean setKeepOldGeofence = mLastSelection == 0;
        switch (mFlowController.getCurrentPage()) {
            case MIGRATION_START_PAGE:
                // Tag 1 on the start page leaves the wizard. Tag 0 falls through to the shared
                // advance at the bottom.
                if (mLastSelection == 1) {
                    NewUserSetupPermissionChecker newUserSetupPermissionChecker = new NewUserSetupPermissionChecker();
                    // With sufficient permissions and setup data, New User Setup opens instead. If
                    // the data is null, the error is logged and control falls through to the
                    // request-and-dashboard path.
                    if (new MultiSystemAccessManager().hasSufficientPermissions(newUserSetupPermissionChecker)) {
                        if (mNewUserSetupData != null) {
                            getView().loadNewUserSetup();
                            return;
                        } else {
                            BaseLogger.e("AppSettingsMigration trying to start New User Setup wizard with null NUSData. This should never be null.");
                        }
                    }

                    // Sends a request with both migrations off, no device id and no token, then
                    // goes straight to the dashboard; any response to it arrives off the summary
                    // page and only sets mReceivedResponse.
                    if (getClient() != null) {
                        getClient().sendMigrationSettingsRequest(mAlarmApplication.getSelectedCustomerId(),
                                false,
                                false,
                                BaseVersionUtils.getPhoneDescription(),
                                "",
                                false,
                                true,
                                "");
                    }
                    if (getView() != null) {
                        getView().loadDashboard();
                    }
                    return;
                }
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                // Records the device type so the flow controller can pick later pages. This needs
                // mSelectedPushGeoDevice, which only the select-device radio listener sets.
                mFlowController.setSelectedDeviceType(AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()));
                switch (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType())) {
                    case PUSH_DEVICE:
                        // A push-only device cannot migrate geo, so geo is marked failed; this
                        // path advances on its own, the same way the shared tail would.
                        mGeoSucceeded = false;
                        mPreviousDeviceHasGeoServices = false;
                        mLastSelection = -1;
                        mFlowController.goToNextPage();
                        showCurrentView();
                        return;
                    case GEO_DEVICE:
                        // A geo-only device marks push as failed, then uses the shared advance
                        // below; unknown types advance without touching the flags.
                        mPushSucceeded = false;
                        mPreviousDeviceHasGeoServices = true;
                        break;
                    case PUSH_AND_GEO_DEVICE:
                        mPreviousDeviceHasGeoServices = true;
                        break;
                    default:
                        mLastSelection = -1;
                        mFlowController.goToNextPage();
                        showCurrentView();
                        return;
                }
                break;
            case PUSH_NOTIFICATION_PAGE:
                // While mPushSucceeded is still true, the do-not-disturb dialog is shown and the
                // page does not advance here. Its cancel handler or the next resume does the
                // advancing.
                mFlowController.setAcceptedPermission(mPushSucceeded);
                if (mPushSucceeded) {
                    getView().showOverrideDNDRequestDialog();
                    return;
                }
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                // Never advances from here; the geo page moves on only through
                // locationPermissionGranted, wrongPermissionsDialogCancelClicked or
                // denyPermissionButtonPressed.
                if (getView() != null) {
                    getView().showEnableGeoServicesDialog();
                }
                return;
            case MIGRATION_REMOVE_DEVICE_PAGE:
                mRemoveDevice = setKeepOldGeofence;
                break;
            case SUMMARY_PAGE:
                if (getView() != null) {
                    getView().loadDashboard();
                }
                return;
            default:
                break;
        }

        // Shared tail for cases that break out of the switch: clear the selection, move one page
        // forward and render it.
        mLastSelection = -1;
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public boolean handleBackButton() {
        // Back is consumed only on the select-device page, which returns to the start page; false
        // tells the caller to handle back itself.
        if (mFlowController.getCurrentPage() == AppSettingMigrationPageEnum.MIGRATION_SELECT_DEVICE_PAGE) {
            mLastSelection = -1;
            mFlowController.goBackAPage();
            showCurrentView();
            return true;
        }
        return false;
    }

    @Override
    public void locationPermissionDialogAllowClicked() {
        mLocationRequestPresenterHelper.locationPermissionDialogAllowClicked();
    }

    @Override
    public void locationPermissionDialogDenyClicked() {
        mLocationRequestPresenterHelper.locationPermissionDialogDenyClicked();
    }

    @Override
    public void locationPermissionGranted() {
        // The accepted flag reflects mGeoSucceeded rather than a literal true, so a geo flag
        // already lowered earlier stays reported as not accepted.
        mFlowController.setAcceptedPermission(mGeoSucceeded);
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void wrongPermissionsDialogCancelClicked() {
        // Cancelling the wrong-permissions dialog counts as a geo failure and skips ahead like a
        // denial.
        mGeoSucceeded = false;
        mFlowController.setAcceptedPermission(false);
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void wrongPermissionsDialogGoToSettingsClicked() {
        if (getView() != null) {
            mLocationRequestPresenterHelper.wrongPermissionsDialogGoToSettingsClicked(getView());
        }
    }

    @Override
    public void wrongPermissionsDialogConfirmClicked() {
        mLocationRequestPresenterHelper.wrongPermissionsDialogConfirmClicked();
    }

    @Override
    public void denyPermissionButtonPressed() {
        // Only the push and geo pages lower a flag; on any other page a denial simply advances.
        switch (mFlowController.getCurrentPage()) {
            case PUSH_NOTIFICATION_PAGE:
                mPushSucceeded = false;
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                mGeoSucceeded = false;
                break;
        }

        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void enableGeoServicesDialogConfirmClicked(boolean shouldPromptToGoToSettings) {
        AppSettingMigrationView view = getView();
        if (view != null) {
            mLocationRequestPresenterHelper.enableGeoServicesDialogConfirmClicked(view, shouldPromptToGoToSettings);
        }
    }

    @Override
    public void enableGeoServicesDialogCancelClicked() {
        // No action
    }

    @Override
    public void overrideDNDRequestSettingsClicked() {
        if (getView() != null) {
            // The flag is set only when a view exists to open settings, so a resume never advances
            // the wizard without that navigation having happened.
            mGoneToNotificationSettings = true;
            getView().goToNotificationSettings();
        }
    }

    @Override
    public void overrideDNDRequestCancelClicked() {
        // Declining do-not-disturb still keeps push as succeeded; it just moves past the push
        // page.
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void loadRadioButtonLayoutData(String[] radioButtonList) {
        // Tags 0 and 1 become mLastSelection for the two-row lists, so tag 0 on the remove-device
        // page is what continueButtonPressed reads as setKeepOldGeofence.
        Integer[] tags = {0, 1};

        switch (mFlowController.getCurrentPage()) {
            case MIGRATION_START_PAGE:
                getView().showRadioList(radioButtonList, tags, mLastSelection, false, getBasicRadioButtonListener());
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                // Here the rows are the device objects themselves, and the stored selection is the
                // array index of the chosen device.
                getView().showRadioList(radioButtonList, mPushGeoDevices, mLastSelection, true,
                        selectedItem -> {
                            mSelectedPushGeoDevice = (PushGeoDevice) selectedItem;
                            // The first equal entry wins; if none matches, mLastSelection keeps
                            // its old value while the selected device still changes.
                            for (int i = 0; i < mPushGeoDevices.length; i++) {
                                if (mPushGeoDevices[i].equals(mSelectedPushGeoDevice)) {
                                    mLastSelection = i;
                                    break;
                                }
                            }
                            getView().enableContinueButton(true);
                        });
                break;
            case MIGRATION_REMOVE_DEVICE_PAGE:
                getView().showRadioList(radioButtonList, tags, mLastSelection, true,
                        selectedItem -> {
                            AppSettingMigrationView view = getView();
                            mLastSelection = (Integer) selectedItem;
                            if (view != null) {
                                // Example: tag 1 with a geo-capable previous device shows the
                                // note, while tag 0 or a push-only device hides it.
                                view.setKeepingOldDeviceNoteVisibility(mLastSelection == 1 && mPreviousDeviceHasGeoServices);
                                view.enableContinueButton(true);
                            }
                        });
                break;
        }
    }

    private BaseRadioButtonLayout.OnRadioButtonSelectedListener getBasicRadioButtonListener() {
        return selectedItem -> {
            // The start page stores the tag directly; continueButtonPressed reads 1 as leaving the
            // wizard.
            mLastSelection = (Integer) selectedItem;
            getView().enableContinueButton(true);
        };
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T baseResponse, Bundle bundle) {
        if (baseResponse instanceof MigrateAppSettingsResponse) {
            handleMigrateAppSettingsResponse((MigrateAppSettingsResponse) baseResponse);
        }
    }

    private void handleMigrateAppSettingsResponse(MigrateAppSettingsResponse migrateAppSettingsResponse) {
        // Marked before the page check so that any later summary render reuses state instead of
        // requesting again.
        mReceivedResponse = true;
        // Responses outside the summary page, such as the one from the start-page exit path,
        // change no flags or views.
        if (mFlowController.getCurrentPage() != AppSettingMigrationPageEnum.SUMMARY_PAGE) {
            return;
        }
        if (migrateAppSettingsResponse.getMigratePushNotificationResponse() != null) {
            // A bitwise AND on the flag, so a lowered flag stays lowered. Example: true and a
            // server result of false gives false, while false and true stays false.
            mPushSucceeded &= migrateAppSettingsResponse.getMigratePushNotificationResponse().getMigrationSucceeded();
        }
        if (migrateAppSettingsResponse.getMigrateGeoDeviceResponse() != null) {
            String password = migrateAppSettingsResponse.getMigrateGeoDeviceResponse().getPassword();
            // A non-empty password is saved and the location service started. The view must
            // implement LocationServiceEnabler, or the cast throws.
            if (!BaseStringUtils.isNullOrEmpty(password)) {
                ((LocationServiceEnabler) getView()).saveGeoFencePassword(password);
                ((LocationServiceEnabler) getView()).startLocationService();
            }

            // The server's geo result is merged after the password step, so a password can be
            // saved even when the reported result is a failure.
            mGeoSucceeded &= migrateAppSettingsResponse.getMigrateGeoDeviceResponse().getMigrationSucceeded();
        }

        updateSummaryPage();
    }

    private void showCurrentView() {
        switch (mFlowController.getCurrentPage()) {
            case MIGRATION_START_PAGE:
                getView().showMigrationStartPage();
                getView().clearToolbar();
                // Continue stays disabled until a radio row is picked, because the selection was
                // reset to -1 before this page was shown.
                if (mLastSelection < 0) {
                    getView().enableContinueButton(false);
                }
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                getView().showSelectDevicePage();
                getView().showToolbarBackButton();
                if (mLastSelection < 0) {
                    getView().enableContinueButton(false);
                }
                break;
            case PUSH_NOTIFICATION_PAGE:
                getView().showPushNotificationPermissionPage();
                getView().clearToolbar();
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                getView().showGeoDevicePermissionPage();
                getView().clearToolbar();
                break;
            case MIGRATION_REMOVE_DEVICE_PAGE:
                getView().showMigrationRemoveDevicePage();
                getView().clearToolbar();
                if (mLastSelection < 0) {
                    getView().enableContinueButton(false);
                }
                break;
            case SUMMARY_PAGE:
                getView().showSummaryPage();
                getView().clearToolbar();

                // On the summary page, send Firebase token to server for migration
                if (!mReceivedResponse) {
                    // A missing token marks push as failed and is sent as an empty string.
                    String firebaseToken = mAlarmApplication.getFirebaseToken();
                    if (BaseStringUtils.isNullOrEmpty(firebaseToken)) {
                        mPushSucceeded = false;
                        firebaseToken = "";
                    }
                    getView().showProgressBar(true);
                    if (getClient() != null) {
                        // The push argument is true only when push is still marked as succeeded
                        // and a token exists. This also requires a device to have been selected,
                        // since its id is read here.
                        getClient().sendMigrationSettingsRequest(mAlarmApplication.getSelectedCustomerId(),
                                mPushSucceeded && !BaseStringUtils.isNullOrEmpty(firebaseToken),
                                mGeoSucceeded,
                                BaseVersionUtils.getPhoneDescription(),
                                mSelectedPushGeoDevice.getDeviceId(),
                                mRemoveDevice,
                                false,
                                firebaseToken);
                    } else {
                        BaseLogger.e("getClient() for AppSettingPresenterImpl was null");
                    }
                } else {
                    // Once a response has been received, as on a resume, the result is redrawn
                    // without sending a second request.
                    updateSummaryPage();
                }
                break;
            default:
                break;
        }
    }

    private void updateSummaryPage() {
        getView().showProgressBar(false);
        getView().setSummaryItemsVisibility(AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()));
        // Success depends only on the flags that matter for the device type. Example: a geo-only
        // device with mGeoSucceeded true succeeds even though mPushSucceeded was lowered at
        // selection; unknown types always show failure.
        if ((AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()) == AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE && mPushSucceeded)
                || (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()) == AppSettingsMigrationDeviceTypeEnum.GEO_DEVICE && mGeoSucceeded)
                || (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()) == AppSettingsMigrationDeviceTypeEnum.PUSH_AND_GEO_DEVICE && mPushSucceeded && mGeoSucceeded)) {
            getView().showSummarySuccess();
        } else {
            getView().showSummaryFailure(mPushSucceeded, mGeoSucceeded);
        }
    }
}
