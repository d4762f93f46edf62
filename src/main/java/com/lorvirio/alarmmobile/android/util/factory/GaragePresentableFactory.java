/*
 * Builds a GaragePresentable for each garage door item it is handed, pairing the item with the
 * selected customer id and polling manager read from the application when the presentable is made.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GaragePresentable;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class GaragePresentableFactory
        extends BasePresentableFactory<GarageDoorItem, GaragePresentable> {

    public GaragePresentableFactory(final AlarmApplication alarmApplication,
                                    final PresentableParams presentableParams) {
        super(alarmApplication, presentableParams);
    }

    @Override
    public GaragePresentable newPresentable(final GarageDoorItem garageDoorItem,
                                            final PresentableParams params) {
        // The customer id is read on every call rather than stored in the factory, so presentables
        // built after the application's selection changes carry the new id.
        return new GaragePresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(), garageDoorItem, params);
    }
}
