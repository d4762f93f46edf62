/*
 * Defines the contract for the presenter behind the app-settings migration screens. It joins the
 * general presenter, typed to the migration view and client, with location-request handling, and
 * adds inputs for devices, new-user setup data and button events.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view.AppSettingMigrationView;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Implementers must satisfy both AlarmPresenter and LocationRequestPresenter, so one object serves
 * both roles.
 */
public interface AppSettingMigrationPresenter extends AlarmPresenter<AppSettingMigrationView, AppSettingMigrationClient>, LocationRequestPresenter{

    void setPushGeoDevices(PushGeoDevice[] pushGeoDevices);

    boolean handleBackButton();

    void loadRadioButtonLayoutData(String[] geoDeviceNames);

    void continueButtonPressed();

    void overrideDNDRequestSettingsClicked();

    void overrideDNDRequestCancelClicked();

    void setNewUserSetupData(NewUserSetupData data);

    void denyPermissionButtonPressed();
}
