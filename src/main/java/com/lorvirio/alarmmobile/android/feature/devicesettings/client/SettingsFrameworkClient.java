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
     * Queues a fetch of the settings list of the given type for one device.
     */
    void doGetSettingsRequest(int deviceId, SettingsListRequestTypeEnum type);

    /**
     * Queues a save of the given settings for one device.
     */
    void doSaveSettingsRequest(int deviceId, ArrayList<SettingPresentable> settings, SettingsListRequestTypeEnum settingsListRequestTypeEnum);

}
