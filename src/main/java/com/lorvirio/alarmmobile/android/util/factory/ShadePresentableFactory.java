/*
 * Turns a shade item into a ShadePresentable carrying the selected customer id, polling manager
 * and application context, together with the params supplied on each call.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class ShadePresentableFactory
        extends BasePresentableFactory<ShadeItem, ShadePresentable> {

    public ShadePresentableFactory(final AlarmApplication alarmApplication,
                                   final PresentableParams presentableParams) {
        super(alarmApplication, presentableParams);
    }

    @Override
    public ShadePresentable newPresentable(final ShadeItem shadeItem,
                                           final PresentableParams params) {
        // The three application values are fetched on every call, so each presentable reflects the
        // application's state when it is built, not when the factory was created.
        return new ShadePresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(), shadeItem,
                mAlarmApplication.getContext(), params);
    }
}
