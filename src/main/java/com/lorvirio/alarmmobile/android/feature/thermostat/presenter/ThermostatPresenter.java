/*
 * Contract for the single-thermostat presenter: the view forwards temperature commands and the
 * steps of the event-transparency opt-out flow through these callbacks.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.presenter;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatView;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.presenter.BaseDevicePresenter;

import org.apache.commons.lang3.tuple.ImmutablePair;

public interface ThermostatPresenter extends BaseDevicePresenter<ThermostatView, ThermostatClient> {
    /**
     * Receives the mode request paired with the thermostat state it targets.
     */
    void onTempCommandFired(ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> request);

    void onEventTransparencyBannerClicked(ThermostatEventTransparencyItem item);

    void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand command);

    /**
     * Cancel and confirm end an opt-out that was started through
     * onEventTransparencyOptOutCommandClicked, so callers should invoke one of them only after
     * that call.
     */
    void onOptOutCancelButtonPressed();

    void onOptOutConfirmButtonPressed();
}
