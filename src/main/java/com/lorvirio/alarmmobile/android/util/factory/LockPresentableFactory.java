/*
 * Creates a LockPresentable for each lock item, combining it with the current customer id and
 * polling manager taken from the application.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LockPresentable;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class LockPresentableFactory extends BasePresentableFactory<LockItem, LockPresentable> {

    public LockPresentableFactory(final AlarmApplication alarmApplication,
                                  final PresentableParams params) {
        super(alarmApplication, params);
    }

    @Override
    public LockPresentable newPresentable(final LockItem lockItem, final PresentableParams params) {
        // Unlike the light factory, no context is passed; the presentable gets only the id,
        // polling manager, item and per-call params.
        return new LockPresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(), lockItem, params);
    }
}
