/*
 * Declares what a screen must offer AppSettingMigrationPresenter while app settings are moved.
 * This covers switching among the start, device-selection, removal, summary and permission pages,
 * showing progress, dialogs and radio choices, toggling the continue button and the old-device
 * note, and handing off to new-user setup or the dashboard. It also takes on the AlarmView
 * contract bound to that presenter and the LocationRequestView contract, so an implementation must
 * meet all three.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view;

import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestView;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter.AppSettingMigrationPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;

/**
 * Interface for views that can be used by AppSettingMigrationPresenter.
 */
public interface AppSettingMigrationView extends AlarmView<AppSettingMigrationPresenter>, LocationRequestView
{
    /**
     * show to the user that an operation is going on.
     *
     * @param visible If true, then show the progressbar
     */
    void showProgressBar(boolean visible);

    void goToNotificationSettings();

    void showMigrationStartPage();

    void showSelectDevicePage();

    void showMigrationRemoveDevicePage();

    void showSummaryPage();

    void showSummarySuccess();

    void showSummaryFailure(boolean canContinue, boolean isSupported);

    void showOverrideDNDRequestDialog();

    void setKeepingOldDeviceNoteVisibility(boolean isVisible);

    void setSummaryItemsVisibility(AppSettingsMigrationDeviceTypeEnum deviceType);

    /**
     * The array of options and the array of values are passed together with selectionIndex as the
     * starting choice. The listener, of BaseRadioButtonLayout's callback type, is how a pick
     * reaches the caller.
     */
    void showRadioList(String[] options, Object[] values, int selectionIndex, boolean shouldParseHTML, BaseRadioButtonLayout.OnRadioButtonSelectedListener onItemSelectedListener);

    void loadNewUserSetup();

    void loadDashboard();


    void showToolbarBackButton();

    void clearToolbar();

    void showPushNotificationPermissionPage();

    void showGeoDevicePermissionPage();

    void enableContinueButton(boolean enabled);
}
