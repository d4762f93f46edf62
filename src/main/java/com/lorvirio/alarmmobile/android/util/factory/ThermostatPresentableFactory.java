/*
 * Creates ThermostatPresentable objects from thermostat items, supplying the current customer id
 * and polling manager from the application.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Fixing the item type to ThermostatItem and the output to ThermostatPresentable is what lets
 * PresentableFactoryUtils type its thermostat list creator.
 */
public class ThermostatPresentableFactory
        extends BasePresentableFactory<ThermostatItem, ThermostatPresentable> {

    public ThermostatPresentableFactory(final AlarmApplication alarmApplication,
                                        final PresentableParams params) {
        super(alarmApplication, params);
    }

    @Override
    public ThermostatPresentable newPresentable(final ThermostatItem thermostatItem,
                                                final PresentableParams params) {
        // No context is passed here, and the presentable receives the per-call params rather than
        // those given to the constructor.
        return new ThermostatPresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(), thermostatItem, params);
    }
}
