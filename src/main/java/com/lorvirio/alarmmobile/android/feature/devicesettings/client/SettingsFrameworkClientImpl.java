/*
 * Carries out the settings framework client calls by building a request object for each call and
 * passing it to queueBaseModelRequest, inherited from AlarmClientImpl. A fetch queues a list
 * request for a customer and list type. A save queues a send request carrying the customer, the
 * list type and the settings to store. isUpdateRelevant answers true only for identifiers naming
 * one of those two request classes.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.client;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.request.BaseSendDeviceSettingRequest;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.request.GetBaseDeviceSettingsListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class SettingsFrameworkClientImpl extends AlarmClientImpl implements SettingsFrameworkClient {

    public SettingsFrameworkClientImpl(AlarmApplication alarmApplication,
                                       IRequestProcessor requestProcessor,
                                       AlarmClient.AlarmClientListener clientListener) {
        super(alarmApplication, requestProcessor, clientListener);
    }

    @Override
    public boolean isUpdateRelevant(String identifier) {
        // Compares the identifier with each class's canonical name. A null or unrelated identifier
        // yields false, because String.equals never matches null.
        return GetBaseDeviceSettingsListRequest.class.getCanonicalName().equals(identifier) ||
            BaseSendDeviceSettingRequest.class.getCanonicalName().equals(identifier);
    }

    @Override
    public void doGetSettingsRequest(int customerId, SettingsListRequestTypeEnum type) {
        queueBaseModelRequest(new GetBaseDeviceSettingsListRequest(customerId, type));
    }

    @Override
    public void doSaveSettingsRequest(int customerId, ArrayList<SettingPresentable> settings, SettingsListRequestTypeEnum settingsFeatureGroupTypeEnum) {
        // The request constructor takes the list type before the settings list, the reverse of
        // this method's own parameter order.
        queueBaseModelRequest(new BaseSendDeviceSettingRequest(customerId, settingsFeatureGroupTypeEnum, settings));
    }

}
