package com.lorvirio.alarmmobile.android.util.factory

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class IntercomReaderPresentableFactory(alarmApplication: AlarmApplication, params: PresentableParams) :
        BasePresentableFactory<ReaderItem, IntercomReaderPresentable>(alarmApplication, params) {

    /**
     * Reads the selected customer and polling manager from the application on each call, so each
     * presentable gets the values current when it is built.
     */
    override fun newPresentable(item: ReaderItem, params: PresentableParams): IntercomReaderPresentable {
        val selectedCustomerId = mAlarmApplication.selectedCustomerId
        val uberPollingManager = mAlarmApplication.uberPollingManager

        return IntercomReaderPresentable(
                selectedCustomerId,
                uberPollingManager,
                item,
                params
        )
    }
}
