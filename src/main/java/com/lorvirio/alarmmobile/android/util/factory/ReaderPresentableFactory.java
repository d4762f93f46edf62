/*
 * Creates a ReaderPresentable for a reader item, adding the selected customer id and polling
 * manager read from the application when each presentable is made.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ReaderPresentable;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class ReaderPresentableFactory
        extends BasePresentableFactory<ReaderItem, ReaderPresentable> {

    public ReaderPresentableFactory(final AlarmApplication alarmApplication,
                                    final PresentableParams presentableParams) {
        super(alarmApplication, presentableParams);
    }

    @Override
    public ReaderPresentable newPresentable(final ReaderItem readerItem,
                                            final PresentableParams params) {
        // ReaderItem is also the input of the intercom reader factory, so the same item type can
        // yield either presentable depending on which factory receives it.
        return new ReaderPresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(), readerItem, params);
    }
}
