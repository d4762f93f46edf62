/*
 * Contract between a thermostat screen and its ThermostatPresenter. The screen shows and refreshes
 * itself from a ThermostatPresentable, handles opt-out confirmation for event-transparency
 * commands, opens transparency details for an item, and dismisses itself.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

public interface ThermostatView extends AlarmView<ThermostatPresenter>
{
    void showThermostatView();
    void updateThermostatView(ThermostatPresentable thermostatPresentable);
    void onOptOutCommandConfirmed(ThermostatEventTransparencyCommand useEventTransparencyCommand);
    void launchEventTransparencyDetailsFragment(ThermostatEventTransparencyItem presentableItem);
    void dismiss();
    /**
     * This receives the new setpoint command so the user can confirm opting out before it applies.
     */
    void showSetpointOptOutConfirmationView(ThermostatEventTransparencyCommand newSetpointCommand);
}
