package com.lorvirio.alarmmobile.android.feature.devicesettings.client;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

/**
 * Client for loading and saving device settings.
 */
public interface SettingsFrameworkClient extends AlarmClient {

    /**
     * Queues a fetch of the settings list of the given type for one customer.
     */
    void doGetSettingsRequest(int customerId, SettingsListRequestTypeEnum type);

    /**
     * Queues a save of the given settings for one customer.
     */
    void doSaveSettingsRequest(int customerId, ArrayList<SettingPresentable> settings, SettingsListRequestTypeEnum settingsListRequestTypeEnum);

}
