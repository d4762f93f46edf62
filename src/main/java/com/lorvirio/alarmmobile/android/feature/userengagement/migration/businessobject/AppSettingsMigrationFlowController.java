package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

import com.lorvirio.alarmmobile.android.businessobject.WizardFlowController;

public class AppSettingsMigrationFlowController extends WizardFlowController<AppSettingMigrationPageEnum> {

    private AppSettingsMigrationDeviceTypeEnum mSelectedDeviceType;
    private boolean mAcceptedAtLeastOnePermission;

    /**
     * The stack always starts with the start page, so peek() has a page to read before any
     * navigation.
     */
    public AppSettingsMigrationFlowController() {
        mPageStack.push(AppSettingMigrationPageEnum.MIGRATION_START_PAGE);
        mAcceptedAtLeastOnePermission = false;
    }

    /**
     * Page Order:
     * App Settings Migration Start -> App Settings Migration Device List Select -> Either [Geo Device or Push Page]
     * Push Device (granted permissions) -> AppSettings Migration Remove Devices -> Summary Page
     * Push Device (didn't grant permissions) -> Summary Page
     * Other device on the Push Page -> Geo Device Page
     * Geo Device (granted permissions) -> AppSettings Migration Remove Devices -> Summary Page
     * Geo Device (didn't grant permissions) -> Summary Page
     */
    @Override
    public void goToNextPage() {
        switch (mPageStack.peek()) {
            case MIGRATION_START_PAGE:
                pushPage(AppSettingMigrationPageEnum.MIGRATION_SELECT_DEVICE_PAGE);
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                // Any selection other than GEO_DEVICE, including none at all, goes to the push
                // page.
                pushPage(mSelectedDeviceType == AppSettingsMigrationDeviceTypeEnum.GEO_DEVICE ? AppSettingMigrationPageEnum
                        .GEO_DEVICE_PERMISSION_PAGE : AppSettingMigrationPageEnum.PUSH_NOTIFICATION_PAGE);
                break;
            case PUSH_NOTIFICATION_PAGE:
                if (mSelectedDeviceType == AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE && mAcceptedAtLeastOnePermission) {
                    pushPage(AppSettingMigrationPageEnum.MIGRATION_REMOVE_DEVICE_PAGE);
                } else if (mSelectedDeviceType == AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE && !mAcceptedAtLeastOnePermission) {
                    pushPage(AppSettingMigrationPageEnum.SUMMARY_PAGE);
                } else {
                    pushPage(AppSettingMigrationPageEnum.GEO_DEVICE_PERMISSION_PAGE);
                }
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                // A permission accepted on an earlier push page still counts here, because the
                // flag is never cleared.
                pushPage(mAcceptedAtLeastOnePermission ? AppSettingMigrationPageEnum.MIGRATION_REMOVE_DEVICE_PAGE :
                        AppSettingMigrationPageEnum.SUMMARY_PAGE);
                break;
            // SUMMARY_PAGE has no case, so calling this on the summary page pushes nothing.
            case MIGRATION_REMOVE_DEVICE_PAGE:
                pushPage(AppSettingMigrationPageEnum.SUMMARY_PAGE);
                break;
        }
    }

    public void setSelectedDeviceType(AppSettingsMigrationDeviceTypeEnum selectedDevice) {
        mSelectedDeviceType = selectedDevice;
    }

    public void setAcceptedPermission(boolean accepted) {
        // The OR makes the flag sticky: once any permission is accepted, a later denial cannot
        // reset it to false.
        mAcceptedAtLeastOnePermission |= accepted;
    }
}
