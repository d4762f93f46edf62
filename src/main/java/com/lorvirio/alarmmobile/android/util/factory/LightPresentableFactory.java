/*
 * Turns a light item into a LightPresentable built from the application's selected customer id,
 * polling manager and context, plus the params supplied on each call.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LightPresentable;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class LightPresentableFactory
        extends BasePresentableFactory<LightItem, LightPresentable> {

    public LightPresentableFactory(final AlarmApplication alarmApplication,
                                   final PresentableParams presentableParams) {
        super(alarmApplication, presentableParams);
    }

    @Override
    public LightPresentable newPresentable(final LightItem lightItem,
                                           final PresentableParams params) {
        // The params argument, not the params given to the constructor, is what reaches the
        // presentable; in this class the constructor's params are only handed to the base class.
        return new LightPresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(), lightItem,
                mAlarmApplication.getContext(), params);
    }
}
