/*
 * Supplies the creator that turns reader items into intercom presentables. The default method
 * delegates to PresentableFactoryUtils with the caller's permission flag, so an empty object
 * implementation uses it, and an override can substitute another creator.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.presenter

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable
import com.lorvirio.alarmmobile.android.util.PresentableListCreator
import com.lorvirio.alarmmobile.android.util.factory.IntercomReaderPresentableFactory
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

interface PresentableListCreatorProvider {
    fun createPresentableListCreator(
        alarmApplication: AlarmApplication,
        hasSufficientPermissions: Boolean
    ): PresentableListCreator<ReaderItem, IntercomReaderPresentable, IntercomReaderPresentableFactory> {
        return PresentableFactoryUtils.getIntercomReaderPresentableListCreator(
            alarmApplication,
            hasSufficientPermissions
        )
    }
}
